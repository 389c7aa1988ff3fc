/*
 * Carries a title, a url and a dismiss listener into a BrowserDialog: createDialog makes the empty
 * dialog and bindDialog copies the three values onto it, casting its argument, so it must be given
 * a BrowserDialog.
 */
package app.dialog;

public class BrowserFactory implements DialogSpec {
    public final String title;
    public final String url;
    public final DismissCallback listener;

    public BrowserFactory(String title, String url, DismissCallback listener) {
        this.title = title;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final String getName() {
        return "SBrowserDlg";
    }

    @Override
    public final BaseDonateDialog createDialog() {
        return new BrowserDialog();
    }

    @Override
    public final void bindDialog(BaseDonateDialog base) {
        final BrowserDialog dialog = (BrowserDialog) base;
        dialog.title = title;
        dialog.url = url;
        dialog.listener = listener;
    }
}
