/*
 * Handles success for each stage of the change-email screen, with the stage chosen by the caller.
 * Most stages update the status text, mark the activity as loading so further clicks are ignored,
 * and re-post the activity's stepTask two seconds later on a fresh SMainHandler. The bind stage
 * instead saves the new email and lets a step-0 instance do the re-posting once the save finishes.
 */
package com.velsadex.slib.account;

import android.widget.TextView;

import app.core.ErrorCallback;

import com.velsadex.moonbook.R;
import com.velsadex.slib.core.SMainHandler;

public final class ModifyEmailCallback implements VoidCallback, ErrorCallback {
    public final int step;
    public final SModifyEmailActivity activity;

    public ModifyEmailCallback(SModifyEmailActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public void onDone2() {
        switch (step) {
            // Step 0 runs after the account save in step 2 and only reschedules stepTask.
            case 0 -> {
                final Runnable r = activity.stepTask;
                // Removing r from the old handler first keeps a pending stepTask from running
                // twice once a new one is posted.
                if (activity.mainHandler != null) {
                    activity.mainHandler.removeCallbacks(r);
                    activity.mainHandler = null;
                }
                activity.mainHandler = new SMainHandler();
                activity.mainHandler.postDelayed(r, 2000L);
            }
            case 1 -> {
                final Runnable r = activity.stepTask;
                activity.loading = true;
                final TextView statusTv = activity.findViewById(R.id.slib_meml_stb_modify_email);
                statusTv.setText(activity.getString(R.string.slib_login_verify_email_done));
                if (activity.mainHandler != null) {
                    activity.mainHandler.removeCallbacks(r);
                    activity.mainHandler = null;
                }
                activity.mainHandler = new SMainHandler();
                activity.mainHandler.postDelayed(r, 2000L);
                activity.waitingWindow.dismiss();
            }
            case 2 -> {
                activity.loading = true;
                final TextView statusTv = activity.findViewById(R.id.slib_meml_stb_modify_email);
                statusTv.setText(activity.getString(R.string.slib_login_bind_email_done));
                // The pending email becomes the account's email only after the server confirms the
                // bind. The save then finishes through step 0.
                UserAccount.getInstance().email = activity.pendingEmail;
                UserAccount.getInstance().save(new ModifyEmailCallback(activity, 0));
                activity.waitingWindow.dismiss();
            }
            case 3 -> activity.updatePage();
            // Any step other than 0 to 3 reports that a verification code was sent.
            default -> {
                final Runnable r = activity.stepTask;
                activity.loading = true;
                final TextView statusTv = activity.findViewById(R.id.slib_meml_stb_modify_email);
                statusTv.setText(activity.getString(R.string.slib_login_get_vcode_done));
                if (activity.mainHandler != null) {
                    activity.mainHandler.removeCallbacks(r);
                    activity.mainHandler = null;
                }
                activity.mainHandler = new SMainHandler();
                activity.mainHandler.postDelayed(r, 2000L);
                activity.waitingWindow.dismiss();
            }
        }
    }

    @Override
    public void onFailure(int error, String description) {
        // The boolean result is ignored, so a failure here only finishes the screen when the
        // account is invalid.
        activity.finishIfAccountInvalid();
    }
}
