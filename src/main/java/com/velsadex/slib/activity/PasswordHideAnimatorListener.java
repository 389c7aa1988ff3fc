/*
 * When its animation ends, drops the password screen's animatorSet reference and changes nothing
 * else.
 */
package com.velsadex.slib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PasswordHideAnimatorListener extends AnimatorListenerAdapter {
    public final SPasswordActivity activity;

    public PasswordHideAnimatorListener(SPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.animatorSet = null;
    }
}
