/*
 * Wraps a CalendarView so that fragments and decorators can reach it through CalendarHandle.
 */
package app.calendar;

public class CalendarHandleImpl implements CalendarHandle {
    public final CalendarView host;

    public CalendarHandleImpl(CalendarView host) {
        this.host = host;
    }
}
