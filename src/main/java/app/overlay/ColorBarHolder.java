/*
 * Holds the single SColorBar it is given at construction.
 */
package app.overlay;

import com.velsadex.slib.widget.SColorBar;

public class ColorBarHolder {
    final public SColorBar bar;

    public ColorBarHolder(SColorBar bar) {
        this.bar = bar;
    }
}
