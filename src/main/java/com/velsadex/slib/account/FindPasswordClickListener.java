/*
 * Drives the forgotten-password screen of SFindPasswordActivity: action 0 closes it and any other
 * action runs the main button. Without codeSent, the button validates the typed email and requests
 * a code. With codeSent, it checks the code, the new password and its repeat, hashes the password
 * with Md5Util and asks AccountApi to reset it. The busy flag blocks both phases, and results
 * return through FindPwdDoneCallback and FindPwdErrorCallback, with step 0 for the code and step 1
 * for the reset.
 */
package com.velsadex.slib.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net2.Md5Util;
import app.net2.StringUtils;
import com.velsadex.moonbook.R;

public final class FindPasswordClickListener implements View.OnClickListener {
    public final SFindPasswordActivity activity;
    public final int action;

    public FindPasswordClickListener(SFindPasswordActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;

            default:
                // The do/while(false) lets the busy check and the hashing failure leave with
                // break.
                do {
                    SFindPasswordActivity a = activity;
                    if (a.busy) {
                        break;
                    }

                    if (a.codeSent) {
                        // The email comes from the text view, not from the input field used in the
                        // first phase.
                        TextView tvEmail = a.findViewById(R.id.slib_fpwd_tv_email);
                        String email = tvEmail.getText().toString();

                        EditText editText = a.findViewById(R.id.slib_fpwd_ste_vcode);
                        String vcode = editText.getText().toString();
                        // Checks run in field order and stop at the first failure, focusing that
                        // field: empty code, then empty password, then a repeat that is empty or
                        // different.
                        if (vcode.isEmpty()) {
                            editText.requestFocus();
                            a.showError(R.string.slib_login_vcode_empty);
                        } else {
                            editText = (EditText)a.findViewById(R.id.slib_fpwd_ste_password);
                            String password = editText.getText().toString();
                            if (password.isEmpty()) {
                                editText.requestFocus();
                                a.showError(R.string.slib_login_passwd_empty);
                            } else {
                                editText = (EditText)a.findViewById(R.id.slib_fpwd_ste_repeat);
                                String repeat = editText.getText().toString();
                                // For example, the password abc with the repeat abd fails here
                                // with slib_login_passwd_not_same.
                                if ((repeat.isEmpty()) || (!repeat.equals(password))) {
                                    editText.requestFocus();
                                    a.showError(R.string.slib_login_passwd_not_same);
                                } else {
                                    String md5Password;
                                    try {
                                        // Only the hex MD5 of the password goes to resetPassword,
                                        // never the typed text.
                                        md5Password = Md5Util.md5Hex(password);
                                    } catch (Exception e) {
                                        e.getMessage();
                                        editText.requestFocus();
                                        a.showError(R.string.slib_login_passwd_empty);
                                        // This break leaves the do/while, so the request and the
                                        // waiting window are skipped.
                                        break;
                                    }

                                    TextView button =
                                        (TextView)a.findViewById(R.id.slib_fpwd_stb_find_pass);

                                    button.setText(a.getString(R.string.slib_login_modifying_passwd));

                                    AccountApi.getInstance().resetPassword(
                                        email, md5Password, vcode,
                                        new FindPwdDoneCallback(a, 1),
                                        new FindPwdErrorCallback(a, button, 1));

                                    String message = a.getString(R.string.slib_please_wait);
                                    a.waitingWindow.show(a, message);
                                }
                            }
                        }
                    } else {
                        a.codeSent = false;
                        a.busy = false;

                        EditText editText = a.findViewById(R.id.slib_fpwd_ste_email);
                        String email = editText.getText().toString();
                        // An invalid email refocuses the field and shows an error, and nothing is
                        // requested.
                        if (!StringUtils.isValidEmail(email)) {
                            editText.requestFocus();
                            a.showError(R.string.slib_login_invalid_email);
                        } else {
                            TextView button =
                                (TextView)a.findViewById(R.id.slib_fpwd_stb_find_pass);
                            button.setText(a.getString(R.string.slib_login_getting_vcode));

                            // The flag true is passed with the email, and step 0 on both callbacks
                            // marks this as the code request.
                            AccountApi.getInstance().requestVcode(email, true,
                                new FindPwdDoneCallback(a, 0),
                                new FindPwdErrorCallback(a, button, 0));

                            String message = a.getString(R.string.slib_please_wait);
                            a.waitingWindow.show(a, message);
                        }
                    }
                } while (false);
                break;
        }
    }
}
