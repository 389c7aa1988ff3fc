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
                SFindPasswordActivity activity = this.activity;
                // Any pending run of the timeout task is removed before it is posted again, so
                // only one run stays queued from this path.
                Runnable task = activity.sendCodeTask;
                activity.busy = true;
                ((TextView) activity.findViewById(R.id.slib_fpwd_stb_find_pass)).setText(activity.getString(R.string.slib_login_get_vcode_done));
                Handler handler = activity.mainHandler;
                if (handler != null) {
                    handler.removeCallbacks(task);
                    activity.mainHandler = null;
                }
                // A fresh handler replaces the old one, and the task runs 2000 ms after the done
                // text is shown.
                activity.mainHandler = new SMainHandler();
                activity.mainHandler.postDelayed(task, 2000L);
                activity.waitingWindow.dismiss();
                return;
            // Every mode other than 0 takes this path. It does the same steps but shows the
            // password-changed text.
            default:
                SFindPasswordActivity activity2 = this.activity;
                Runnable task2 = activity2.sendCodeTask;
                activity2.busy = true;
                ((TextView) activity2.findViewById(R.id.slib_fpwd_stb_find_pass)).setText(activity2.getString(R.string.slib_login_modifying_done));
                Handler handler2 = activity2.mainHandler;
                if (handler2 != null) {
                    handler2.removeCallbacks(task2);
                    activity2.mainHandler = null;
                }
                activity2.mainHandler = new SMainHandler();
                activity2.mainHandler.postDelayed(task2, 2000L);
                activity2.waitingWindow.dismiss();
                return;
        }
    }
}
