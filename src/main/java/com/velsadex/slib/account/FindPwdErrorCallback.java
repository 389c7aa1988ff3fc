/*
 * Rolls the find-password screen back after a failed request: it dismisses the waiting window,
 * restores the button label and shows an error. The error text comes from ApiClient.errorStringRes
 * for the failure code, with a fallback for each mode when that lookup returns 0.
 */
package com.velsadex.slib.account;

import android.widget.TextView;

import app.core.ErrorCallback;
import app.net2.ApiClient;
import com.velsadex.moonbook.R;

// Restores the button text and shows the failure; mode 0 is the verification code request, others the password change.
public final class FindPwdErrorCallback implements ErrorCallback {
    public final int mode;
    public final SFindPasswordActivity activity;
    /**
     * The button whose label is restored; the caller supplies it rather than having it looked up
     * from the activity.
     */
    public final TextView view;

    public FindPwdErrorCallback(SFindPasswordActivity sFindPasswordActivity, TextView textView, int mode) {
        this.mode = mode;
        this.activity = sFindPasswordActivity;
        this.view = textView;
    }

    @Override // app.core.ErrorCallback
    public final void onFailure(int code, String msg) {
        switch (this.mode) {
            case 0:
                this.activity.waitingWindow.dismiss();
                String text = this.activity.getString(R.string.slib_login_get_vcode);
                this.view.setText(text);
                int strRes = ApiClient.errorStringRes(code);
                // 0 means no string is mapped for the code, so the generic code-request failure
                // message is shown.
                if (strRes == 0) {
                    strRes = R.string.slib_login_get_vcode_fail;
                }
                this.activity.showError(strRes);
                return;
            default:
                this.activity.waitingWindow.dismiss();
                String text2 = this.activity.getString(R.string.slib_login_modify_passwd);
                this.view.setText(text2);
                int strRes2 = ApiClient.errorStringRes(code);
                // Same fallback rule, using the password-change failure message.
                if (strRes2 == 0) {
                    strRes2 = R.string.slib_login_modifying_fail;
                }
                this.activity.showError(strRes2);
                return;
        }
    }
}
