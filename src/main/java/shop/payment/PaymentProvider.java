/*
 * Base class for a payment backend. PaymentManager calls startOrder and checkOrder, and each one
 * is given a PaymentResultHandler for its reply. By default queryItems reports code 0 with an
 * empty message and returns the items unchanged.
 */
package shop.payment;

import app.dispatch.TaskAdapter;
import com.velsadex.slib.activity.SActivityBase;

public abstract class PaymentProvider {
    public abstract void checkOrder(SActivityBase activity, PaymentResultHandler listener);

    public abstract void startOrder(PaymentOrder order, SActivityBase activity, PaymentResultHandler listener);

    public void onStart(SActivityBase activity, TaskAdapter handle) {
    }

    public void queryItems(SActivityBase activity, OrderItem[] itemsToFilter, OrdersCallback callback) {
        callback.onOrdersLoaded(0, "", itemsToFilter);
    }
}
