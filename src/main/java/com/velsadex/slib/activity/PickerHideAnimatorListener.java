/*
 * Picker counterpart of the clip hide listener: on end or cancel it sets the view GONE, marks
 * infoVisible false and drops the picker's infoAnimator reference.
 */
package com.velsadex.slib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class PickerHideAnimatorListener extends AnimatorListenerAdapter {
    public final View targetView;
    /**
     * Offset applied on cancel, before the view is hidden.
     */
    public final int translationY;

    public final SImagePickerActivity picker;

    public PickerHideAnimatorListener(SImagePickerActivity picker,
                                      View targetView, int translationY) {
        super();

        this.targetView = targetView;
        this.translationY = translationY;
        this.picker = picker;
    }

    /**
     * Nothing changes at start; infoVisible keeps its value until the hide ends or is cancelled.
     */
    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        targetView.setVisibility(View.GONE);
        picker.infoVisible = false;
        picker.infoAnimator = null;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        targetView.setTranslationY(translationY);
        targetView.setVisibility(View.GONE);
        picker.infoVisible = false;
        picker.infoAnimator = null;
    }
}
