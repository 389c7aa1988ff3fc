package app.dialog;

import android.view.View;

/**
 * Mode 0 closes through dismiss(). Other modes, used by the picker titles, dismiss the dialog
 * directly.
 */
public final class NumberPickerClick implements View.OnClickListener {
    public final int mode;
    public final NumberPickerDlg owner;

    public NumberPickerClick(NumberPickerDlg owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @SuppressWarnings("SwitchStatementWithTooFewBranches")
    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                owner.dismiss();
                break;
            default:
                owner.getDialog().dismiss();
                break;
        }
    }
}
