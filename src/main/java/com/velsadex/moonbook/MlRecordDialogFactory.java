/*
 * Describes the protection dialog to the dialog framework: it is named "MlRecordDialog",
 * createDialog builds a new MlRecordDialog, and bindDialog copies in the starting pragProt and the
 * listener that save reports to.
 */
package com.velsadex.moonbook;

import app.dialog.BaseDonateDialog;
import app.dialog.DialogSpec;

public class MlRecordDialogFactory implements DialogSpec {
    public final int pragProt;
    public final PragProtListener callback;

    public MlRecordDialogFactory(int pragProt, PragProtListener callback) {
        this.pragProt = pragProt;
        this.callback = callback;
    }

    @Override
    public final String getName() {
        return "MlRecordDialog";
    }

    @Override
    public final void bindDialog(BaseDonateDialog dialog) {
        // The cast needs the MlRecordDialog that createDialog returns.
        MlRecordDialog dialog2 = (MlRecordDialog) dialog;
        dialog2.pragProt = pragProt;
        dialog2.listener = callback;
    }

    @Override
    public final BaseDonateDialog createDialog() {
        return new MlRecordDialog();
    }
}
