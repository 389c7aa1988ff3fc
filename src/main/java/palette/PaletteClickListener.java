package palette;

import android.view.View;

/**
 * Buttons of the palette popup: 0 closes it, 1 replaces the colours with the edited ones.
 */
public final class PaletteClickListener implements View.OnClickListener {
    public final ColorSelection selection;
    public final int action;

    public PaletteClickListener(ColorSelection selection, int action) {
        this.selection = selection;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 1) {
            selection.replace();
        }
        selection.dismiss();
    }
}
