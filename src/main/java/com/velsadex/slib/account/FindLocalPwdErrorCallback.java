/*
 * Reports failed code requests and failed code verifications on SFindLocalPwdActivity. Unless
 * finishIfAccountInvalid ends the activity, it hides the loading overlay, puts back the step's
 * button text and shows a tip from ApiClient.errorStringRes, or a step-specific failure string
 * when that gives 0.
 */
package com.velsadex.slib.account;

import android.widget.TextView;

import app.core.ErrorCallback;
import app.net2.ApiClient;
import com.velsadex.moonbook.R;

public final class FindLocalPwdErrorCallback implements ErrorCallback {
    static final int STEP_GET_VCODE = 0;
    static final int STEP_VERIFY_VCODE = 1;

    public final SFindLocalPwdActivity activity;
    public final TextView statusView;
    public final int step;

    public FindLocalPwdErrorCallback(SFindLocalPwdActivity activity, TextView statusView, int step) {
        this.activity = activity;
        this.statusView = statusView;
        this.step = step;
    }

    @Override
    public void onFailure(int code, String message) {
        int msgRes;

        switch(step) {
            case STEP_GET_VCODE:
                // A true result returns at once, so the button text and overlay are left
                // untouched.
                if (this.activity.finishIfAccountInvalid()) {
                    return;
                }

                this.activity.loadingHelper.hide();
                statusView.setText(this.activity.getString(R.string.slib_login_get_vcode));
                msgRes = ApiClient.errorStringRes(code);
                this.activity.showTip(msgRes != 0 ? msgRes : R.string.slib_login_get_vcode_fail);
                break;

            // STEP_VERIFY_VCODE lands here and puts back the reset-password label, with
            // slib_login_verifying_info_fail as the fallback tip.
            default:
                if (this.activity.finishIfAccountInvalid()) {
                    return;
                }

                this.activity.loadingHelper.hide();
                statusView.setText(this.activity.getString(R.string.slib_login_reset_passwd));
                msgRes = ApiClient.errorStringRes(code);
                this.activity.showTip(msgRes != 0 ? msgRes : R.string.slib_login_verifying_info_fail);
                break;
        }
    }
}
