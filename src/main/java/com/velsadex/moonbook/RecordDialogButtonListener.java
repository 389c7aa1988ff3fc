package com.velsadex.moonbook;

import android.app.Dialog;
import android.view.View;

import app.dialog.BaseDonateDialog;

public final class RecordDialogButtonListener implements View.OnClickListener {
    public final int mode;
    public final RecordDialog owner;
    public final Dialog dialog;

    public RecordDialogButtonListener(RecordDialog owner, Dialog dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 opens the protection dialog with the record's pragProt, and its save comes back
        // through onPragProtChanged. Nothing opens without a record or when getActivity() returns null. Mode
        // 1 opens the symptom picker and any other mode the note input.
        switch (mode) {
            case 0:
                if (this.owner.record != null) {
                    MainActivity activity = (MainActivity) this.owner.getActivity();
                    if (activity != null) {
                        MlRecordDialogFactory factory = new MlRecordDialogFactory(this.owner.record.pragProt, new RecordDialogCallback(this.owner, dialog, 1));
                        BaseDonateDialog.showFragment(activity, factory);
                        break;
                    }
                }
                break;
            case 1:
                this.owner.openSymptomPicker(dialog);
                break;
            default:
                this.owner.openNoteInput(dialog);
                break;
        }
    }
}
