/*
 * Reports a click on a week-row header to the fragment's current listener, passing that column's
 * day number, row 0 and the column index. The click is dropped while no listener is set.
 */
package app.calendar;

import android.view.View;

public final class WeekClickListener implements View.OnClickListener {
    public final CalendarFragment owner;
    public final int epoch;
    public final int index;

    public WeekClickListener(CalendarFragment owner, int epoch, int index) {
        this.owner = owner;
        this.epoch = epoch;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        SelectionListener listener = owner.listener;
        if (listener != null) {
            listener.onSelect(epoch, 0, index);
        }
    }
}
