/*
 * Saves the guide page's picked day as a record of type 1 and, once the store reports the save
 * done, clears the store's cache from that day and reschedules reminders.
 */
package com.velsadex.moonbook;

import app.calendar.DateTimeUtils;
import app.core.VoidCallback;

public final class GuideCallback implements VoidCallback {

    public final GuidePageFragment  page;
    public final GuideActivity      activity;

    public GuideCallback(GuidePageFragment page, GuideActivity activity) {
        this.page = page;
        this.activity = activity;
    }

    @Override
    public void onDone() {
        CycleStore.getInstance(activity).clearCacheFrom(page.lastColor);
        CycleStore.getInstance(activity).scheduleReminders();
    }

    /**
     * Does nothing when DateTimeUtils rejects the day, so neither the save nor the cache and
     * reminder refresh in onDone runs.
     */
    public void saveInitialRecord() {
        if (!DateTimeUtils.isInvalidDay(page.lastColor)) {
            MlRecord record = new MlRecord(page.lastColor);
            record.type = 1;
            CycleStore.getInstance(activity).saveRecordAsync(record, new GuideCallback(page, activity));
        }
    }
}
