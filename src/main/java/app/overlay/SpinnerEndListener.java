/*
 * When an animation of an SSpinningImageView ends, queues the view's spinRunnable on its handler.
 * While that handler is null, nothing is queued, so no further spin is started from here.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.velsadex.slib.widget.SSpinningImageView;

public class SpinnerEndListener extends AnimatorListenerAdapter {
    public final SSpinningImageView spinner;

    public SpinnerEndListener(SSpinningImageView spinningImage) {
        this.spinner = spinningImage;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        SSpinningImageView spinningView = spinner;
        if (spinningView.handler != null) {
            spinningView.handler.post(spinningView.spinRunnable);
        }
    }
}
