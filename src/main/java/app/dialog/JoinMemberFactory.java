/*
 * Creates a JoinMemberDlg and, in bindDialog, stores the given DismissListener as its
 * dismissListener; bindDialog casts its argument, so it must receive the dialog made by
 * createDialog.
 */
package app.dialog;

import shop.payment.AdSplashController;

public class JoinMemberFactory implements DialogSpec {
    public final DismissListener listener;

    public JoinMemberFactory(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public final String getName() {
        return "SJoinMemberDlg";
    }

    @Override
    public final BaseDonateDialog createDialog() {
        return new JoinMemberDlg();
    }

    @Override
    public final void bindDialog(BaseDonateDialog base) {
        AdSplashController.getInstance();
        final JoinMemberDlg dialog = (JoinMemberDlg) base;
        dialog.dismissListener = listener;
    }
}
