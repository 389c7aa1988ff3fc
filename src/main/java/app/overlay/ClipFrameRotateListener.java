/*
 * Drives an SClipFrame through a rotation animation. While the animation runs, the frame is
 * disabled and flagged as rotating. When it ends, the frame is enabled again and its bitmap is
 * rotated with the current extraScale. Its crop, image and frame rectangles are then recomputed
 * and a redraw is requested.
 */
package app.overlay;

import android.animation.Animator;

import com.velsadex.slib.widget.SClipFrame;

public class ClipFrameRotateListener implements Animator.AnimatorListener {
    public final SClipFrame frame;

    public ClipFrameRotateListener(SClipFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        frame.rotateEnabled = true;
        frame.setEnabled(false);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        frame.setEnabled(true);
        frame.rotateEnabled = false;
        SClipFrame.rotateBitmap(frame, frame.extraScale);
        frame.updateCropRect();
        frame.updateImageRect();
        frame.updateFrameRect();
        frame.invalidate();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Cancel does the same cleanup as end, so a cancelled rotation still leaves the frame
        // enabled and redrawn.
        frame.setEnabled(true);
        frame.rotateEnabled = false;
        SClipFrame.rotateBitmap(frame, frame.extraScale);
        frame.updateCropRect();
        frame.updateImageRect();
        frame.updateFrameRect();
        frame.invalidate();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {}
}
