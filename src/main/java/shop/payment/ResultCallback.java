package shop.payment;

/**
 * The next step of a payment, run once the server has accepted a status report.
 */
public interface ResultCallback {
    void run();
}
