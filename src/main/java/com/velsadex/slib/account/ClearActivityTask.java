/*
 * When run, drops the activity's handler reference and then closes the SAccInfoActivity screen.
 */
package com.velsadex.slib.account;

public final class ClearActivityTask implements Runnable {
    public final SAccInfoActivity activity;

    public ClearActivityTask(SAccInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler = null;
        activity.finish();
    }
}
