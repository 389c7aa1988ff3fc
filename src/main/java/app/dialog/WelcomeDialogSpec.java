/*
 * Produces WelcomeDialog instances under the fixed name "SWelcomeDlg" and binds the stored
 * dialogName as the dialog's message and the stored listener as its listener; getName ignores
 * dialogName.
 */
package app.dialog;

public class WelcomeDialogSpec implements DialogSpec{
    public final String dialogName;
    public final ModifyCallback listener;

    public WelcomeDialogSpec(String dialogName, ModifyCallback listener) {
        this.dialogName = dialogName;
        this.listener = listener;
    }

    @Override
    public final String getName() {
        return "SWelcomeDlg";
    }

    @Override
    public final BaseDonateDialog createDialog() {
        return new WelcomeDialog();
    }

    @Override
    public final void bindDialog(BaseDonateDialog dialog) {
        WelcomeDialog bmDlg = (WelcomeDialog) dialog;

        bmDlg.message = dialogName;
        bmDlg.listener = listener;
    }
}
