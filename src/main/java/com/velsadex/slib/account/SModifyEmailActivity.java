/*
 * Runs an email-change flow over three pages chosen by step. Page 0 shows the current email, page
 * 1 verifies it with a code, and page 2 takes a new address and its code. updatePage turns step
 * and codeSent into the visible page, the code rows and the button label. stepTask advances that
 * state, finishing the activity after the second run on step 2. Accounts without an email start at
 * step 2 and skip verifying the old one, while guests and invalid accounts close the screen.
 * sendVerifyCode requests a code through AccountApi and shows the waiting window.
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

public class SModifyEmailActivity extends SActivityBase implements ActivityCallbacks {
    private final static int DEFAULT_CODE = 0;

    public STipTextView tipView;
    public WaitingWindow waitingWindow;
    public boolean codeSent;

    /**
     * Holds the current page, 0 to 2; any other value leaves all pages as they are and blanks the
     * button label.
     */
    public int step = 0;
    public String pendingEmail;
    public boolean loading;

    public SMainHandler mainHandler;
    public final Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            // Example from step 1 with codeSent false: the first run sets codeSent and shows the
            // code row. The second run sets step to 2 and codeSent to false, showing page 2 with
            // the new-email input focused.
            switch (step) {
                case 0: {
                    step = 1;
                    updatePage();
                    loading = false;
                    break;
                }

                case 1: {
                    if (codeSent) {
                        step = 2;
                        codeSent = false;
                    } else {
                        codeSent = true;
                    }
                    updatePage();
                    loading = false;
                    break;
                }

                case 2: {
                    if (codeSent) {
                        // Step 2 with codeSent true ends the flow and leaves loading as it was.
                        finish();
                    } else {
                        codeSent = true;
                        updatePage();
                        loading = false;
                    }
                    break;
                }
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pendingRestart = true;
        hiddenViewId = R.id.slib_meml_lay_password_protect;
        overrideExitAnimation(this, R.anim.anim_activity_in_from_right, R.anim.anim_activity_stay_put);
        setContentViewInternal(R.layout.slib_activity_modify_email,
                R.id.slib_meml_main_view,
                DEFAULT_CODE);

        // The refresh is requested before the validity check, so it starts even when the screen
        // then finishes.
        AccountApi.getInstance().refreshData(
            new ModifyEmailCallback(this, 3),
            new ModifyEmailCallback(this, 4));

        if (finishIfAccountInvalid()) return;

        codeSent = false;

        ViewGroup mainView = findViewById(R.id.slib_meml_main_view);
        waitingWindow = new WaitingWindow(mainView, 1);
        tipView = (STipTextView) findViewById(R.id.slib_meml_stv_err);

        // Guests are turned away after the views are looked up, before any click listener is
        // attached.
        if (UserAccount.getInstance().isGuest()) {
            finish();
            return;
        }

        findViewById(R.id.slib_meml_sib_back).setOnClickListener(new ModifyEmailClickListener(this, 0));
        findViewById(R.id.slib_meml_stb_modify_email).setOnClickListener(new ModifyEmailClickListener(this, 1));

        // An account with no email skips pages 0 and 1 and starts on the new-address page.
        if (UserAccount.getInstance().hasNoEmail()) {
            step = 2;
        } else {
            step = 0;
        }

        // Result 2 is what the caller gets unless a later setResult replaces it.
        setResult(2);
    }

    @Override
    public final void onDestroy() {
        if (mainHandler != null) {
            // Removing the pending task keeps it from changing pages or calling finish after
            // destruction.
            mainHandler.removeCallbacks(stepTask);
            mainHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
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

        // Validity is checked again on each resume, so an account that became invalid while paused
        // closes the screen before updatePage runs.
        if (finishIfAccountInvalid()) return;

        updatePage();
    }

    public final void showError(int id) {
        String str = getString(id);
        tipView.setText(str);
        tipView.showTip();
    }

    public final void updatePage() {
        // Starts empty so an unmatched step still gives the button a defined label.
        String text = "";
        switch (step) {
            case 0: {
                findViewById(R.id.slib_meml_lay_page0).setVisibility(View.VISIBLE);
                findViewById(R.id.slib_meml_lay_page1).setVisibility(View.GONE);
                findViewById(R.id.slib_meml_lay_page2).setVisibility(View.GONE);
                text = getString(R.string.slib_login_modify_bind_email);

                TextView tv = findViewById(R.id.slib_meml_tv_cur_email);
                UserAccount account = UserAccount.getInstance();
                tv.setText(account.email);
                break;
            }

            case 1: {
                findViewById(R.id.slib_meml_lay_page0).setVisibility(View.GONE);
                findViewById(R.id.slib_meml_lay_page1).setVisibility(View.VISIBLE);
                findViewById(R.id.slib_meml_lay_page2).setVisibility(View.GONE);
                if (codeSent) {
                    findViewById(R.id.slib_meml_lay_vcode).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.slib_meml_lay_vcode).setVisibility(View.GONE);
                }
                text = getString(R.string.slib_login_verify_email);
                TextView tv = findViewById(R.id.slib_meml_tv_email);
                UserAccount account = UserAccount.getInstance();
                tv.setText(account.email);
                break;
            }

            case 2: {
                findViewById(R.id.slib_meml_lay_page0).setVisibility(View.GONE);
                findViewById(R.id.slib_meml_lay_page1).setVisibility(View.GONE);
                findViewById(R.id.slib_meml_lay_page2).setVisibility(View.VISIBLE);
                if (codeSent) {
                    findViewById(R.id.slib_meml_lay_new_vcode).setVisibility(View.VISIBLE);
                    text = getString(R.string.slib_login_modify_bind_email);
                } else {
                    findViewById(R.id.slib_meml_lay_new_vcode).setVisibility(View.GONE);
                    text = getString(R.string.slib_login_get_vcode);
                    // Focus goes to the new-email input only while no code has been sent for this
                    // page.
                    EditText ste = findViewById(R.id.slib_meml_ste_new_email);
                    ste.requestFocus();
                }
                break;
            }
        }
        TextView tv = findViewById(R.id.slib_meml_stb_modify_email);
        tv.setText(text);
    }

    /**
     * A null email means the address comes from the new-email input; an empty input only focuses
     * that field and sends nothing.
     */
    public final void sendVerifyCode(String email, boolean refresh) {
        // a null email means the address is taken from the new-email input
        boolean fromInput = (email == null);
        if (fromInput) {
            EditText ste = findViewById(R.id.slib_meml_ste_new_email);
            email = ste.getText().toString();
            if (email.isEmpty()) {
                ste.requestFocus();
                return;
            }
        }

        // Resetting codeSent means the next stepTask run on step 1 or 2 sets it instead of
        // advancing or finishing.
        codeSent = false;
        loading = false;
        TextView tvSend = findViewById(R.id.slib_meml_stb_modify_email);
        tvSend.setText(getString(R.string.slib_login_getting_vcode));
        // refresh is passed through unchanged; the button view and fromInput go to
        // ConsentFormCallback, and ModifyEmailCallback type 5 is the other callback.
        AccountApi.getInstance().requestEmailVcode(
                email,
                refresh,
                new ModifyEmailCallback(this, 5),
                new ConsentFormCallback(this, tvSend, fromInput));

        String hint = getString(R.string.slib_please_wait);
        // The overlay stays up until something dismisses it; onPause always does.
        waitingWindow.show(this, hint);
    }
}
