package com.velsadex.moonbook;

import android.content.Intent;

import app.calendar.DateTimeUtils;
import app.core.VoidCallback;
import com.velsadex.slib.activity.ActivityResultHandler;

/**
 * The Record page's callbacks, the twin of RecordDialogCallback; kind picks the role. Results: 0
 * the symptom screen, 2 the note input. 3 the protection dialog, 5 the record dialog's save. After
 * a store step: 1 period began, 2 period ended, 6 and 8 the record is saved (6 also reschedules
 * the reminders).
 */
public final class ActivityResultCallback implements ActivityResultHandler, PragProtListener, SaveListener, VoidCallback {
    public final RecordPage page;
    public final MainActivity activity;
    public final int kind;

    public ActivityResultCallback(RecordPage page, MainActivity activity, int kind) {
        this.page = page;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResult(int result, Intent intent) {
        switch (kind) {
            case 0:
                // The symptom screen saved the record itself on result 1.
                if (result == 1) {
                    page.saveSelectedDay();
                    page.refreshData();
                }
                break;
            default:
                // The note changes only on result 1 with an intent present.
                if (result == 1 && intent != null && page.dayRecord != null) {
                    page.dayRecord.note = intent.getStringExtra("EXTRA_TEXT_INPUT_RESULT");
                    CycleStore.getInstance(activity).saveRecordAsync(page.dayRecord, new ActivityResultCallback(page, activity, 8));
                    page.updateNote();
                }
                break;
        }
    }

    @Override
    public final void onPragProtChanged(int pragProt) {
        if (page.dayRecord != null) {
            page.dayRecord.pragProt = pragProt;
            CycleStore.getInstance(activity).saveRecordAsync(page.dayRecord, new ActivityResultCallback(page, activity, 8));
            page.updateMlrRow();
        }
    }

    @Override
    public final void onSaved(MlRecord record, boolean changed) {
        if (record != null) {
            CycleStore store = CycleStore.getInstance(activity);
            // A changed record clears the cache from its day onward; an unchanged one only
            // re-caches its own day.
            if (changed) {
                store.clearCacheFrom(record.depoch);
            } else if (!DateTimeUtils.isInvalidDay(record.depoch)) {
                MlRecord existing = store.getRecord(record.depoch);
                store.dayCache.put(record.depoch, existing == null ? new MlRecord(record.depoch) : existing);
            }
        }
        page.refreshData();
    }

    @Override
    public final void onDone() {
        CycleStore store = CycleStore.getInstance(activity);
        switch (kind) {
            case 1:
                if (page.dayRecord != null) {
                    store.saveRecordAsync(page.dayRecord, new ActivityResultCallback(page, activity, 6));
                }
                break;
            case 2:
                if (page.dayRecord != null) {
                    store.saveRecordAsync(page.dayRecord, new ActivityResultCallback(page, activity, 8));
                }
                break;
            case 6:
                // A new period start moves the predicted days the reminders follow.
                store.scheduleReminders();
                page.saveSelectedDay();
                page.refreshViews();
                break;
            default:
                page.saveSelectedDay();
                page.refreshViews();
                break;
        }
    }
}
