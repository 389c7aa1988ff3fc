/*
 * Tracks a show animation for the info view of an SImageClipActivity, keeping the activity's
 * infoVisible flag and infoAnimator reference in step with the animator's lifecycle.
 */
package com.velsadex.slib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ClipAnimateInListener extends AnimatorListenerAdapter {
    public final View targetView;
    public final SImageClipActivity clipActivity;

    public ClipAnimateInListener(SImageClipActivity activity, View targetView) {
        super();

        this.targetView = targetView;
        this.clipActivity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        clipActivity.infoVisible = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        clipActivity.infoAnimator = null;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // A cancelled show snaps the view to zero offset and clears the animator, so the view ends
        // fully shown.
        targetView.setTranslationY(0);
        clipActivity.infoVisible = true;
        clipActivity.infoAnimator = null;
    }
}
