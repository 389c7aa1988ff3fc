/*
 * Handles the shop/setstatus reply for PaymentManager.reportStatus. A failure sets the payment to
 * state 6, a success runs the next-step callback if there is one, and no response body is parsed.
 */
package shop.payment;

import app.net2.ApiResponse;
import app.net2.ResponseHandler;

public class ShopStatusCallback implements ResponseHandler {
    public final ResultCallback callback;
    public final PaymentManager manager;

    public ShopStatusCallback(PaymentManager manager, ResultCallback callback) {
        this.callback = callback;
        this.manager = manager;
    }

    @Override
    public final void report(int statusCode, String message) {
        this.manager.setState(6);
    }

    @Override
    public final ApiResponse parse(String json) {
        return null;
    }

    @Override
    public final void deliver(ApiResponse response) {
        // With a null callback, a successful report ends the chain without changing the state.
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
