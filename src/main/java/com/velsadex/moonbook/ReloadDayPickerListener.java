/*
 * Handles the cycle-length picker: a chosen value is saved as the period cycle and the day cache
 * is cleared. The owning page is then flagged for a pending sync, schedules a refresh and redraws
 * its cycle text.
 */
package com.velsadex.moonbook;

import app.dialog.ValueFormatter;

import java.util.Locale;

public class ReloadDayPickerListener implements ValueFormatter {
    public final MainActivity activity;
    public final MePage owner;

    public ReloadDayPickerListener(MePage owner, MainActivity activity) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final void onValueSelected(int value) {
        CycleSettings.setPeriodCycle(value);
        CycleStore.getInstance(activity).dayCache.clear();
        // Unlike the duration picker, a cycle change also raises pendingSync, and it does so
        // before the refresh is scheduled.
        owner.pendingSync = true;
        owner.scheduleRefresh();
        owner.updateCycleText();
    }

    @Override
    public final String format(int value) {
        if (value == 1) {
            return String.format(Locale.getDefault(), "%d", value) + " " + owner.getString(R.string.day);
        } else {
            return String.format(Locale.getDefault(), "%d", value) + " " + owner.getString(R.string.days);
        }
    }
}
