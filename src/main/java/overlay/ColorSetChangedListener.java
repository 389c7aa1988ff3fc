package overlay;

/**
 * Listener type SColorBar.setOnColorSetChangedListener takes.
 */
public interface ColorSetChangedListener {
}
