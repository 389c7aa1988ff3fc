/*
 * Carries one step's reply back into PaymentManager, and mode chooses the reaction. As a
 * ResultCallback, run follows a successful server report: mode 0 advances, and any other mode asks
 * the provider to check the order with a mode 3 handler. As a PaymentCallback, mode 1 handles the
 * result of startOrder, and other modes handle the result of the check.
 */
package shop.payment;

import com.velsadex.slib.activity.SActivityBase;

public final class PaymentResultHandler implements ResultCallback, PaymentCallback {
    public final int mode;
    public final PaymentManager owner;
    public final SActivityBase activity;

    public PaymentResultHandler(PaymentManager owner, SActivityBase activity, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                this.owner.advance(this.activity);
                return;
            default:
                PaymentProvider provider = this.owner.provider;
                if (provider != null) {
                    provider.checkOrder(this.activity,
                            new PaymentResultHandler(this.owner, this.activity, 3));
                    return;
                }
                return;
        }
    }

    @Override
    public void onPaymentResult(int success, String message) {
        // Mode 1 advances from state 2 on result 0, sets state 7 on result 1 and sets state 6
        // otherwise. In other modes, 0 advances; otherwise CNC for 1, or PYF for anything else, is
        // reported with the message, and after the report PaymentDrawHandler sets state 7 for 1
        // and 6 otherwise.
        switch (mode) {
            case 1:
                if (success == 0) {
                    this.owner.advance(this.activity);
                    return;
                } else if (success == 1) {
                    this.owner.setState(7);
                    return;
                } else {
                    this.owner.setState(6);
                    return;
                }
            default:
                if (success == 0) {
                    this.owner.advance(this.activity);
                    return;
                }
                this.owner.reportStatus(
                        this.activity,
                        success == 1 ? "CNC" : "PYF",
                        message,
                        new PaymentDrawHandler(this.owner, success, message));
        }
    }
}
