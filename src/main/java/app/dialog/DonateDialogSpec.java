/*
 * Describes the donate dialog for BaseDonateDialog.showFragment: it is registered under the tag
 * "SDonateDlg", created as a new DonateDialog when none exists, and given this callback as its
 * donateListener each time it is shown.
 */
package app.dialog;

import shop.payment.AdSplashController;

public class DonateDialogSpec implements DialogSpec {

    public final DonateCallback callback;

    public DonateDialogSpec(DonateCallback cb) {
        callback = cb;
    }

    @Override
    public final void bindDialog(BaseDonateDialog dlg) {
        AdSplashController.getInstance();
        ((DonateDialog) dlg).donateListener = callback;
    }

    @Override
    public final BaseDonateDialog createDialog() {
        return new DonateDialog();
    }

    @Override
    public final String getName() {
        return "SDonateDlg";
    }
}
