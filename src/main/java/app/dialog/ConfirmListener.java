package app.dialog;

/**
 * Receives whether the user went through with the action a dialog offered; BuyMemberDialog reports
 * through it whether a payment was started.
 */
public interface ConfirmListener {
    void onConfirm(boolean confirmed);
}
