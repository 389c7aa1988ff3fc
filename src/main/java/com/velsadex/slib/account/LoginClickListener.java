/*
 * Handles a tap on one of the login screen's buttons, chosen by the action index fixed at
 * construction. Third-party sign-ins pass a LoginResultHandler to the credential helper or to the
 * WeChat SDK manager. Email login checks the two fields and sends the MD5 hex of the password
 * through AccountApi, with chained DispatchCallbacks. It then shows a waiting window. The
 * remaining actions open other screens or close this one.
 */
package com.velsadex.slib.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.auth.google.CredentialHelper;
import app.dispatch.DispatchCallback;
import app.net2.Md5Util;
import app.wxlogin.WxLoginManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.STermsOfUseActivity;

/**
 * The buttons of SLoginActivity: 0 back, 1 Google, 2 WeChat, 3 and 6 the policy pages, 4 register,
 * 5 email login, 7 forgotten password.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final SLoginActivity activity;

    public LoginClickListener(SLoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                CredentialHelper.signIn(activity, new LoginResultHandler(activity, 4));
                return;
            case 2: {
                WxLoginManager wx = WxLoginManager.getInstance();
                // When the SDK api is missing or the app is absent, the error handler of kind 3
                // gets code -1002 and no request is sent.
                if (wx.api == null || !wx.api.isWXAppInstalled()) {
                    new LoginResultHandler(activity, 3).onFailure(-1002, "WeChat is not installed");
                    return;
                }
                // a new attempt: nothing of an earlier (cancelled) answer is delivered again
                wx.account = null;
                wx.errorMessage = null;
                wx.successListener = new LoginResultHandler(activity, 6);
                wx.errorListener = new LoginResultHandler(activity, 3);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "slib_wx_login";
                // loginPending is set only after sendReq has been called, so it marks a request
                // that was actually sent.
                wx.api.sendReq(req);
                wx.loginPending = true;
                return;
            }
            case 3:
            case 6:
                activity.startActivity(new Intent(activity, STermsOfUseActivity.class));
                return;
            case 4:
                activity.launchForResult(new Intent(activity, SRegisterActivity.class), new LoginResultHandler(activity, 0));
                return;
            case 5: {
                EditText emailEdit = activity.findViewById(R.id.slib_login_ste_email);
                EditText passwordEdit = activity.findViewById(R.id.slib_login_ste_password);
                String email = emailEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                // Only a light check is made: after trimming, any non-empty text containing '@'
                // passes. For example, ' a@b ' becomes 'a@b' and is accepted.
                if (email.isEmpty() || !email.contains("@")) {
                    emailEdit.requestFocus();
                    activity.showError(R.string.slib_login_invalid_email);
                    return;
                }
                // The password is not trimmed, so a password made only of spaces counts as
                // non-empty and is sent.
                if (password.isEmpty()) {
                    passwordEdit.requestFocus();
                    activity.showError(R.string.slib_login_passwd_empty);
                    return;
                }
                // The saved account then goes through DispatchCallback kinds 12, 8 and 13, which
                // set the login result and close the screen.
                LoginResultHandler onError = new LoginResultHandler(activity, 0);
                DispatchCallback onSaved = new DispatchCallback(activity, 13, email);
                // onError is the failure callback of the request and is also passed into the kind
                // 12 DispatchCallback.
                AccountApi.getInstance().login(email, Md5Util.md5Hex(password),
                        new DispatchCallback(onError, 12, onSaved), onError);
                activity.waitingWindow.show(activity, activity.getString(R.string.slib_logining));
                return;
            }
            default: {
                Intent intent = new Intent(activity, SFindPasswordActivity.class);
                EditText emailEdit = activity.findViewById(R.id.slib_login_ste_email);
                // The trimmed email, possibly empty and not validated, prefills the password
                // recovery screen.
                intent.putExtra("EXTRA_EMAIL", emailEdit.getText().toString().trim());
                activity.startActivity(intent);
            }
        }
    }
}
