package shop.payment;

/**
 * Told when a restored purchase needs no further server check.
 */
public interface PurchaseCheckListener {
    void release();
}
