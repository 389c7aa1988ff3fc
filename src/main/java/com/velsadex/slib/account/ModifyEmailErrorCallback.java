/*
 * Reports a failed change-email request: step 0 covers verifying the current email, and any other
 * step covers binding the new one. Both branches finish the screen when the account is invalid.
 * Otherwise they close the waiting window, restore the button label and show an error.
 */
package com.velsadex.slib.account;

import android.widget.TextView;

import app.core.ErrorCallback;
import app.net2.ApiClient;

import com.velsadex.moonbook.R;

public final class ModifyEmailErrorCallback implements ErrorCallback {
    public final int step;
    public final TextView statusView;
    public final SModifyEmailActivity activity;

    public ModifyEmailErrorCallback(SModifyEmailActivity activity, TextView statusView, int step) {
        this.step = step;
        this.activity = activity;
        this.statusView = statusView;
    }

    @Override
    public final void onFailure(int error, String description) {
        switch (step) {
            case 0 -> {
                // When the screen finishes because the account is invalid, no view is touched.
                if (activity.finishIfAccountInvalid()) {
                    return;
                }
                activity.waitingWindow.dismiss();
                statusView.setText(activity.getString(R.string.slib_login_verify_email));
                // An error with no mapped message (0) gets the stage's generic failure text.
                int res = ApiClient.errorStringRes(error);
                if (res == 0) {
                    res = R.string.slib_login_verify_email_fail;
                }
                activity.showError(res);
            }
            default -> {
                if (activity.finishIfAccountInvalid()) {
                    return;
                }
                activity.waitingWindow.dismiss();
                statusView.setText(activity.getString(R.string.slib_login_modify_bind_email));
                int res = ApiClient.errorStringRes(error);
                if (res == 0) {
                    res = R.string.slib_login_bind_email_fail;
                }
                activity.showError(res);
            }
        }
    }
}
