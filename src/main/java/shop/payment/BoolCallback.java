/*
 * Single-method callback that receives a true or false outcome.
 */
package shop.payment;

public interface BoolCallback {
    void onResult(boolean success);
}
