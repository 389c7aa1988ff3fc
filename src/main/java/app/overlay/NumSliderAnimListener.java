/*
 * Sets an SNumSlider's animating flag while an animation runs. It clears the flag and requests a
 * redraw when the animation ends or is cancelled.
 */
package app.overlay;

import android.animation.Animator;

import com.velsadex.slib.widget.SNumSlider;

public class NumSliderAnimListener implements Animator.AnimatorListener {
    public final SNumSlider slider;

    public NumSliderAnimListener(SNumSlider slider) {
        this.slider = slider;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        slider.animating = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        slider.animating = false;
        slider.invalidate();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Cancel is handled like end, so the flag is never left set.
        slider.animating = false;
        slider.invalidate();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {}
}
