/*
 * Handles every click on the registration screen, choosing its behaviour from the action code
 * given at construction. Action 0 closes the screen, action 1 drives the two-stage register
 * button, and any other code opens the terms of use. The first stage checks the e-mail and asks
 * the server for a verification code. Once the activity's codeSent flag is set, the second stage
 * checks the code and both password fields, hashes the password and posts the sign-up. Both stages
 * show the loading overlay, and results come back through callbacks bound to the activity.
 */
package com.velsadex.slib.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.STermsOfUseActivity;
import app.dispatch.DispatchCallback;
import app.net2.Md5Util;
import app.net2.StringUtils;

public final class RegisterClickListener implements View.OnClickListener {
    public final SRegisterActivity activity;
    public final int action;

    public RegisterClickListener(SRegisterActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                // A click is ignored while the activity's busy flag is set.
                if (this.activity.busy) return;
                // The policy box stays disabled while a request is pending.
                // SRegisterActivity.nextStep enables it again after the code is sent.
                this.activity.findViewById(R.id.slib_reg_cb_policy).setEnabled(false);
                if (this.activity.codeSent) {
                    // The e-mail is read from the read-only label that nextStep filled in, not
                    // from the edit field.
                    String email = ((TextView) this.activity.findViewById(R.id.slib_reg_tv_email)).getText().toString();

                    EditText vcodeEdit = activity.findViewById(R.id.slib_reg_ste_vcode);
                    String vcode = vcodeEdit.getText().toString();
                    if (vcode.isEmpty()) {
                        vcodeEdit.requestFocus();
                        this.activity.showError(R.string.slib_login_vcode_empty);
                        return;
                    }

                    EditText passwordEdit = activity.findViewById(R.id.slib_reg_ste_password);
                    String password = passwordEdit.getText().toString();
                    if (password.isEmpty()) {
                        passwordEdit.requestFocus();
                        this.activity.showError(R.string.slib_login_passwd_empty);
                        return;
                    }

                    EditText repeatEdit = activity.findViewById(R.id.slib_reg_ste_repeat);
                    String repeat = repeatEdit.getText().toString();
                    // The repeat field must be non-empty and equal the password exactly. For
                    // example, "abc" and "abc " fail.
                    if (repeat.isEmpty() || !repeat.equals(password)) {
                        repeatEdit.requestFocus();
                        this.activity.showError(R.string.slib_login_passwd_not_same);
                        return;
                    }
                    try {
                        // Only the MD5 hex of the password is put in the request. If hashing
                        // throws, the empty-password message is shown and nothing is sent.
                        password = Md5Util.md5Hex(password);
                    } catch (Exception e) {
                        e.getMessage();
                        repeatEdit.requestFocus();
                        this.activity.showError(R.string.slib_login_passwd_empty);
                        return;
                    }

                    TextView tv = activity.findViewById(R.id.slib_reg_stb_reg);
                    tv.setText(this.activity.getString(R.string.slib_login_registering));
                    AccountApi api = AccountApi.getInstance();
                    DispatchCallback onRegistered = new DispatchCallback(this.activity, 14, email);
                    RegisterErrorCallback onError = new RegisterErrorCallback(this.activity, tv, 1);
                    // With no client nothing is sent, but the loading overlay below is still
                    // shown.
                    if (api.client != null) {
                        SignUpRequest request = new SignUpRequest();
                        request.email = email;
                        request.pwd = password;
                        request.vcode = vcode;
                        // the user name is the part of the e-mail before '@'
                        String userName = "";
                        if (email != null && !email.isEmpty()) {
                            int atIndex = email.indexOf("@");
                            if (atIndex > 0) {
                                userName = email.substring(0, atIndex);
                            }
                        }
                        request.uname = userName;
                        api.client.request("groups/reg", request, null, new CallbackRouter(onRegistered, 5), onError);
                    }
                    this.activity.loadingOverlay.show(this.activity, this.activity.getString(R.string.slib_please_wait));
                    return;
                }
                // Resets the stage flags before a new code request, so a repeat tap starts again
                // from stage one.
                this.activity.codeSent = false;
                activity.busy = false;
                EditText emailEdit = activity.findViewById(R.id.slib_reg_ste_email);
                String email = emailEdit.getText().toString();
                if (!StringUtils.isValidEmail(email)) {
                    emailEdit.requestFocus();
                    this.activity.showError(R.string.slib_login_invalid_email);
                    return;
                }
                TextView tv = activity.findViewById(R.id.slib_reg_stb_reg);
                tv.setText(this.activity.getString(R.string.slib_login_getting_vcode));
                // The register button view goes to the error callback along with the activity. The
                // success result is routed to the activity through CallbackRouter.
                AccountApi.getInstance().requestVcode(
                        email,
                        false,
                        new CallbackRouter(this.activity, 9),
                        new RegisterErrorCallback(this.activity, tv, 0));
                this.activity.loadingOverlay.show(this.activity, this.activity.getString(R.string.slib_please_wait));
                return;
            // This branch covers every action other than 0 and 1, including the 2 used for the
            // policy button.
            default:
                this.activity.startActivity(new Intent(this.activity, STermsOfUseActivity.class));
        }
    }
}
