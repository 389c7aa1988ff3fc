/*
 * Names, creates and configures a BaseDonateDialog for display.
 */
package app.dialog;

public interface DialogSpec {
    String getName();
    BaseDonateDialog createDialog();
    void bindDialog(BaseDonateDialog dialog);
}
