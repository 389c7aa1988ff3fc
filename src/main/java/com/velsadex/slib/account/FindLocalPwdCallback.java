/*
 * Handles the success steps of the local password reset on SFindLocalPwdActivity. onDone2 runs
 * after a code is sent or verified: it marks the activity busy, updates the action button and
 * schedules resetTask. onResult handles the return from the password creation screen, which opens
 * once the code is verified. Each scheduling path removes resetTask from any earlier handler
 * before creating a new one.
 */
package com.velsadex.slib.account;

import android.content.Intent;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityResultHandler;
import com.velsadex.slib.core.SMainHandler;

public final class FindLocalPwdCallback implements ActivityResultHandler, VoidCallback {
    static final int STEP_GET_VCODE     = 1;
    static final int STEP_VERIFY_VCODE  = 2;

    public final SFindLocalPwdActivity activity;
    public final int step;

    public FindLocalPwdCallback(SFindLocalPwdActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        SFindLocalPwdActivity a = activity;
        Runnable resetTask = a.resetTask;

        // Without a verified code, any result just closes the activity.
        if (!a.vcodeVerified) {
            a.finish();
            return;
        }

        switch (resultCode) {
            // Result code 1 ends the flow: vcodeVerified is cleared, resetDone and inProgress are
            // set, 1 is passed on as this activity's result and resetTask is scheduled after 2000.
            case 1:
                a.vcodeVerified = false;
                a.inProgress = true;
                a.resetDone = true;
                if (a.handler != null) {
                    a.handler.removeCallbacks(resetTask);
                    a.handler = null;
                }
                a.setResult(1);
                a.handler = new SMainHandler();
                a.handler.postDelayed(resetTask, 2000L);
                break;

            // Other result codes leave the activity and its flags unchanged.
            default:
        }
    }

    @Override
    public void onDone2() {
        SFindLocalPwdActivity a = activity;
        Runnable resetTask = a.resetTask;

        switch (step) {
            case STEP_GET_VCODE:
                a.inProgress = true;
                TextView button =
                    (TextView)a.findViewById(R.id.slib_flpw_stb_reset_pass);
                button.setText(a.getString(R.string.slib_login_get_vcode_done));
                if (a.handler != null) {
                    a.handler.removeCallbacks(resetTask);
                    a.handler = null;
                }
                a.handler = new SMainHandler();
                a.handler.postDelayed(resetTask, 2000L);
                a.loadingHelper.hide();
                break;

            // STEP_VERIFY_VCODE lands here and uses a shorter delay of 1000, against 2000 in the
            // code-sent case.
            default:
                a.inProgress = true;
                button = (TextView)a.findViewById(R.id.slib_flpw_stb_reset_pass);
                button.setText(a.getString(R.string.slib_login_verifying_info_done));
                if (a.handler != null) {
                    a.handler.removeCallbacks(resetTask);
                    a.handler = null;
                }
                a.handler = new SMainHandler();
                a.handler.postDelayed(resetTask, 1000L);
                a.loadingHelper.hide();
                break;
        }
    }
}
