/*
 * Draws a horizontal strip of the numbers minValue to maxValue, visibleCount cells wide; tapping a
 * number selects it and dragging scrolls the strip. offset is the horizontal translation used in
 * onDraw, and at rest it lies between -maxOffset and 0. updateBounds derives the cell size and
 * scroll range from the view size. On release, touch handling either springs offset back into
 * range or flings it through animateTo, and a tap that was not a drag sets value and notifies
 * eventHandler.
 */
package com.velsadex.slib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.gallery.listener.LayoutChangeListener;

import app.net2.DisplayUtils;

import app.overlay.ColorBarAnimator;
import app.overlay.NumSliderAnimListener;

import text.IntegerText;

public class SNumSlider extends View {
    public final int minValue = 1, maxValue = 9;
    public final int visibleCount = 5;
    public final int accentColor = 0xFF222222;
    public final int textColor = 0x7FFFFFFF;
    public final int textSize = 16;
    public final int selectedTextColor = 0xFFFFFFFF;
    public final int selectedTextSize = 24;
    public int value = 5;
    public float viewHeight, cellWidth, maxOffset, downX, startOffset;
    /**
     * Horizontal distance in pixels a finger must exceed in either direction before the gesture
     * counts as a drag rather than a tap.
     */
    public static final float dragThreshold = DisplayUtils.dpToPxFloat(4.0F);
    public boolean dragged;
    public float offset;
    public VelocityTracker velocityTracker;
    public ValueChangeListener eventHandler;
    public ValueAnimator animator;
    public Paint bgPaint, shadowPaint, textPaint, selectedTextPaint;
    public boolean pendingLayout, animating;

    public SNumSlider(Context context) {
        this(context, null);
    }

