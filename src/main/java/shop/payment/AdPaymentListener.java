/*
 * Handles a payment check response. parse decodes the JSON into a PaymentManager.PaymentRequest,
 * report releases the listener on failure, and deliver tells the listener to deliver. Both report
 * and deliver treat the listener as a BillingListener.
 */
package shop.payment;

import app.net2.ApiResponse;
import app.net2.JsonUtils;
import app.net2.ResponseHandler;
import com.velsadex.slib.ad.business.BillingListener;

public class AdPaymentListener implements ResponseHandler {
    public final PurchaseCheckListener listener;

    public AdPaymentListener(PaymentManager manager, PurchaseCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public final void report(int statusCode, String message) {
        // A failure with no listener is ignored; otherwise the listener must be a BillingListener
        // or the cast throws.
        if(this.listener != null) {
            BillingListener billing = (BillingListener)this.listener;
            billing.release();
        }
    }

    @Override
    public final ApiResponse parse(String json) {
        JsonUtils utils = JsonUtils.getInstance();
        return (ApiResponse)utils.fromJson(PaymentManager.PaymentRequest.class, json);
    }

    @Override
    public final void deliver(ApiResponse response) {
        PaymentManager.PaymentRequest result = (PaymentManager.PaymentRequest)response;
        // Code 0: the purchase waits for delivery, so the BillingListener consumes it.
        ((BillingListener) this.listener).deliver();
    }
}
