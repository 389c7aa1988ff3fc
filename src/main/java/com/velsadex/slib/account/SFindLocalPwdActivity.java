package com.velsadex.slib.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityTag;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SPasswordActivity;
import com.velsadex.slib.core.MainHandler;
import com.velsadex.slib.widget.STipTextView;
import app.overlay.WaitingWindow;
import shop.payment.ActivityCallbacks;

/**
 * Local password reset by email. The steps are: request a code for the entered address, verify the
 * code, then create a new password through SPasswordActivity.
 */
public class SFindLocalPwdActivity extends SActivityBase implements ActivityTag, ActivityCallbacks {
    public static final int DEFAULT_FLAG = 0;

    public STipTextView tipView;
    public WaitingWindow loadingHelper;

    public MainHandler handler;

    /**
     * There are three states. resetDone only changes the button label and leaves visibility as it
     * was. codeSent swaps the email input for a read-only label and shows the code row. Otherwise
     * the screen is at the email entry step.
     */
    public final void refreshUi() {
        if (finishIfAccountInvalid()) {
            return;
        }

        String buttonText;
        if (resetDone) {
            buttonText = getString(R.string.slib_login_reset_passwd_done);
        } else if (codeSent) {
            findViewById(R.id.slib_flpw_ste_email).setVisibility(View.GONE);
            findViewById(R.id.slib_flpw_tv_email).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_flpw_lay_vocde).setVisibility(View.VISIBLE);
            buttonText = getString(R.string.slib_login_reset_passwd);
        } else {
            findViewById(R.id.slib_flpw_ste_email).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_flpw_tv_email).setVisibility(View.GONE);
            findViewById(R.id.slib_flpw_lay_vocde).setVisibility(View.GONE);
            buttonText = getString(R.string.slib_login_get_vcode);
        }

        TextView b = findViewById(R.id.slib_flpw_stb_reset_pass);
        b.setText(buttonText);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pendingRestart = true;

        SActivityBase.overrideEnterAnimation(this,
                R.anim.anim_activity_in_from_right,
                R.anim.anim_activity_stay_put);

        setContentViewInternal(R.layout.slib_activity_find_local_pass, R.id.slib_flpw_main_view, DEFAULT_FLAG);

        if (finishIfAccountInvalid()) {
            return;
        }

        // Reset on each create, so a recreated screen starts again at the email step.
        codeSent = false;
        vcodeVerified = false;
        resetDone = false;

        ViewGroup mainView = findViewById(R.id.slib_flpw_main_view);
        loadingHelper = new WaitingWindow(mainView, 1);

        tipView = findViewById(R.id.slib_flpw_stv_err);

        findViewById(R.id.slib_flpw_sib_back).setOnClickListener(onClickListener);

        findViewById(R.id.slib_flpw_stb_reset_pass).setOnClickListener(onClickListener);

        // The result is set up front, so every later exit reports 2.
        setResult(2);
    }

    @Override
    public final void onDestroy() {
        if (handler != null) {
            // The delayed resetTask is removed so it cannot touch a destroyed activity.
            handler.removeCallbacks(resetTask);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // onCreate can return before loadingHelper and tipView are created, hence the null checks
        // here and below.
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }

        super.onPause();

        SActivityBase.overrideExitAnimation(this,
                R.anim.anim_activity_stay_put,
                R.anim.anim_activity_out_to_left);

        if (tipView != null) {
            tipView.hide();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        refreshUi();
    }

    public boolean codeSent;
    public boolean vcodeVerified;
    public boolean resetDone;
    public boolean inProgress;

    public final ResetTask resetTask = new ResetTask();
    public final FindLocalPwdCallback passwordCallback = new FindLocalPwdCallback(this, 0);

    public final void showTip(int resId) {
        String text = getString(resId);
        tipView.setText(text);
        tipView.show();
    }

    final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.slib_flpw_sib_back) {
                finish();
            } else if (id == R.id.slib_flpw_stb_reset_pass) {
                // One button drives both steps. With a code sent, it verifies the code; otherwise
                // it requests one.
                if (codeSent) {
                    inProgress = true;
                    EditText ste = (EditText) findViewById(R.id.slib_flpw_ste_vcode);
                    String vcode = ste.getText() == null ? null : ste.getText().toString();
                    // An empty code shows a tip and clears inProgress without sending a request.
                    if (vcode == null || vcode.isEmpty()) {
                        showTip(R.string.slib_sign_error_no_vcode);
                        inProgress = false;

                    } else {
                        AccountApi.getInstance().verifyVCodeResetPass(new ProfileCallback() {
                            @Override
                            public void onProfileResponse(CResetPassVCode value) {
                                inProgress = false;
                                // Any asset in the response is stored before the error check, so
                                // it is kept even when ec is nonzero.
                                if (value.asset != null) {
                                    UserAccount.getInstance().assets = value.asset;
                                }

                                loadingHelper.dismiss();
                                // A nonzero ec is mapped to a message string, and the flow stops
                                // at this step.
                                if (value.ec != 0) {
                                    showTip(CError.errorCode2StrId(value.ec));
                                    return;
                                }
                                // Runs at once: with codeSent true it marks the code verified and
                                // opens password creation.
                                resetTask.run();

                            }

                            @Override
                            public int getId() {
                                return WorkId.ID_ACCOUNT_RESET_PASS_VCODE_RESET_PASS;
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onError(int errorCode) {
                                loadingHelper.dismiss();
                                inProgress = false;
                                showTip(R.string.rc_server_timeout);
                            }

                            @Override
                            public int getId() {
                                return WorkId.ID_ACCOUNT_RESET_PASS_VCODE_RESET_PASS;
                            }
                        }, vcode);
                    }
                } else {
                    inProgress = true;
                    EditText ste = (EditText) findViewById(R.id.slib_flpw_ste_email);
                    String email = ste.getText() == null ? null : ste.getText().toString();
                    // Returns 0 for a usable address. Any other value is a string resource id
                    // shown as the tip.
                    int inputError = Account.validateEmail(email);
                    if (inputError != 0) {
                        showTip(inputError);
                        inProgress = false;

                    } else {
                        // On timeout the waiting window clears inProgress and shows the
                        // server-timeout tip.
                        loadingHelper.show(getString(R.string.sending_vcode), new WaitingWindow.OnTimeoutListener() {
                            @Override
                            public void onTimeout() {
                                inProgress = false;
                                showTip(R.string.rc_server_timeout);
                            }
                        });

                        AccountApi.getInstance().requestVCodeResetPass(new ProfileCallback() {
                            @Override
                            public void onProfileResponse(CResetPassVCode value) {
                                inProgress = false;
                                if (value.asset != null) {
                                    UserAccount.getInstance().assets = value.asset;
                                }

                                loadingHelper.dismiss();
                                if (value.ec != 0) {
                                    showTip(CError.errorCode2StrId(value.ec));
                                    return;
                                }
                                showTip(R.string.vcode_sent);

                                // Switch to the verification code page after the tip has been shown
                                handler = new MainHandler(SFindLocalPwdActivity.this, DEFAULT_FLAG);
                                // The delay is 3000 ms unless requestFavorable is set, in which
                                // case there is none. The handler is stored in the field so
                                // onDestroy can remove this post.
                                handler.postDelayed(resetTask, UserAccount.getInstance().requestFavorable ? 0 : 3000);
                            }

                            @Override
                            public int getId() {
                                return WorkId.ID_ACCOUNT_RESET_PASS_VCODE_RESET_PASS;
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onError(int errorCode) {
                                loadingHelper.dismiss();
                                inProgress = false;
                                showTip(R.string.rc_server_timeout);
                            }

                            @Override
                            public int getId() {
                                return WorkId.ID_ACCOUNT_RESET_PASS_VCODE_RESET_PASS;
                            }
                        }, email);
                    }
                }
            }
        }
    };

    /**
     * When resetDone is set, this closes the screen. With codeSent set, it locks the code field
     * and opens password creation. Otherwise it moves to the code step.
     */
    private final class ResetTask implements Runnable {
        @Override
        public void run() {
            if (resetDone) {
                finish();
                return;
            }
            if (codeSent) {
                vcodeVerified = true;
                EditText ste = findViewById(R.id.slib_flpw_ste_vcode);
                // The verified code is locked so it cannot be edited while the new password is
                // being set.
                ste.setEnabled(false);
                inProgress = false;
                SPasswordActivity.startCreate(SFindLocalPwdActivity.this, passwordCallback);
            } else {
                codeSent = true;
                vcodeVerified = false;
                EditText ste = (EditText) findViewById(R.id.slib_flpw_ste_email);
                TextView tv = (TextView) findViewById(R.id.slib_flpw_tv_email);
                // The typed email is copied to the label because refreshUi hides the input in the
                // code step.
                tv.setText(ste.getText().toString());
                // Must run after codeSent is set, so the layout switches to the code step.
                refreshUi();
                inProgress = false;
                ste = (EditText) findViewById(R.id.slib_flpw_ste_vcode);
                // Focus moves to the code field that has just been shown.
                ste.requestFocus();
            }
        }
    }
}
