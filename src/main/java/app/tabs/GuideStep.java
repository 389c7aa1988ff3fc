package app.tabs;

import com.velsadex.slib.core.BaseFragment;

/**
 * Base fragment for a single step page in the {@link GuideActivity}.
 */
public abstract class GuideStep extends BaseFragment {
    /**
     * Constructs a GuideStep with the given layout resource ID.
     *
     * @param layoutRes The layout resource for the step view.
     */
    public GuideStep(int layoutRes) {
        // Each step passes its own layout resource to the base fragment.
        super(layoutRes);
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onStepShown() {
    }
}
