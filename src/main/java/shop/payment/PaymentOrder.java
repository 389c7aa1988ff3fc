/*
 * Mutable record of one payment: the chosen OrderItem and the order strings, several of which
 * PaymentManager.reportStatus sends when they are non-empty.
 */
package shop.payment;

public class PaymentOrder {
    public OrderItem item;
    public String orderId;
    public String type;
    public String paymentType;
    public String paymentNo;
    public String productId;
    public String channel;
    public String token;
    public String receipt;
    public String note;
    public long purchaseTime = -281474976710656L;
    public long deadline = -281474976710656L;
}
