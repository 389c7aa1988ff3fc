/*
 * Animation update listener that drives one of two custom views from a float animator: mode 0
 * sweeps an SAnimColorBar's gradient, and any other mode sets an SNumSlider's offset.
 */
package app.overlay;

import android.animation.ValueAnimator;
import android.view.View;

import com.velsadex.slib.widget.SAnimColorBar;
import com.velsadex.slib.widget.SNumSlider;

public final class ColorBarAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final View view;

    public ColorBarAnimator(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                SAnimColorBar sAnimColorBar = (SAnimColorBar) this.view;
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // a smaller value than before means the animation restarted: flip direction
                if (sAnimColorBar.gradientWidth > value) {
                    boolean isActive = sAnimColorBar.isActive;
                    sAnimColorBar.isActive = true ^ isActive;
                }
                sAnimColorBar.gradientWidth = value;
                // Offset runs across the bar width from opposite ends depending on isActive: with
                // value 0.25 and width 400, active gives 300 and inactive gives 100.
                if (sAnimColorBar.isActive) {
                    sAnimColorBar.offset = (1.0f - value) * sAnimColorBar.getWidth();
                } else {
                    sAnimColorBar.offset = value * sAnimColorBar.getWidth();
                }
                // postInvalidate queues the redraw through the view's message loop, so it also
                // works when updates arrive off the UI thread.
                sAnimColorBar.postInvalidate();
                return;
            default:
                SNumSlider sNumSlider = (SNumSlider) this.view;
                // The slider offset takes the raw animated value with no scaling; invalidate here
                // must be called on the UI thread.
                sNumSlider.offset = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                sNumSlider.invalidate();
                return;
        }
    }
}
