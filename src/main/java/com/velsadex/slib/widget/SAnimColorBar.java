/*
 * View that draws a sliding two-part colour band, driven by an endlessly repeating 0-to-1
 * ValueAnimator whose updates go to a ColorBarAnimator listener. Gradients are built in
 * onSizeChanged once the view has a positive size. onDraw then paints a highlight-to-base rect
 * shifted left by offset, plus a base-to-highlight rect that fills the gap left on the right. The
 * animator runs only while the view is attached to a window.
 */
package com.velsadex.slib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.overlay.ColorBarAnimator;

public class SAnimColorBar extends View {
    /**
     * Opaque blue in ARGB. It is also used as a flat fill until the gradients exist.
     */
    public int baseColor = 0xff0000ff;
    public int highlightColor = 0xffffffff;

    public SAnimColorBar(Context context) {
        super(context);
        initialize();
    }

    public SAnimColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SAnimColorBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public final void initialize() {
        leftPaint = new Paint();
        leftPaint.setStyle(Paint.Style.FILL);
        rightPaint = new Paint();
        rightPaint.setStyle(Paint.Style.FILL);

        // Each cycle lasts 1000 ms and repeats forever. The animator is only created here and is
        // started in onAttachedToWindow.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ColorBarAnimator(this, 0));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The isRunning check keeps a re-attach from restarting a cycle that is already running.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling on detach stops the infinite animation from firing updates for a view that is
        // no longer in a window.
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before the first positive size no gradients exist, so the whole view is filled with
        // baseColor.
        if (leftGradient == null || rightGradient == null) {
            canvas.drawColor(baseColor);
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // Worked example: with width 300 and offset 50, the left rect spans -50 to 250 and the
        // right rect spans 250 to 350. Together they cover 0 to 300, and the seam moves as offset
        // changes.
        canvas.drawRect(0 - offset, 0, width - offset, height, leftPaint);
        canvas.drawRect(width - offset, 0, width + offset, height, rightPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped, which leaves the gradients null so onDraw keeps the flat fill.
        if (w > 0 && h > 0) {
            // Uses the offset value current at the moment of resizing, while the right gradient
            // always spans exactly 0 to w.
            leftGradient = new LinearGradient(offset, 0, w + offset, 0,
                    new int[] {highlightColor, baseColor},
                    null,
                    Shader.TileMode.CLAMP);
            leftPaint.setShader(leftGradient);

            rightGradient = new LinearGradient(0, 0, w, 0,
                    new int[] {baseColor, highlightColor},
                    null,
                    Shader.TileMode.CLAMP);
            rightPaint.setShader(rightGradient);
        }
    }

    public static final int UNUSED_INT = 0;

    public float gradientWidth;

    public Paint leftPaint;
    public Paint rightPaint;
    public LinearGradient leftGradient;
    public LinearGradient rightGradient;

    public ValueAnimator animator;
    /**
     * Horizontal shift in pixels, read by onDraw and onSizeChanged. It starts at 0.
     */
    public float offset;

    public boolean isActive;
}
