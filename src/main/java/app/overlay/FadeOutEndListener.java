/*
 * When a bubble's fade-out ends, hides the bubble and restores its alpha to 1, so it is opaque the
 * next time it is made visible.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class FadeOutEndListener extends AnimatorListenerAdapter {
    public final BubbleView bubble;

    public FadeOutEndListener(BubbleView bubbleView) {
        bubble = bubbleView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        bubble.setVisibility(View.INVISIBLE);
        bubble.setAlpha(1f);
    }
}
