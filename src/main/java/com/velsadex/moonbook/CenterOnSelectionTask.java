package com.velsadex.moonbook;

/**
 * Posted after the Record page's data changes: redraws the calendar pages and shows the month of
 * the selected day.
 */
public final class CenterOnSelectionTask implements Runnable {
    public final CalendarView calendarView;

    public CenterOnSelectionTask(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public final void run() {
        CalendarView.notifyDepochRangeChanged(calendarView, -16777216, -16777216);
        calendarView.scrollToSelected();
    }
}
