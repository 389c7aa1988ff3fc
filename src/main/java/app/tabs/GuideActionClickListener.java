package app.tabs;

import android.view.View;

/**
 * Click listener for action buttons of a {@link TabActivity}.
 * <p>
 * The action to perform is determined by an integer index passed at construction time;
 * index 1 calls {@link GuideStep#onStepShown()} on the current fragment.
 */
public final class GuideActionClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final TabActivity guide;

    /**
     * Constructs the click listener.
     *
     * @param guide       The tab activity instance.
     * @param actionIndex Selects the action to perform.
     */
    public GuideActionClickListener(TabActivity guide, int actionIndex) {
        this.actionIndex = actionIndex;
        this.guide = guide;
    }

    @Override
    public final void onClick(View view) {
        GuideStep fragment;
        // Only index 1 has an effect. Indexes 0 and 2 fetch the current fragment without using it,
        // and any other index does nothing.
        switch (actionIndex) {
            case 0:
                fragment = guide.getCurrentFragment();
                break;
            case 1:
                fragment = guide.getCurrentFragment();
                // A null fragment is skipped, so a click before any page exists is ignored.
                if (fragment != null) {
                    fragment.onStepShown();
                    break;
                }
                break;
            case 2:
                fragment = guide.getCurrentFragment();
                break;
            default:
                guide.getClass();
                break;
        }
    }
}
