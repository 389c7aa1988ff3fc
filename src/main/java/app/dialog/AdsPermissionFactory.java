package app.dialog;

/**
 * Builds an AdsPermissionDialog named SAdsPermissionDlg and hands it the callback run once the
 * user has been asked.
 */
public class AdsPermissionFactory implements DialogSpec {
    public final DismissCallback listener;

    public AdsPermissionFactory(DismissCallback listener) {
        this.listener = listener;
    }

    @Override
    public final String getName() {
        return "SAdsPermissionDlg";
    }

    @Override
    public final BaseDonateDialog createDialog() {
        return new AdsPermissionDialog();
    }

    @Override
    public final void bindDialog(BaseDonateDialog base) {
        final AdsPermissionDialog dialog = (AdsPermissionDialog) base;
        dialog.listener = listener;
    }
}
