/*
 * Handles success of the two steps on the password-modify screen: kind 0 after the password
 * change, any other kind after a verification code was requested. Both paths mark the activity
 * busy and put a done message on the action button. They then schedule activity.nextStep two
 * seconds later on a fresh SMainHandler and hide the loading overlay.
 */
package com.velsadex.slib.account;

import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.core.SMainHandler;

public final class ModifyPhoneCallback implements VoidCallback {
    public final int kind;
    public final SModifyPhoneActivity activity;

    public ModifyPhoneCallback(SModifyPhoneActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onDone2() {
        switch (kind) {
            case 0: {
                Runnable r = activity.nextStep;
                // Setting busy makes ModifyPhoneClickListener ignore further clicks on the action
                // button.
                activity.busy = true;
                TextView tv = activity.findViewById(R.id.slib_mpho_stb_modify_pass);
                tv.setText(activity.getString(R.string.slib_login_modifying_done));
                // Removing the pending run from the old handler keeps nextStep from running twice
                // if a second success arrives within the two seconds.
                if (activity.handler != null) {
                    activity.handler.removeCallbacks(r);
                    activity.handler = null;
                }
                activity.handler = new SMainHandler();
                activity.handler.postDelayed(r, 2000);
                activity.loadingOverlay.hide();
                break;
            }
            default: {
                Runnable r = activity.nextStep;
                activity.busy = true;
                TextView tv = activity.findViewById(R.id.slib_mpho_stb_modify_pass);
                tv.setText(activity.getString(R.string.slib_login_get_vcode_done));
                if (activity.handler != null) {
                    activity.handler.removeCallbacks(r);
                    activity.handler = null;
                }
                activity.handler = new SMainHandler();
                activity.handler.postDelayed(r, 2000);
                activity.loadingOverlay.hide();
                break;
            }
        }
    }
}
