/*
 * Reacts to a day picked in the record page's calendar. Picking a new day loads that day's cached
 * record and period flag into the page and redraws it. Picking the day that is already selected
 * opens the record dialog for it instead.
 */
package com.velsadex.moonbook;

import app.calendar.DateSelectCallback;
import app.dialog.BaseDonateDialog;

public class DateSelectListener implements DateSelectCallback {

    public final MainActivity activity;
    public final RecordPage page;

    public DateSelectListener(RecordPage page, MainActivity activity) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void onDateSelected(int depoch) {
        // selectedDay is compared before it is overwritten, so a second tap on the same day falls
        // through to the dialog branch.
        if (depoch != page.selectedDay) {
            page.selectedDay = depoch;
            page.dayRecord = CycleStore.getInstance(activity).getCachedDay(depoch);
            // dayRecord.depoch is read without a null check, so this relies on getCachedDay
            // returning a record for the day passed in.
            page.hasPeriodBefore = CycleStore.getInstance(activity).isPeriodDay(page.dayRecord.depoch);
            page.refreshViews();
        } else {
            if (page.dayRecord != null) {
                MainActivity mainActivity = (MainActivity) page.getActivity();
                if (mainActivity == null) {
                    return;
                }
                MlRecord record = page.dayRecord;
                // Dialog results come back through an ActivityResultCallback with code 5.
                BaseDonateDialog.showFragment(mainActivity, new RecordDialogFactory(record, 0, new ActivityResultCallback(page, mainActivity, 5)));
            }
        }
    }
}
