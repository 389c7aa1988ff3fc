package com.velsadex.slib.account;

import android.widget.TextView;

import app.core.ErrorCallback;
import api.SimpleCallback;

import com.velsadex.moonbook.R;
import com.velsadex.slib.core.MainHandler;

public final class ModifyEmailCallback implements SimpleCallback, VoidCallback, ErrorCallback {
    public final int step;
    public final SModifyEmailActivity activity;

    public ModifyEmailCallback(SModifyEmailActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public void onDone2() {
        switch (step) {
            case 0 -> {
                final Runnable r = activity.refreshRunnable;
                if (activity.handler != null) {
                    activity.handler.removeCallbacks(r);
                    activity.handler = null;
                }
                activity.handler = new MainHandler();
                activity.handler.postDelayed(r, 2000L);
            }
            case 1 -> {
                final Runnable r = activity.refreshRunnable;
                activity.busy = true;
                final TextView statusTv = activity.findViewById(R.id.slib_meml_stb_modify_email);
                statusTv.setText(activity.getString(R.string.slib_login_verify_email_done));
                if (activity.handler != null) {
                    activity.handler.removeCallbacks(r);
                    activity.handler = null;
                }
                activity.handler = new MainHandler();
                activity.handler.postDelayed(r, 2000L);
                activity.loadingOverlay.dismiss();
            }
            case 2 -> {
                activity.busy = true;
                final TextView statusTv = activity.findViewById(R.id.slib_meml_stb_modify_email);
                statusTv.setText(activity.getString(R.string.slib_login_bind_email_done));
                UserAccount.getInstance().email = activity.newEmail;
                UserAccount.getInstance().save(new ModifyEmailCallback(activity, 0));
                activity.loadingOverlay.dismiss();
            }
            case 3 -> activity.updateViews();
            default -> {
                final Runnable r = activity.refreshRunnable;
                activity.busy = true;
                final TextView statusTv = activity.findViewById(R.id.slib_meml_stb_modify_email);
                statusTv.setText(activity.getString(R.string.slib_login_get_vcode_done));
                if (activity.handler != null) {
                    activity.handler.removeCallbacks(r);
                    activity.handler = null;
                }
                activity.handler = new MainHandler();
                activity.handler.postDelayed(r, 2000L);
                activity.loadingOverlay.dismiss();
            }
        }
    }

    @Override
    public void onFailure(int error, String description) {
        activity.isClosing();
    }
}
