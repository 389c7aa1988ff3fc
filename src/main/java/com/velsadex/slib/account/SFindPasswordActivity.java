/*
 * Runs a two-phase password-recovery screen. In the first phase only the email input shows; once
 * codeSent is true, the email appears as text next to the code, password and repeat inputs.
 * refreshView turns codeSent into view visibility and the main button label, and onResume calls it
 * so the screen always matches the flag. sendCodeTask moves the flow forward: its first run
 * switches to the second phase, and a run after that finishes the activity. When mainHandler is
 * set, onDestroy removes that task from it.
 */
package com.velsadex.slib.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import shop.payment.ActivityCallbacks;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.STipTextView;
import app.overlay.WaitingWindow;

public class SFindPasswordActivity extends SActivityBase implements ActivityCallbacks {
    private final static int DEFAULT_CODE = 0;

    public STipTextView tipView;
    public WaitingWindow waitingWindow;
    public boolean codeSent;
    public SMainHandler mainHandler;

    public boolean busy;

    public final Runnable sendCodeTask = new Runnable() {
        @Override
        public void run() {
            if (codeSent) {
                finish();
            } else {
                codeSent = true;

                EditText ste = findViewById(R.id.slib_fpwd_ste_email);
                TextView tv = findViewById(R.id.slib_fpwd_tv_email);
                // The typed address is copied into the read-only text view because refreshView
                // hides the input in the second phase.
                tv.setText(ste.getText().toString());

                // refreshView must run after codeSent becomes true, since it reads that flag to
                // choose the phase.
                refreshView();

                // busy is cleared only on this branch; the finishing branch leaves it unchanged.
                busy = false;
                ((EditText)findViewById(R.id.slib_fpwd_ste_vcode)).requestFocus();
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hiddenViewId = R.id.slib_fpwd_lay_password_protect;
        overrideExitAnimation(this, R.anim.anim_activity_in_from_right, R.anim.anim_activity_stay_put);
        setContentViewInternal(R.layout.slib_activity_find_pass,
            R.id.slib_fpwd_main_view,
            DEFAULT_CODE);

        // codeSent starts false, so the first onResume shows the email-only phase.
        codeSent = false;

        ViewGroup mainView = findViewById(R.id.slib_fpwd_main_view);
        waitingWindow = new WaitingWindow(mainView, 1);
        tipView = (STipTextView) findViewById(R.id.slib_fpwd_stv_err);

        // A caller-supplied EXTRA_EMAIL pre-fills the input; a bundle without that key fills it
        // with an empty string.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String email = extras.getString("EXTRA_EMAIL", "");
            EditText ste = findViewById(R.id.slib_fpwd_ste_email);
            ste.setText(email);
        }

        // One listener class serves both buttons; its second constructor argument picks the button
        // it acts for.
        findViewById(R.id.slib_fpwd_sib_back).setOnClickListener(new FindPasswordClickListener(this, 0));
        findViewById(R.id.slib_fpwd_stb_find_pass).setOnClickListener(new FindPasswordClickListener(this, 1));

        // Result 2 is set at once, so the caller gets it whenever no later setResult replaces it.
        setResult(2);
    }

    @Override
    public final void onDestroy() {
        if (mainHandler != null) {
            // Removing the queued task keeps it from calling findViewById or finish after
            // destruction.
            mainHandler.removeCallbacks(sendCodeTask);
            mainHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The overlay is dismissed before the base pause, and the tip is hidden after it, so
        // neither stays up on return.
        if (waitingWindow != null) {
            waitingWindow.dismiss();
        }

        super.onPause();

        overrideEnterAnimation(this, R.anim.anim_activity_stay_put, R.anim.anim_activity_out_to_left);
        if (tipView != null) {
            tipView.hideTip();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        refreshView();
    }

    public final void showError(int id) {
        String str = getString(id);
        tipView.setText(str);
        tipView.showTip();
    }

    public final void refreshView() {
        String text;
        if (codeSent) {
            findViewById(R.id.slib_fpwd_ste_email).setVisibility(View.GONE);
            findViewById(R.id.slib_fpwd_tv_email).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_fpwd_lay_vocde).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_fpwd_lay_password).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_fpwd_lay_repeat).setVisibility(View.VISIBLE);
            text = getString(R.string.slib_login_modify_passwd);
        } else {
            findViewById(R.id.slib_fpwd_ste_email).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_fpwd_tv_email).setVisibility(View.GONE);
            findViewById(R.id.slib_fpwd_lay_vocde).setVisibility(View.GONE);
            findViewById(R.id.slib_fpwd_lay_password).setVisibility(View.GONE);
            findViewById(R.id.slib_fpwd_lay_repeat).setVisibility(View.GONE);
            text = getString(R.string.slib_login_get_vcode);
        }
        TextView tv = findViewById(R.id.slib_fpwd_stb_find_pass);
        tv.setText(text);
    }
}
