/*
 * Handles success for the change-password screen. Step 0 follows a code request and any other step
 * follows the change itself; the two differ only in their status text. Each one sets busy so
 * further taps are ignored, schedules nextStep two seconds later on a new SMainHandler, and closes
 * the loading overlay.
 */
package com.velsadex.slib.account;

import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.core.SMainHandler;

public final class ModifyPasswordSuccessCallback implements VoidCallback {
    public final int step;
    public final SModifyPasswordActivity activity;

    public ModifyPasswordSuccessCallback(SModifyPasswordActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void onDone2() {
        switch (step) {
            case 0 -> {
                final Runnable r = activity.nextStep;
                activity.busy = true;
                TextView statusTv = activity.findViewById(R.id.slib_mpwd_stb_modify_pass);
                statusTv.setText(activity.getString(R.string.slib_login_get_vcode_done));
                // Cancelling r on the old handler first means only one nextStep stays pending
                // after repeated successes.
                if (activity.handler != null) {
                    activity.handler.removeCallbacks(r);
                    activity.handler = null;
                }
                activity.handler = new SMainHandler();
                activity.handler.postDelayed(r, 2000L);
                activity.loadingOverlay.dismiss();
            }
            default -> {
                final Runnable r = activity.nextStep;
                activity.busy = true;
                TextView statusTv = activity.findViewById(R.id.slib_mpwd_stb_modify_pass);
                statusTv.setText(activity.getString(R.string.slib_login_modifying_done));
                if (activity.handler != null) {
                    activity.handler.removeCallbacks(r);
                    activity.handler = null;
                }
                activity.handler = new SMainHandler();
                activity.handler.postDelayed(r, 2000L);
                activity.loadingOverlay.dismiss();
            }
        }
    }
}
