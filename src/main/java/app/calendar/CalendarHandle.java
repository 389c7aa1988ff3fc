package app.calendar;

/**
 * What a calendar page holds to reach its host view; CalendarHandleImpl is the one in use.
 */
public interface CalendarHandle {
}
