/*
 * Maps each button of the password screen to an action. Most codes enter a digit; the others open
 * local password recovery, cancel, or submit. Action to digit runs 1–5 to 3–7, 7–8 to 8–9, 11 to
 * 0, 12 to 1, and any other unlisted code to 2. Action 9 passes -1 to inputDigit.
 */
package com.velsadex.slib.activity;

import android.content.Intent;
import android.view.View;

import com.velsadex.slib.account.CallbackRouter;
import com.velsadex.slib.account.SFindLocalPwdActivity;

public final class PasswordClickListener implements View.OnClickListener {
    public final int action;
    public final SPasswordActivity activity;

    public PasswordClickListener(SPasswordActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                // The recovery screen's result comes back through CallbackRouter mode 6.
                this.activity.launchForResult(new Intent(this.activity, SFindLocalPwdActivity.class), new CallbackRouter(this.activity, 6));
                return;
            case 1:
                this.activity.inputDigit(3);
                return;
            case 2:
                this.activity.inputDigit(4);
                return;
            case 3:
                this.activity.inputDigit(5);
                return;
            case 4:
                this.activity.inputDigit(6);
                return;
            case 5:
                this.activity.inputDigit(7);
                return;
            case 6:
                // For request 10010, cancel reports 30000, which the caller's
                // ActivityBaseCallbacks passes further up. Otherwise it reports 3, which that
                // caller answers by finishing itself.
                if (this.activity.requestCode == 10010) {
                    this.activity.setResult(30000);
                } else {
                    this.activity.setResult(3);
                }
                this.activity.finish();
                return;
            case 7:
                this.activity.inputDigit(8);
                return;
            case 8:
                this.activity.inputDigit(9);
                return;
            case 9:
                this.activity.inputDigit(-1);
                return;
            case 10:
                // Action 10 hands the entered digits to onPasswordComplete rather than adding a
                // digit.
                this.activity.onPasswordComplete();
                return;
            case 11:
                this.activity.inputDigit(0);
                return;
            case 12:
                this.activity.inputDigit(1);
                return;
            default:
                this.activity.inputDigit(2);
                return;
        }
    }
}
