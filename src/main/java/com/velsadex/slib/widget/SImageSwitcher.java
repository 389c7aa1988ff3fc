/*
 * Shows one of two drawable resources, side A or side B, and records which one is up in
 * showingSideA. The constructor reads both resource ids from the SImageSwitcher styleable, starts
 * on side A and installs a ToggleClickListener as the view's real click listener, so listeners
 * passed later to setOnClickListener are only stored. Slide effects requested through the
 * overridden effect methods go to the SlideAnimator, and drawing is mirrored when the layout was
 * right-to-left at construction.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.gallery.listener.ToggleClickListener;

import app.net2.DisplayUtils;

import app.overlay.BooleanCallback;
import app.overlay.DismissCallback;
import app.overlay.SlideAnimator;
import app.overlay.SlideDirection;

import com.velsadex.moonbook.R;

public class SImageSwitcher extends SImageButton {
    public boolean showingSideA;
    public int srcSideA, srcSideB;
    public final boolean mirrored;
    public BooleanCallback sideChangedListener;
    public View.OnClickListener clickListener;
    public final SlideAnimator switchDelegate = new SlideAnimator(this);

    public SImageSwitcher(final Context context) {
        this(context, null);
    }

    public SImageSwitcher(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SImageSwitcher(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a;

        a = context.obtainStyledAttributes(attrs, R.styleable.SImageSwitcher, defStyleAttr, 0);
        // Indices 0 and 1 are read as side A and side B; a missing attribute leaves that id at 0.
        srcSideA = a.getResourceId(0, 0);
        srcSideB = a.getResourceId(1, 0);
        a.recycle();

        // Read once, so a later change of layout direction does not change the mirroring of this
        // view.
        mirrored = DisplayUtils.isRtl();
        showingSideA = true;
        setImageResource(srcSideA);
        super.setOnClickListener(new ToggleClickListener(this, 7));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Scaling x by -1 around the horizontal center flips the image in place before the
        // superclass draws it.
        if (mirrored) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        super.onDraw(canvas);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // This does not reach the superclass, so the listener installed in the constructor keeps
        // handling clicks.
        clickListener = listener;
    }

    public int getSrcSideA() {
        return srcSideA;
    }

    public void setSrcSideA(int srcSideA) {
        // Only stores the id; the shown image changes at the next showSideA call.
        this.srcSideA = srcSideA;
    }

    public int getSrcSideB() {
        return srcSideB;
    }

    public void setSrcSideB(int srcSideB) {
        this.srcSideB = srcSideB;
    }

    @Override
    public void setOnPanelEffectPlaying(DismissCallback callback) {
        switchDelegate.listener = callback;
    }

    public void setOnSideChangedListener(BooleanCallback callbackBoolean) {
        sideChangedListener = callbackBoolean;
    }

    @Override
    public final void addEffectListener(SlideDirection directionCallback) {
        switchDelegate.slideIn(directionCallback);
    }

    @Override
    public final void resetEffect() {
        switchDelegate.slideOut();
    }

    public final void showSideA() {
        showingSideA = true;
        setImageResource(srcSideA);
    }

    public final void showSideB() {
        showingSideA = false;
        setImageResource(srcSideB);
    }
}
