package palette;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.overlay.IndexCallback;

import com.velsadex.slib.widget.SColorBar;

/**
 * One opening of the palette popup: the popup's colour bar holds a copy of the colours, a colour
 * picked in the palette goes into its selected cell, and "replace" hands the edited colours to
 * paletteListener.
 */
public final class ColorSelection {
    public final View anchor;
    public int[] colors;
    public boolean showing;
    public RelativeLayout layout;
    public PopupWindow popupWindow;
    public SColorBar colorBar;
    public int color;
    public IndexCallback paletteListener;

    public ColorSelection(View anchor, int[] colors) {
        this.anchor = anchor;
        this.colors = colors;
    }

    /**
     * The popup bar's selected cell is the one the palette edits next.
     */
    public void setupPalette() {
        if (colorBar != null) {
            color = colorBar.getColor();
        }
    }

    public void updateColor(int color) {
        this.color = color;
        if (colorBar != null && colorBar.colorCount > 0) {
            int[] edited = colorBar.getColors();
            edited[colorBar.getIndex()] = color;
            colorBar.setColors(edited);
        }
    }

    public void replace() {
        if (colorBar != null) {
            colors = colorBar.getColors();
        }
        if (paletteListener != null) {
            paletteListener.onIndexSelected(1);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        showing = false;
    }
}
