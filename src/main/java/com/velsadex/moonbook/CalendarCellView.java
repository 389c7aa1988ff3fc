/*
 * Draws one day cell of a month calendar with a rounded background, a bottom bar, a selection
 * outline and up to two small icons. update() works out the colours, bar style and icon flags for
 * a day from the DataController record and stores them in the paints and the mShowLeft/mShowRight
 * flags. drawBg() and drawFg() only read that stored state, so a cell shows a day's values only
 * after update() has run for it. Cells whose page month differs from the current month get
 * transparent background and bar and no icons.
 */
package com.velsadex.moonbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.velsadex.slib.utils.SScreen;
import com.velsadex.slib.widget.calendarview.SCalendarCellView;

public class CalendarCellView extends SCalendarCellView {
    private static final boolean DEBUG = false;
    private static final String TAG = "CalendarCellView";

    private static void log(String txt) {
    }

    private static final float BAR_STROKE_WIDTH_DP = 1.2f;
    private static final float BG_STROKE_WIDTH_DP = 2f;
    /**
     * The paints are created in initPaints() and recoloured in update(); drawBg() uses all three.
     */
    private Paint mPaintBg, mPaintSel, mPaintBar;
    /**
     * Holds the last page month seen by update(); -1 before the first in-month update.
     */
    private int mPageMonthBegin = -1;
    private final RectF mRectF = new RectF();
    private final RectF mRectBar = new RectF();
    private boolean mShowLeft = false, mShowRight = false;
    private Drawable mVdLeft, mVdRight;

    public CalendarCellView(Context context) {
        super(context);
    }

    /**
     * Runs the base setup first; textPaint comes from the base class and is only resized here. The
     * bar paint starts transparent, so nothing shows under a cell until update() gives it a
     * colour.
     */
    @Override
    protected void initPaints() {
        super.initPaints();

        textPaint.setTextSize(SScreen.dpToPx(13));

        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.FILL);
        int fgColor = ContextCompat.getColor(getContext(), R.color.colorFg);
        mPaintBg.setColor(fgColor);

        mPaintSel = new Paint();
        mPaintSel.setAntiAlias(true);
        mPaintSel.setStyle(Paint.Style.STROKE);
        mPaintSel.setStrokeJoin(Paint.Join.ROUND);
        mPaintSel.setStrokeCap(Paint.Cap.ROUND);
        mPaintSel.setStrokeWidth(SScreen.dpToPx(BG_STROKE_WIDTH_DP));
        int selColor = ContextCompat.getColor(getContext(), R.color.colorCalSel);
        mPaintSel.setColor(selColor);

        mPaintBar = new Paint();
        mPaintBar.setAntiAlias(true);
        mPaintBar.setStyle(Paint.Style.FILL);
        mPaintBar.setColor(Color.TRANSPARENT);

