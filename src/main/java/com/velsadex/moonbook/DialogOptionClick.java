/*
 * Handles option taps in the two record dialogs, with the constructor used setting the mode. Mode
 * 0 sets the record's quantity to the tapped index, saves it and redraws the quantity views. Mode
 * 1 switches one protection flag on or off in an MlRecordDialog and redraws its marks.
 */
package com.velsadex.moonbook;

import android.app.Dialog;
import android.view.View;

import app.dialog.BaseDonateDialog;

public final class DialogOptionClick implements View.OnClickListener {
    public final BaseDonateDialog owner;
    public final int index;
    public final Dialog dialog;
    public final int mode;

    public DialogOptionClick(RecordDialog owner, Dialog dialog, int index) {
        this.mode = 0;
        this.owner = owner;
        this.dialog = dialog;
        this.index = index;
    }

    public DialogOptionClick(MlRecordDialog owner, int i, Dialog dialog) {
        this.mode = 1;
        this.owner = owner;
        this.index = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                RecordDialog owner = (RecordDialog) this.owner;
                MlRecord record = owner.record;
                // With no record the tap does nothing.
                if (record != null) {
                    record.quantity = index;
                    owner.saveRecord(dialog, false);
                    owner.updateQuantityViews(dialog);
                }
                break;
            default:
                MlRecordDialog owner2 = (MlRecordDialog) this.owner;
                // The value is normalized first, so a single-choice value such as 3 becomes the
                // bit 0x20 before the toggle.
                int flags = MlRecord.pragProtFlags(owner2.pragProt);
                // Toggle the flag bit of the chosen option
                int bit = 1 << (4 + index);
                // Example: pragProt 3 gives flags 0x20; index 0 gives bit 0x10, which is off, so
                // the result is 0x30. Index 1 gives bit 0x20, which is on, so the result is 0, and
                // the unsafe mark comes back.
                owner2.pragProt = (flags & bit) == 0 ? flags | bit : flags & ~bit;
                owner2.refreshSelections(dialog);
                break;
        }
    }
}
