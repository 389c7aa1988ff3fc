package com.velsadex.moonbook;

import android.app.Dialog;
import android.content.Intent;

import app.core.VoidCallback;
import app.overlay.BooleanCallback;
import com.velsadex.slib.activity.ActivityResultHandler;

/**
 * One class serves several callback roles, and action picks the branch. onToggled builds actions 6
 * and 7 to run after the store finishes.
 */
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
        switch (action) {
            case 6:
                RecordDialog dialog = this.owner;
                Dialog dialog2 = this.dialog;
                dialog.saveRecord(dialog2, true);
                dialog.updateQuantityViews(dialog2);
                dialog.updatePeriodViews(dialog2);
                dialog.updateSymptomText(dialog2);
                break;
            default:
                RecordDialog owner2 = this.owner;
                Dialog dialog3 = this.dialog;
                owner2.saveRecord(dialog3, true);
                owner2.updatePeriodViews(dialog3);
                break;
        }
    }

    @Override
    public void onPragProtChanged(int pragProt) {
        RecordDialog dialog = this.owner;
        dialog.record.pragProt = pragProt;
        dialog.saveRecord(this.dialog, false);
        dialog.updateMlrViews(this.dialog);
    }

    @Override
    public void onResult(int result, Intent intent) {
        switch (action) {
            case 0:
                RecordDialog dialog = this.owner;
                dialog.getClass();
                // Only result 1 counts. The dialog's record is replaced by the one the store holds
                // for the same depoch (an empty one when the save deleted it), then saved.
                if (result == 1) {
                    Dialog dialog2 = this.dialog;
                    MlRecord stored = CycleStore.getInstance(dialog2.getContext()).getRecord(dialog.record.depoch);
                    dialog.record = stored == null ? new MlRecord(dialog.record.depoch) : stored;
                    dialog.saveRecord(dialog2, false);
                    dialog.updateSymptomText(dialog2);
                    break;
                }
                break;
            default:
                RecordDialog dialog3 = this.owner;
                dialog3.getClass();
                // The note changes only on result 1 with an intent present, taking whatever the
                // extra holds.
                if (result == 1 && intent != null) {
                    dialog3.record.note = intent.getStringExtra("EXTRA_TEXT_INPUT_RESULT");
                    dialog3.saveRecord(this.dialog, false);
                    dialog3.updateNote(this.dialog);
                    break;
                }
                break;
        }
    }

    @Override
    public void onToggled(boolean b) {
        switch (action) {
            case 2:
                // The new state is the opposite of b. Nothing happens while the dialog has no
                // record.
                boolean z = !b;
                RecordDialog dialog = this.owner;
                MlRecord record = dialog.record;
                if (record != null) {
                    record.setPeriod(z);
                    Dialog dialog2 = this.dialog;
                    CycleStore store = CycleStore.getInstance(dialog2.getContext());
                    int depoch = dialog.record.depoch;
                    RecordDialogCallback callback = new RecordDialogCallback(dialog, dialog2, 6);
                    store.getClass();
                    // The record changes in memory at once. The store then saves with kind 0 for a
                    // period or 1 for spotting, and action 6 or 7 runs in onDone.
                    store.run(new ValueSaveTask(store, depoch, z, 0), new ResultCallback(callback, 3));
                    break;
                }
                break;
            case 3:
                boolean z2 = !b;
                RecordDialog dialog3 = this.owner;
                MlRecord record2 = dialog3.record;
                if (record2 != null) {
                    record2.setSpotting(z2);
                    Dialog dialog4 = this.dialog;
                    CycleStore store2 = CycleStore.getInstance(dialog4.getContext());
                    int depoch2 = dialog3.record.depoch;
                    RecordDialogCallback callback2 = new RecordDialogCallback(dialog3, dialog4, 7);
                    store2.getClass();
                    store2.run(new ValueSaveTask(store2, depoch2, z2, 1), new ResultCallback(callback2, 4));
                    break;
                }
                break;
            default:
                boolean z3 = !b;
                RecordDialog dialog5 = this.owner;
                MlRecord record3 = dialog5.record;
                if (record3 != null) {
                    // ML-day changes skip the store task and save through the dialog directly.
                    record3.isMLDay = z3;
                    Dialog dialog6 = this.dialog;
                    dialog5.saveRecord(dialog6, false);
                    dialog5.updateMlrViews(dialog6);
                    break;
                }
                break;
        }
    }
}
