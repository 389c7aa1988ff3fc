/*
 * Draws one weekday heading cell: an optional marker layer, the weekday name from
 * SLocaleDateFormats centred across the width, then an optional footer layer. The name is drawn
 * only for weekdays 0 to 6 and comes from the full or short name array depending on shortNames;
 * any other value leaves just the overlays. setWeekday and setTxtMarginTop redraw the cell, while
 * direct field writes wait for the next invalidation.
 */
package com.velsadex.slib.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.velsadex.moonbook.R;
import com.velsadex.slib.core.SLocaleDateFormats;

import app.calendar.CanvasDrawer;
import app.calendar.TextStyler;
import app.net2.DisplayUtils;

public class SCalendarWeekCell extends View {
    public TextPaint textPaint;

    /**
     * -1 means no weekday; valid values are indexes 0 to 6 into the locale name arrays.
     */
    public int weekday = -1;
    public boolean shortNames = false;
    public TextStyler headerDecoration;
    public CanvasDrawer markerOverlay;
    public CanvasDrawer footerOverlay;

    /**
     * Space reserved above the text, 4 dp by default, which pushes the name down within the cell.
     */
    public float txtMarginTop = DisplayUtils.dpToPxFloat(4);

    public SCalendarWeekCell(Context context) {
        this(context, null, 0);
    }

    public SCalendarWeekCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SCalendarWeekCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    public SCalendarWeekCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initPaint();
    }

    public void initPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextSize(DisplayUtils.dpToPxFloat(12));
        textPaint.setColor(getContext().getColor(R.color.colorCalWeekText));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();

        // The styler changes the shared paint, and those changes carry over into later draws.
        if (headerDecoration != null) headerDecoration.styleText(textPaint);
        // Unlike the day cell, the marker is drawn whatever the weekday value is.
        if (markerOverlay != null) markerOverlay.draw(canvas, w, h);

        if (weekday >= 0 && weekday < 7) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float txtHeight = fontMetrics.descent - fontMetrics.ascent;
            // This centres the text box in the height below txtMarginTop. For example, with h 40,
            // margin 8, ascent -10 and descent 3: 16 + 8 + 6.5 - 3 = 27.5.
            float cy = (h - txtMarginTop) / 2 + txtMarginTop + txtHeight / 2 - fontMetrics.descent;
            SLocaleDateFormats formats = SLocaleDateFormats.getInstance();
            canvas.drawText(
                    weekday >= 0 && weekday <= 6
                            ? (shortNames ? formats.shortWeekdayNames[weekday] : formats.weekdayNames[weekday])
                            : "",
                    w / 2,
                    cy,
                    textPaint
            );
        }

        // The footer is drawn last, over both the marker and the name.
        if (footerOverlay != null) footerOverlay.draw(canvas, w, h);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setTxtMarginTop(float mt) {
        this.txtMarginTop = mt;
        invalidate();
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
        // Setting a weekday switches back to full names, so a caller that wants short names must
        // set shortNames after this call.
        this.shortNames = false;
        invalidate();
    }
}
