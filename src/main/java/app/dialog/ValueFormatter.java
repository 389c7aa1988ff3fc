/*
 * Supplies picker labels. NumberPickerDlg uses a plain number whenever format returns null or
 * empty.
 */
package app.dialog;

public interface ValueFormatter {
    void onValueSelected(int value);
    String format(int value);
}
