/*
 * Draws a circular gauge: a ring of data.count equal steps laid clockwise over 344 degrees, an
 * inner disk carrying title, subtitle, a large value with optional prefix and suffix, and a
 * footer, plus a pointer triangle at data.progress. Colored arcs come from two SparseArrays keyed
 * by the zero-based step before each arc, with extraSegments painted after segments; marked arcs
 * add step numbers and labeled arcs add curved text. startAngle and sweepAngle turn 1-based step
 * ranges into degrees, and each draw step mirrors its angles or x positions for right-to-left
 * layouts.
 */
package com.velsadex.moonbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.Locale;

import app.net2.DisplayUtils;
import app.settings.AppInfoUtils;

public class IndicatorView extends View {
    /**
     * Inputs for the center and pointer; ringColor and textColor are color resource ids, count
     * sizes the steps and progress places the pointer.
     */
    public static class RingData {
        public String title;
        public String subtitle;
        public String value;
        public String prefix;
        public String suffix;
        public String footer;
        public int count;
        public int progress;
        public int ringColor;
        public int textColor;
    }

    /**
     * One arc of length steps; color, labelColor and markColor are color resource ids, label is
     * optional curved text, and marked prints the arc's step numbers.
     */
    public static class ArcSegment {
        public String label;
        public int labelColor;
        public int length;
        public int color;
        public boolean marked;
        public int markColor;
    }

    public Paint baseArcPaint;
    public Paint arcPaint;
    public Paint centerPaint;
    public Paint pointerPaint;
    public Paint labelPaint;
    public Paint valuePaint;
    /**
     * Horizontal padding in pixels that centers a height-sized square in a view wider than tall.
     */
    public int inset;
    public RingData data;
    /**
     * Keys are the zero-based step just before each arc, so key k with length n covers steps k+1
     * through k+n.
     */
    public SparseArray segments;
    public SparseArray extraSegments;
    public boolean needsLayout;
    public boolean mirrored;
    public String languageTag;

