/*
 * When a slide back ends, sets the view's translation to the owner's stored targets so it lands
 * exactly on them. It then calls the owner's listener.onHidden, if one is set. The targets are
 * read at end time, so values written by a newer slide are the ones applied.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class SlideBackEndListener extends AnimatorListenerAdapter {
    public final SlideAnimator owner;

    public SlideBackEndListener(SlideAnimator slideAnimator) {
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
