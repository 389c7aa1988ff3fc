/*
 * Builds the BuyMemberDialog registered as "SBuyMemberDlg". In bindDialog it loads the given
 * products through syncProducts and stores the confirm listener as the dialog's callback before it
 * is used.
 */
package app.dialog;

import shop.payment.AdSplashController;
import shop.payment.OrderItem;

public class BuyMemberDlgFactory implements DialogSpec {
    public final OrderItem[] infos;
    public final ConfirmListener listener;

    public BuyMemberDlgFactory(OrderItem[] infos, ConfirmListener listener) {
        this.infos = infos;
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "SBuyMemberDlg";
    }

    @Override
    public BaseDonateDialog createDialog() {
        return new BuyMemberDialog();
    }

    @Override
    public void bindDialog(BaseDonateDialog dialog) {
        AdSplashController.getInstance();

        BuyMemberDialog dlg = (BuyMemberDialog) dialog;
        dlg.syncProducts(infos);
        dlg.callback = listener;
    }
}
