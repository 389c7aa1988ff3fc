/*
 * Carries an initial gender value and a DialogActionListener into a GenderSelDialog: createDialog
 * makes the dialog, and bindDialog, which casts its argument, sets selectedGender and listener.
 */
package app.dialog;

public class GenderSelFactory implements DialogSpec {
    /**
     * A value from 1 to 3 selects a choice; any other value highlights none.
     */
    public final int genderValue;
    public final DialogActionListener listener;

    public GenderSelFactory(int value, DialogActionListener listener) {
        this.genderValue = value;
        this.listener = listener;
    }

    @Override
    public final String getName() {
        return "SGenderSelDlg";
    }

    @Override
    public final BaseDonateDialog createDialog() {
        return new GenderSelDialog();
    }

    @Override
    public final void bindDialog(BaseDonateDialog base) {
        final GenderSelDialog dialog = (GenderSelDialog) base;
        dialog.selectedGender = genderValue;
        dialog.listener = listener;
    }
}
