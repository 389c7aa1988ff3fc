/*
 * Gathers the login screen's callbacks in one class, with mode choosing how failures are reported.
 * Failures show an error string. A result from the register screen fills in the email field,
 * account info starts the third-party login, and completion sets an OK result and closes the
 * screen. Modes 3 and 4 show their error without dismissing the waiting window.
 */
package com.velsadex.slib.account;

import android.content.Intent;
import android.util.Log;
import android.widget.EditText;

import app.core.ErrorCallback;
import app.net2.ApiClient;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityResultHandler;

public final class LoginResultHandler implements ErrorCallback, ActivityResultHandler, AccountInfoListener, FailureCallback, VoidCallback {
    public final int mode;
    public final SLoginActivity activity;

    public LoginResultHandler(SLoginActivity sLoginActivity, int mode) {
        this.mode = mode;
        this.activity = sLoginActivity;
    }

    @Override // app.core.ErrorCallback
    public void onFailure(int code, String msg) {
        // Case order does not matter in a switch: mode 0 logs and shows the login failure, 3 and 4
        // show sign-in errors, and every other mode, through the default placed before them, maps
        // the code to a string.
        switch (this.mode) {
            case 0:
                Log.i("SLoginActivity", "[xxqq] SLoginActivity to login ERROR! " + code + ":" + msg);
                this.activity.waitingWindow.dismiss();
                this.activity.showError(R.string.slib_login_fail_msg);
                return;
            default:
                this.activity.waitingWindow.dismiss();
                int strRes = ApiClient.errorStringRes(code);
                // Falls back to the generic sign-in failure when errorStringRes returns 0.
                this.activity.showError(strRes != 0 ? strRes : R.string.slib_sign_in_fail);
                return;
            case 3:
                // -1002: the WeChat app is not installed.
                this.activity.showError(code == -1002 ? R.string.slib_not_install_wx : R.string.slib_sign_in_fail);
                return;
            case 4:
                this.activity.showError(R.string.slib_google_sign_in_fail);
                return;
        }
    }

    @Override // com.velsadex.slib.activity.ActivityResultHandler
    public void onResult(int resultCode, Intent data) {
        // The email field changes only for result code 1 with data carrying a non-null email.
        if (resultCode == 1 && data != null) {
            String email = data.getStringExtra("EXTRA_REGISTER_EMAIL");
            if (email != null) {
                ((EditText) this.activity.findViewById(R.id.slib_login_ste_email)).setText(email);
            }
        }
    }

    @Override // com.velsadex.slib.account.AccountInfoListener
    public void onAccountInfo(AccountInfo signedAccount) {
        SLoginActivity.startThirdPartyLogin(this.activity, signedAccount);
    }

    @Override // com.velsadex.slib.account.VoidCallback
    public void onDone2() {
        this.activity.waitingWindow.dismiss();
        this.activity.setOkResult();
        this.activity.finish();
        this.activity.waitingWindow.dismiss();
    }
}
