/*
 * Response handler that ignores every outcome. report and deliver do nothing, parse always returns
 * null, and the manager passed to the constructor is not stored.
 */
package shop.payment;

import app.net2.ApiResponse;
import app.net2.ResponseHandler;

public class NoopPaymentListener implements ResponseHandler {
    public NoopPaymentListener(PaymentManager manager) {
    }

    @Override
    public final void report(int statusCode, String message) {
    }

    @Override
    public final ApiResponse parse(String json) {
        return null;
    }

    @Override
    public final void deliver(ApiResponse response) {
    }
}
