/*
 * Reports a click on a day cell to the fragment's current listener with the cell's row and column.
 * It passes the cell's day number only when the shown label is positive, otherwise -16777216.
 */
package app.calendar;

import android.view.View;

public final class DayClickListener implements View.OnClickListener {
    public final CalendarFragment owner;
    public final int day;
    public final int epoch;
    public final int row;
    public final int column;

    public DayClickListener(CalendarFragment owner, int day, int epoch, int row, int column) {
        this.owner = owner;
        this.day = day;
        this.epoch = epoch;
        this.row = row;
        this.column = column;
    }

    @Override
    public final void onClick(View view) {
        SelectionListener listener = owner.listener;
        if (listener != null) {
            listener.onSelect(day > 0 ? epoch : -16777216, row, column);
        }
    }
}
