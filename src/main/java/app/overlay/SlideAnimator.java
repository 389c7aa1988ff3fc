/*
 * Moves a view off screen by animating its translation toward one of eight directions, and moves
 * it back to its laid-out position. slideIn needs a laid-out view that is not already displaced.
 * Otherwise it stores the direction in pendingDirection, and layout changes are passed to
 * LayoutChangeListener with mode 12. shown tracks whether the view is displaced. Every slide that
 * starts cancels any running animation first, and the end listeners pin the final translation and
 * call listener.onHidden.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.gallery.listener.LayoutChangeListener;
import app.net2.DisplayUtils;

public class SlideAnimator  {
    public final View view;
    /**
     * True from the moment slideIn starts an animation until slideOut starts one.
     */
    public boolean shown;
    public SlideDirection pendingDirection;
    public AnimatorSet animSet;
    /**
     * Final translation of the latest animation; the end listeners read these values when an
     * animation finishes.
     */
    public float targetX, targetY;

    public DismissCallback listener;

    public SlideAnimator(View view) {
        this.view = view;
        shown = false;
        pendingDirection = null;

        if (view != null) {
            view.addOnLayoutChangeListener(new LayoutChangeListener(this, 12));
        }
    }

    public final void slideIn(SlideDirection direction) {
        // Not laid out yet or already out: remember the direction for later
        if (this.view == null || shown || this.view.getWidth() <= 0 || this.view.getHeight() <= 0) {
            pendingDirection = direction;
            return;
        }

        shown = true;
        pendingDirection = null;

        float targetX = 0, targetY = 0;
        // Offsets are chosen so the view ends just past a screen edge. TOP with top 100 and height
        // 50 gives translationY -150, so the view spans -50 to 0. BOTTOM with screen height 1920
        // and top 1800 gives 120, which puts the view's top at 1920.
        if (direction == SlideDirection.TOP || direction == SlideDirection.TOPSTART || direction == SlideDirection.TOPEND) {
            targetY = - this.view.getTop() - this.view.getHeight();
        }
        if (direction == SlideDirection.BOTTOM || direction == SlideDirection.BOTTOMSTART || direction == SlideDirection.BOTTOMEND) {
            targetY = DisplayUtils.screenHeight - this.view.getTop();
        }
        // START and END do the same horizontally, from the left edge and from screenWidth. Corner
        // directions combine a vertical and a horizontal offset.
        if (direction == SlideDirection.START || direction == SlideDirection.TOPSTART || direction == SlideDirection.BOTTOMSTART) {
            targetX = - this.view.getLeft() - this.view.getWidth();
        }
        if (direction == SlideDirection.END || direction == SlideDirection.BOTTOMEND || direction == SlideDirection.TOPEND) {
            targetX = DisplayUtils.screenWidth - this.view.getLeft();
        }

        if (animSet != null) {
            animSet.cancel();
            animSet = null;
        }
        animSet = new AnimatorSet();

        List<Animator> animList = new ArrayList<>();
        ObjectAnimator animator;
        animator = new ObjectAnimator();
        animator.setTarget(this.view);
        animator.setPropertyName("translationX");
        this.targetX = targetX;
        // Starting from the current translation lets an interrupted slide continue from where the
        // view is.
        animator.setFloatValues(this.view.getTranslationX(), this.targetX);
        animList.add(animator);
        animator = new ObjectAnimator();
        animator.setTarget(this.view);
        animator.setPropertyName("translationY");
        this.targetY = targetY;
        animator.setFloatValues(this.view.getTranslationY(), this.targetY);
        animList.add(animator);

        // Both slides run for 500 ms on a decelerating curve and move both axes together.
        animSet.setInterpolator(new DecelerateInterpolator(1.5f));
        animSet.setDuration(500);
        animSet.removeAllListeners();
        animSet.addListener(new SlideEndListener(this));
        animSet.playTogether(animList);
        animSet.start();
    }

    public final void slideOut() {
        // Clearing the pending direction first drops any slide-in that was waiting for layout,
        // even when nothing is shown.
        pendingDirection = null;
        if (this.view == null || !shown) {
            return;
        }
        shown = false;

        if (animSet != null) {
            animSet.cancel();
            animSet = null;
        }
        animSet = new AnimatorSet();

        List<Animator> animList = new ArrayList<>();
        ObjectAnimator animator;
        animator = new ObjectAnimator();
        animator.setTarget(this.view);
        animator.setPropertyName("translationX");
        // Returns the view to translation 0, its laid-out position.
        targetX = 0;
        animator.setFloatValues(this.view.getTranslationX(), targetX);
        animList.add(animator);
        animator = new ObjectAnimator();
        animator.setTarget(this.view);
        animator.setPropertyName("translationY");
        targetY = 0;
        animator.setFloatValues(this.view.getTranslationY(), targetY);
        animList.add(animator);

        animSet.setInterpolator(new DecelerateInterpolator(1.5f));
        animSet.setDuration(500);
        animSet.removeAllListeners();
        animSet.addListener(new SlideBackEndListener(this));
        animSet.playTogether(animList);
        animSet.start();
    }
}
