/*
 * Runs a deferred call back into SImagePickerActivity: action 0 runs onDelayedStart, and every
 * other action runs onDelayedRefresh.
 */
package com.velsadex.slib.activity;

public final class PickerDelayedRunnable implements Runnable {
    public final int action;
    public final SImagePickerActivity picker;

    public PickerDelayedRunnable(SImagePickerActivity picker, int action) {
        this.action = action;
        this.picker = picker;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                picker.onDelayedStart();
                break;
            }
            // Any code other than 0 lands here, not only 1.
            default: {
                picker.onDelayedRefresh();
                break;
            }
        }
    }
}
