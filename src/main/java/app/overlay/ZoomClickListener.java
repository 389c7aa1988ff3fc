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
        PromptWindow window = this.zoomer;
        switch(action) {
            case 0:
                // Action 0 dismisses only when answerCount is 0. Otherwise the click does nothing.
                if (window.answerCount == 0) {
                    window.result = 0;
                    window.dismiss();
                }
                break;
            case 1:
                // The result is assigned before dismiss().
                window.result = 1;
                window.dismiss();
                break;
            default:
                window.result = 2;
                window.dismiss();
        }

    }
}
