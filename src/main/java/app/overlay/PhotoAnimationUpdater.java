/*
 * Per-frame update for SPhotoView animations. Mode 0 pans the image rectangle by a fraction of the
 * stored offset; any other mode, such as the 1 that PhotoGestureListener passes, sets scale
 * directly.
 */
package app.overlay;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.velsadex.slib.widget.SPhotoView;

public final class PhotoAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;

    public final SPhotoView photoView;

    public PhotoAnimationUpdater(SPhotoView photoView, int mode) {
        this.mode = mode;
        this.photoView = photoView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                Rect rect = this.photoView.imageRect;
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Each frame starts over from startRect, so offsets never accumulate across
                // frames.
                rect.set(this.photoView.startRect);
                // Adding 0.5 before the int cast rounds positive offsets to the nearest value:
                // offset 100 at fraction 0.333 gives 33. Negative values truncate toward zero
                // instead, for example -2.4 gives -1.
                rect.offset((int) ((this.photoView.animOffsetX * value) + 0.5f), (int) ((this.photoView.animOffsetY * value) + 0.5f));
                this.photoView.updateDisplayRect();
                this.photoView.invalidate();
                return;
            default:
                this.photoView.scale = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                this.photoView.computeImageRect();
                this.photoView.updateDisplayRect();
                this.photoView.invalidate();
                return;
        }
    }
}
