package app.result;

import app.dispatch.TaskAdapter;
import shop.payment.PaymentManager;
import shop.payment.PaymentOrder;

/**
 * Delivers a billing result on the main thread. The store's purchase data (payment number, token,
 * channel, time) is first copied into the payment being run, so the status report carries it; a
 * restored purchase, found while no payment runs, becomes the order that is reported.
 */
public final class PaymentResultTask implements Runnable {
    public final int code;
    public final TaskAdapter callback;
    public final PaymentOrder order;
    public final String message;

    public PaymentResultTask(int code, TaskAdapter callback, PaymentOrder order, String message) {
        this.code = code;
        this.callback = callback;
        this.order = order;
        this.message = message;
    }

    @Override
    public void run() {
        PaymentManager manager = PaymentManager.getInstance();
        PaymentOrder current = manager.order;
        if (order != null && order != current) {
            if (current != null && manager.isActive()) {
                current.paymentNo = order.paymentNo;
                current.token = order.token;
                current.channel = order.channel;
                current.purchaseTime = order.purchaseTime;
            } else {
                manager.order = order;
            }
        }
        if (callback != null) {
            callback.onPaymentResult(code, message);
        }
    }
}