    public SNumSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SNumSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new RectF();
        initPaints();
    }

    public SNumSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        new RectF();
        initPaints();
    }

    public final void initPaints() {
        // At construction the view normally has no size yet, so bounds are computed only when both
        // dimensions are positive; pendingLayout records that they are still missing.
        if (getWidth() > 0 && getHeight() > 0) {
            pendingLayout = false;
            updateBounds();
        } else {
            pendingLayout = true;
        }

        // Recycled in onDetachedFromWindow and obtained again on attach if it was cleared.
        velocityTracker = VelocityTracker.obtain();
        animating = false;
        offset = 0;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeJoin(Paint.Join.ROUND);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(accentColor);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setShadowLayer(DisplayUtils.dpToPxFloat(7), 0, DisplayUtils.dpToPxFloat(5), 0x26000000);
        shadowPaint.setColor(accentColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.dpToPxFloat(textSize));
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.SANS_SERIF);

        selectedTextPaint = new Paint();
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setTextSize(DisplayUtils.dpToPxFloat(selectedTextSize));
        selectedTextPaint.setColor(selectedTextColor);
        selectedTextPaint.setTypeface(Typeface.SANS_SERIF);

        invalidate();

        addOnLayoutChangeListener(new LayoutChangeListener(this, 7));
    }

    public final void updateBounds() {
        // Example: a 500 px wide view gives cellWidth 100, and nine numbers at 100 px each give
        // maxOffset 900 - 500 = 400; a view wide enough to show all numbers clamps maxOffset to 0.
        cellWidth = getWidth() / (float) visibleCount;
        viewHeight = getHeight();
        maxOffset = cellWidth * (maxValue - minValue + 1) - getWidth();
        if (maxOffset < 0) {
            maxOffset = 0;
        }
    }

    public final void animateTo(float endOffset, DecelerateInterpolator interpolator, int duration) {
        animator = new ValueAnimator();
        // Starts from the current offset, so the animation continues from wherever a drag or an
        // earlier animation left the strip.
        animator.setFloatValues(offset, endOffset);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.addUpdateListener(new ColorBarAnimator(this, 1));
        animator.addListener(new NumSliderAnimListener(this));
        animator.start();
    }

    public int getValue() {
        return value;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Fills the whole canvas with the accent color before the translation, so the background
        // does not scroll.
        canvas.drawPaint(bgPaint);

        // Skipped until updateBounds has seen a non-zero size.
        if (cellWidth > 0 && viewHeight > 0) {
            int i;
            float x;
            String num;
            float centerY;

            canvas.translate(offset, 0);
            // The baseline sits half the unselected text size below the vertical center, and both
            // paints use it.
            centerY = viewHeight * .5f + DisplayUtils.dpToPxFloat(textSize) * .5f;

            for (i = minValue; i <= maxValue; i++) {
                // Each number is centered in its own cell; with cellWidth 100, number 1 sits at x
                // 50 and number 9 at x 850 in content coordinates.
                x = (i - minValue + 0.5f) * cellWidth;
                if (eventHandler != null) {
                    num = IntegerText.concat(i, "");
                } else {
                    num = IntegerText.concat(i, "");
                }
                if (i == value) {
                    canvas.drawText(num, x, centerY, selectedTextPaint);
                } else {
                    canvas.drawText(num, x, centerY, textPaint);
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float endOffset;
        float x = event.getX();
        int index, animDuration;
        float vx;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                // The running animation is ended before startOffset is recorded, so the new drag
                // starts from the offset that animation leaves.
                if (animating) {
                    animator.end();
                }
                downX = x;
                startOffset = offset;
                velocityTracker.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                if (dx > dragThreshold || dx < -dragThreshold) {
                    dragged = true;
                }
                // beyond the edges the content follows the finger at half speed
                if (startOffset + dx > 0) {
                    endOffset = startOffset + dx;
                    // Only half of the distance past the edge is applied.
                    offset = endOffset / 2;
                } else if (startOffset + dx < -maxOffset) {
                    // Example: with maxOffset 400, startOffset -400 and dx -60, the overshoot is
                    // -60 and offset becomes -400 + -30 = -430.
                    endOffset = startOffset + dx + maxOffset;
                    offset = -maxOffset + endOffset / 2;
                } else {
                    offset = startOffset + dx;
                }
                invalidate();
                // Only move events feed the tracker, and ACTION_DOWN clears it, so the velocity at
                // release reflects this gesture alone.
                velocityTracker.addMovement(event);
                return true;
            case MotionEvent.ACTION_UP:
                if (isEnabled() && !dragged) {
                    // Converts the touch x to content coordinates; with offset -200 and cellWidth
                    // 100, a tap at x 150 maps to 350, index 3, value 4.
                    x += -offset;
                    if (x < 0) {
                        x = 0;
                    }
                    index = cellWidth > 0 ? (int) (x / cellWidth) : 0;
                    value = minValue + index;
                    invalidate();
                    if (eventHandler != null) {
                        eventHandler.onValueChanged();
                    }
                }

                // This also runs after a tap: an offset outside 0 to -maxOffset springs back to
                // the nearest edge in 300 ms.
                if (offset > 0) {
                    animateTo(0, new DecelerateInterpolator(1), 300);
                } else if (offset < -maxOffset) {
                    animateTo(-maxOffset, new DecelerateInterpolator(1), 300);
                } else {
                    // Units of 100 make vx pixels per 100 ms.
                    velocityTracker.computeCurrentVelocity(100);
                    vx = velocityTracker.getXVelocity();
                    // Duration grows in 100 ms steps with speed. vx 250 gives 200 ms and a travel
                    // of 250 * 200 / 500 = 100 px; speeds under 100 give 0 and no animation.
                    animDuration = (int) (Math.abs(vx) / 100) * 100;
                    endOffset = offset + vx * animDuration / 500;
                    if (endOffset > 0) {
                        // When the fling would pass an edge, the target is clamped and the
                        // duration cut in proportion; from offset -40 at vx 250 it becomes 40 *
                        // 500 / 250 = 80 ms to reach 0.
                        animDuration = (int) (-offset * 500 / vx);
                        endOffset = 0;
                    } else if (endOffset < -maxOffset) {
                        animDuration = (int) ((-offset - maxOffset) * 500 / vx);
                        endOffset = -maxOffset;
                    }
                    if (animDuration > 0) {
                        animateTo(endOffset, new DecelerateInterpolator(1), animDuration);
                    }
                }
                dragged = false;
                return true;
        }
        return true;
    }

    public void setEventHandler(ValueChangeListener listener) {
        eventHandler = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            // Nulled after recycling so onAttachedToWindow knows to obtain a new one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Callers subclass this to hear when a tap sets value; it runs after value is updated, even if
     * the number is unchanged.
     */
    public abstract static class ValueChangeListener {
        public abstract void onValueChanged();
    }
}
