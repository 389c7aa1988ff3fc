/*
 * Adapts a CalendarView to the selection callback. onSelect computes a day number from a fixed
 * constant and ignores dates that isInvalidDay rejects. It then calls selectDepoch with the page
 * and cell only when canSelectRange accepts the date against that day number.
 */
package app.calendar;

import android.graphics.Canvas;

public final class CalendarCallbacks implements CanvasDrawer, SelectionListener {
    public final CalendarView host;

    public CalendarCallbacks(CalendarView host) {
        this.host = host;
    }

    @Override
    public void onSelect(int date, int page, int cell) {
        int today = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
        if (!DateTimeUtils.isInvalidDay(date)) {
            CalendarView cal = host;
            if (cal.canSelectRange(date, today)) {
                cal.selectDepoch(date, page, cell);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float px, float py) {
        host.getClass();
    }
}
