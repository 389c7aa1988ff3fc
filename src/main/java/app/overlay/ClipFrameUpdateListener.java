/*
 * Applies each frame of a ValueAnimator, whose values must be Floats, to an SClipFrame. Mode 0
 * drives scale and recomputes the crop and image rects. Any other mode drives rotation and only
 * redraws.
 */
package app.overlay;

import android.animation.ValueAnimator;

import com.velsadex.slib.widget.SClipFrame;

public final class ClipFrameUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SClipFrame frame;
    public final int mode;

    public ClipFrameUpdateListener(SClipFrame frame, int mode) {
        this.mode = mode;
        this.frame = frame;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        SClipFrame c = frame;
        switch (mode) {
            case 0:
                c.scale = (float) animation.getAnimatedValue();
                c.updateCropRect();
                c.updateImageRect();
                c.invalidate();
                return;

            default:
                c.rotation = (float) animation.getAnimatedValue();
                c.invalidate();
                return;
        }
    }
}
