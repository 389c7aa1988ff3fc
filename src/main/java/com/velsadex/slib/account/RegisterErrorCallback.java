/*
 * Reports failures of the register flow on SRegisterActivity: it hides the loading overlay, puts
 * back the button text for the failed step and shows an error. The error string comes from
 * ApiClient.errorStringRes for the code, or from a step-specific fallback when that gives 0.
 * Unlike the other error callbacks here, it never checks whether the account is valid.
 */
package com.velsadex.slib.account;

import android.widget.TextView;

import app.core.ErrorCallback;
import app.net2.ApiClient;
import com.velsadex.moonbook.R;

public final class RegisterErrorCallback implements ErrorCallback {
    static final int STEP_GET_VCODE = 0;
    static final int STEP_REGISTER = 1;

    public final SRegisterActivity activity;
    public final TextView statusView;
    public final int step;

    public RegisterErrorCallback(SRegisterActivity activity, TextView statusView, int step) {
        this.activity = activity;
        this.statusView = statusView;
        this.step = step;
    }

    @Override
    public void onFailure(int code, String message) {
        int msgRes;

        switch(step) {
            case STEP_GET_VCODE:
                this.activity.loadingOverlay.hide();
                statusView.setText(this.activity.getString(R.string.slib_login_get_vcode));
                msgRes = ApiClient.errorStringRes(code);
                this.activity.showError(msgRes != 0 ? msgRes : R.string.slib_login_get_vcode_fail);
                break;

            // STEP_REGISTER and any other step put back the register label.
            default:
                this.activity.loadingOverlay.hide();
                statusView.setText(this.activity.getString(R.string.slib_register));
                msgRes = ApiClient.errorStringRes(code);
                this.activity.showError(msgRes != 0 ? msgRes : R.string.slib_login_register_fail);
                break;
        }
    }
}
