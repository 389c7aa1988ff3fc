/*
 * Shows the account security menu, with rows for binding e-mail, binding a phone, changing the
 * password and cancellation. Each row and the back button get a SecurityCenterClickListener with
 * its own action code from 0 to 4. onCreate hides the phone rows. Each onResume sends away invalid
 * or guest accounts and refreshes the note texts and password row from UserAccount.
 */
package com.velsadex.slib.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import shop.payment.ActivityCallbacks;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;
import app.net2.DisplayUtils;

public class SSecurityCenterActivity extends SActivityBase implements ActivityCallbacks {
    public static final int NO_RESULT = 0;

    /**
     * Uses the base class's counter as the title's top margin in pixels, keeping the other margins
     * at zero.
     */
    @Override
    public final void onReady() {
        View mainView = findViewById(R.id.slib_secc_lay_title);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
        lp.setMargins(0, this.counter, 0, 0);
        mainView.setLayoutParams(lp);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        pendingRestart = true;
        hiddenViewId = R.id.slib_secc_lay_password_protect;

        overrideExitAnimation(this, R.anim.anim_activity_in_from_right, R.anim.anim_activity_stay_put);

        setContentViewInternal(R.layout.slib_activity_security_center, R.id.slib_secc_lay_main, 1);
        DisplayUtils.setLightStatusBar(this, false);
        // Stops before any listener is attached if the account check finishes the screen.
        if (finishIfAccountInvalid()) return;
        // The phone row is hidden here, and no code in this class shows it again, even though it
        // still gets a listener.
        findViewById(R.id.slib_secc_lay_bind_phone).setVisibility(View.GONE);
        findViewById(R.id.slib_secc_lay_bind_phone_line).setVisibility(View.GONE);
        findViewById(R.id.slib_secc_sib_back).setOnClickListener(new SecurityCenterClickListener(this, 0));
        findViewById(R.id.slib_secc_lay_bind_email).setOnClickListener(new SecurityCenterClickListener(this, 1));
        findViewById(R.id.slib_secc_lay_bind_phone).setOnClickListener(new SecurityCenterClickListener(this, 2));
        findViewById(R.id.slib_secc_lay_modify_passwd).setOnClickListener(new SecurityCenterClickListener(this, 3));
        findViewById(R.id.slib_secc_lay_cancellation).setOnClickListener(new SecurityCenterClickListener(this, 4));
        // Result code 3 is set before any action, so every exit reports it.
        setResult(3);
    }

    @Override
    public final void onPause() {
        super.onPause();
        overrideEnterAnimation(this, R.anim.anim_activity_stay_put, R.anim.anim_activity_out_to_left);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (finishIfAccountInvalid()) return;
        // Checked on every resume, so a guest account leaves as soon as the screen returns.
        if (UserAccount.getInstance().isGuest()) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.slib_secc_tv_bind_email_note)).setText(UserAccount.getInstance().hasNoEmail() ? 
                getString(R.string.slib_login_bind_email_empty) : 
                getString(R.string.slib_login_bind_email_note));
        TextView tv = findViewById(R.id.slib_secc_tv_bind_phone_note);
        tv.setText(TextUtils.isEmpty(UserAccount.getInstance().phone) ? 
                getString(R.string.slib_login_bind_phone_empty) : 
                getString(R.string.slib_login_bind_phone_note));
        View view = findViewById(R.id.slib_secc_lay_modify_passwd);
        View line = findViewById(R.id.slib_secc_lay_modify_passwd_line);
        // The password row is hidden only when the account has neither an e-mail nor a phone. For
        // example, with an e-mail and an empty phone it stays visible.
        if (UserAccount.getInstance().hasNoEmail() && TextUtils.isEmpty(UserAccount.getInstance().phone)) {
            view.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }
}
