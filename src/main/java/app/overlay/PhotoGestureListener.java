/*
 * Gesture handler for an SPhotoView. Double tap animates between the fit scale and three times it,
 * a pinch scales live within limits, and a tap forwards to the view's click handling. Scale
 * animations are wired with PhotoAnimationUpdater and PhotoAnimationListener.
 */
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
        float targetScale = this.photoView.fitScale;
        // Exact float comparison: any scale not exactly fitScale, including a pinched one,
        // animates back to fitScale.
        boolean atFitScale = this.photoView.scale == targetScale;
        // toggle between the fitting scale and three times of it
        if (atFitScale) {
            targetScale *= 3.0f;
        }
        ValueAnimator running = this.photoView.scaleAnimator;
        // Cancelling first fires PhotoAnimationListener's cancel, which snaps scale to the
        // previous defaultScale, so the new animation starts from a settled value.
        if (running != null) {
            running.cancel();
            this.photoView.scaleAnimator = null;
        }
        this.photoView.defaultScale = targetScale;
        this.photoView.scaleAnimator = new ValueAnimator();
        this.photoView.scaleAnimator.setFloatValues(this.photoView.scale, this.photoView.defaultScale);
        this.photoView.scaleAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        this.photoView.scaleAnimator.setDuration(500L);
        this.photoView.scaleAnimator.addUpdateListener(new PhotoAnimationUpdater(this.photoView, 1));
        this.photoView.scaleAnimator.addListener(new PhotoAnimationListener(this.photoView));
        this.photoView.scaleAnimator.start();
        // Touch is intercepted only when zooming in from the fit scale.
        this.photoView.interceptTouch = atFitScale;
    }

    @Override
    public final void onFling() {
    }

    @Override
    public final void onTap(float x, float y) {
        // performClick runs the platform click path, and clickListener is then also called
        // directly.
        this.photoView.performClick();
        View.OnClickListener onClickListener = this.photoView.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(this.photoView);
        }
    }

    @Override
    public final void onScale(float factor) {
        float minScale;
        if (factor == 1.0f) {
            // A factor of exactly 1.0 rebases: the current scale becomes the base that later
            // factors multiply.
            this.photoView.zoom = this.photoView.scale;
        }
        float newScale = this.photoView.zoom * factor;
        float fitScale = this.photoView.fitScale;
        float halfFit = 0.5f * fitScale;
        // The lower bound is the smaller of half the fit scale and 1.0.
        if (!(halfFit > 1.0f)) {
            minScale = halfFit;
        } else {
            minScale = 1.0f;
        }
        // Out-of-range scales are ignored, not clamped: with fit 0.8 the range is 0.4 to 2.4, so a
        // base of 1.0 times 2.5 leaves scale unchanged.
        if (newScale >= minScale && newScale <= fitScale * 3.0f) {
            this.photoView.interceptTouch = true;
            this.photoView.scale = newScale;
            this.photoView.computeImageRect();
            this.photoView.updateDisplayRect();
            this.photoView.invalidate();
        }
    }
}
