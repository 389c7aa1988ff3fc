package app.overlay;

import android.animation.Animator;

import com.velsadex.slib.widget.SPhotoView;

public class PhotoAnimationListener implements Animator.AnimatorListener {
    public final SPhotoView photoView;

    public PhotoAnimationListener(SPhotoView photoView) {
        this.photoView = photoView;
    }

    /**
     * Cancel and end do the same work: touch is unlocked, the view is re-enabled, and scale snaps
     * to defaultScale.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        SPhotoView sPhotoView = this.photoView;
        sPhotoView.touchLocked = false;
        sPhotoView.setEnabled(true);
        sPhotoView.scale = sPhotoView.defaultScale;
        sPhotoView.computeImageRect();
        sPhotoView.updateDisplayRect();
        sPhotoView.invalidate();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        SPhotoView sPhotoView = this.photoView;
        sPhotoView.touchLocked = false;
        sPhotoView.setEnabled(true);
        sPhotoView.scale = sPhotoView.defaultScale;
        sPhotoView.computeImageRect();
        sPhotoView.updateDisplayRect();
        sPhotoView.invalidate();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Touch stays locked and the view disabled until the animation ends or is cancelled.
        SPhotoView sPhotoView = this.photoView;
        sPhotoView.touchLocked = true;
        sPhotoView.setEnabled(false);
    }
}
