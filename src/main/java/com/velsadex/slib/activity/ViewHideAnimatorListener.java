/*
 * When its animation ends, clears the password screen's animatorSet and sets the given view to
 * visibility 4, View.INVISIBLE. The view is hidden but keeps its layout space.
 */
package com.velsadex.slib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewHideAnimatorListener extends AnimatorListenerAdapter {
    public final View view;
    public final SPasswordActivity activity;

    public ViewHideAnimatorListener(SPasswordActivity activity, View view) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.animatorSet = null;
        this.view.setVisibility(4);
    }
}
