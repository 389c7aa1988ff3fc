/*
 * Describes the record dialog to the dialog framework: it is named "RecordDialog", createDialog
 * builds a new RecordDialog, and bindDialog passes the record, the mode as pendingAction and the
 * save listener as dialogHelper.
 */
package com.velsadex.moonbook;

import app.dialog.BaseDonateDialog;
import app.dialog.DialogSpec;

public class RecordDialogFactory implements DialogSpec {
    public final MlRecord record;
    public final int mode;
    public final SaveListener listener;

    public RecordDialogFactory(MlRecord record, int mode, SaveListener listener) {
        this.record = record;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final String getName() {
        return "RecordDialog";
    }

    @Override
    public final void bindDialog(BaseDonateDialog dialog) {
        RecordDialog dialog2 = (RecordDialog) dialog;
        // The same MlRecord object is assigned, not a copy, so changes made in the dialog show in
        // the caller's record until the dialog replaces it.
        dialog2.record = record;
        dialog2.pendingAction = mode;
        dialog2.dialogHelper = listener;
    }

    @Override
    public final BaseDonateDialog createDialog() {
        return new RecordDialog();
    }
}
