package app.overlay;

/**
 * Listener type STextEditor.setOnKeyboardListener takes.
 */
public interface KeyboardListener {
}
