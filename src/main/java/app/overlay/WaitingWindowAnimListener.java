/*
 * Keeps a WaitingWindow spinning: each time its animation ends, spinTask is posted again. This
 * stops once dismiss has cleared the owner's handler.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class WaitingWindowAnimListener extends AnimatorListenerAdapter {
    public final WaitingWindow owner;

    public WaitingWindowAnimListener(WaitingWindow owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (owner.handler != null) {
            owner.handler.post(owner.spinTask);
        }
    }
}
