package app.tabs;

import com.velsadex.slib.core.BaseFragment;

/**
 * Runnable that performs one of several actions on a {@link TabActivity}, selected by index.
 */
public final class GuideStepRunnable implements Runnable {
    public final int actionIndex;
    public final TabActivity guide;

    /**
     * Constructs the runnable.
     *
     * @param guide       The tab activity instance.
     * @param actionIndex 0 = refresh the current fragment, 1 = nothing, otherwise update the red dot.
     */
    public GuideStepRunnable(TabActivity guide, int actionIndex) {
        this.actionIndex = actionIndex;
        this.guide = guide;
    }

    @Override
    public final void run() {
        BaseFragment fragment;
        // Indexes 2 and above all call updateRedDot(true). Index 1 only touches the reference and
        // has no visible effect.
        switch (actionIndex) {
            case 0:
                fragment = guide.getCurrentFragment();
                // With no current fragment, nothing is refreshed and the runnable ends quietly.
                if (fragment != null) {
                    fragment.refreshData();
                    break;
                }
                break;
            case 1:
                guide.getClass();
                break;
            case 2:
                guide.updateRedDot(true);
                break;
            default:
                guide.updateRedDot(true);
                break;
        }
    }
}
