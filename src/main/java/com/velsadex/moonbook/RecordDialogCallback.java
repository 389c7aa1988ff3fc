/*
 * Handles the results coming back to a RecordDialog from four kinds of callback, with the action
 * code picking the branch. onToggled handles period (2), spotting (3) and any other code as the
 * record's MLDay flag. onResult handles the symptom picker (0) and, for other codes, the note
 * input. onDone saves and redraws after a store task. onPragProtChanged takes the value from the
 * protection dialog. Each branch changes the record, calls saveRecord and redraws the views that
 * depend on it.
 */
package com.velsadex.moonbook;

import android.app.Dialog;
import android.content.Intent;

import app.core.VoidCallback;
import app.overlay.BooleanCallback;
import com.velsadex.slib.activity.ActivityResultHandler;

public final class RecordDialogCallback implements ActivityResultHandler, PragProtListener, BooleanCallback, VoidCallback {
    public final int action;
    public final RecordDialog owner;
    public final Dialog dialog;

    public RecordDialogCallback(RecordDialog owner, Dialog dialog, int action) {
        this.action = action;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDone() {
        // Action 6 is built after a period toggle. Clearing a period resets quantity and color in
        // setPeriod, so the quantity and symptom views are redrawn as well. Action 7, built after
        // a spotting toggle, takes the shorter branch.
        switch (action) {
            case 6:
                this.owner.saveRecord(this.dialog, true);
                this.owner.updateQuantityViews(this.dialog);
                this.owner.updatePeriodViews(this.dialog);
                this.owner.updateSymptomText(this.dialog);
                break;
            default:
                this.owner.saveRecord(this.dialog, true);
                this.owner.updatePeriodViews(this.dialog);
                break;
        }
    }

    @Override
    public void onPragProtChanged(int pragProt) {
        // The record must be non-null. RecordDialogButtonListener opens the protection dialog only
        // when a record exists.
        this.owner.record.pragProt = pragProt;
        this.owner.saveRecord(this.dialog, false);
        this.owner.updateMlrViews(this.dialog);
    }

    @Override
    public void onResult(int result, Intent intent) {
        switch (action) {
            case 0:
                this.owner.getClass();
                // Only result 1 counts. The dialog's record is replaced by the one the store holds
                // for the same depoch (an empty one when the save deleted it), then saved.
                if (result == 1) {
                    MlRecord stored = CycleStore.getInstance(this.dialog.getContext()).getRecord(this.owner.record.depoch);
                    this.owner.record = stored == null ? new MlRecord(this.owner.record.depoch) : stored;
                    this.owner.saveRecord(this.dialog, false);
                    this.owner.updateSymptomText(this.dialog);
                    break;
                }
                break;
            default:
                this.owner.getClass();
                // The note is kept only when the result is 1 and an Intent came back. The text is
                // read from the "EXTRA_TEXT_INPUT_RESULT" extra.
                if (result == 1 && intent != null) {
                    this.owner.record.note = intent.getStringExtra("EXTRA_TEXT_INPUT_RESULT");
                    this.owner.saveRecord(this.dialog, false);
                    this.owner.updateNote(this.dialog);
                    break;
                }
                break;
        }
    }

    @Override
    public void onToggled(boolean b) {
        switch (action) {
            case 2:
                // The record gets the opposite of the value passed in: true clears the period and
                // false sets it.
                boolean z = !b;
                MlRecord record = this.owner.record;
                if (record != null) {
                    record.setPeriod(z);
                    // The in-memory record changes first. Then the store runs a ValueSaveTask with
                    // the day's depoch, the new value and 0 for period. Its follow-up is a new
                    // callback with action 6 wrapped with code 3.
                    CycleStore store = CycleStore.getInstance(this.dialog.getContext());
                    int depoch = this.owner.record.depoch;
                    RecordDialogCallback callback = new RecordDialogCallback(this.owner, this.dialog, 6);
                    store.getClass();
                    store.run(new ValueSaveTask(store, depoch, z, 0), new ResultCallback(callback, 3));
                    break;
                }
                break;
            case 3:
                boolean z2 = !b;
                MlRecord record2 = this.owner.record;
                if (record2 != null) {
                    record2.setSpotting(z2);
                    CycleStore store2 = CycleStore.getInstance(this.dialog.getContext());
                    int depoch2 = this.owner.record.depoch;
                    RecordDialogCallback callback2 = new RecordDialogCallback(this.owner, this.dialog, 7);
                    store2.getClass();
                    // Same path as the period branch, with 1 for spotting and a follow-up callback
                    // with action 7 wrapped with code 4.
                    store2.run(new ValueSaveTask(store2, depoch2, z2, 1), new ResultCallback(callback2, 4));
                    break;
                }
                break;
            default:
                boolean z3 = !b;
                MlRecord record3 = this.owner.record;
                if (record3 != null) {
                    // The MLDay flag is saved through saveRecord alone, with no store task.
                    record3.isMLDay = z3;
                    this.owner.saveRecord(this.dialog, false);
                    this.owner.updateMlrViews(this.dialog);
                    break;
                }
                break;
        }
    }
}