    public IndicatorView(Context context) {
        this(context, null, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        data = new RingData();
        segments = new SparseArray();
        extraSegments = new SparseArray();
        inset = 0;
        initPaints();
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        data = new RingData();
        segments = new SparseArray();
        extraSegments = new SparseArray();
        inset = 0;
        initPaints();
    }

    /**
     * Builds the square followed by the ring stroke's centerline: x starts at inset plus 16dp, y
     * at 1dp, and the radius is half the remaining width less 10dp, half the 20dp stroke. The
     * center lands on the view's horizontal middle; 400x300px at density 1 with inset 50 gives
     * startX 66, width 268, radius 124 and center (200,150).
     */
    private RectF getArcRectF() {
        int andHalf = DisplayUtils.dpToPx(32.0F) / 2;
        int idx0Over2 = DisplayUtils.dpToPx(2.0F) / 2;
        int currentInset = this.inset;
        int startX = currentInset + andHalf;
        int startY = idx0Over2;
        int finalWidth = getWidth() - startX * 2;
        int finalHeight = getHeight() - idx0Over2 * 2;
        float finalDiameter = (float)finalWidth;
        float radius = finalDiameter / 2F - (float)DisplayUtils.dpToPx(20.0F) / 2F;
        float centerX = finalDiameter / 2F + (float)startX;
        float centerY = (float)finalHeight / 2F + (float)startY;
        return new RectF(
            centerX - radius, centerY - radius,
            centerX + radius, centerY + radius
        );
    }

    // The ring spans 344 degrees, starting at -82 degrees.
    public static float startAngle(int count, int index, int endIndex) {
        // Steps are 1-based: step i begins (i-1) step widths past the base angle, and a reversed
        // range (index past endIndex) adds half a step to aim at the step's middle. With count 28
        // a step is about 12.29 degrees, so index 5 gives -32.86, or -26.71 when reversed; count 0
        // always yields -82.
        float baseAngle = -82F;
        float segmentAngle = count > 0 ? 344F / (float)count : 0F;
        float result = baseAngle + segmentAngle * (float)(index - 1);
        if (index > endIndex) {
            result += segmentAngle * 0.5F;
        }
        return result;
    }

    /**
     * Returns the full 344 degrees when count is 0 or less, 0.1 degree for a reversed range so a
     * round-capped stroke still shows a dot, else one step width per step inclusive; count 28 with
     * steps 5 to 9 sweeps about 61.43 degrees.
     */
    public static float sweepAngle(int count, int startIndex, int endIndex) {
        float totalAngle = 344F;
        float segmentAngle = count > 0 ? totalAngle / (float)count : 0F;
        if (segmentAngle == 0.0F) {
            return totalAngle;
        }
        return startIndex > endIndex ? 0.1f : segmentAngle * (float)(endIndex - startIndex + 1);
    }

    /**
     * Draws steps startIndex through endIndex, or the whole ring when count is 0. For
     * right-to-left the arc is reflected about the vertical axis by starting at 180 minus its end
     * angle; the full ring maps onto itself because 180 - (-82) - 344 = -82.
     */
    public final void drawArcSegment(Canvas canvas, int count, int startIndex, int endIndex, Paint paint) {
        float drawStart = startAngle(count, startIndex, endIndex);
        float drawSweep = sweepAngle(count, startIndex, endIndex);
        if (mirrored) {
            drawStart = 180F - drawStart - drawSweep;
        }
        RectF arcRect = this.getArcRectF();
        canvas.drawArc(arcRect, drawStart, drawSweep, false, paint);
    }

    /**
     * A reversed range prints only startIndex upright; otherwise each step in the range gets its
     * own number curved along the arc.
     */
    public final void drawNumberLabels(Canvas canvas, int count, int startIndex, int endIndex, Paint paint) {
        float textOffset = DisplayUtils.dpToPxFloat(12.0F);
        if (startIndex > endIndex) {
            // Single number placed at the half-step position on the ring
            int andHalf = DisplayUtils.dpToPx(32.0F) / 2;
            int idx0Over2 = DisplayUtils.dpToPx(2.0F) / 2;
            int currentInset = this.inset;

            int startX = currentInset + andHalf;
            int startY = idx0Over2;
            int finalWidth = getWidth() - startX * 2;
            int finalHeight = getHeight() - idx0Over2 * 2;
            float angle = startAngle(count, startIndex, endIndex);
            float finalDiameter = (float)finalWidth;
            float radius = finalDiameter / 2F - (float)DisplayUtils.dpToPx(20.0F) / 2F;
            float centerX = finalDiameter / 2F + (float)startX;
            float centerY = (float)finalHeight / 2F + (float)startY;
            // Degrees to radians; since centerX is the view's middle, width minus x mirrors the
            // point for right-to-left.
            double radians = angle / 180F * 3.141592653589793;
            float textX = centerX + (float)(Math.cos(radians) * (double)radius);
            if (mirrored) {
                textX = (float)getWidth() - textX;
            }
            float textY = centerY + (float)(Math.sin(radians) * (double)radius);
            // The baseline is lowered by 0.4 of the 12dp text size to bring the digits toward the
            // stroke's middle.
            canvas.drawText(String.format(Locale.getDefault(), "%d", startIndex), textX, textOffset * 0.4F + textY, paint);
            return;
        }

        RectF arcRect = this.getArcRectF();
        for (int index = startIndex; index <= endIndex; index++) {
            int nextIndex = index + 1;
            // With endIndex index+1 there is no half shift, and half of a two-step sweep is one
            // step, so each path covers exactly step index; the CENTER-aligned labelPaint that
            // onDraw passes centers the number in it.
            float numberAngle = startAngle(count, index, nextIndex);
            float numberSweep = sweepAngle(count, index, nextIndex) / 2F;
            if (mirrored) {
                numberAngle = 180F - numberAngle - numberSweep;
            }

            Path path = new Path();
            path.addArc(arcRect, numberAngle, numberSweep);
            String msg = String.format(Locale.getDefault(), "%d", index);
            canvas.drawTextOnPath(msg, path, 0F, textOffset * 0.4F, paint);
        }

    }

    /**
     * Curves an arc's label along a path at least 40 degrees long, centered on steps startIndex+1
     * through startIndex+length. A shorter arc is widened equally on both sides: a 2-step arc with
     * count 28 sweeps 24.57 degrees, so the path starts 7.71 degrees earlier and spans 40. A null
     * label draws nothing.
     */
    public final void drawSegmentLabel(Canvas canvas, int startIndex, ArcSegment segment, RectF arcRect) {
        float textOffset = DisplayUtils.dpToPxFloat(12.0F);
        if (segment.label != null) {
            int labelColorInt = this.getContext().getColor(segment.labelColor);
            this.labelPaint.setColor(labelColorInt);
            int segmentAngle = data.count;
            int segmentSweep = startIndex + 1;
            int sweepEndIndex = startIndex + segment.length;
            float angle = startAngle(segmentAngle, segmentSweep, sweepEndIndex);
            float labelLength = sweepAngle(data.count, segmentSweep, sweepEndIndex);
            float minLabelLength = 40.0F;
            if (labelLength < minLabelLength) {
                angle -= (minLabelLength - labelLength) / 2.0F;
                labelLength = minLabelLength;
            }
            if (mirrored) {
                angle = 180.0F - angle - labelLength;
            }
            Path path = new Path();
            path.addArc(arcRect, angle, labelLength);
            // A vOffset of -20dp plus 4.8dp lifts the text about 15dp above the clockwise path,
            // outward past the ring stroke.
            float labelLift = -DisplayUtils.dpToPx(20.0F);
            String labelText = segment.label;
            canvas.drawTextOnPath(labelText, path, 0.0f, labelLift + textOffset * 0.4f, this.labelPaint);
        }
    }

    /**
     * Builds every paint from resources and stores the language tag and text direction in fields
     * that onDraw reads.
     */
    public final void initPaints() {
        languageTag = AppInfoUtils.getLanguageTag();
        mirrored = DisplayUtils.isRtl();

        int shadowColor = getContext().getColor(R.color.colorIcvShadow);
        float shadowRadius = DisplayUtils.dpToPxFloat(4.0f);
        float shadowDx = DisplayUtils.dpToPxFloat(0.0f);
        float shadowDy = DisplayUtils.dpToPxFloat(2.0f);
        this.baseArcPaint = new Paint();
        this.baseArcPaint.setAntiAlias(true);
        this.baseArcPaint.setStyle(Paint.Style.STROKE);
        this.baseArcPaint.setStrokeJoin(Paint.Join.ROUND);
        this.baseArcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Base and segment arcs share a 20dp round-capped stroke so colored arcs cover the gray
        // track at full width; the track and the center disk cast a 4dp shadow offset 2dp down.
        this.baseArcPaint.setStrokeWidth((float)DisplayUtils.dpToPx(20.0F));
        this.baseArcPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        this.arcPaint = new Paint();
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeJoin(Paint.Join.ROUND);
        this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.arcPaint.setStrokeWidth((float)DisplayUtils.dpToPx(20.0F));
        this.centerPaint = new Paint();
        this.centerPaint.setAntiAlias(true);
        this.centerPaint.setStyle(Paint.Style.FILL);
        this.centerPaint.setStrokeJoin(Paint.Join.ROUND);
        this.centerPaint.setStrokeCap(Paint.Cap.ROUND);
        this.centerPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        int emptyColor = getContext().getColor(R.color.colorIcvEmpty);
        this.centerPaint.setColor(emptyColor);
        this.pointerPaint = new Paint();
        this.pointerPaint.setAntiAlias(true);
        this.pointerPaint.setStyle(Paint.Style.FILL);
        this.pointerPaint.setStrokeJoin(Paint.Join.ROUND);
        this.pointerPaint.setStrokeCap(Paint.Cap.ROUND);
        int pointerColor = getContext().getColor(R.color.colorIcvEmpty);
        this.pointerPaint.setColor(pointerColor);
        this.labelPaint = new Paint();
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.labelPaint.setTextSize(DisplayUtils.dpToPxFloat(12.0F));
        int labelColor = getContext().getColor(R.color.colorLineChart);
        this.labelPaint.setColor(labelColor);
        this.labelPaint.setTypeface(Typeface.SANS_SERIF);
        this.valuePaint = new Paint();
        this.valuePaint.setAntiAlias(true);
        this.valuePaint.setStyle(Paint.Style.FILL);
        this.valuePaint.setTextAlign(Paint.Align.LEFT);
        this.valuePaint.setTextSize(DisplayUtils.dpToPxFloat(24.0F));
        this.valuePaint.setTypeface(Typeface.SANS_SERIF);
        // When the width is known, inset centers a square horizontally in a view wider than tall
        // (400x300 gives 50); with no width yet, needsLayout records that inset could not be
        // computed.
        if (this.getWidth() > 0) {
            this.needsLayout = false;
            int width = this.getWidth();
            int height = this.getHeight();
            if (height < width) {
                this.inset = (width - height) / 2;
            } else {
                this.inset = 0;
            }
        } else {
            this.needsLayout = true;
        }

        // Hardware acceleration draws shadow layers on shapes only from API 28, so the view
        // renders in software to show the arc and disk shadows.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        addOnLayoutChangeListener(new IndicatorLayoutListener(this));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // A zero ringColor falls back to the empty color; the disk and pointer both take the ring
        // color every frame.
        int ringColorRes = this.data.ringColor;
        if (ringColorRes == 0) {
            ringColorRes = R.color.colorIcvEmpty;
        }

        int ringColor = this.getContext().getColor(ringColorRes);
        this.centerPaint.setColor(ringColor);
        this.pointerPaint.setColor(ringColor);
        int andHalf = DisplayUtils.dpToPx(32.0F) / 2;
        int idx0Over2 = DisplayUtils.dpToPx(2.0F) / 2;
        int currentInset = this.inset;
        int startX = currentInset + andHalf;
        int startY = idx0Over2;
        int width = getWidth();
        int finalWidth = width - startX * 2;
        int finalHeight = getHeight() - idx0Over2 * 2;
        float finalDiameter = (float)finalWidth;
        // The disk radius subtracts 40dp instead of getArcRectF's 10dp, leaving a 20dp gap inside
        // the stroke; 400x300px at density 1 gives a 94px disk around (200,150).
        float radius = finalDiameter / 2F - (float)DisplayUtils.dpToPx(20.0F) * 2F;
        float centerX = finalDiameter / 2F + (float)startX;
        float centerY = (float)finalHeight / 2F + (float)startY;
        canvas.drawCircle(centerX, centerY, radius, this.centerPaint);
        // With no textColor every center text is transparent, since both text paints take this
        // color.
        int textColor = data.textColor != 0 ? getContext().getColor(data.textColor) : Color.TRANSPARENT;
        this.labelPaint.setColor(textColor);
        this.valuePaint.setColor(textColor);
        if (this.segments.size() > 0) {
            // Triangle pointing at the current progress position on the ring
            int count = this.data.count;
            // progress is zero-based, so the pointer aims at the middle of step progress+1; count
            // 28 with progress 13 gives 13.5 x 12.29 - 82, about 83.86 degrees.
            float pointerAngle = (this.data.progress + 0.5F) * (count > 0 ? 344F / (float)count : 0F) + -82F;
            float pointerLength = (float)DisplayUtils.dpToPx(20.0F) * 0.6F;
            double angle = pointerAngle / 180.0F * 3.141592653589793;
            // The tip lies 12dp (0.6 of the stroke) beyond the disk edge and the two base corners
            // sit on the disk edge 5 degrees either side, so the triangle points toward the ring.
            double tipRadius = pointerLength + radius;
            float pointerX = (float)(Math.cos(angle) * tipRadius) + centerX;
            if (mirrored) {
                pointerX = width - pointerX;
            }
            float pointerY = (float)(Math.sin(angle) * tipRadius) + centerY;
            Path path = new Path();
            path.moveTo(pointerX, pointerY);

            double leftAngle = (pointerAngle + 5.0F) / 180.0F * 3.141592653589793;
            float pointerLeft = (float)(Math.cos(leftAngle) * (double)radius) + centerX;
            path.lineTo(mirrored ? width - pointerLeft : pointerLeft, (float)(Math.sin(leftAngle) * (double)radius) + centerY);
            double rightAngle = (pointerAngle - 5.0F) / 180.0F * 3.141592653589793;
            float pointerRight = (float)(Math.cos(rightAngle) * (double)radius) + centerX;
            path.lineTo(mirrored ? width - pointerRight : pointerRight, (float)(Math.sin(rightAngle) * (double)radius) + centerY);
            path.lineTo(pointerX, pointerY);
            canvas.drawPath(path, this.pointerPaint);
        }

        this.labelPaint.setTextSize(DisplayUtils.dpToPxFloat(14.0F));
        this.labelPaint.setTypeface(Typeface.SANS_SERIF);
        if (this.data.title != null) {
            canvas.drawText(this.data.title, centerX, centerY - radius * 0.6F, this.labelPaint);
        }

        this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        if (this.data.subtitle != null) {
            canvas.drawText(this.data.subtitle, centerX, centerY - radius * 0.18F, this.labelPaint);
        }

        float valueY = centerY + radius * 0.32F;
        float smallOffsetY = DisplayUtils.dpToPxFloat(2.0f);
        float smallPadding = DisplayUtils.dpToPxFloat(3.0f);
        // The value is 54dp bold when a prefix or suffix is present, otherwise 24dp regular; the
        // typeface chosen here carries on into the footer.
        if (this.data.prefix != null || this.data.suffix != null) {
            this.labelPaint.setTextSize(DisplayUtils.dpToPxFloat(54.0F));
            this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            this.labelPaint.setTextSize(DisplayUtils.dpToPxFloat(24.0F));
            this.labelPaint.setTypeface(Typeface.SANS_SERIF);
        }

        String labelText = this.data.value;
        if (labelText != null) {
            float labelWidth = this.labelPaint.measureText(labelText);
            // Prefix and suffix are measured and drawn with the 24dp left-aligned valuePaint, 2dp
            // above the value's baseline; an absent or zero-width prefix or suffix is skipped.
            float smallLeft = this.data.prefix != null ? this.valuePaint.measureText(this.data.prefix) : 0F;
            float smallRight = this.data.suffix != null ? this.valuePaint.measureText(this.data.suffix) : 0F;
            // Starts the row so prefix, value with 3dp padding on each side, and suffix are
            // centered as a whole; at centerX 200 with widths 20, 60 and 30 the row starts at 142,
            // the value is centered at 195 and the suffix starts at 228.
            float leftX = centerX - (smallPadding * 2.0F + labelWidth + smallLeft + smallRight) / 2.0F;
            if (smallLeft > (float)0) {
                canvas.drawText(this.data.prefix, leftX, valueY - smallOffsetY, this.valuePaint);
                leftX += smallLeft;
            }

            // For big middle number
            leftX += labelWidth / (float)2 + smallPadding;
            canvas.drawText(this.data.value, leftX, valueY, this.labelPaint);
            leftX += labelWidth / (float)2 + smallPadding;
            if (smallRight > (float)0) {
                canvas.drawText(this.data.suffix, leftX, valueY - smallOffsetY, this.valuePaint);
            }

        }

        int footerSize = 13;
        String currentLanguage = this.languageTag;
        // The footer shrinks to 12dp only for the exact tag de-de; all other languages use 13dp.
        if (currentLanguage.equals("de-de")) {
            footerSize = 12;
        }

        this.labelPaint.setTextSize(DisplayUtils.dpToPxFloat((float) footerSize));
        if (this.data.footer != null) {
            canvas.drawText(this.data.footer, centerX, centerY + radius * 0.62F, this.labelPaint);
        }

        int emptyColor = this.getContext().getColor(R.color.colorIcvEmpty);
        this.baseArcPaint.setColor(emptyColor);
        // Count 0 draws the full 344-degree track in the empty color beneath all segments.
        this.drawArcSegment(canvas, 0, 0, 0, this.baseArcPaint);

        for (int index = 0; index < this.segments.size(); index++) {
            int key = this.segments.keyAt(index);
            ArcSegment segment = (ArcSegment) this.segments.get(key);
            int segmentColorInt = this.getContext().getColor(segment.color);
            this.arcPaint.setColor(segmentColorInt);
            // SparseArray visits keys in ascending order; a zero length gives a reversed range, so
            // the arc shrinks to a 0.1 degree dot in the middle of step key+1.
            this.drawArcSegment(canvas, this.data.count, key + 1, key + segment.length, this.arcPaint);
        }

        for (int index = 0; index < this.extraSegments.size(); index++) {
            int key = this.extraSegments.keyAt(index);
            ArcSegment segment = (ArcSegment) this.extraSegments.get(key);
            int segmentColorInt = this.getContext().getColor(segment.color);
            this.arcPaint.setColor(segmentColorInt);
            // Extra segments draw after the main ones, so where the two overlap the extra color
            // shows.
            this.drawArcSegment(canvas, this.data.count, key + 1, key + segment.length, this.arcPaint);
        }

        // Whether the first and the last numbers are already labelled by a segment
        boolean hasStartLabel = false;
        boolean hasEndLabel = false;
        this.labelPaint.setTextSize(DisplayUtils.dpToPxFloat(12.0F));

        for (int index = 0; index < this.segments.size(); index++) {
            int key = this.segments.keyAt(index);
            ArcSegment segment = (ArcSegment) this.segments.get(key);
            if (segment.marked) {
                int segmentColorInt = this.getContext().getColor(segment.markColor);
                this.labelPaint.setColor(segmentColorInt);
                // A marked arc starting at step 1 or 2 counts as labelling the start, so the
                // fallback 1 is not printed beside it.
                if (key == 0 || key == 1) {
                    hasStartLabel = true;
                }
                int length = segment.length;
                // A negative length counts as 1 for this check only; an arc ending at count or
                // count-1 suppresses the fallback end number, as key 24 with length 4 and count 28
                // does.
                int endIndex = (length < 0 ? 1 : length) + key;
                int count = this.data.count;
                if (endIndex == count || endIndex == count - 1) {
                    hasEndLabel = true;
                }
                this.drawNumberLabels(canvas, count, key + 1, key + length, this.labelPaint);
            }
        }

        for (int index = 0; index < this.extraSegments.size(); index++) {
            int key = this.extraSegments.keyAt(index);
            ArcSegment segment = (ArcSegment) this.extraSegments.get(key);
            if (segment.marked) {
                int segmentColorInt = this.getContext().getColor(segment.markColor);
                this.labelPaint.setColor(segmentColorInt);
                if (key == 0 || key == 1) {
                    hasStartLabel = true;
                }
                int length = segment.length;
                int endIndex = (length < 0 ? 1 : length) + key;
                int count = this.data.count;
                if (endIndex == count || endIndex == count - 1) {
                    hasEndLabel = true;
                }
                this.drawNumberLabels(canvas, count, key + 1, key + length, this.labelPaint);
            }
        }

        // The fallback numbers 1 and count, in the primary color, appear only when segments has
        // entries; extraSegments alone trigger neither them nor the pointer.
        if (this.segments.size() > 0 && !hasStartLabel) {
            int segmentColorInt = this.getContext().getColor(R.color.colorPrimary);
            this.labelPaint.setColor(segmentColorInt);
            this.drawNumberLabels(canvas, this.data.count, 1, 1, this.labelPaint);
        }

        if (this.segments.size() > 0 && !hasEndLabel) {
            int segmentColorInt = this.getContext().getColor(R.color.colorPrimary);
            this.labelPaint.setColor(segmentColorInt);
            int count = this.data.count;
            this.drawNumberLabels(canvas, count, count, count, this.labelPaint);
        }

        this.labelPaint.setTextSize(DisplayUtils.dpToPxFloat(12.0F));
        // Segment labels are drawn last, over arcs and numbers, using one shared rect; each call
        // recolors labelPaint from its own segment.
        RectF arcRect = this.getArcRectF();

        for (int index = 0; index < this.segments.size(); index++) {
            int key = this.segments.keyAt(index);
            this.drawSegmentLabel(canvas, key, (ArcSegment) this.segments.get(key), arcRect);
        }

        for (int index = 0; index < this.extraSegments.size(); index++) {
            int key = this.extraSegments.keyAt(index);
            this.drawSegmentLabel(canvas, key, (ArcSegment) this.extraSegments.get(key), arcRect);
        }
    }
}
