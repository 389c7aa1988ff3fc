/*
 * Runnable with two modes sharing the same pair of integers. Mode 0 logs a version upgrade from
 * fromVersion to toVersion. Any other mode casts the target to CalendarView and notifies it that
 * the range changed to those values; a target of another type throws there.
 */
package com.velsadex.slib.activity;

import android.util.Log;
import android.view.KeyEvent;

import app.calendar.CalendarView;

public final class VersionUpgradeRunnable implements Runnable {
    public final int mode;
    public final KeyEvent.Callback target;
    public final int fromVersion;
    public final int toVersion;

    public VersionUpgradeRunnable(KeyEvent.Callback target, int fromVersion, int toVersion, int mode) {
        this.mode = mode;
        this.target = target;
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }

    @Override
    public final void run() {
        if (this.mode != 0) {
            CalendarView.notifyDepochRangeChanged((CalendarView) this.target, this.fromVersion, this.toVersion);
        } else {
            Log.i("SActivityBase", "[SYS] Version Upgraded " + this.fromVersion + " to " + this.toVersion);
        }
    }
}
