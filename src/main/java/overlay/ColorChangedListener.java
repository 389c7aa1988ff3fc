package overlay;

/**
 * Listener of the colour bar and the palette view: a palette.ColorSelectorDelegate.
 */
public interface ColorChangedListener {
}
