/*
 * Shows a tip by scaling it in over 200 ms and hides it by scaling it out; delayTask, posted
 * through handler, is the hide timer. Each show or hide first calls stop, which clears a pending
 * timer and cancels the running animation, so only the newest call's animation and listener stay
 * live.
 */
package com.velsadex.slib.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.overlay.DismissCallback;
import app.overlay.TipTextHideListener;
import app.overlay.TipTextShowListener;

import com.velsadex.slib.core.SMainHandler;

/**
 * A tip line that scales in when shown and hides itself appearDelay ms after it has appeared.
 */
public class STipTextView extends AppCompatTextView {
    public boolean showing;
    public boolean isShown;
    public Animator animating;
    public DismissCallback dismissCallback;
    public SMainHandler handler;
    public int appearDelay = 1000;
    /**
     * One Runnable kept for the view's life, so removeCallbacks in stop can find the same instance
     * that was posted.
     */
    public final Runnable delayTask = this::hide;

    public STipTextView(Context context) {
        this(context, null);
    }

    public STipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A tip already showing keeps showing, with its hide timer restarted by the new scale-in.
     */
    public void show() {
        stop();
        showing = true;
        isShown = false;
        setVisibility(View.VISIBLE);
        animating = scale(0f, 1f);
        animating.addListener(new TipTextShowListener(this));
        animating.start();
    }

    public void hide() {
        // Runs before the showing check, so a hidden tip still loses any pending timer and
        // animation.
        stop();
        if (!showing) {
            return;
        }
        animating = scale(1f, 0f);
        animating.addListener(new TipTextHideListener(this));
        animating.start();
    }

    public void showTip() {
        show();
    }

    public void hideTip() {
        hide();
    }

    private void stop() {
        if (handler != null) {
            handler.removeCallbacks(delayTask);
            handler = null;
        }
        if (animating != null) {
            // Listeners are removed first because cancel reports the end to them, which would run
            // the show or hide listener as if the animation had finished.
            Animator running = animating;
            animating = null;
            running.removeAllListeners();
            running.cancel();
        }
    }

    private Animator scale(float from, float to) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", from, to), ObjectAnimator.ofFloat(this, "scaleY", from, to));
        set.setDuration(200);
        return set;
    }
}
