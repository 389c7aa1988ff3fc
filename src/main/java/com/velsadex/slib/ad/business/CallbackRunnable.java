/*
 * Runnable posted to SMainHandler that hands a code and an argument to a target whose type depends
 * on kind. Callers must pair each kind with the matching target type, since run casts target and
 * arg without checking.
 */
package com.velsadex.slib.ad.business;

import app.dispatch.TaskAdapter;
import app.message.MessageRelay;
import shop.payment.PaymentResultHandler;

public final class CallbackRunnable implements Runnable {

    public final Object target;
    public final int code;
    public final Object arg;
    public final int kind;

    public CallbackRunnable(int code, int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Kind 0 expects a BillingManager and sends the price result to priceCallback; kind 1
        // expects a PaymentResultHandler; kind 2 a TaskAdapter; any other kind a MessageRelay,
        // whose receiver gets arg uncast.
        switch (kind) {
            case 0:
                BillingManager manager = (BillingManager) this.target;
                String message = (String) arg;
                if (manager.priceCallback != null) {
                    manager.priceCallback.onOrdersLoaded(code, message, manager.shopItems);
                    // Cleared so that a later post without a new callback does nothing.
                    manager.priceCallback = null;
                }
                break;

            case 1:
                PaymentResultHandler handler = (PaymentResultHandler) this.target;
                String message2 = (String) arg;
                handler.onPaymentResult(code, message2);
                break;

            case 2:
                TaskAdapter callback = (TaskAdapter) this.target;
                String message3 = (String) arg;
                callback.onPaymentResult(code, message3);
                break;

            default:
                MessageRelay relay = (MessageRelay) this.target;
                Object obj = arg;
                relay.receiver.onMessage(code, obj);
                break;
        }
    }
}
