/*
 * Draws a shadowed background shape behind another view that it tracks. setTarget stores the
 * target, listens for its layout changes and posts a delayed runnable on a new SMainHandler after
 * 20 ms. positionShadow sizes and moves this view to the target's bounds grown by shadowRadius on
 * each side, clamped at the parent's top-left edge. updateGeometry then turns those bounds into
 * local rectangles and corner radii. onDraw paints the shape twice: first with a transparent paint
 * carrying only a shadow layer, shifted by the shadow offsets, then filled on top.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.overlay.BgViewLayoutListener;

import com.velsadex.slib.core.SMainHandler;

import app.net2.DisplayUtils;

import com.velsadex.moonbook.R;

import app.util.DelayedRunnable;

public class SBgView extends View {
    /**
     * Expected values are rect, circle, roundRect, or the top, bottom, left or right rounded
     * variants. Any other value is drawn as a plain rect.
     */
    public String shape;
    /**
     * These initial values are replaced in readAttributes, which applies its own fallbacks: a
     * black shadow, a white fill and 5 dp corners.
     */
    public float offsetX = 0f;
    public float offsetY = 0f;
    public float shadowRadius = 0f;
    public int shadowColor = 0x3f000000;
    public int fillColor = 0xffffffff;
    public float cornerRadius = 0f;

    public SBgView(Context context) {
        this(context, null);
    }

    public SBgView(Context context, AttributeSet attrs) {
        this(context, attrs, UNUSED_FLAG);
    }

    public SBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes must be read before initPaints, because the paints take fillColor,
        // shadowRadius and shadowColor when they are created.
        readAttributes(context, attrs, defStyleAttr, 0);
        initPaints();
    }

    public SBgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,  attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    public final void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The paint colour is transparent, so the shadow pass contributes only the blurred shadow
        // layer, not a shape body.
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        shadowPaint.setColor(Color.TRANSPARENT);
    }

    public final void readAttributes(Context c, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attributes are read by position: 0 is shadow colour, 1 shadow radius, 2 x offset, 3 y
        // offset, 4 shape, 5 fill colour and 6 corner radius.
        TypedArray typedArray = c.obtainStyledAttributes(attrs, R.styleable.SBgView, defStyleAttr, defStyleRes);

        shape = typedArray.getString(4);
        if (shape == null) {
            shape = "rect";
        }

        // Radius and offsets are stored as plain floats in dp and converted to pixels here.
        shadowRadius = DisplayUtils.dpToPxFloat(typedArray.getFloat(1, 0));
        offsetX = DisplayUtils.dpToPxFloat(typedArray.getFloat(2, 0));
        offsetY = DisplayUtils.dpToPxFloat(typedArray.getFloat(3, 0));
        shadowColor = typedArray.getColor(0, Color.BLACK);
        fillColor = typedArray.getColor(5, Color.WHITE);

        // The default of 5 is applied before the conversion, so it ends up in pixels like a
        // supplied value.
        cornerRadius = typedArray.getFloat(6, 5.0f);
        cornerRadius = DisplayUtils.dpToPxFloat(cornerRadius);

        // Recycling hands the TypedArray back, so it must not be read after this line.
        typedArray.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (innerRect == null) {
            return;
        }

        // The shadow pass is drawn first, so the filled shape sits on top and only the offset and
        // blurred fringe stays visible.
        switch(shape) {
            case "circle": {
                canvas.drawOval(shadowRect, shadowPaint);
                canvas.drawOval(innerRect, fillPaint);
                break;
            }
            // rect and any unrecognised value share this branch.
            case "rect":
            default: {
                canvas.drawRect(shadowRect, shadowPaint);
                canvas.drawRect(innerRect, fillPaint);
                break;
            }
            case "roundRect": {
                canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
                canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, fillPaint);
                break;
            }
            // The four side variants share one path. Which corners are rounded is decided by
            // cornerRadii in updateGeometry.
            case "topRoundRect":
            case "bottomRoundRect":
            case "leftRoundRect":
            case "rightRoundRect": {
                // Resetting before each addRoundRect keeps the shadow contour out of the fill
                // path.
                roundPath.reset();
                roundPath.addRoundRect(shadowRect, cornerRadii, Path.Direction.CW);
                canvas.drawPath(roundPath, shadowPaint);
                roundPath.reset();
                roundPath.addRoundRect(innerRect, cornerRadii, Path.Direction.CW);
                canvas.drawPath(roundPath, fillPaint);
                break;
            }
        }
    }

    /**
     * Does nothing until setTarget has stored a target.
     */
    public static void positionShadow(SBgView bgView) {
        if (bgView.target == null) {
            return;
        }

        float tLeft = bgView.target.getX();
        float tTop = bgView.target.getY();
        float tWidth = bgView.target.getWidth();
        float tHeight = bgView.target.getHeight();
        // Holds the target's bounds in parent coordinates, since getX and getY include
        // translation.
        bgView.targetBounds.set(tLeft, tTop, tLeft + tWidth, tTop + tHeight);

        // Worked example: a target at (10, 30) sized 100×50 with shadowRadius 16 gives left -6,
        // top 14 and size 132×82. Because left is negative, the width shrinks to 126 and left
        // becomes 0.
        float bgLeft = tLeft - bgView.shadowRadius;
        float bgTop = tTop - bgView.shadowRadius;
        float bgWidth = tWidth + 2 * bgView.shadowRadius;
        float bgHeight = tHeight + 2 * bgView.shadowRadius;

        // Clamping keeps the left and top edges inside the parent, while the right and bottom
        // edges stay where they would have been (in the example 0 + 126 = 10 + 100 + 16).
        if (bgLeft < 0) {
            bgWidth += bgLeft;
            bgLeft = 0;
        }
        if (bgTop < 0) {
            bgHeight += bgTop;
            bgTop = 0;
        }

        ViewGroup.LayoutParams layoutParams = bgView.getLayoutParams();
        // The int cast truncates, so a fractional size loses up to one pixel.
        layoutParams.width = (int) bgWidth;
        layoutParams.height = (int) bgHeight;
        bgView.setLayoutParams(layoutParams);
        bgView.setX(bgLeft);
        bgView.setY(bgTop);

        bgView.invalidate();
        bgView.addOnLayoutChangeListener(new BgViewLayoutListener(bgView, 1));
        // Must follow setX and setY, because updateGeometry reads the position set just above.
        bgView.updateGeometry();
    }

    /**
     * Converts targetBounds to local coordinates by subtracting this view's position. With the
     * example above (view at 0, 14), the inner rect becomes (10, 16) to (110, 66).
     */
    public final void updateGeometry() {
        // These locals hide the shadow-offset fields of the same name, which are reached below as
        // this.offsetX and this.offsetY.
        float offsetX = getX();
        float offsetY = getY();

        final float bgLeft = targetBounds.left - offsetX;
        final float bgTop = targetBounds.top - offsetY;
        final float bgRight = targetBounds.right - offsetX;
        final float bgBottom = targetBounds.bottom - offsetY;

        innerRect.set(bgLeft, bgTop, bgRight, bgBottom);
        // The shadow rect is the inner rect moved by the pixel shadow offsets.
        shadowRect.set(
                bgLeft + this.offsetX,
                bgTop + this.offsetY,
                bgRight + this.offsetX,
                bgBottom + this.offsetY
        );

        // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left, the
        // order that Path.addRoundRect expects.
        switch (shape) {
            case "topRoundRect": {
                cornerRadii[0] = cornerRadius;
                cornerRadii[1] = cornerRadius;
                cornerRadii[2] = cornerRadius;
                cornerRadii[3] = cornerRadius;
                cornerRadii[4] = 0f;
                cornerRadii[5] = 0f;
                cornerRadii[6] = 0f;
                cornerRadii[7] = 0f;
                break;
            }
            case "leftRoundRect": {
                cornerRadii[0] = cornerRadius;
                cornerRadii[1] = cornerRadius;
                cornerRadii[2] = 0f;
                cornerRadii[3] = 0f;
                cornerRadii[4] = 0f;
                cornerRadii[5] = 0f;
                cornerRadii[6] = cornerRadius;
                cornerRadii[7] = cornerRadius;
                break;
            }
            case "rightRoundRect": {
                cornerRadii[0] = 0f;
                cornerRadii[1] = 0f;
                cornerRadii[2] = cornerRadius;
                cornerRadii[3] = cornerRadius;
                cornerRadii[4] = cornerRadius;
                cornerRadii[5] = cornerRadius;
                cornerRadii[6] = 0f;
                cornerRadii[7] = 0f;
                break;
            }
            case "bottomRoundRect": {
                cornerRadii[0] = 0f;
                cornerRadii[1] = 0f;
                cornerRadii[2] = 0f;
                cornerRadii[3] = 0f;
                cornerRadii[4] = cornerRadius;
                cornerRadii[5] = cornerRadius;
                cornerRadii[6] = cornerRadius;
                cornerRadii[7] = cornerRadius;
                break;
            }
            // Other shapes get all-zero radii, and onDraw reads cornerRadii only for the four side
            // variants.
            default: {
                cornerRadii[0] = 0f;
                cornerRadii[1] = 0f;
                cornerRadii[2] = 0f;
                cornerRadii[3] = 0f;
                cornerRadii[4] = 0f;
                cornerRadii[5] = 0f;
                cornerRadii[6] = 0f;
                cornerRadii[7] = 0f;
                break;
            }
        }
    }

    /**
     * A non-null target cancels any pending delayed runnable and posts it again after 20 ms.
     * Passing null removes the layout listener from the current target and cancels the pending
     * posting.
     */
    public void setTarget(View target) {
        if (target != null) {
            this.target = target;
            target.addOnLayoutChangeListener(layoutListener);
            if (handler != null) {
                handler.removeCallbacks(delayedRunnable);
                handler = null;
            }
            // A new handler on each call, together with removeCallbacks on the old one, means only
            // the latest posting stays queued.
            handler = new SMainHandler();
            handler.postDelayed(delayedRunnable, 20);
        } else {
            if (this.target != null) {
                this.target.removeOnLayoutChangeListener(layoutListener);
                this.target = null;
            }
            if (handler != null) {
                handler.removeCallbacks(delayedRunnable);
                handler = null;
            }
        }
    }

    public static final int UNUSED_FLAG = 0;

    public Paint fillPaint;
    public Paint shadowPaint;

    public final RectF innerRect = new RectF();
    public final RectF shadowRect = new RectF();
    public final RectF targetBounds = new RectF();
    public final Path roundPath = new Path();
    public final float[] cornerRadii = new float[8]; // for round path use

    /**
     * Added to the target in setTarget and removed when the target is cleared with null.
     */
    public final OnLayoutChangeListener layoutListener = new BgViewLayoutListener(this, 0);

    /**
     * Posted 20 ms after setTarget. removeCallbacks cancels this same instance.
     */
    public final Runnable delayedRunnable = new DelayedRunnable(this, 22);

    public SMainHandler handler;
    public View target;
}
