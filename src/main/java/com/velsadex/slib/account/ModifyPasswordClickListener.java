/*
 * Handles the change-password screen's buttons: mode 0 closes the screen, and any other mode
 * either requests a verification code or submits the change. Submission checks the code, the
 * password and its repeat in that order, and stops at the first bad field with focus and an error.
 * It then sends the MD5 hex of the password and shows the loading overlay until
 * ModifyPasswordSuccessCallback or ModifyPasswordErrorCallback closes it.
 */
package com.velsadex.slib.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net2.Md5Util;

import com.velsadex.moonbook.R;

public final class ModifyPasswordClickListener implements View.OnClickListener {
    public final int mode;
    public final SModifyPasswordActivity activity;

    public ModifyPasswordClickListener(SModifyPasswordActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> activity.finish();
            default -> {
                // The success callback sets busy, so taps are ignored once a step has succeeded.
                if (activity.busy) {
                    break;
                }
                if (activity.codeSent) {
                    // The email comes from the screen's label rather than from the account.
                    TextView emailWidget = activity.findViewById(R.id.slib_mpwd_tv_email);
                    String email = emailWidget.getText().toString();
                    EditText vcodeWidget = activity.findViewById(R.id.slib_mpwd_ste_vcode);
                    String vcode = vcodeWidget.getText().toString();
                    if (vcode.isEmpty()) {
                        vcodeWidget.requestFocus();
                        activity.showError(R.string.slib_login_vcode_empty);
                        return;
                    }
                    EditText pwdWidget = activity.findViewById(R.id.slib_mpwd_ste_password);
                    String pwd = pwdWidget.getText().toString();
                    if (pwd.isEmpty()) {
                        pwdWidget.requestFocus();
                        activity.showError(R.string.slib_login_passwd_empty);
                        return;
                    }
                    EditText repeatWidget = activity.findViewById(R.id.slib_mpwd_ste_repeat);
                    String repeat = repeatWidget.getText().toString();
                    // An empty repeat and a mismatch share one message. For example, pwd "abc1"
                    // with repeat "abc2" focuses the repeat field.
                    if (repeat.isEmpty() || !repeat.equals(pwd)) {
                        repeatWidget.requestFocus();
                        activity.showError(R.string.slib_login_passwd_not_same);
                        return;
                    }

                    String hash = "";
                    try {
                        hash = Md5Util.md5Hex(pwd);
                    } catch (Exception e) {
                        repeatWidget.requestFocus();
                        activity.showError(R.string.slib_login_passwd_empty);
                        return;
                    }

                    TextView statusTv = activity.findViewById(R.id.slib_mpwd_stb_modify_pass);
                    statusTv.setText(activity.getString(R.string.slib_login_modifying_passwd));
                    AccountApi.getInstance().modifyPassword(email, hash, vcode,
                            new ModifyPasswordSuccessCallback(activity, 1),
                            new ModifyPasswordErrorCallback(activity, statusTv, 1));
                    final String message = activity.getString(R.string.slib_please_wait);
                    activity.loadingOverlay.show(activity, message);
                    return;
                }

                // Both flags are reset before the code is requested, so the screen is back in its
                // request state while the code is pending.
                activity.codeSent = false;
                activity.busy = false;
                TextView statusTv = activity.findViewById(R.id.slib_mpwd_stb_modify_pass);
                statusTv.setText(activity.getString(R.string.slib_login_getting_vcode));
                // The code goes to the account's stored email, and the step-0 callbacks handle the
                // reply.
                AccountApi.getInstance().requestVcode(UserAccount.getInstance().email, true,
                        new ModifyPasswordSuccessCallback(activity, 0),
                        new ModifyPasswordErrorCallback(activity, statusTv, 0));
                final String message = activity.getString(R.string.slib_please_wait);
                activity.loadingOverlay.show(activity, message);
            }
        }
    }
}
