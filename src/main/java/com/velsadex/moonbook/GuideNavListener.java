/*
 * Turns guide button taps into navigation on a GuideActivity, with the action code deciding the
 * move. Codes 0, 2 and 5 end the guide. Codes 1 and 4, and any code not listed, go to the next
 * step. Codes 3 and 6 go back one page.
 */
package com.velsadex.moonbook;

import android.view.View;


public final class GuideNavListener implements View.OnClickListener {
    public final GuideActivity activity;
    public final int action;

    public GuideNavListener(GuideActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                this.activity.finishGuide();
                break;
            case 1:
                this.activity.goToNextStep();
                break;
            case 2:
                this.activity.finishGuide();
                break;
            case 3:
                app.tabs.GuideActivity activity = this.activity;
                // Example: currentIndex 2 becomes 1, and page 1 is shown. At index 0 the tap does
                // nothing.
                int target = activity.currentIndex;
                if (target > 0) {
                    target--;
                    // The index is stored before showPage, so the next tap starts from the page
                    // that is now shown.
                    activity.currentIndex = target;
                    activity.showPage(target);
                    break;
                }
                break;
            case 4:
                this.activity.goToNextStep();
                break;
            case 5:
                this.activity.finishGuide();
                break;
            case 6:
                app.tabs.GuideActivity activity2 = this.activity;
                // Same back step as code 3.
                int target2 = activity2.currentIndex;
                if (target2 > 0) {
                    target2--;
                    activity2.currentIndex = target2;
                    activity2.showPage(target2);
                    break;
                }
                break;
            default:
                this.activity.goToNextStep();
                break;
        }
    }
}
