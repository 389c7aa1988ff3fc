/*
 * Handles failures of the two steps on the password-modify screen, with kind 0 for the password
 * change and any other kind for the code request. Both restore the button label, hide the overlay
 * and show ApiClient's message for the error code, or a step-specific fallback when it has none.
 */
package com.velsadex.slib.account;

import android.widget.TextView;

import app.core.ErrorCallback;
import app.net2.ApiClient;

import com.velsadex.moonbook.R;

public final class ModifyPhoneResultCallback implements ErrorCallback {
    public final int kind;
    public final SModifyPhoneActivity activity;
    public final TextView view;

    public ModifyPhoneResultCallback(SModifyPhoneActivity activity, TextView view, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onFailure(int err, String msg) {
        switch (kind) {
            case 0: {
                TextView tv = view;
                activity.loadingOverlay.hide();
                tv.setText(activity.getString(R.string.slib_login_modify_passwd));
                // 0 means there is no specific message for this error code.
                int errRes = ApiClient.errorStringRes(err);
                activity.showError(errRes == 0 ? R.string.slib_login_modifying_fail : errRes);
                break;
            }
            default: {
                // For the code request, nothing else happens when the activity reports the account
                // as invalid.
                if (activity.finishIfAccountInvalid()) {
                    return;
                }
                TextView tv = view;
                activity.loadingOverlay.hide();
                tv.setText(activity.getString(R.string.slib_login_get_vcode));
                int errRes = ApiClient.errorStringRes(err);
                // An error code with no message of its own shows the code-request failure text.
                activity.showError(errRes == 0 ? R.string.slib_login_get_vcode_fail : errRes);
            }
        }
    }
}
