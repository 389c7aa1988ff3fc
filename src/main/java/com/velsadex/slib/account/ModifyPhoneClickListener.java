/*
 * Handles clicks on the password-modify screen: action 0 closes it, and any other action drives a
 * two-step flow. While codeSent is false, a click requests a verification code for the shared
 * account email. Once a code has been sent, a click checks the code and both password fields,
 * hashes the password with MD5 and calls modifyPassword. Each request passes ModifyPhoneCallback
 * and ModifyPhoneResultCallback with the same step number, 1 or 0, and shows the loading overlay.
 */
package com.velsadex.slib.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net2.Md5Util;

import com.velsadex.moonbook.R;

public final class ModifyPhoneClickListener implements View.OnClickListener {
    public final int action;
    public final SModifyPhoneActivity activity;

    public ModifyPhoneClickListener(SModifyPhoneActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            default:
                // While busy is set, set by ModifyPhoneCallback after a success, clicks do
                // nothing.
                if (!activity.busy) {
                    if (activity.codeSent) {
                        // The account sent with the change is the email shown on screen, not a
                        // field the user edits.
                        TextView account = activity.findViewById(R.id.slib_mpho_tv_email);
                        String accountText = account.getText().toString();
                        EditText vcode = activity.findViewById(R.id.slib_mpho_ste_vcode);
                        String vcodeText = vcode.getText().toString();
                        // Each failed check focuses the field, shows an error and breaks out of
                        // the switch before any request is made.
                        if (vcodeText.isEmpty()) {
                            vcode.requestFocus();
                            activity.showError(R.string.slib_login_vcode_empty);
                            break;
                        }

                        EditText passwd = activity.findViewById(R.id.slib_mpho_ste_password);
                        String passwdText = passwd.getText().toString();
                        if (passwdText.isEmpty()) {
                            passwd.requestFocus();
                            activity.showError(R.string.slib_login_passwd_empty);
                            break;
                        }

                        EditText pass = activity.findViewById(R.id.slib_mpho_ste_repeat);
                        String passText = pass.getText().toString();
                        // The repeat must be non-empty and equal: "abc" and "abd" give the
                        // not-same error.
                        if (passText.isEmpty() || !passText.equals(passwdText)) {
                            pass.requestFocus();
                            activity.showError(R.string.slib_login_passwd_not_same);
                            break;
                        }

                        String hexPass;
                        try {
                            // A hashing failure is reported with the empty-password message.
                            hexPass = Md5Util.md5Hex(passwdText);
                        } catch (Exception e) {
                            e.getMessage();
                            pass.requestFocus();
                            activity.showError(R.string.slib_login_passwd_empty);
                            break;
                        }

                        TextView tv = activity.findViewById(R.id.slib_mpho_stb_modify_pass);
                        tv.setText(activity.getString(R.string.slib_login_modifying_passwd));
                        AccountApi.getInstance().modifyPassword(accountText, hexPass, vcodeText,
                                new ModifyPhoneCallback(activity, 0),
                                new ModifyPhoneResultCallback(activity, tv, 0));
                        // The overlay is shown after the request starts, and either callback hides
                        // it.
                        activity.loadingOverlay.show(activity,
                                activity.getString(R.string.slib_please_wait));
                    } else {
                        activity.codeSent = false;
                        activity.busy = false;
                        TextView tv = activity.findViewById(R.id.slib_mpho_stb_modify_pass);
                        tv.setText(activity.getString(R.string.slib_login_getting_vcode));
                        // The code is requested for the email in the shared UserAccount.
                        UserAccount info = UserAccount.getInstance();
                        AccountApi.getInstance().requestVcode(info.email, true,
                                new ModifyPhoneCallback(activity, 1),
                                new ModifyPhoneResultCallback(activity, tv, 1));
                        activity.loadingOverlay.show(activity,
                                activity.getString(R.string.slib_please_wait));
                    }
                }
                break;
        }
    }
}
