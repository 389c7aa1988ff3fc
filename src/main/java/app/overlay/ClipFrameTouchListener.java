/*
 * Maps pinch, double-tap and tap gestures onto an SClipFrame's scale and click handling; a fling
 * does nothing.
 */
package app.overlay;

import android.view.View;

import com.velsadex.slib.widget.SClipFrame;

import app.util.GestureListener;

public class ClipFrameTouchListener implements GestureListener {
    public final SClipFrame frame;

    public ClipFrameTouchListener(SClipFrame targetFrame) {
        this.frame = targetFrame;
    }

    @Override
    public final void onScale(float factor) {

        SClipFrame c = frame;
        // A factor of 1 marks the start of a pinch: remember the base scale
        if (factor == 1f) {
            c.zoomLimit = c.scale;
        }
        // Scales outside 0.6 to 3 times minScale are dropped, and the frame keeps its last
        // accepted scale. With minScale 1 and a base of 1.2, factor 2 gives 2.4, which is applied.
        // Factor 3 gives 3.6, which is ignored.
        float scale = c.zoomLimit * factor;

        if (scale >= c.minScale * 0.6f && scale <= c.minScale * 3) {
            c.scale = scale;
            c.updateCropRect();
            c.updateImageRect();
            c.updateFrameRect();
            c.invalidate();
        }
    }

    @Override
    public final void onFling() {
    }

    @Override
    public final void onDoubleTap() {

        SClipFrame c = frame;
        float scale = c.scale;
        float smallScale = c.minScale * 0.8f;
        // Only a scale exactly equal to 0.8 × minScale animates up to 3 × minScale; any other
        // scale animates to 0.8 × minScale.
        c.animateScaleTo(scale == smallScale ? c.minScale * 3f : smallScale);
    }

    @Override
    public final void onTap(float x, float y) {
        SClipFrame f = frame;
        // Both performClick and the frame's own clickListener are invoked for a tap.
        f.performClick();
        if (f.clickListener != null) {
            f.clickListener.onClick(f);
        }
    }
}
