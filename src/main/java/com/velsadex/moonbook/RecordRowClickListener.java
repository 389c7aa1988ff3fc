/*
 * Handles taps on RecordPage's three record rows, chosen by kind. Kind 0 opens a dialog built from
 * the day's pragProt value. Kind 1 starts SymptomActivity for the day's date and status. Any other
 * kind opens a text input for the note. Each result returns to an ActivityResultCallback tied to
 * the page, using codes 3, 0 and 2 respectively.
 */
package com.velsadex.moonbook;

import android.content.Intent;
import android.view.View;

import app.dialog.BaseDonateDialog;

import com.velsadex.slib.activity.STextInputActivity;

public final class RecordRowClickListener implements View.OnClickListener {
    public final int kind;
    public final RecordPage page;

    public RecordRowClickListener(RecordPage page, int i) {
        this.kind = i;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        // Every branch does nothing while dayRecord is null or getActivity() yields null.
        switch (kind) {
            case 0:
                if (this.page.dayRecord != null) {
                    MainActivity mainActivity = (MainActivity) this.page.getActivity();
                    if (mainActivity != null) {
                        int prag = this.page.dayRecord.pragProt;
                        ActivityResultCallback scall = new ActivityResultCallback(this.page, mainActivity, 3);
                        // The dialog receives only the current pragProt value. The record itself
                        // is not passed.
                        BaseDonateDialog.showFragment(mainActivity, new MlRecordDialogFactory(prag, scall));
                    }
                }
                break;
            case 1:
                if (this.page.dayRecord != null) {
                    MainActivity mainActivity = (MainActivity) this.page.getActivity();
                    if (mainActivity != null) {
                        MlRecord record = this.page.dayRecord;
                        int depoch = record.depoch;
                        int status = record.status;
                        ActivityResultCallback scall = new ActivityResultCallback(this.page, mainActivity, 0);
                        Intent intent = new Intent(mainActivity, SymptomActivity.class);
                        // SymptomActivity learns the day only through these two extras, so their
                        // keys must match the names it reads.
                        intent.putExtra("EXTRA_DEPOCH", depoch);
                        intent.putExtra("EXTRA_STATUS", status);
                        mainActivity.launchForResult(intent, scall);
                    }
                }
                break;
            default:
                if (this.page.dayRecord != null) {
                    MainActivity mainActivity = (MainActivity) this.page.getActivity();
                    if (mainActivity != null) {
                        // Passes the title, the current note as the initial text, the hint, 100
                        // and true.
                        STextInputActivity.start(mainActivity, this.page.getString(R.string.note), this.page.dayRecord.note, this.page.getString(R.string.note_hint), 100, true, new ActivityResultCallback(this.page, mainActivity, 2));
                    }
                }
                break;
        }
    }
}
