/*
 * Click handler for the text input screen. Action 0 calls the static cancelInput, and any other
 * action calls confirmInput, each with the activity.
 */
package com.velsadex.slib.activity;

import android.view.View;

public final class TextInputClickListener implements View.OnClickListener {
    public final int action;
    public final STextInputActivity activity;

    public TextInputClickListener(STextInputActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                STextInputActivity.cancelInput(this.activity);
                return;
            default:
                STextInputActivity.confirmInput(this.activity);
                return;
        }
    }
}
