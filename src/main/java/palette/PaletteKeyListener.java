/*
 * Dismisses the palette popup on Back.
 */
package palette;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back closes the palette popup.
 */
public final class PaletteKeyListener implements View.OnKeyListener {
    public final ColorSelection selection;

    public PaletteKeyListener(ColorSelection selection) {
        this.selection = selection;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key release dismisses and consumes Back; the press and other keys return false
        // and go on to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            selection.dismiss();
            return true;
        }
        return false;
    }
}
