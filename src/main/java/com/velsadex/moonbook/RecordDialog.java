/*
 * Dialog for viewing and editing one day's MlRecord. onDialogCreated makes sure a record exists
 * and reads from CycleStore whether its day is a period day into periodEnded. It then wires the
 * switches, flow icons and rows to listener objects that carry this dialog and an action code, and
 * draws everything through onDialogShown. Each update helper redraws one part from record and
 * periodEnded only, so a change to either shows once the matching helper or onDialogShown runs
 * again. A pendingAction set before creation opens one follow-up screen, and saveRecord hands the
 * record to the store asynchronously.
 */
package com.velsadex.moonbook;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.calendar.DateTimeUtils;
import app.dialog.BaseDonateDialog;
import com.velsadex.slib.activity.STextInputActivity;
import com.velsadex.slib.core.SLocaleDateFormats;
import com.velsadex.slib.widget.SImageSwitcher;
import shop.payment.AdPolicy;
import shop.payment.AdSplashController;

public class RecordDialog extends BaseDonateDialog {

    /**
     * Five flow icons in display order; index i reports i + 1 when clicked, and
     * updateQuantityViews fills the first quantity of them.
     */
    public static final int[] quantityViewIds = {
            R.id.rcd_dlg_sib_period_quantity1,
            R.id.rcd_dlg_sib_period_quantity2,
            R.id.rcd_dlg_sib_period_quantity3,
            R.id.rcd_dlg_sib_period_quantity4,
            R.id.rcd_dlg_sib_period_quantity5,
    };

