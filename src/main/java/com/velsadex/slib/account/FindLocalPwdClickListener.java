/*
 * Routes clicks on SFindLocalPwdActivity: action 0 closes it, action 1 drives a three-phase reset
 * button, and other actions do nothing. The activity's flags pick the phase: with vcodeVerified it
 * opens SPasswordActivity to create a password, with codeSent it verifies the typed code through
 * groups/cmd, and otherwise it requests a code for the typed email. The button does nothing while
 * inProgress is set, and results return through FindLocalPwdCallback and
 * FindLocalPwdErrorCallback, which share the same button.
 */
package com.velsadex.slib.account;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net2.StringUtils;
import app.settings.AppInfoUtils;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SPasswordActivity;

public final class FindLocalPwdClickListener implements View.OnClickListener {
    /**
     * Typed as KeyEvent.Callback and cast to SFindLocalPwdActivity only in actions 0 and 1; other
     * actions never touch it.
     */
    public final KeyEvent.Callback target;
    public final int action;

    public FindLocalPwdClickListener(KeyEvent.Callback target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                ((SFindLocalPwdActivity)target).finish();
                break;

            case 1:
                // The do/while(false) lets the inProgress check exit with break.
                do {
                    SFindLocalPwdActivity a = (SFindLocalPwdActivity)target;
                    if (a.inProgress) {
                        break;
                    }

                    if (a.vcodeVerified) {
                        SPasswordActivity.startCreate(a, a.passwordCallback);
                    } else if (a.codeSent) {
                        // The email is read from the text view, not from the input field used in
                        // the first phase.
                        TextView tvEmail = a.findViewById(R.id.slib_flpw_tv_email);
                        String email = tvEmail.getText().toString();

                        EditText editText = a.findViewById(R.id.slib_flpw_ste_vcode);
                        String vcode = editText.getText().toString();
                        if (vcode.isEmpty()) {
                            editText.requestFocus();
                            a.showTip(R.string.slib_login_vcode_empty);
                        } else {
                            TextView button =
                                (TextView)a.findViewById(R.id.slib_flpw_stb_reset_pass);

                            button.setText(a.getString(R.string.slib_login_verifying_info));

                            // A fresh 12-character nonce goes both into the request's phr field
                            // and into CredentialCallback, so the response handler gets the same
                            // value together with the secret read from slightfun.APP_SECRET
                            // metadata.
                            String nonce = StringUtils.randomString(12);
                            String appSecret = AppInfoUtils.getMetaDataString(a,
                                "slightfun.APP_SECRET");

                            AccountApi manager = AccountApi.getInstance();
                            FindLocalPwdCallback doneCallback =
                                new FindLocalPwdCallback(a, FindLocalPwdCallback.STEP_VERIFY_VCODE);
                            FindLocalPwdErrorCallback errorCallback =
                                new FindLocalPwdErrorCallback(a, button,
                                    FindLocalPwdErrorCallback.STEP_VERIFY_VCODE);
                            if (manager.client != null) {
                                UnlockGroupRequest request = new UnlockGroupRequest();
                                request.email = email;
                                request.vcode = vcode;
                                request.cmd = "UNLCK";
                                request.phr = nonce;
                                // Success passes through CredentialCallback to the
                                // STEP_VERIFY_VCODE done callback; the error callback is given
                                // both to CredentialCallback and to the request.
                                manager.client.request("groups/cmd", request, null,
                                    new CredentialCallback(nonce, appSecret,
                                        doneCallback, errorCallback, 0),
                                    errorCallback);
                            }

                            String message = a.getString(R.string.slib_please_wait);
                            a.loadingHelper.show(a, message);
                        }
                    } else {
                        // All four flags are cleared, so the flow restarts from the request-code
                        // phase.
                        a.codeSent = false;
                        a.vcodeVerified = false;
                        a.resetDone = false;
                        a.inProgress = false;

                        EditText editText = a.findViewById(R.id.slib_flpw_ste_email);
                        String email = editText.getText().toString();
                        // The email must be well formed and must match the signed-in UserAccount
                        // email, or the field is refocused with a tip; for example, a valid
                        // address that belongs to another account gets slib_login_wrong_email.
                        if (!StringUtils.isValidEmail(email)) {
                            editText.requestFocus();
                            a.showTip(R.string.slib_login_invalid_email);
                        } else if (!email.equals(UserAccount.getInstance().email)) {
                            editText.requestFocus();
                            a.showTip(R.string.slib_login_wrong_email);
                        } else {
                            TextView button =
                                (TextView)a.findViewById(R.id.slib_flpw_stb_reset_pass);
                            button.setText(a.getString(R.string.slib_login_getting_vcode));

                            // The flag true is passed with the email; success returns as
                            // STEP_GET_VCODE, and failure puts the get-code text back on the
                            // button.
                            AccountApi.getInstance().requestVcode(email, true,
                                new FindLocalPwdCallback(a, FindLocalPwdCallback.STEP_GET_VCODE),
                                new FindLocalPwdErrorCallback(a, button,
                                    FindLocalPwdErrorCallback.STEP_GET_VCODE));

                            String message = a.getString(R.string.slib_please_wait);
                            a.loadingHelper.show(a, message);
                        }
                    }
                } while (false);
                break;

            default:
                // clicks on the member info bubble do nothing
                break;
        }
    }
}
