/*
 * Draws one piece of a line chart inside a single row. It draws a baseline at mid-height, a ringed
 * point at value, lines toward the neighbouring points and a formatted value label. valueToY maps
 * values to y using the shared minValue to maxValue range. A line toward a neighbour ends past the
 * view edge, at the spot where that neighbour's own view draws its point, so each view shows its
 * own part and adjacent rows meet. Callers set the public fields directly, then call updateLabel
 * and invalidate. In right-to-left layouts the drawing is mirrored, and the label position is
 * mirrored by hand.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.gallery.listener.LayoutChangeListener;
import app.net2.DisplayUtils;

import com.velsadex.moonbook.R;

import java.text.DecimalFormat;


public class SLineChartUnitView extends View {
    public float value;
    public float leftValue;
    public float rightValue;
    public boolean hasLeft;
    public boolean hasRight;

    public Paint strokePaint;
    public Paint linePaint;
    public Paint pointPaint;
    public Paint pointStrokePaint;
    public Paint textPaint;
    /**
     * The width is in dp and is converted to pixels whenever it is applied to linePaint.
     */
    public float strokeWidth = 3f;
    public float minValue;
    public float maxValue;
    public int textSize = 10;
    public String unit = "";
    public int decimals = 1;
    public String label = "";
    /**
     * Set to true when initPaints runs before the view has any width.
     */
    public boolean pendingLayout;
    public boolean rtl;

    public SLineChartUnitView(Context context) {
        this(context, null);
    }

    public SLineChartUnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SLineChartUnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public SLineChartUnitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * minValue maps to the centre and maxValue maps to maxValY above it. For example, with min 0,
     * max 100, center 200 and maxValY 150, a value of 50 gives 125. Results are clamped at min +
     * diff and at min - diff, and when maxValue is not above minValue every value lands on the
     * centre.
     */
    public final float valueToY(float value, float center, float maxValY) {
        float diff = maxValue - minValue;
        if (diff <= 0) {
            return center;
        } else {
            value = value - minValue;
            if (value >= diff) {
                return center - maxValY;
            } else if (value <= -diff) {
                return center + maxValY;
            } else {
                return center - value / diff * maxValY;
            }
        }
    }

    public final void initPaints() {
        // The layout direction is read only once, when the view is constructed.
        rtl = DisplayUtils.isRtl();

        int color;

        int cShadow = getContext().getColor(R.color.colorLineChartShadow);
        // The chart line gets a shadow with a 4 dp radius, offset 3 dp downward.
        float sr = DisplayUtils.dpToPxFloat(4), dx = DisplayUtils.dpToPxFloat(0), dy = DisplayUtils.dpToPxFloat(3);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        {
            color = getContext().getColor(R.color.slib_colorLine);
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(DisplayUtils.dpToPx(1f));
        }

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.BUTT);
        {
            // This uses the default of 3 dp, since the constructor runs before any setter.
            linePaint.setStrokeWidth(DisplayUtils.dpToPx(strokeWidth));
            int shadowColor = cShadow;
            float shadowSr = sr;
            float shadowDx = dx;
            float shadowDy = dy;
            color = getContext().getColor(R.color.colorLineChart);
            linePaint.setColor(color);
            linePaint.setShadowLayer(shadowSr, shadowDx, shadowDy, shadowColor);
        }

        // The ring paint strokes 4 dp in the line color around the same 3 dp circle that
        // pointPaint then fills with the background color, which leaves a colored ring around the
        // point.
        pointStrokePaint = new Paint();
        pointStrokePaint.setAntiAlias(true);
        pointStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        {
            pointStrokePaint.setStrokeWidth(DisplayUtils.dpToPx(4));
            pointStrokePaint.setStrokeJoin(Paint.Join.ROUND);
            pointStrokePaint.setStrokeCap(Paint.Cap.ROUND);
            color = getContext().getColor(R.color.colorLineChart);
            pointStrokePaint.setColor(color);
        }

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        {
            pointPaint.setStrokeWidth(DisplayUtils.dpToPx(4));
            pointPaint.setStrokeJoin(Paint.Join.ROUND);
            pointPaint.setStrokeCap(Paint.Cap.ROUND);
            color = getContext().getColor(R.color.colorLineChartBg);
            pointPaint.setColor(color);
        }

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        {
            textPaint.setTextSize(DisplayUtils.dpToPxFloat(textSize));
            color = getContext().getColor(R.color.colorLineChartText);
            textPaint.setColor(color);
            textPaint.setTypeface(Typeface.SANS_SERIF);
        }

        // pendingLayout is set before the layout change listener is added, so a view with no width
        // yet is marked as pending.
        if (getWidth() > 0) {
            pendingLayout = false;
            invalidate();
        } else {
            pendingLayout = true;
        }

        addOnLayoutChangeListener(new LayoutChangeListener(this, 2));
    }

    public void setLineStrokeWidth(float strokeWidth) {
        // A width of 0 or less falls back to 3 dp.
        if (strokeWidth <= 0) {
            strokeWidth = 3f;
        }
        this.strokeWidth = strokeWidth;
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(strokeWidth));
    }

    /**
     * onDraw draws the stored label as it is, so this must run again whenever value, decimals or
     * unit change; decimals of 0 or less leave the pattern at "0".
     */
    public final void updateLabel() {
        // Pattern example: decimals 0 gives "0" and 2 gives "0.00". A value of 3.5 with decimals 2
        // and unit "kg" formats to "3.50kg".
        StringBuilder builder = new StringBuilder("0");
        for (int n = 0; n < decimals; ++n) {
            if (n == 0) {
                builder.append(".");
            }
            builder.append("0");
        }
        DecimalFormat df = new DecimalFormat(builder.toString());
        label = df.format(value) + unit;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The layer is bounded to the view, and restoring it undoes the mirroring before the label
        // is drawn, so the text is never flipped.
        int saved_count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);

        if (rtl) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }

        float margin = 8;
        float space = 2;
        // room kept above and below the line range for the value label
        float labelSpace = DisplayUtils.dpToPxFloat(textSize + margin + space);
        int width = getWidth();
        float chartMidY = getHeight() / 2f;
        // For example, a textSize of 10 needs 20 dp of label room; at 2 px per dp with a height of
        // 200 px, that gives chartMidY 100 and maxValY 60.
        float maxValY = chartMidY - labelSpace;

        float chartMidX;
        float sideX;
        // sideX is the distance from the point to the edge that faces the neighbour. The point
        // sits at one third of the width when only the left neighbour exists, at two thirds when
        // only the right neighbour exists, and at the centre otherwise.
        if (hasLeft && !hasRight) {
            sideX = width / 3f;
            chartMidX = sideX;
        } else if (!hasLeft && hasRight) {
            sideX = width / 3f;
            chartMidX = width * 2f / 3f;
        } else {
            sideX = width / 2f;
            chartMidX = sideX;
        }

        float midY = valueToY(value, chartMidY, maxValY);
        float leftX, leftY;
        if (hasLeft) {
            // Ending the line at -sideX places its end one neighbour half-width past the edge,
            // exactly where the left neighbour draws its point.
            leftX = -sideX;
            leftY = valueToY(leftValue, chartMidY, maxValY);
        } else {
            // Without a neighbour, the line runs to this view's edge at baseline height.
            leftX = 0;
            leftY = chartMidY;
        }
        float rightX, rightY;
        if (hasRight) {
            rightX = width + sideX;
            rightY = valueToY(rightValue, chartMidY, maxValY);
        } else {
            rightX = width;
            rightY = chartMidY;
        }

        // The baseline sits at the minValue level across the full width.
        canvas.drawLine(0, chartMidY, width, chartMidY, strokePaint);

        canvas.drawLine(leftX, leftY, chartMidX, midY, linePaint);
        canvas.drawLine(chartMidX, midY, rightX, rightY, linePaint);

        canvas.drawCircle(chartMidX, midY, DisplayUtils.dpToPx(3), pointStrokePaint);
        canvas.drawCircle(chartMidX, midY, DisplayUtils.dpToPx(3), pointPaint);

        canvas.restoreToCount(saved_count);

        // The label is drawn after the mirroring has been undone, so its x position is mirrored by
        // hand to stay over the point.
        float x_lab;
        if (rtl) {
            x_lab = getWidth() - chartMidX;
        } else {
            x_lab = chartMidX;
        }

        float y_lab = midY - DisplayUtils.dpToPxFloat(10);

        // Canvas y grows downward, so a point below the baseline, which means a value under
        // minValue, gets its label placed under it: textSize + 7.5 dp below, or 17.5 dp for a
        // textSize of 10.
        if (midY > chartMidY) {
            y_lab = midY + DisplayUtils.dpToPxFloat(textSize + 2.5f + 3f + space);
        }

        canvas.drawText(label, x_lab, y_lab, textPaint);
    }
}
