/*
 * Handles the period-length picker: a chosen value is saved as the period duration, the cached day
 * data is cleared, and the owning page schedules a refresh and redraws its duration text.
 */
package com.velsadex.moonbook;

import app.dialog.ValueFormatter;

import java.util.Locale;

public class ClearDataDayPickerListener implements ValueFormatter {
    public final MainActivity activity;
    public final MePage owner;

    public ClearDataDayPickerListener(MePage owner, MainActivity activity) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final void onValueSelected(int value) {
        CycleSettings.setPeriodDuration(value);
        CycleStore.getInstance(activity).dayCache.clear();
        owner.scheduleRefresh();
        owner.updateDurationText();
    }

    @Override
    public final String format(int value) {
        // Only exactly 1 takes the singular label; 0 and every other value get the plural.
        if (value == 1) {
            return String.format(Locale.getDefault(), "%d", value) + " " + owner.getString(R.string.day);
        } else {
            return String.format(Locale.getDefault(), "%d", value) + " " + owner.getString(R.string.days);
        }
    }
}
