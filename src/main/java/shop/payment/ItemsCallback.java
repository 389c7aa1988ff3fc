/*
 * Callback that hands an array of OrderItem objects to its receiver.
 */
package shop.payment;

public interface ItemsCallback {
    void onItems(OrderItem[] orderItemArr);
}
