/*
 * Builds the payment result dialog registered as "SPaymentResultDlg". bindDialog hands it the
 * order as paymentInfo and the given callback as dismissListener, for example a BuyDismissHandler
 * that refreshes the account before closing the buy dialog.
 */
package app.dialog;

import shop.payment.AdSplashController;
import shop.payment.PaymentOrder;

public class PaymentResultDlgFactory implements DialogSpec {
    public final PaymentOrder payResult;
    public final PaymentResultDismissCallback listener;

    public PaymentResultDlgFactory(PaymentOrder payResult, PaymentResultDismissCallback listener) {
        this.payResult = payResult;
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "SPaymentResultDlg";
    }

    @Override
    public BaseDonateDialog createDialog() {
        return new PaymentResultDialog();
    }

    @Override
    public void bindDialog(BaseDonateDialog dialog) {
        AdSplashController.getInstance();

        PaymentResultDialog dlg = (PaymentResultDialog) dialog;
        dlg.paymentInfo = payResult;
        dlg.dismissListener = listener;
    }
}
