/*
 * Tracks the picker's show animation for its info area, setting infoVisible as it starts and
 * clearing infoAnimator when it ends or is cancelled.
 */
package com.velsadex.slib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class PickerFadeInListener extends AnimatorListenerAdapter {
    public final View targetView;
    public final View translationView;

    public final SImagePickerActivity picker;

    public PickerFadeInListener(SImagePickerActivity picker,
                                View targetView, View translationView) {
        super();

        this.targetView = targetView;
        this.translationView = translationView;
        this.picker = picker;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        picker.infoVisible = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        picker.infoAnimator = null;
        // The target view becomes visible only once the animation ends, while a separate view
        // carries the translation.
        targetView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // On cancel the translated view is reset to zero offset, but the target view's visibility
        // is left as it is.
        translationView.setTranslationY(0);
        picker.infoVisible = true;
        picker.infoAnimator = null;
    }
}
