/*
 * Callback receiving a result code, a message and the resulting OrderItem array.
 */
package shop.payment;

public interface OrdersCallback {
    void onOrdersLoaded(int resultCode, String msg, OrderItem[] items);
}