        // Either drawable may be null, which drawFg() checks before drawing.
        mVdLeft = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.img_edit_s, null);
        mVdRight = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.img_love_s, null);
    }

    /**
     * Background is inset by offset plus 1 on the sides (x0 = 2 dp-units) and plus 2 top and
     * bottom (y0 = 3).
     */
    @Override
    protected void drawBg(Canvas canvas, float w, float h) {
        float radius = SScreen.dpToPx(5.0f);
        float offset = SScreen.dpToPx(1.0f);
        float x0 = offset + SScreen.dpToPx(1.0f);
        float y0 = offset + SScreen.dpToPx(2.0f);

        mRectF.set(x0, y0, w - x0, h - y0);
        canvas.drawRoundRect(mRectF, radius, radius, mPaintBg);

        float px2 = SScreen.dpToPx(2);
        float px10 = SScreen.dpToPx(10);
        // Bar is 10 units tall, 2 in from each side, with its bottom edge at h - 3, overlapping
        // the lower background.
        mRectBar.set(px2, h - px2 - px10 - offset, w - px2, h - px2 - offset);
        canvas.drawRoundRect(mRectBar, radius, radius, mPaintBar);

        if (selected) {
            // The selection outline is inset 1 on top and sides but 2 at the bottom, drawn last so
            // it sits over the bar.
            mRectF.set(offset, offset, w - offset, h - 2 * offset);
            canvas.drawRoundRect(mRectF, radius, radius, mPaintSel);
        }
    }

    /**
     * Icons sit 8 units in from the left and right edges and 9 down, at their intrinsic size.
     * Adding 0.5f before the int cast rounds to nearest, e.g. px8 = 16.4 and width 24 give l = 16,
     * r = 40.
     */
    @Override
    protected void drawFg(Canvas canvas, float w, float h) {
        float px9 = SScreen.dpToPx(9);
        float px8 = SScreen.dpToPx(8);
        if (mVdLeft != null) {
            int l = (int) (px8 + 0.5f);
            int r = (int) (px8 + mVdLeft.getIntrinsicWidth() + 0.5f);
            int t = (int) (px9 + 0.5f);
            int b = (int) (px9 + mVdLeft.getIntrinsicHeight() + 0.5f);
            if (mShowLeft) {
                log("mVdLeft");
                mVdLeft.setBounds(l, t, r, b);
            } else mVdLeft.setBounds(0, 0, 0, 0);
            mVdLeft.draw(canvas);
        }
        if (mVdRight != null) {
            float right = w - px8;
            int l = (int) (right - mVdRight.getIntrinsicWidth() + 0.5f);
            int r = (int) (right + 0.5f);
            int t = (int) (px9 + 0.5f);
            int b = (int) (px9 + mVdRight.getIntrinsicHeight() + 0.5f);
            if (mShowRight) {
                log("mVdRight");
                mVdRight.setBounds(l, t, r, b);
            } else mVdRight.setBounds(0, 0, 0, 0);
            mVdRight.draw(canvas);
        }
    }

    /**
     * Flags and colours are reset on each call so a reused cell never keeps the icons or bar of
     * the day it showed before.
     */
    @Override
    protected void update(int day, int pageMonthBegin, int curMonthBegin) {
        super.update(day, pageMonthBegin, curMonthBegin);

        int bg = Color.TRANSPARENT, bar = Color.TRANSPARENT;
        boolean barIsStroke = false;
        mShowLeft = false;
        mShowRight = false;

        if (pageMonthBegin == curMonthBegin) {
            bg = ContextCompat.getColor(getContext(), R.color.colorFg);
            if (isToday(day)) {
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorMajorText));
            } else if (inFuture(day)) {
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorMinorText));
            } else {
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorSubText));
            }

            DataController db = DataController.getInstance(getContext());
            if (mPageMonthBegin != pageMonthBegin) {
                mPageMonthBegin = pageMonthBegin;
            }
            // Records for the page month are refreshed on every call, before reading this day's
            // record.
            db.updateDispMonthRecords(mPageMonthBegin);
            Record record = db.getDispRecord(day);
            if (record != null) {
                // A bar resource of 0 means no bar, leaving it transparent.
                int color = record.getBarBg();
                if (color != 0) {
                    bar = ContextCompat.getColor(getContext(), color);
                }
                barIsStroke = record.barIsStrokeType();
                // The left icon marks a day with symptoms, a note or a colour set; the right one
                // marks an isMLDay record.
                if (!Symptoms.isEmpty(record.symptom) || !record.note.isEmpty() || !record.colorIsEmpty(db)) mShowLeft = true;
                if (record.isMLDay) mShowRight = true;
            }
        }
        mPaintBg.setColor(bg);
        // Styles are applied even for out-of-month cells, which end up with a transparent filled
        // bar.
        if (barIsStroke) {
            mPaintBar.setStyle(Paint.Style.STROKE);
            mPaintBar.setStrokeWidth(SScreen.dpToPx(BAR_STROKE_WIDTH_DP));
        } else mPaintBar.setStyle(Paint.Style.FILL);
        mPaintBar.setColor(bar);
    }

    /**
     * Days in the future cannot be selected; today and past days can.
     */
    @Override
    protected boolean selectable(int day) {
        return !inFuture(day);
    }
}
