/*
 * Tracks a hide animation for the info view: on end or cancel it sets the view GONE, marks
 * infoVisible false and clears infoAnimator in the SImageClipActivity.
 */
package com.velsadex.slib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ClipHideAnimatorListener extends AnimatorListenerAdapter {
    public final View targetView;
    /**
     * Offset applied to the view when the hide is cancelled, just before the view is set GONE.
     */
    public final int translationY;

    public final SImageClipActivity clipActivity;

    public ClipHideAnimatorListener(SImageClipActivity activity, View targetView, int translationY) {
        super();

        this.targetView = targetView;
        this.translationY = translationY;
        this.clipActivity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        targetView.setVisibility(View.GONE);
        clipActivity.infoVisible = false;
        clipActivity.infoAnimator = null;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        targetView.setTranslationY(translationY);
        targetView.setVisibility(View.GONE);
        clipActivity.infoVisible = false;
        clipActivity.infoAnimator = null;
    }
}
