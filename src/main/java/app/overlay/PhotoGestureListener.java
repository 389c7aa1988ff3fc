package app.overlay;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.util.GestureListener;

import com.velsadex.slib.widget.SPhotoView;

public class PhotoGestureListener implements GestureListener {
    public final SPhotoView photoView;

    public PhotoGestureListener(SPhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public final void onDoubleTap() {
        SPhotoView sPhotoView = this.photoView;
        float targetScale = sPhotoView.fitScale;
        boolean atFitScale = sPhotoView.scale == targetScale;
        // toggle between the fitting scale and three times of it
        if (atFitScale) {
            targetScale *= 3.0f;
        }
        ValueAnimator running = sPhotoView.scaleAnimator;
        // Cancelling first runs PhotoAnimationListener.onAnimationCancel while defaultScale still
        // holds the old target, so scale snaps there before the new animation starts from it.
        if (running != null) {
            running.cancel();
            sPhotoView.scaleAnimator = null;
        }
        sPhotoView.defaultScale = targetScale;
        sPhotoView.scaleAnimator = new ValueAnimator();
        sPhotoView.scaleAnimator.setFloatValues(sPhotoView.scale, sPhotoView.defaultScale);
        sPhotoView.scaleAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        sPhotoView.scaleAnimator.setDuration(500L);
        sPhotoView.scaleAnimator.addUpdateListener(new PhotoAnimationUpdater(sPhotoView, 1));
        sPhotoView.scaleAnimator.addListener(new PhotoAnimationListener(sPhotoView));
        sPhotoView.scaleAnimator.start();
        // Touch is intercepted only when zooming in.
        sPhotoView.interceptTouch = atFitScale;
    }

    @Override
    public final void onFling() {
    }

    @Override
    public final void onTap(float x, float y) {
        SPhotoView sPhotoView = this.photoView;
        // Fires the view's normal click handling, then calls clickListener directly.
        sPhotoView.performClick();
        View.OnClickListener onClickListener = sPhotoView.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(sPhotoView);
        }
    }

    @Override
    public final void onScale(float factor) {
        float minScale;
        SPhotoView sPhotoView = this.photoView;
        // A factor of 1.0 marks the start of a gesture and captures the base scale. Later factors
        // multiply that base, not the current scale.
        if (factor == 1.0f) {
            sPhotoView.zoom = sPhotoView.scale;
        }
        float newScale = sPhotoView.zoom * factor;
        float fitScale = sPhotoView.fitScale;
        // The lower bound is the smaller of half of fitScale and 1, for example fitScale 4 gives 1
        // and fitScale 1.2 gives 0.6.
        float halfFit = 0.5f * fitScale;
        if (!(halfFit > 1.0f)) {
            minScale = halfFit;
        } else {
            minScale = 1.0f;
        }
        // Out-of-range scales are ignored, not clamped. The upper bound, 3 times fitScale, matches
        // the double-tap zoom.
        if (newScale >= minScale && newScale <= fitScale * 3.0f) {
            sPhotoView.interceptTouch = true;
            sPhotoView.scale = newScale;
            sPhotoView.computeImageRect();
            sPhotoView.updateDisplayRect();
            sPhotoView.invalidate();
        }
    }
}
