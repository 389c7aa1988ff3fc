/*
 * Callback for a payment outcome code and message; PaymentResultHandler branches on 0, on 1 and on
 * any other value.
 */
package shop.payment;

public interface PaymentCallback {
    void onPaymentResult(int i, String str);
}
