/*
 * Runs the sign-up screen in two stages keyed on codeSent. At first only the e-mail field and
 * get-code button show. After a code is sent, the e-mail becomes a read-only label and the code,
 * password, repeat and policy views appear. RegisterClickListener performs the requests,
 * AgreeCheckClickListener handles the policy box and its row, and nextStep moves to the second
 * stage or finishes after registration. Unlike the other account screens, there is no
 * account-validity or guest check here.
 */
package com.velsadex.slib.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import shop.payment.ActivityCallbacks;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.STipTextView;
import app.overlay.WaitingWindow;

public class SRegisterActivity extends SActivityBase implements ActivityCallbacks {
    public SMainHandler handler;
    public boolean busy;
    public WaitingWindow loadingOverlay;
    public STipTextView tipView;
    public boolean codeSent;

    public static final int NO_RESULT = 0;

    /**
     * The first run switches to the code-entry stage. Any later run, with codeSent already true,
     * closes the screen.
     */
    public final Runnable nextStep = new Runnable() {
        @Override
        public final void run() {
            if (SRegisterActivity.this.codeSent) {
                SRegisterActivity.this.finish();
                return;
            }
            SRegisterActivity.this.codeSent = true;
            // This must come after codeSent is set, because setRegisterButtonEnabled does nothing
            // while codeSent is false. The register button stays disabled until something calls it
            // with true.
            setRegisterButtonEnabled(false);
            // Copies the typed address into the label that RegisterClickListener reads when
            // registering.
            String email = ((EditText) SRegisterActivity.this.findViewById(R.id.slib_reg_ste_email)).getText().toString();
            ((TextView) SRegisterActivity.this.findViewById(R.id.slib_reg_tv_email)).setText(email);
            SRegisterActivity.this.updateViewState();
            SRegisterActivity.this.busy = false;
            // The box was disabled by the click that requested the code. It is enabled again and
            // cleared so that agreement must be given anew.
            CheckBox policy = findViewById(R.id.slib_reg_cb_policy);
            policy.setEnabled(true);
            policy.setChecked(false);
            ((EditText) SRegisterActivity.this.findViewById(R.id.slib_reg_ste_vcode)).requestFocus();
        }
    };

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        hiddenViewId = R.id.slib_reg_lay_password_protect;

        overrideExitAnimation(this, R.anim.anim_activity_in_from_right, R.anim.anim_activity_stay_put);
        setContentViewInternal(R.layout.slib_activity_register, R.id.slib_reg_main_view, 0);
        codeSent = false;
        loadingOverlay = new WaitingWindow((ViewGroup) findViewById(R.id.slib_reg_main_view), 1);
        tipView = findViewById(R.id.slib_reg_stv_err);
        // Action 0 makes the listener call finish.
        findViewById(R.id.slib_reg_sib_back).setOnClickListener(new RegisterClickListener(this, 0));
        
        CheckBox policy = findViewById(R.id.slib_reg_cb_policy);
        policy.setChecked(false);
        policy.setOnClickListener(new AgreeCheckClickListener(this, policy, 0));
        findViewById(R.id.slib_reg_lay_policy).setOnClickListener(new AgreeCheckClickListener(this, policy, 1));

        // With codeSent still false at this point, this call changes nothing.
        setRegisterButtonEnabled(false);
        findViewById(R.id.slib_reg_stb_reg).setOnClickListener(new RegisterClickListener(this, 1));
        // Action 2 falls to the listener's default branch, which opens the terms of use.
        findViewById(R.id.slib_reg_stb_policy).setOnClickListener(new RegisterClickListener(this, 2));
        setResult(2);
    }

    @Override
    public final void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(nextStep);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (loadingOverlay != null) loadingOverlay.dismiss();
        super.onPause();
        overrideEnterAnimation(this, R.anim.anim_activity_stay_put, R.anim.anim_activity_out_to_left);
        if (tipView != null) tipView.hide();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-applies the stage layout after any pause, using the current codeSent.
        updateViewState();
    }

    /**
     * Acts only in the second stage. For example, with codeSent false a call with true leaves the
     * button untouched. When it acts, the background drawable changes along with the enabled
     * state.
     */
    public final void setRegisterButtonEnabled(boolean z) {
        if (codeSent) {
            View registerButton = findViewById(R.id.slib_reg_stb_reg);
            registerButton.setEnabled(z);
            if (z) {
                registerButton.setBackgroundResource(R.drawable.xml_login_button);
            } else {
                registerButton.setBackgroundResource(R.drawable.xml_login_btn_disabled);
            }
        }
    }

    public final void showError(int i) {
        String string = getString(i);
        tipView.setText(string);
        tipView.show();
    }

    /**
     * Switches eight views as a group, so the e-mail field and the e-mail label are never visible
     * together.
     */
    public final void updateViewState() {
        String str;
        if (codeSent) {
            findViewById(R.id.slib_reg_ste_email).setVisibility(View.GONE);
            findViewById(R.id.slib_reg_tv_email).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_reg_lay_vocde).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_reg_lay_password).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_reg_lay_repeat).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_reg_lay_policy).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_reg_cb_policy).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_reg_stb_policy).setVisibility(View.VISIBLE);
            str = getString(R.string.slib_register);
        } else {
            findViewById(R.id.slib_reg_ste_email).setVisibility(View.VISIBLE);
            findViewById(R.id.slib_reg_tv_email).setVisibility(View.GONE);
            findViewById(R.id.slib_reg_lay_vocde).setVisibility(View.GONE);
            findViewById(R.id.slib_reg_lay_password).setVisibility(View.GONE);
            findViewById(R.id.slib_reg_lay_repeat).setVisibility(View.GONE);
            findViewById(R.id.slib_reg_lay_policy).setVisibility(View.GONE);
            findViewById(R.id.slib_reg_cb_policy).setVisibility(View.GONE);
            findViewById(R.id.slib_reg_stb_policy).setVisibility(View.GONE);
            str = getString(R.string.slib_login_get_vcode);
        }
        ((TextView) findViewById(R.id.slib_reg_stb_reg)).setText(str);
    }
}
