/*
 * Finishes a slide-in. When the animation ends, pins the view's translation to the owner's current
 * targetX and targetY, which a newer slide may have replaced. It then calls listener.onHidden when
 * a listener is set.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class SlideEndListener extends AnimatorListenerAdapter {
    public final SlideAnimator owner;

    public SlideEndListener(SlideAnimator slideAnimator) {
        owner = slideAnimator;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        View view = owner.view;
        view.setTranslationX(owner.targetX);
        view.setTranslationY(owner.targetY);

        if (owner.listener != null) {
            owner.listener.onHidden();
        }
    }
}
