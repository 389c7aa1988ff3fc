package app.tabs;

/**
 * Plain holder of six integer values.
 */
public class GuideLayoutValues {
    /**
     * Nothing here assigns these, so they hold the int default 0 until set.
     */
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public int value5;
    public int value6;
}
