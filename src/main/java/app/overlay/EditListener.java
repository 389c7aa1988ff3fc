package app.overlay;

/**
 * Listener type STextEditor.setOnEditListener takes.
 */
public interface EditListener {
}
