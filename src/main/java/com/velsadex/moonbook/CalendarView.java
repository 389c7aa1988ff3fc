/*
 * Customizes the base calendar's day cells for cycle tracking. Each cell gets a rounded
 * background, a bottom indicator bar, an outline when selected, and edit and love icons, all
 * driven by the day's record in CycleStore's cache. configureHeaderPaint writes the bar's color
 * and style into the shared dotPaint, which drawCellBackground then draws with, so a cell's bar is
 * only right if configureHeaderPaint ran for that same day first. Paints and rects are fields
 * reused for every cell rather than allocated per draw.
 */
package com.velsadex.moonbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import app.calendar.DateTimeUtils;
import app.net2.DisplayUtils;

public class CalendarView extends app.calendar.CalendarView {
    /**
     * Reused for both the cell fill and the selection outline; each use resets its bounds first.
     */
    public final RectF backgroundRect = new RectF();
    public final RectF indicatorRect = new RectF();
    public final Paint fillPaint = new Paint();
    public final Paint selectionPaint;
    /**
     * Shared across cells and rewritten per day by configureHeaderPaint; it starts transparent so
     * no bar shows before the first configuration.
     */
    public final Paint dotPaint;
    public final Drawable loveIcon;
    public final Drawable editIcon;
    public CalendarView(Context context) {
        this(context, null);
    }
    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getContext().getColor(R.color.colorFg));

        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeJoin(Paint.Join.ROUND);
        selectionPaint.setStrokeCap(Paint.Cap.ROUND);
        selectionPaint.setStrokeWidth(DisplayUtils.dpToPxFloat(2.0f));
        selectionPaint.setColor(getContext().getColor(R.color.colorCalSel));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.TRANSPARENT);

        editIcon = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.img_edit_s, null);
        loveIcon = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.img_love_s, null);
    }

    @Override
    public final boolean canSelectRange(int startDepoch, int endDepoch) {
        // Only the start day is checked for validity; a one-day range (start equals end) is
        // allowed, a reversed one is not.
        if (DateTimeUtils.isInvalidDay(startDepoch)) return false;
        return startDepoch <= endDepoch;
    }

    @Override
    public final void drawCellBackground(Canvas canvas, float cellWidth, float cellHeight, int depoch, int dayOfMonth) {
        float radius = DisplayUtils.dpToPxFloat(5.0f);
        float horizontalInset = DisplayUtils.dpToPxFloat(1.0f);
        float verticalInset = DisplayUtils.dpToPxFloat(1.0f);
        // The fill is inset 2dp left and right and 3dp top and bottom; a 48x56dp cell fills from
        // (2,3) to (46,53) dp with 5dp corners.
        float left = horizontalInset + verticalInset;
        float top = horizontalInset + DisplayUtils.dpToPxFloat(2.0f);
        float right = cellWidth - left;
        float bottom = cellHeight - top;
        backgroundRect.set(left, top, right, bottom);
        // Cells with a day number of zero or less get a transparent fill, so only cells with a
        // positive day number show the box.
        int backgroundColor = dayOfMonth > 0 ? getContext().getColor(R.color.colorFg) : Color.TRANSPARENT;
        fillPaint.setColor(backgroundColor);
        canvas.drawRoundRect(backgroundRect, radius, radius, fillPaint);

        float indicatorHorizontalInset = DisplayUtils.dpToPxFloat(2.0f);
        float indicatorTopInset = DisplayUtils.dpToPxFloat(10.0f);
        // The bar spans the cell width less 2dp on each side and is 10dp tall; for a 56dp cell it
        // runs from 43dp down to 53dp.
        indicatorRect.set(
                indicatorHorizontalInset,
                cellHeight - indicatorHorizontalInset - indicatorTopInset - horizontalInset,
                cellWidth - indicatorHorizontalInset,
                cellHeight - indicatorHorizontalInset - horizontalInset
        );
        canvas.drawRoundRect(indicatorRect, radius, radius, dotPaint);
        if (getSelectedDepoch() == depoch) {
            // The outline sits 1dp inside the left, top and right edges and 2dp above the bottom,
            // outside the 2dp-inset fill.
            backgroundRect.set(horizontalInset, horizontalInset, cellWidth - horizontalInset, cellHeight - horizontalInset * 2.0f);
            canvas.drawRoundRect(backgroundRect, radius, radius, selectionPaint);
        }
    }

    @Override
    public final void drawWeekBackground(Canvas canvas, float cellWidth, int depoch) {
        float iconTop = DisplayUtils.dpToPxFloat(9.0f);
        float iconInset = DisplayUtils.dpToPxFloat(8.0f);
        boolean showEdit = false;
        boolean showLove = false;
        // Despite the name, this draws one day's icons; with no cached record both icons stay
        // hidden.
        MlRecord day = CycleStore.getInstance(getContext()).getCachedDay(depoch);
        if (day != null) {
            boolean isPeriod = CycleStore.getInstance(getContext()).isPeriodDay(day.depoch);
            // The edit icon shows if any of the low 22 symptom bits is set, the note is non-empty,
            // or the day is a period day by its record or by the store and has a non-zero color.
            showEdit = (day.symptom & 0x3fffffL) != 0L || !day.note.isEmpty() || ((day.isPeriod() || isPeriod) && day.color != 0);
            showLove = day.isMLDay;
        }
        if (editIcon != null) {
            // Adding 0.5 before the int cast rounds the non-negative edges to the nearest pixel;
            // the icon sits 8dp from the left and 9dp from the top.
            int editIconLeft = (int)(iconInset + 0.5f);
            int editIconRight = (int)(iconInset + editIcon.getIntrinsicWidth() + 0.5f);
            int editIconTop = (int)(iconTop + 0.5f);
            int editIconBottom = (int)(iconTop + editIcon.getIntrinsicHeight() + 0.5f);
            if (showEdit) {
                editIcon.setBounds(editIconLeft, editIconTop, editIconRight, editIconBottom);
            }
            else {
                // An unneeded icon gets empty bounds and is still drawn, which renders nothing.
                editIcon.setBounds(0, 0, 0, 0);
            }
            editIcon.draw(canvas);
        }
        if (loveIcon != null) {
            // The love icon is right-aligned 8dp in from the cell's right edge.
            float loveRight = cellWidth - iconInset;
            float loveLeft = loveRight - loveIcon.getIntrinsicWidth();
            int loveIconLeft = (int)(loveLeft + 0.5f);
            int loveIconRight = (int)(loveRight + 0.5f);
            int loveIconTop = (int)(iconTop + 0.5f);
            int loveIconBottom = (int)(iconTop + loveIcon.getIntrinsicHeight() + 0.5f);
            if (showLove) {
                loveIcon.setBounds(loveIconLeft, loveIconTop, loveIconRight, loveIconBottom);
            }
            else {
                loveIcon.setBounds(0, 0, 0, 0);
            }
            loveIcon.draw(canvas);
        }
    }

    @Override
    public final void configureHeaderPaint(Paint paint, int depoch, int today) {
        paint.setTextSize(DisplayUtils.dpToPxFloat(13.0f));
        // Day text takes one color for today, another for later days and a third for earlier days,
        // compared as day numbers.
        if (depoch == today) {
            paint.setColor(getContext().getColor(R.color.colorMajorText));
        }
        else if (depoch > today) {
            paint.setColor(getContext().getColor(R.color.colorMinorText));
        }
        else {
            paint.setColor(getContext().getColor(R.color.colorSubText));
        }
        int dotColor = Color.TRANSPARENT;
        boolean ringDot = false;
        MlRecord day = CycleStore.getInstance(getContext()).getCachedDay(depoch);
        if (day != null) {
            int colorResId = 0;
            // Statuses 1 and 2 use the period color, 3 and 7 the predict color, 5 danger and 6
            // egg-day; any other status, like a missing record, leaves the bar transparent.
            switch (day.status) {
                case 1:
                case 2:
                    colorResId = R.color.colorPeriod;
                    break;
                case 3:
                    colorResId = R.color.colorPredict;
                    break;
                case 5:
                    colorResId = R.color.colorDanger;
                    break;
                case 6:
                    colorResId = R.color.colorEggDay;
                    break;
                case 7:
                    colorResId = R.color.colorPredict;
                    ringDot = true;
                    break;
                default:
                    break;
            }
            if (colorResId != 0) {
                dotColor = getContext().getColor(colorResId);
            }
        }
        // The style is reset to FILL for every non-ring day because dotPaint is shared; otherwise
        // a status 7 cell would leave later bars outlined.
        if (ringDot) {
            dotPaint.setStyle(Paint.Style.STROKE);
            dotPaint.setStrokeWidth(DisplayUtils.dpToPxFloat(1.2f));
        }
        else {
            dotPaint.setStyle(Paint.Style.FILL);
        }
        dotPaint.setColor(dotColor);
    }
}
