package com.velsadex.slib.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.core.MainHandler;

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
                if (!activity.busy) {
                    switch (activity.step) {
                        case 0 -> {
                            activity.handler = new MainHandler();
                            activity.handler.postDelayed(activity.refreshRunnable, 20L);
                        }
                        case 1 -> {
                            if (activity.codeSent) {
                                final EditText vcodeWidget = activity.findViewById(R.id.slib_meml_ste_vcode);
                                final String vcode = vcodeWidget.getText().toString();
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
                                if (api.client != null) {
                                    final VerifyEmailRequest request = new VerifyEmailRequest();
                                    request.vcode = vcode;
                                    api.client.post("users/vml", request, null,
                                            new ResponseCallback(callback, 4), errorCallback);
                                }
                                final String message = activity.getString(R.string.slib_please_wait);
                                activity.loadingOverlay.show(activity, message);
                                return;
                            }

                            String email = UserAccount.getInstance().email;
                            activity.submitEmail(email, true);
                        }
                        case 2 -> {
                            if (activity.codeSent) {
                                final EditText emailWidget = activity.findViewById(R.id.slib_meml_ste_new_email);
                                activity.newEmail = emailWidget.getText().toString();
                                if (activity.newEmail.isEmpty()) {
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
                                final String email = activity.newEmail;
                                final ModifyEmailCallback callback = new ModifyEmailCallback(activity, 2);
                                final ModifyEmailErrorCallback errorCallback =
                                        new ModifyEmailErrorCallback(activity, statusTv, 1);
                                if (api.client != null) {
                                    final BindEmailRequest request = new BindEmailRequest();
                                    request.email = email;
                                    request.vcode = vcode;
                                    api.client.post("users/mml", request, null,
                                            new ResponseCallback(callback, 3), errorCallback);
                                }
                                final String message = activity.getString(R.string.slib_please_wait);
                                activity.loadingOverlay.show(activity, message);
                                return;
                            }

                            activity.submitEmail(null, false);
                        }
                    }
                }
            }
        }
    }
}
