/*
 * Draws an image that can be mirrored for right-to-left layouts, covered by a mask rectangle,
 * grayscaled, and clipped to rounded corners. onDraw mirrors first. When colorMaskOn is set, it
 * then draws the image into an offscreen layer and multiplies the mask paint over it before the
 * layer is composited back. setGrayscaleMode couples a saturation filter with that mask, and
 * setRoundCornerDp clips through a view outline.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import app.net2.DisplayUtils;

public class SImageView extends AppCompatImageView {

    public final RectF maskBounds = new RectF();
    public final Paint maskPaint;
    public final PorterDuffXfermode maskXfermode;
    public boolean colorMaskOn;
    public float roundCornerRadius = 0;
    public final boolean mirrored;

    public SImageView(final Context context) {
        this(context, null);
    }

    public SImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mirrored = DisplayUtils.isRtl();
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setColor(0x9AFFFFFF);
        // Kept as a field and attached to maskPaint only while the mask rectangle is drawn.
        maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (mirrored) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }

        int width = getWidth();
        int height = getHeight();
        if (colorMaskOn) {
            // The separate layer keeps the MULTIPLY blend to this view's own pixels rather than
            // whatever lies beneath it on the canvas.
            int saved = canvas.saveLayer(0, 0, width, height, null);
            super.onDraw(canvas);
            // Spans from -width to width, which covers the whole view whether or not the canvas is
            // mirrored.
            maskBounds.set(-width, 0, width, height);
            maskPaint.setXfermode(maskXfermode);
            canvas.drawRect(maskBounds, maskPaint);
            maskPaint.setXfermode(null);
            canvas.restoreToCount(saved);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setColorMaskOn(boolean colorMaskOn) {
        this.colorMaskOn = colorMaskOn;
        invalidate();
    }


    public void setGrayscaleMode(boolean on) {
        if (on) {
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 maps each pixel to a gray value; the matrix is combined with colorScale
            // and installed as the view's color filter.
            colorMatrix.setSaturation(0f);

            ColorMatrix colorScale = new ColorMatrix();
            colorScale.set(new float[] {
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0
            });

            colorMatrix.postConcat(colorScale);

            ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            setColorFilter(colorFilter);
        } else {
            setColorFilter(null);
        }
        // The mask follows the grayscale state both ways, so turning grayscale off also removes
        // the overlay.
        setColorMaskOn(on);
    }

    public void setRoundCornerDp(float r) {
        // Zero or negative input turns rounding off. Positive dp values are converted to pixels
        // before the comparison below, so repeating the same value does nothing.
        if (r <= 0) {
            r = 0;
        } else {
            r = DisplayUtils.dpToPxFloat(r);
        }
        if (roundCornerRadius != r) {
            roundCornerRadius = r;
            if (r > 0) {
                setClipToOutline(true);
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public final void getOutline(View view, Outline outline) {
                        // Reads the field when the outline is built rather than capturing r, so
                        // the current radius and current view size are used.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundCornerRadius);
                    }
                });
            } else {
                setClipToOutline(false);
                setOutlineProvider(null);
            }
            // Makes the view rebuild its outline so the new clipping applies without waiting for a
            // size change.
            invalidateOutline();
        }
    }
}
