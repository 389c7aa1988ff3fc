package app.tabs;

import android.view.View;

/**
 * Click listener for the skip and next buttons of the guide activity.
 * <p>
 * Delegates to {@link GuideActivity#finishGuide()} for the skip button and
 * {@link GuideActivity#goToNextStep()} for the next button, based on the
 * integer index passed at construction time.
 */
public final class GuideButtonClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final GuideActivity guide;

    /**
     * Constructs a GuideButtonClickListener for the given button and guide activity.
     *
     * @param guide       The GuideActivity instance.
     * @param actionIndex 0 = skip button, otherwise next button.
     */
    public GuideButtonClickListener(GuideActivity guide, int actionIndex) {
        this.actionIndex = actionIndex;
        this.guide = guide;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 (skip) always finishes at once. Any other value, including 1 for the next
        // button, advances one step and finishes only from the last step.
        switch (actionIndex) {
            case 0:
                guide.finishGuide();
                break;
            default:
                guide.goToNextStep();
                break;
        }
    }
}
