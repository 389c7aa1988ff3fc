/*
 * Image view that rotates itself from 0 to 360 degrees when it is created visible or made visible.
 * startSpin replaces spinAnimator with a fresh AnimatorSet and posts spinRunnable through an
 * SMainHandler. The runnable fills and starts that set only if it still exists. Hiding the view
 * removes the pending runnable, drops the handler and cancels the animation.
 */
package com.velsadex.slib.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velsadex.slib.core.SMainHandler;

import java.util.ArrayList;
import java.util.List;

import com.velsadex.slib.widget.SImageView;

import app.overlay.SpinnerEndListener;

public class SSpinningImageView extends SImageView {
    /**
     * Non-null from startSpin until the view is hidden. spinRunnable checks it, so a hide before
     * the post runs starts nothing.
     */
    public AnimatorSet spinAnimator;

    public SSpinningImageView(Context context) {
        this(context, null, 0);
    }

    public SSpinningImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSpinningImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Views inflated as visible start spinning at construction.
        if (getVisibility() == View.VISIBLE) {
            startSpin();
        }
    }

    public SMainHandler handler;
    public final Runnable spinRunnable = new Runnable() {
        @Override
        public void run() {
            if (spinAnimator != null) {
                final ObjectAnimator objectAnimator = new ObjectAnimator();
                objectAnimator.setTarget(SSpinningImageView.this);
                objectAnimator.setPropertyName("rotation");
                objectAnimator.setFloatValues(0, 360);
                List<Animator> animatorList = new ArrayList<>();
                animatorList.add(objectAnimator);
                spinAnimator.setInterpolator(new LinearInterpolator());
                spinAnimator.setDuration(1500);
                // Listeners are cleared first so that each run attaches only one
                // SpinnerEndListener.
                spinAnimator.removeAllListeners();
                spinAnimator.addListener(new SpinnerEndListener(SSpinningImageView.this));
                spinAnimator.playTogether(animatorList);
                spinAnimator.start();
            }
        }
    };

    public final void startSpin() {
        // A running spin is cancelled first, so a restart begins again from rotation 0 instead of
        // overlapping the old one.
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }

        spinAnimator = new AnimatorSet();
        if (handler == null) {
            handler = new SMainHandler();
        }
        handler.post(spinRunnable);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startSpin();
        } else {
            // Any visibility other than VISIBLE stops everything, and the handler is recreated on
            // the next startSpin.
            if (handler != null) {
                handler.removeCallbacks(spinRunnable);
                handler = null;
            }
            if (spinAnimator != null) {
                spinAnimator.cancel();
                spinAnimator = null;
            }
        }
    }
}
