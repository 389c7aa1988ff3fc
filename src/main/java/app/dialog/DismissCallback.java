/*
 * Single-method callback run when a dialog such as BrowserDialog closes.
 */
package app.dialog;

public interface DismissCallback {
    void onDismiss();
}
