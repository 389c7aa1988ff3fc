package app.tabs;

/**
 * One tab of a TabActivity: title, header colour, header button icon, nav icons and nav label.
 */
public class GuideLayoutValues {
    /**
     * Nothing here assigns these, so they hold the int default 0 until set.
     */
    public int titleRes;
    public int colorRes;
    public int buttonRes;
    public int selectedResource;
    public int unselectedResource;
    public int tabRes;
}
