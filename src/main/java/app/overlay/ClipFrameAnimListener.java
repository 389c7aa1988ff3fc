/*
 * Brackets a scale animation of an SClipFrame. While the animation runs, the frame is locked and
 * disabled. On end or cancel it is unlocked, re-enabled, snapped to targetScale, has all three
 * rects recomputed and is redrawn.
 */
package app.overlay;

import android.animation.Animator;

import com.velsadex.slib.widget.SClipFrame;

public class ClipFrameAnimListener implements Animator.AnimatorListener {
    public final SClipFrame frame;

    public ClipFrameAnimListener(SClipFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        SClipFrame f = frame;
        f.locked = true;
        f.setEnabled(false);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        SClipFrame f = frame;
        f.locked = false;
        f.setEnabled(true);
        // Copying targetScale here leaves a cancelled animation at its final scale. Unlike the
        // per-frame scale updates in ClipFrameUpdateListener, this step also recomputes the frame
        // rect.
        f.scale = f.targetScale;
        f.updateCropRect();
        f.updateImageRect();
        f.updateFrameRect();
        f.invalidate();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        SClipFrame f = frame;
        f.locked = false;
        f.setEnabled(true);
        f.scale = f.targetScale;
        f.updateCropRect();
        f.updateImageRect();
        f.updateFrameRect();
        f.invalidate();
    }
}
