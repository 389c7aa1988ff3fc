/*
 * Runnable that hides the image clip screen's info pad for action 0 and shows it for any other
 * action code.
 */
package com.velsadex.slib.activity;

public final class ImageClipRunnable implements Runnable {
    public final int action;
    public final SImageClipActivity activity;

    public ImageClipRunnable(SImageClipActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.activity.hideInfoPad();
                return;
            default:
                this.activity.showInfoPad();
                return;
        }
    }
}
