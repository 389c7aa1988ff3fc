/*
 * Locks an SPhotoView against touch while a scale animation runs. On end or cancel it unlocks the
 * view, snaps scale to defaultScale, then recomputes and redraws.
 */
package app.overlay;

import android.animation.Animator;

import com.velsadex.slib.widget.SPhotoView;

public class PhotoAnimationListener implements Animator.AnimatorListener {
    public final SPhotoView photoView;

    public PhotoAnimationListener(SPhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Cancel snaps to whatever defaultScale holds at that moment: onDoubleTap cancels before
        // assigning the new target, so the view lands on the old target and the new animation
        // starts from there.
        this.photoView.touchLocked = false;
        this.photoView.setEnabled(true);
        this.photoView.scale = this.photoView.defaultScale;
        this.photoView.computeImageRect();
        this.photoView.updateDisplayRect();
        this.photoView.invalidate();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.photoView.touchLocked = false;
        this.photoView.setEnabled(true);
        this.photoView.scale = this.photoView.defaultScale;
        this.photoView.computeImageRect();
        this.photoView.updateDisplayRect();
        this.photoView.invalidate();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.photoView.touchLocked = true;
        this.photoView.setEnabled(false);
    }
}
