/*
 * Click handler that records a result code on a PromptWindow and dismisses it, with action
 * choosing the code.
 */
package app.overlay;

import android.view.View;

public final class ZoomClickListener implements View.OnClickListener {
    public final int action;
    public final PromptWindow zoomer;

    public ZoomClickListener(PromptWindow sZoomer, int i) {
        this.action = i;
        this.zoomer = sZoomer;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        switch(action) {
            case 0:
                // Action 0 is ignored once answerCount is non-zero; action 1 and any other action
                // always dismiss, with result 1 or 2.
                if (this.zoomer.answerCount == 0) {
                    this.zoomer.result = 0;
                    this.zoomer.dismiss();
                }
                break;
            case 1:
                this.zoomer.result = 1;
                this.zoomer.dismiss();
                break;
            default:
                this.zoomer.result = 2;
                this.zoomer.dismiss();
        }

    }
}
