/*
 * Finishes hiding an STipTextView when its hide animation stops. The view is made invisible, its
 * scale is reset to 1 and showing is cleared. The dismiss callback is then notified and the
 * animating reference is released. Android also delivers an end callback after a cancel, and the
 * cancelled flag keeps that callback from repeating the cleanup.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velsadex.slib.widget.STipTextView;

public class TipTextHideListener extends AnimatorListenerAdapter {
    public final STipTextView view;
    /**
     * Set by onAnimationCancel and cleared by the end callback that follows, so the listener can
     * be reused for the next hide.
     */
    private boolean cancelled;

    public TipTextHideListener(STipTextView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (cancelled) {
            // The hide was already finished in onAnimationCancel.
            cancelled = false;
            return;
        }
        view.setVisibility(View.INVISIBLE);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.showing = false;
        DismissCallback callback = view.dismissCallback;
        if (callback != null) {
            callback.onHidden();
        }
        view.animating = null;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        cancelled = true;
        view.setVisibility(View.INVISIBLE);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.showing = false;
        DismissCallback callback = view.dismissCallback;
        if (callback != null) {
            callback.onHidden();
        }
        view.animating = null;
    }
}
