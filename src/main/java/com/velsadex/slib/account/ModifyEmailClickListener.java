/*
 * Drives the change-email screen's buttons: mode 0 closes the screen, and any other mode advances
 * the flow according to activity.step. Step 1 verifies the current email and step 2 binds a new
 * one. While codeSent is false, each of these stages requests a code. Once a code has been sent,
 * the stage validates the typed fields, posts the request with success and error callbacks for
 * that stage, and shows the waiting window. ModifyEmailCallback sets loading on success, and after
 * that taps are ignored here.
 */
package com.velsadex.slib.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.core.SMainHandler;

public final class ModifyEmailClickListener implements View.OnClickListener {
    public final int mode;
    public final SModifyEmailActivity activity;

    public ModifyEmailClickListener(SModifyEmailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> activity.finish();
            default -> {
                // While loading is true a tap does nothing, and a step outside 0 to 2 also does
                // nothing.
                if (!activity.loading) {
                    switch (activity.step) {
                        case 0 -> {
                            // Step 0 just runs stepTask almost at once, 20 ms later, on a new
                            // handler.
                            activity.mainHandler = new SMainHandler();
                            activity.mainHandler.postDelayed(activity.stepTask, 20L);
                        }
                        case 1 -> {
                            // Once a code has been sent, the button submits it. Before that, the
                            // same button requests one.
                            if (activity.codeSent) {
                                final EditText vcodeWidget = activity.findViewById(R.id.slib_meml_ste_vcode);
                                final String vcode = vcodeWidget.getText().toString();
                                // An empty code stops here with the field focused and an error
                                // shown, so no request is sent and no waiting window appears.
                                if (vcode.isEmpty()) {
                                    vcodeWidget.requestFocus();
                                    activity.showError(R.string.slib_login_vcode_empty);
                                    return;
                                }

                                final TextView statusTv = activity.findViewById(R.id.slib_meml_stb_modify_email);
                                statusTv.setText(activity.getString(R.string.slib_login_verifying_email));

                                final AccountApi api = AccountApi.getInstance();
                                final ModifyEmailCallback callback = new ModifyEmailCallback(activity, 1);
                                final ModifyEmailErrorCallback errorCallback =
                                        new ModifyEmailErrorCallback(activity, statusTv, 0);
                                // The success callback is wrapped in a CallbackRouter before it
                                // reaches the client. Success leads to ModifyEmailCallback step 1,
                                // and failure leads to the error callback's step 0.
                                if (api.client != null) {
                                    final VcodeRequest request = new VcodeRequest();
                                    request.vcode = vcode;
                                    api.client.request("users/vml", request, null,
                                            new CallbackRouter(callback, 4), errorCallback);
                                }
                                final String message = activity.getString(R.string.slib_please_wait);
                                activity.waitingWindow.show(activity, message);
                                return;
                            }

                            // The code is requested for the account's current email, with the flag
                            // set to true.
                            String email = UserAccount.getInstance().email;
                            activity.sendVerifyCode(email, true);
                        }
                        case 2 -> {
                            if (activity.codeSent) {
                                final EditText emailWidget = activity.findViewById(R.id.slib_meml_ste_new_email);
                                // The typed email is kept on the activity so that step 2 success
                                // can store it as the account email.
                                activity.pendingEmail = emailWidget.getText().toString();
                                // An empty new email only focuses the field and shows no error
                                // message, unlike an empty code.
                                if (activity.pendingEmail.isEmpty()) {
                                    emailWidget.requestFocus();
                                    return;
                                }

                                final EditText vcodeWidget = activity.findViewById(R.id.slib_meml_ste_new_vcode);
                                final String vcode = vcodeWidget.getText().toString();
                                if (vcode.isEmpty()) {
                                    vcodeWidget.requestFocus();
                                    activity.showError(R.string.slib_login_vcode_empty);
                                    return;
                                }

                                final TextView statusTv = activity.findViewById(R.id.slib_meml_stb_modify_email);
                                statusTv.setText(activity.getString(R.string.slib_login_binding_email));

                                final AccountApi api = AccountApi.getInstance();
                                final String email = activity.pendingEmail;
                                // Success leads to ModifyEmailCallback step 2, which saves the
                                // email, and failure leads to the error callback's binding branch.
                                final ModifyEmailCallback callback = new ModifyEmailCallback(activity, 2);
                                final ModifyEmailErrorCallback errorCallback =
                                        new ModifyEmailErrorCallback(activity, statusTv, 1);
                                if (api.client != null) {
                                    final VerifyCodeRequest request = new VerifyCodeRequest();
                                    request.email = email;
                                    request.vcode = vcode;
                                    api.client.request("users/mml", request, null,
                                            new CallbackRouter(callback, 3), errorCallback);
                                }
                                final String message = activity.getString(R.string.slib_please_wait);
                                activity.waitingWindow.show(activity, message);
                                return;
                            }

                            // Before a code exists for the new email, the request is sent with no
                            // email and the flag set to false.
                            activity.sendVerifyCode(null, false);
                        }
                    }
                }
            }
        }
    }
}
