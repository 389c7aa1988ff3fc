package app.overlay;

import app.util.GestureListener;

import com.velsadex.slib.widget.SColorBar;

public class ColorBarTouchListener implements GestureListener {
    public final SColorBar bar;

    public ColorBarTouchListener(SColorBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onScale(float factor) {}

    @Override
    public final void onTap(float x, float y) {
        // A tap on the indicator itself does nothing. The palette-button check runs
        // before the inside-bar check, so it takes priority.
        if (SColorBar.isOutsideIndicator(bar, x, y)) {
            if (SColorBar.isOnPaletteButton(bar, x, y)) {
                SColorBar.showPalettePopup(bar);
            } else if (SColorBar.isInsideBar(bar, x, y)) {
                SColorBar.moveIndicator(bar, x, y);
            }
        }
    }

    @Override
    public final void onDoubleTap() {}

    @Override
    public final void onFling() {}
}
