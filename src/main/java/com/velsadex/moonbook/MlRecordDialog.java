/*
 * Dialog on layout dialog_ml_record for choosing a record's protection value. Back and save go to
 * MlRecordButtonListener, and save reports pragProt to listener. The unsafe row resets pragProt to
 * 0 through DialogActionListener. Each of the three option rows switches one flag through
 * DialogOptionClick. Every change ends in refreshSelections, which redraws the marks from
 * pragProt. MlRecordDialogFactory.bindDialog fills pragProt and listener.
 */
package com.velsadex.moonbook;

import android.app.Dialog;
import android.view.View;

import app.dialog.BaseDonateDialog;

public class MlRecordDialog extends BaseDonateDialog {
    /**
     * Position i goes with flag 1 << (i + 4): safe 0x10, pill 0x20, other 0x40. This order must
     * match selectionIconIds.
     */
    public static final int[] safeLayoutIds = new int[]{
            R.id.mlr_dlg_lay_safe,
            R.id.mlr_dlg_lay_pill,
            R.id.mlr_dlg_lay_other
    };

    public static final int[] selectionIconIds = new int[]{
            R.id.mlr_dlg_iv_safe_sel,
            R.id.mlr_dlg_iv_pill_sel,
            R.id.mlr_dlg_iv_other_sel
    };

    /**
     * May hold a single-choice value 2–4 taken from a record; the first option toggle turns it
     * into flag form.
     */
    public int pragProt = 0;
    public PragProtListener listener;

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_ml_record;
    }

    @Override
    public final void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.mlr_dlg_sib_back).setOnClickListener(new MlRecordButtonListener(this, 0));
        dialog.findViewById(R.id.mlr_dlg_sib_save).setOnClickListener(new MlRecordButtonListener(this,1));
        dialog.findViewById(R.id.mlr_dlg_lay_unsafe).setOnClickListener(new DialogActionListener(this, dialog, 0));
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(safeLayoutIds[i]).setOnClickListener(new DialogOptionClick(this, i, dialog));
        }
        // First redraw, so the marks match the pragProt the dialog was given.
        refreshSelections(dialog);
    }

    public final void refreshSelections(Dialog dialog) {
        View unsafeSelection = dialog.findViewById(R.id.mlr_dlg_iv_unsafe_sel);
        // The unsafe mark shows exactly when the normalized flags are 0. Example: 0x50 shows the
        // safe and other marks and hides the unsafe one.
        if (MlRecord.pragProtFlags(pragProt) == 0) {
            unsafeSelection.setVisibility(View.VISIBLE);
        } else {
            unsafeSelection.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < selectionIconIds.length; i++) {
            View option = dialog.findViewById(selectionIconIds[i]);
            if ((MlRecord.pragProtFlags(pragProt) & (1 << (i + 4))) != 0) {
                option.setVisibility(View.VISIBLE);
            } else {
                option.setVisibility(View.INVISIBLE);
            }
        }
    }
}
