/*
 * Draws only the soft shadow of a rectangle, rounded rectangle or oval, because the fill paint is
 * transparent and carries a shadow layer. Constructors read the shape, shadow radius, shadow
 * colour and corner radius from XML before init builds the paint from them. updateShapeRect insets
 * the shape by the shadow radius so the blur stays inside the view, and onDraw draws nothing until
 * that rectangle exists. setTarget registers a LayoutChangeHandler on another view.
 */
package com.velsadex.slib.widget;

import com.velsadex.moonbook.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.gallery.listener.LayoutChangeListener;

import app.calendar.LayoutChangeHandler;

import app.net2.DisplayUtils;

public class SShadowView extends View {
    /**
     * Read as a string: "circle" and "roundRect" pick those shapes, while null or any other value
     * draws a plain rectangle.
     */
    public String shape;
    public float shadowRadius;
    public float cornerRadius;
    public int shadowColor;
    public Paint shadowPaint;
    public boolean pendingLayout;
    public RectF shapeRect;

    public SShadowView(Context context) {
        this(context, null, 0);
    }

    public SShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before init, which passes shadowRadius and shadowColor to the
        // paint.
        readAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    public SShadowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The shadow offset is 0 on both axes, so the blur spreads evenly around the shape.
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        shadowPaint.setColor(Color.TRANSPARENT);

        if (getWidth() > 0) {
            //Valid
            pendingLayout = false;
            updateShapeRect();
        } else {
            //Laying out
            pendingLayout = true;
        }

        addOnLayoutChangeListener(new LayoutChangeListener(this, 11));
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Radii are given in dp and converted to pixels. A missing shadow radius gives 0, a
        // missing corner radius 5 dp, and a missing colour black.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SShadowView, defStyleAttr, defStyleRes);

        shape = ta.getString(4);
        shadowRadius = DisplayUtils.dpToPxFloat(ta.getFloat(1, 0));
        shadowColor = ta.getColor(0, Color.BLACK);
        cornerRadius = DisplayUtils.dpToPxFloat(ta.getFloat(6, 5));

        ta.recycle();
    }

    public final void updateShapeRect() {
        int w = getWidth();
        int h = getHeight();
        // Example: a 200x100 view with a 10-pixel shadow radius gives (10, 10, 190, 90).
        shapeRect = new RectF(shadowRadius, shadowRadius, w - shadowRadius, h - shadowRadius);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Null until updateShapeRect has run, so nothing is drawn before then.
        if (shapeRect == null) {
            return;
        }
        switch (shape == null ? "rect" : shape) {
            case "circle":
                canvas.drawOval(shapeRect, shadowPaint);
                break;
            case "roundRect":
                canvas.drawRoundRect(shapeRect, cornerRadius, cornerRadius, shadowPaint);
                break;
            case "rect":
            default:
                canvas.drawRect(shapeRect, shadowPaint);
                break;
        }
    }

    public void setTarget(View v) {
        if (v == null) {
            return;
        }
        v.addOnLayoutChangeListener(new LayoutChangeHandler(this, v, 1));
    }
}
