/*
 * Draws one calendar day as a view: an optional marker behind, the day number centred across the
 * width, then an optional overlay on top. Callers set the date, the decorations and the bottom
 * text margin. setDate and setTxtMarginBottom redraw the cell, but writing the public fields
 * directly does not. A date of zero or less draws an empty cell with no marker or overlay,
 * although headerDecoration still styles the paint.
 */
package com.velsadex.slib.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.calendar.CellDecorator;
import app.net2.DisplayUtils;
import app.net2.StringUtils;

import shop.payment.PaymentDrawHandler;

public class SCalendarDayCell extends View {
    public TextPaint textPaint;

    public int date = 0;
    public CellDecorator headerDecoration;

    public CellDecorator markerDecoration;
    public PaymentDrawHandler markerOverlay;
    public float txtMarginBottom = 0;

    public SCalendarDayCell(Context context) {
        this(context, null, 0);
    }

    public SCalendarDayCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SCalendarDayCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        new Rect();
        initPaint();
    }

    public SCalendarDayCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        new Rect();
        initPaint();
    }

    public void initPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        // The default is 14 dp bold dark grey centred text; headerDecoration may change it at draw
        // time.
        textPaint.setTextSize(DisplayUtils.dpToPxFloat(14));
        textPaint.setColor(0xff4a4a4a);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();

        // The decoration restyles the one shared paint on every draw and nothing resets it, so its
        // changes persist into later draws.
        if (headerDecoration != null) headerDecoration.styleText(textPaint);
        if (date > 0 && markerDecoration != null) markerDecoration.draw(canvas, w, h);

        float cx = w / 2;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // This centres the text box in the height above txtMarginBottom and converts that to a
        // baseline. For example, with h 100, margin 20, ascent -12 and descent 4: (80 + 16) / 2 -
        // 4 = 44.
        float cy = ((h - txtMarginBottom) + (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.descent;
        canvas.drawText(date > 0 ? StringUtils.formatNumber(date) : "", cx, cy, textPaint);

        // The overlay is drawn after the number so it covers it.
        if (date > 0 && markerOverlay != null) markerOverlay.draw(canvas, w, h);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setDate(int date) {
        this.date = date;
        invalidate();
    }

    public void setTxtMarginBottom(float mb) {
        this.txtMarginBottom = mb;
        invalidate();
    }
}
