/*
 * Completes the show animation of an STipTextView. Only a completed show sets isShown; a cancelled
 * show leaves it alone. Any handler the view still holds has delayTask removed before it is
 * replaced, so a run pending from an earlier show is dropped before the new one is posted.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.STipTextView;

/**
 * When the show animation ends or is cancelled, this resets the scale and schedules delayTask on a
 * new SMainHandler.
 */
public class TipTextShowListener extends AnimatorListenerAdapter {
    public final STipTextView view;

    public TipTextShowListener(STipTextView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.isShown = true;
        view.animating = null;
        final Handler handler = view.handler;
        final Runnable delayTask = view.delayTask;
        if (handler != null) {
            handler.removeCallbacks(delayTask);
            view.handler = null;
        }
        view.handler = new SMainHandler();
        // A non-positive appearDelay is replaced by 1000 ms and written back, so later shows reuse
        // it. For example, 0 becomes a one-second delay.
        if (view.appearDelay <= 0) view.appearDelay = 1000;
        view.handler.postDelayed(delayTask, view.appearDelay);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.animating = null;
        final Handler handler = view.handler;
        final Runnable delayTask = view.delayTask;
        if (handler != null) {
            handler.removeCallbacks(delayTask);
            view.handler = null;
        }
        view.handler = new SMainHandler();
        // Same delay rule as in onAnimationEnd.
        if (view.appearDelay <= 0) view.appearDelay = 1000;
        view.handler.postDelayed(delayTask, view.appearDelay);
    }
}
