/*
 * Shows the password-change screen in two stages, tracked by codeSent. At first only the get-code
 * button shows; after the first stage the code, password and repeat rows appear. nextStep moves
 * from one stage to the next: its first run reveals the fields, and its second run closes the
 * screen. ModifyPasswordClickListener handles the back and action buttons. Accounts that fail the
 * validity check, and guest accounts, are sent away before any listener is attached.
 */
package com.velsadex.slib.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import shop.payment.ActivityCallbacks;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.STipTextView;
import app.overlay.WaitingWindow;

public class SModifyPasswordActivity extends SActivityBase implements ActivityCallbacks {
    public SMainHandler handler;
    public boolean busy;
    public WaitingWindow loadingOverlay;
    public STipTextView tipView;
    public boolean codeSent;

    public static final int NO_RESULT = 0;

    /**
     * Each run moves forward one stage. While codeSent is false it reveals the form and clears
     * busy; once codeSent is true it finishes.
     */
    public final Runnable nextStep = new Runnable() {
        @Override
        public final void run() {
            if (SModifyPasswordActivity.this.codeSent) {
                SModifyPasswordActivity.this.finish();
            } else {
                SModifyPasswordActivity.this.codeSent = true;
                SModifyPasswordActivity.this.updateViewState();
                SModifyPasswordActivity.this.busy = false;
            }
        }
    };

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        pendingRestart = true;
        hiddenViewId = R.id.slib_mpwd_lay_password_protect;

        overrideExitAnimation(this, R.anim.anim_activity_in_from_right, R.anim.anim_activity_stay_put);

        setContentViewInternal(R.layout.slib_activity_modify_pass, R.id.slib_mpwd_main_view, 0);
        // Returns before the overlay and tip view are created, so later lifecycle methods must
        // cope with both being null.
        if (finishIfAccountInvalid()) return;
        codeSent = false;
        loadingOverlay = new WaitingWindow((ViewGroup) findViewById(R.id.slib_mpwd_main_view), 1);
        tipView = findViewById(R.id.slib_mpwd_stv_err);
        if (UserAccount.getInstance().isGuest()) {
            finish();
            return;
        }
        findViewById(R.id.slib_mpwd_sib_back).setOnClickListener(new ModifyPasswordClickListener(this, 0));
        findViewById(R.id.slib_mpwd_stb_modify_pass).setOnClickListener(new ModifyPasswordClickListener(this, 1));
        // The result code is set before any user action, so every way of finishing returns 2.
        setResult(2);
    }

    @Override
    public final void onDestroy() {
        if (handler != null) {
            // Removing nextStep stops a pending stage change from running after the screen is
            // destroyed. A null handler means nothing was scheduled through it.
            handler.removeCallbacks(nextStep);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // These null checks cover an onCreate that returned at the account check.
        if (loadingOverlay != null) loadingOverlay.dismiss();
        super.onPause();
        overrideEnterAnimation(this, R.anim.anim_activity_stay_put, R.anim.anim_activity_out_to_left);
        if (tipView != null) tipView.hide();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The account is checked again on each resume, not only at creation.
        if (finishIfAccountInvalid()) return;
        updateViewState();
    }

    public final void showError(int i) {
        String string = getString(i);
        tipView.setText(string);
        tipView.show();
    }

    /**
     * Rebuilds all views from codeSent. Because onResume calls it, the stage shown always matches
     * the flag after a pause.
     */
    public final void updateViewState() {
        String str;
        if (codeSent) {
            findViewById(R.id.slib_mpwd_lay_vocde).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_mpwd_lay_password).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_mpwd_lay_repeat).setVisibility(View.VISIBLE);
            str = getString(R.string.slib_login_modify_passwd);
        } else {
            findViewById(R.id.slib_mpwd_lay_vocde).setVisibility(View.GONE);
            findViewById(R.id.slib_mpwd_lay_password).setVisibility(View.GONE);
            findViewById(R.id.slib_mpwd_lay_repeat).setVisibility(View.GONE);
            str = getString(R.string.slib_login_get_vcode);
        }
        ((TextView) findViewById(R.id.slib_mpwd_stb_modify_pass)).setText(str);
        ((TextView) findViewById(R.id.slib_mpwd_tv_email)).setText(UserAccount.getInstance().email);
    }
}
