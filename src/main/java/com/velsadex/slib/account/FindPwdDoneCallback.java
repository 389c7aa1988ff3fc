/*
 * Puts the find-password screen into its waiting state after a request succeeds. It shows a done
 * message on the action button, marks the screen busy, swaps in a fresh handler that runs
 * sendCodeTask 2000 ms later, and dismisses the waiting window. Both modes follow the same steps
 * and differ only in the message shown.
 */
package com.velsadex.slib.account;

import android.os.Handler;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.core.SMainHandler;

// Marks the find-password step as done; mode 0 is the verification code request, others the password change.
public final class FindPwdDoneCallback implements VoidCallback {
    public final int mode;
    public final SFindPasswordActivity activity;

    public FindPwdDoneCallback(SFindPasswordActivity sFindPasswordActivity, int mode) {
        this.mode = mode;
        this.activity = sFindPasswordActivity;
    }

    @Override // com.velsadex.slib.account.VoidCallback
    public final void onDone2() {
        switch (this.mode) {
            case 0:
                // The same sendCodeTask is scheduled after both code requests and password
                // changes.
                Runnable task = this.activity.sendCodeTask;
                this.activity.busy = true;
                ((TextView) this.activity.findViewById(R.id.slib_fpwd_stb_find_pass)).setText(this.activity.getString(R.string.slib_login_get_vcode_done));
                // Removing the task from the old handler first keeps a second success from
                // scheduling it twice.
                Handler handler = this.activity.mainHandler;
                if (handler != null) {
                    handler.removeCallbacks(task);
                    this.activity.mainHandler = null;
                }
                this.activity.mainHandler = new SMainHandler();
                this.activity.mainHandler.postDelayed(task, 2000L);
                // Dismissed only after the new timer has been posted.
                this.activity.waitingWindow.dismiss();
                return;
            default:
                Runnable task2 = this.activity.sendCodeTask;
                this.activity.busy = true;
                ((TextView) this.activity.findViewById(R.id.slib_fpwd_stb_find_pass)).setText(this.activity.getString(R.string.slib_login_modifying_done));
                Handler handler2 = this.activity.mainHandler;
                if (handler2 != null) {
                    handler2.removeCallbacks(task2);
                    this.activity.mainHandler = null;
                }
                this.activity.mainHandler = new SMainHandler();
                this.activity.mainHandler.postDelayed(task2, 2000L);
                this.activity.waitingWindow.dismiss();
                return;
        }
    }
}
