package palette;

import overlay.ColorChangedListener;

/**
 * Links the palette popup's colour bar and palette view to their ColorSelection.
 */
public final class ColorSelectorDelegate implements ColorChangedListener {
    public final ColorSelection selection;

    public ColorSelectorDelegate(ColorSelection selection) {
        this.selection = selection;
    }
}