    /**
     * May be null until onDialogCreated fills it; every refresh helper returns early while it is null.
     */
    public MlRecord record;
    /**
     * True when the store counts the record's day as a period day. It decides whether the begin or
     * the end row shows, and on its own it also unhides the quantity row.
     */
    public boolean periodEnded = false;
    /**
     * One-shot request read by onDialogCreated: 1 opens the ML record dialog, 2 the symptom picker, 3
     * the note input.
     */
    public int pendingAction = 0;
    public SaveListener dialogHelper;

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_record;
    }

    /**
     * Releases the splash ad provider only when one exists and AdPolicy says no ad should show.
     * Nothing happens once the host activity is gone.
     */
    @Override
    public final void onDialogDismissed() {
        MainActivity activity = (MainActivity)getActivity();
        if (activity == null) {
            return;
        }
        AdSplashController splashController = AdSplashController.getInstance();
        if (splashController.adProvider != null && !AdPolicy.shouldShowAd()) {
            splashController.adProvider.release();
        }
    }

    @Override
    public final void onDialogCreated(Dialog dialog) {
        // Back and save share one listener class, told apart by codes 0 and 1.
        dialog.findViewById(R.id.rcd_dlg_sib_back).setOnClickListener(new RecordDialogDismissListener(this, 0));
        dialog.findViewById(R.id.rcd_dlg_sib_save).setOnClickListener(new RecordDialogDismissListener(this, 1));
        // Without a given record, a new one is built for today (the sentinel stands for now), so
        // the code below always has a record.
        if (record == null) {
            int today = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
            record = new MlRecord(today);
        }
        // Read from the store before onDialogShown, which uses it for the period, quantity and
        // symptom rows.
        periodEnded = CycleStore.getInstance(getContext()).isPeriodDay(record.depoch);
        ((SImageSwitcher)dialog.findViewById(R.id.rcd_dlg_sis_period_begin)).
                setOnSideChangedListener(new RecordDialogCallback(this, dialog, 2));
        ((SImageSwitcher)dialog.findViewById(R.id.rcd_dlg_sis_period_end)).
                setOnSideChangedListener(new RecordDialogCallback(this, dialog, 3));
        ((SImageSwitcher)dialog.findViewById(R.id.rcd_dlg_sis_make_love)).
                setOnSideChangedListener(new RecordDialogCallback(this, dialog, 4));

        // Flow icons report 1 to 5, one more than their array index; the third icon sends 3.
        for (int i=0; i<5; i++) {
            dialog.findViewById(quantityViewIds[i]).setOnClickListener(new DialogOptionClick(this, dialog, i+1));
        }

        // Codes 0, 1 and 2 mark the mlr row, the symptom row and the note.
        dialog.findViewById(R.id.rcd_dlg_lay_mlr).setOnClickListener(new RecordDialogButtonListener(this, dialog, 0));
        dialog.findViewById(R.id.rcd_dlg_lay_symptom).setOnClickListener(new RecordDialogButtonListener(this, dialog, 1));
        dialog.findViewById(R.id.rcd_dlg_tv_note).setOnClickListener(new RecordDialogButtonListener(this, dialog, 2));

        // The dialog is filled in before any follow-up screen from pendingAction opens over it.
        onDialogShown(dialog);

        // Case 1 opens a second dialog on the record's pragProt value and gets its answer through
        // callback code 1. Any other value, including the default 0, opens nothing.
        switch (pendingAction) {
            case 1:
                if (record != null) {
                    MainActivity activity = (MainActivity)getActivity();
                    if (activity != null) {
                        BaseDonateDialog.showFragment(activity,
                                new MlRecordDialogFactory(record.pragProt, new RecordDialogCallback(this, dialog, 1)));
                    }
                }
                break;

            case 2:
                openSymptomPicker(dialog);
                break;

            case 3:
                openNoteInput(dialog);
                break;
        }
        // Cleared so the request is served only once, even if the dialog is created again.
        pendingAction = 0;
    }

    /**
     * Redraws every part of the dialog from record and periodEnded, so it can run again after any
     * edit.
     */
    @Override
    public final void onDialogShown(Dialog dialog) {
        if (record == null) {
            return;
        }
        ((TextView)dialog.findViewById(R.id.rcd_dlg_tv_date)).setText(DateTimeUtils.formatPattern(record.depoch,
                SLocaleDateFormats.getInstance().getPatternIndex(false, true, true, true, true)));

        updatePeriodViews(dialog);
        updateQuantityViews(dialog);

        // Side B marks an ML day and side A any other day; the same flag decides in updateMlrViews
        // whether the mlr row shows.
        SImageSwitcher sisMl = dialog.findViewById(R.id.rcd_dlg_sis_make_love);
        if (record.isMLDay) {
            sisMl.showSideB();
        } else {
            sisMl.showSideA();
        }

        updateMlrViews(dialog);
        updateSymptomText(dialog);
        updateNote(dialog);
    }

    @Override
    public final int getWindowMode() {
        return 0;
    }

    /**
     * Expects record to be set, as onDialogCreated ensures, and passes checkSensitive on to
     * RecordDialogSaveCallback, which the store calls when the save finishes.
     */
    public final void saveRecord(Dialog dialog, boolean checkSensitive) {
        CycleStore.getInstance(dialog.getContext()).saveRecordAsync(record, new RecordDialogSaveCallback(this, checkSensitive));
    }

    public final void openSymptomPicker(Dialog dialog) {
        if (record == null) {
            return;
        }
        int depoch = record.depoch;
        int status = record.status;
        // Callback code 0 marks the symptom picker's result; the day and status reach
        // SymptomActivity as EXTRA_DEPOCH and EXTRA_STATUS.
        RecordDialogCallback callback = new RecordDialogCallback(this, dialog, 0);
        Intent intent = new Intent(getContext(), SymptomActivity.class);
        intent.putExtra("EXTRA_DEPOCH", depoch);
        intent.putExtra("EXTRA_STATUS", status);
        launchActivity(intent, callback);
    }

    /**
     * The mlr row and its divider show only on an ML day, and only then does the record set the
     * three protection icons.
     */
    public final void updateMlrViews(Dialog dialog) {
        if (record == null) {
            return;
        }
        View layMlr = dialog.findViewById(R.id.rcd_dlg_lay_mlr);
        View line = dialog.findViewById(R.id.rcd_dlg_lay_mlr_line);
        if (record.isMLDay) {
            layMlr.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            ImageView ivConceiving = dialog.findViewById(R.id.rcd_dlg_iv_mlr1);
            ImageView ivNProtection = dialog.findViewById(R.id.rcd_dlg_iv_mlr2);
            ImageView ivBProtection = dialog.findViewById(R.id.rcd_dlg_iv_mlr3);

            record.bindPragProtIcons(ivConceiving, ivNProtection, ivBProtection);
        } else {
            layMlr.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    public final void updateNote(Dialog dialog) {
        if (record == null) {
            return;
        }
        TextView tvNote = dialog.findViewById(R.id.rcd_dlg_tv_note);
        String note = record.note;
        int color;
        // An empty note is replaced by the hint in the minor text colour, so the row is never
        // blank. The note must be non-null because isEmpty is called on it.
        if (note.isEmpty()) {
            color = dialog.getContext().getColor(R.color.colorDlgMinorText);
            note = getString(R.string.note_hint);
        } else {
            color = dialog.getContext().getColor(R.color.colorDlgSubText);
        }
        tvNote.setTextColor(color);
        tvNote.setText(note);
    }

    /**
     * Each switch shows side B when its flag is set. periodEnded decides which row is visible, so
     * exactly one of begin and end shows. For example, when periodEnded is false the begin row is
     * visible and the end row is gone.
     */
    public final void updatePeriodViews(Dialog dialog) {
        if (record == null) {
            return;
        }
        SImageSwitcher sisBegin = dialog.findViewById(R.id.rcd_dlg_sis_period_begin);
        if (record.isPeriod()) {
            sisBegin.showSideB();
        } else {
            sisBegin.showSideA();
        }
        View layBegin = dialog.findViewById(R.id.rcd_dlg_lay_period_begin);
        View lineBegin = dialog.findViewById(R.id.rcd_dlg_lay_period_begin_line);
        if (!periodEnded) {
            layBegin.setVisibility(View.VISIBLE);
            lineBegin.setVisibility(View.VISIBLE);
        } else {
            layBegin.setVisibility(View.GONE);
            lineBegin.setVisibility(View.GONE);
        }

        SImageSwitcher sisEnd = dialog.findViewById(R.id.rcd_dlg_sis_period_end);
        if (record.isSpotting()) {
            sisEnd.showSideB();
        } else {
            sisEnd.showSideA();
        }
        View layEnd = dialog.findViewById(R.id.rcd_dlg_lay_period_end);
        View lineEnd = dialog.findViewById(R.id.rcd_dlg_lay_period_end_line);
        if (periodEnded) {
            layEnd.setVisibility(View.VISIBLE);
            lineEnd.setVisibility(View.VISIBLE);
        } else {
            layEnd.setVisibility(View.GONE);
            lineEnd.setVisibility(View.GONE);
        }
    }

    public final void updateQuantityViews(Dialog dialog) {
        if (record == null) {
            return;
        }
        View layQuantity = dialog.findViewById(R.id.rcd_dlg_lay_period_quantity);
        View lineQuantity = dialog.findViewById(R.id.rcd_dlg_lay_period_quantity_line);
        // The row hides only when the record is not a period and periodEnded is false; either
        // condition alone shows it.
        if (!record.isPeriod() && !periodEnded) {
            layQuantity.setVisibility(View.GONE);
            lineQuantity.setVisibility(View.GONE);
            return;
        }
        layQuantity.setVisibility(View.VISIBLE);
        lineQuantity.setVisibility(View.VISIBLE);

        // Unset quantity shows 3 drops; at most 5 are shown
        int quantity = record.quantity;
        if (quantity <= 0) {
            quantity = 3;
        } else {
            quantity = Math.min(quantity, 5);
        }

        // Icons below quantity are filled and the rest empty. A quantity of 0 becomes 3 and fills
        // icons 0 to 2, while 7 is clamped to 5 and fills all five.
        for (int i=0; i<5; i++) {
            ((ImageView)dialog.findViewById(quantityViewIds[i])).setImageResource(
                    i < quantity ? R.drawable.img_flow_s : R.drawable.img_flow_d);
        }
    }

    public final void updateSymptomText(Dialog dialog) {
        if (record == null) {
            return;
        }
        TextView tv = dialog.findViewById(R.id.rcd_dlg_tv_symptom);
        String symptom = SymptomFormatter.formatSymptoms(dialog.getContext(), record.symptom);
        String fertility = record.describeColor(dialog.getContext(), periodEnded);
        // A comma is added only when both parts are non-empty. An empty fertility text leaves just
        // the symptoms, and empty symptoms leave just the fertility text.
        String text = fertility + (symptom.isEmpty() || fertility.isEmpty() ? symptom : ("," + symptom));
        tv.setText(text);
    }

    /**
     * Opens a text input that starts with the current note and shows the note hint, passing 100
     * and true to the input screen. The result comes back through callback code 5.
     */
    public final void openNoteInput(Dialog dialog) {
        if (record == null) {
            return;
        }
        STextInputActivity.start(this,
                getString(R.string.note), record.note, getString(R.string.note_hint),
                100, true,
                new RecordDialogCallback(this, dialog, 5));
    }
}
