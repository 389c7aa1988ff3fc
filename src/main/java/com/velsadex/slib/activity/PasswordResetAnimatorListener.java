/*
 * At the end of the reset animation, clears the password screen's animation state and entered
 * password, then redraws the dots. The dots therefore show empty only after the animation
 * finishes.
 */
package com.velsadex.slib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PasswordResetAnimatorListener extends AnimatorListenerAdapter {
    public final SPasswordActivity activity;

    public PasswordResetAnimatorListener(SPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.animatorSet = null;
        this.activity.animating = false;
        this.activity.enteredPassword = "";
        this.activity.refreshDots();
    }
}
