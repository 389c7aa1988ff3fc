/*
 * PaymentResultDlgFactory sets it as a payment result dialog's dismiss listener; BuyDismissHandler
 * implements it.
 */
package app.dialog;

public interface PaymentResultDismissCallback {
    void onDismiss();
}
