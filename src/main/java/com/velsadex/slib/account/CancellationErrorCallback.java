/*
 * Reports a failed cancellation request or code request on SCancellationActivity. Unless
 * finishIfAccountInvalid ends the activity, it hides the loading overlay, puts back the button
 * text for the failed step and shows a tip. The tip comes from ApiClient.errorStringRes for the
 * code, with a step-specific failure string used when that returns 0.
 */
package com.velsadex.slib.account;

import android.widget.TextView;

import app.core.ErrorCallback;
import app.net2.ApiClient;
import com.velsadex.moonbook.R;

public final class CancellationErrorCallback implements ErrorCallback {
    static final int STEP_CANCELLATION = 0;
    static final int STEP_SEND_VCODE = 1;

    public final SCancellationActivity activity;
    public final TextView statusView;
    public final int step;

    public CancellationErrorCallback(SCancellationActivity activity, TextView statusView, int step) {
        this.activity = activity;
        this.statusView = statusView;
        this.step = step;
    }

    @Override
    public void onFailure(int code, String message) {
        int msgRes;

        switch (step) {
            case STEP_CANCELLATION:
                // A true result returns at once, so the overlay, button text and tip are left
                // untouched.
                if (this.activity.finishIfAccountInvalid()) {
                    return;
                }

                this.activity.loadingHelper.hide();
                statusView.setText(this.activity.getString(R.string.slib_acc_cancellation));
                msgRes = ApiClient.errorStringRes(code);
                this.activity.showTip(msgRes != 0 ? msgRes : R.string.slib_login_acc_cancellation_fail);
                break;

            // STEP_SEND_VCODE and any other step use the get-code texts.
            default:
                if (this.activity.finishIfAccountInvalid()) {
                    return;
                }

                this.activity.loadingHelper.hide();
                statusView.setText(this.activity.getString(R.string.slib_login_get_vcode));
                msgRes = ApiClient.errorStringRes(code);
                this.activity.showTip(msgRes != 0 ? msgRes : R.string.slib_login_get_vcode_fail);
                break;
        }
    }
}
