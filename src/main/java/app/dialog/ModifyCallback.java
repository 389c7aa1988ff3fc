package app.dialog;

/**
 * Receives the answer of WelcomeDialog: true when the user agreed.
 */
public interface ModifyCallback {
    void onResult(boolean agreed);
}
