package app.dialog;

/**
 * Listener handed to GenderSelDialog; the chosen gender is applied through it.
 */
public interface DialogActionListener {
}
