/*
 * Bar view inflated from a layout that wires click handlers onto its body, bar, explain and ok
 * children, and that can slide its bar strip sideways. setUp inflates the layout and binds clicks
 * at once if the view already has a width. Otherwise it sets layoutPending, and in both cases it
 * registers a layout-change listener. slideBar cancels any pending hide callback and any running
 * animation, then starts a 300 ms translation of the bar by its own width, toward the left when
 * the layout is right-to-left.
 */
package com.velsadex.slib.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import app.overlay.EventHandler;
import app.overlay.NotifyBarClickListener;
import app.overlay.NotifyBarShowListener;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityConstantClickListener;
import com.velsadex.slib.core.SMainHandler;

import app.net2.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import app.gallery.listener.LayoutChangeListener;

import app.util.DelayedRunnable;

/**
 * Bar that slides sideways off screen; once its clicks are bound it stays visible only if it is
 * being shown.
 */
public class SAdNotifyBar extends LinearLayout {
    /**
     * True when setUp ran before the view had a width, so clicks were not bound there.
     */
    public boolean layoutPending;
    public SMainHandler handler;
    public EventHandler eventHandler;
    /**
     * Read in bindClicks: true gives VISIBLE, false gives INVISIBLE, which still takes up layout
     * space.
     */
    public boolean shown = false;
    public boolean animating = false;
    public AnimatorSet animatorSet;
    /**
     * Read once in setUp and used by slideBar to pick the slide direction.
     */
    public boolean rtl;
    /**
     * Assigned only in bindClicks, so it stays null until clicks are bound. slideBar returns early
     * while it is null.
     */
    public View barView;

    public SAdNotifyBar(Context context) {
        this(context, null);
    }

    public SAdNotifyBar(Context context, AttributeSet attrs) {
        // DEFAULT_VALUE is 0, meaning no default style attribute is looked up.
        this(context, attrs, DEFAULT_VALUE);
    }

    public SAdNotifyBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setUp();
    }

    public SAdNotifyBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setUp();
    }

    public final void setUp() {
        rtl = DisplayUtils.isRtl();
        View.inflate(getContext(), R.layout.slib_lay_ad_notify_bar, this);

        // During construction the view has usually not been laid out, so width is 0 and the else
        // branch is the common path.
        if (getWidth() > 0) {
            layoutPending = false;
            bindClicks();
        } else {
            layoutPending = true;
        }
        addOnLayoutChangeListener(new LayoutChangeListener(this, 3));
    }

    /**
     * Each NotifyBarClickListener gets this view plus an index that tells apart the bar (0),
     * explain (1) and ok (2) clicks. The body uses a separate listener type.
     */
    public final void bindClicks() {
        setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.slib_anb_lay_body).setOnClickListener(new ActivityConstantClickListener(5));
        barView = findViewById(R.id.slib_anb_lay_bar);
        barView.setOnClickListener(new NotifyBarClickListener(this, 0));
        findViewById(R.id.slib_anb_stb_explain).setOnClickListener(new NotifyBarClickListener(this, 1));
        findViewById(R.id.slib_anb_stb_ok).setOnClickListener(new NotifyBarClickListener(this, 2));
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * The pending hideRunnable is removed before the handler reference is dropped. The previous
     * AnimatorSet is cancelled first, so two slides never drive barView at the same time.
     */
    public final void slideBar() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
            handler = null;
        }

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (barView == null) {
            return;
        }
        if (barView != null) {
            animatorSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            ObjectAnimator transAnimator = new ObjectAnimator();
            transAnimator.setTarget(barView);
            transAnimator.setPropertyName("translationX");
            // Moves from the resting position by the bar's full width. For example, a width of 400
            // ends at translationX 400, or at -400 under RTL.
            transAnimator.setFloatValues(0, rtl ? -barView.getWidth() : barView.getWidth());
            animators.add(transAnimator);
            animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            animatorSet.setDuration(300);
            // Clearing first leaves NotifyBarShowListener as the only listener on this set.
            animatorSet.removeAllListeners();
            animatorSet.addListener(new NotifyBarShowListener(this));
            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * One instance per view, so removeCallbacks(hideRunnable) matches any posting of this same
     * object.
     */
    public final Runnable hideRunnable = new DelayedRunnable(this, 21);
}
