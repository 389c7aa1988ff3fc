/*
 * Reports the outcome of a donation flow as a single success flag.
 */
package app.dialog;

public interface DonateCallback {
    void onResult(boolean success);
}
