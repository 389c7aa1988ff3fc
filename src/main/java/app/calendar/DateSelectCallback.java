package app.calendar;

/**
 * Told by CalendarView when a day is selected.
 */
public interface DateSelectCallback {
    void onDateSelected(int depoch);
}
