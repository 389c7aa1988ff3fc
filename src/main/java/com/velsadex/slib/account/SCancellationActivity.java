/*
 * Account cancellation screen with two stages tracked by codeSent. In the first stage the page-2
 * button requests a verification code; in the second the code field appears and the button reads
 * cancellation. refreshUi redraws the labels from codeSent and the account email. ExitTask
 * advances the first stage to the second and finishes the activity when run in the second;
 * onDestroy removes it from handler. Guest accounts close at once, and result code 2 is set at
 * creation.
 */
package com.velsadex.slib.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.STipTextView;
import app.overlay.WaitingWindow;
import shop.payment.ActivityCallbacks;

public class SCancellationActivity extends SActivityBase implements ActivityCallbacks {
    public static final int DEFAULT_FLAG = 0;

    public STipTextView tipView;
    public WaitingWindow loadingHelper;

    public SMainHandler handler;

    /**
     * The code layout shows and the button reads cancellation only once codeSent is true; before
     * that the button offers to get a code.
     */
    public final void refreshUi() {
        TextView tv = findViewById(R.id.slib_canc_tv_info);
        tv.setText(getString(R.string.slib_acc_cancellation) + ": " + UserAccount.getInstance().email);
        String text;
        if (codeSent) {
            findViewById(R.id.slib_canc_lay_vocde).setVisibility(View.VISIBLE);
            text = getString(R.string.slib_acc_cancellation);
        } else {
            findViewById(R.id.slib_canc_lay_vocde).setVisibility(View.GONE);
            text = getString(R.string.slib_login_get_vcode);
        }
        TextView tv0 = findViewById(R.id.slib_canc_stb_page2_btn);
        tv0.setText(text);
        tv = findViewById(R.id.slib_canc_tv_email);
        tv.setText(UserAccount.getInstance().email);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pendingRestart = true;
        hiddenViewId = R.id.slib_canc_lay_password_protect;

        SActivityBase.overrideEnterAnimation(this,
                R.anim.anim_activity_in_from_right,
                R.anim.anim_activity_stay_put);

        setContentViewInternal(R.layout.slib_activity_cancellation, R.id.slib_canc_main_view, DEFAULT_FLAG);

        // Issued before the account check, so the request goes out even when onCreate returns
        // early.
        AccountApi.getInstance().requestInfo(new CancellationCallback(this, CancellationCallback.STEP_CLICK_OK), new UserLoadCallback(null));

        if (finishIfAccountInvalid()) {
            return;
        }

        // Reset after the account check so every new screen starts at the get-code stage.
        codeSent = false;

        ViewGroup mainView = findViewById(R.id.slib_canc_main_view);
        loadingHelper = new WaitingWindow(mainView, 1);

        tipView = findViewById(R.id.slib_canc_stv_err);

        // A guest account closes the screen before any listener is attached.
        if (UserAccount.getInstance().isGuest()) {
            finish();
            return;
        }

        findViewById(R.id.slib_canc_lay_page1).setVisibility(View.VISIBLE);

        // The listener codes are 0 for back, 1 for the page-1 cancellation button and 2 for the
        // page-2 button.
        findViewById(R.id.slib_canc_sib_back).setOnClickListener(new CancellationClickListener(this, 0));

        findViewById(R.id.slib_canc_stb_cancellation).setOnClickListener(new CancellationClickListener(this, 1));

        findViewById(R.id.slib_canc_stb_page2_btn).setOnClickListener(new CancellationClickListener(this, 2));

        setResult(2);
    }

    @Override
    public final void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(exitTask);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Both checks are needed because onCreate can return before these are assigned, through
        // the account check.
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

        if (finishIfAccountInvalid()) {
            return;
        }

        refreshUi();
    }

    public boolean codeSent;
    /**
     * Cleared by ExitTask once the code stage advances.
     */
    public boolean inProgress;

    public final ExitTask exitTask = new ExitTask();

    /**
     * tipView must already be set, which onCreate does only after the account check passes.
     */
    public final void showTip(int resId) {
        String text = getString(resId);
        tipView.setText(text);
        tipView.show();
    }

    /**
     * The first run marks the code as sent, redraws and clears inProgress; any later run finishes
     * the activity instead.
     */
    private final class ExitTask implements Runnable {
        @Override
        public void run() {
            if (codeSent) {
                finish();
                return;
            }
            codeSent = true;
            refreshUi();
            inProgress = false;
        }
    }
}
