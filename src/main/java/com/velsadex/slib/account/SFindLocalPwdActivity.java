/*
 * Local password recovery flow in three stages, held in codeSent, vcodeVerified and resetDone:
 * enter an email and request a code, enter the code, then create a password through
 * SPasswordActivity. refreshUi switches between the email editor and the read-only email text,
 * shows or hides the code field, and sets the button label from these flags. ResetTask moves the
 * flow forward one stage per run and finishes the activity once resetDone is set. onDestroy
 * removes any pending resetTask from handler.
 */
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
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.STipTextView;
import app.overlay.WaitingWindow;
import shop.payment.ActivityCallbacks;

public class SFindLocalPwdActivity extends SActivityBase implements ActivityTag, ActivityCallbacks {
    public static final int DEFAULT_FLAG = 0;

    public STipTextView tipView;
    public WaitingWindow loadingHelper;

    public SMainHandler handler;

    public final void refreshUi() {
        if (finishIfAccountInvalid()) {
            return;
        }

        String buttonText;
        // resetDone is checked first, and in that case only the label changes; visibilities stay
        // as the code stage left them.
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

        // All three flags are reset so each creation starts at email entry.
        codeSent = false;
        vcodeVerified = false;
        resetDone = false;

        ViewGroup mainView = findViewById(R.id.slib_flpw_main_view);
        loadingHelper = new WaitingWindow(mainView, 1);

        tipView = findViewById(R.id.slib_flpw_stv_err);

        findViewById(R.id.slib_flpw_sib_back).setOnClickListener(new FindLocalPwdClickListener(this, 0));

        findViewById(R.id.slib_flpw_stb_reset_pass).setOnClickListener(new FindLocalPwdClickListener(this, 1));

        setResult(2);
    }

    @Override
    public final void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(resetTask);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Both null checks are needed because onCreate returns before assigning these when the
        // account check fails.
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

        // refreshUi runs its own account check, so none is needed here.
        refreshUi();
    }

    public boolean codeSent;
    public boolean vcodeVerified;
    public boolean resetDone;
    /**
     * Cleared by ResetTask each time a stage completes.
     */
    public boolean inProgress;

    public final ResetTask resetTask = new ResetTask();
    /**
     * Created with the field initializers, so it already exists when ResetTask hands it to
     * SPasswordActivity.startCreate.
     */
    public final FindLocalPwdCallback passwordCallback = new FindLocalPwdCallback(this, 0);

    public final void showTip(int resId) {
        String text = getString(resId);
        tipView.setText(text);
        tipView.show();
    }

    /**
     * With resetDone set, a run only finishes the activity; otherwise it advances from email to
     * code, or from code to password creation.
     */
    private final class ResetTask implements Runnable {
        @Override
        public void run() {
            if (resetDone) {
                finish();
                return;
            }
            if (codeSent) {
                // The code field is locked before the password creation screen opens; resetDone is
                // not set in this branch.
                vcodeVerified = true;
                EditText ste = findViewById(R.id.slib_flpw_ste_vcode);
                ste.setEnabled(false);
                inProgress = false;
                SPasswordActivity.startCreate(SFindLocalPwdActivity.this, passwordCallback);
            } else {
                codeSent = true;
                vcodeVerified = false;
                EditText ste = findViewById(R.id.slib_flpw_ste_email);
                TextView tv = findViewById(R.id.slib_flpw_tv_email);
                // Copies the typed email into the read-only text that refreshUi shows in place of
                // the editor.
                tv.setText(ste.getText().toString());
                refreshUi();
                inProgress = false;
                // Focus moves only after refreshUi has made the code field visible; before that
                // the field is gone.
                ste = (EditText) findViewById(R.id.slib_flpw_ste_vcode);
                ste.requestFocus();
            }
        }
    }
}
