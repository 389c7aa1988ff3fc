/*
 * On each date change, turns the picked year, month and day into a day number. It stores that
 * number in lastColor on the GuidePageFragment reached through the owner, which must be a
 * ResultCallback.
 */
package app.overlay;

import android.widget.DatePicker;

import app.calendar.DateTimeUtils;

import com.velsadex.moonbook.GuidePageFragment;
import com.velsadex.moonbook.ResultCallback;
import com.velsadex.slib.widget.SDatePicker;

public final class DatePickerChangeListener implements DatePicker.OnDateChangedListener {
    public final int variant;
    public final DatePickerTarget owner;

    public DatePickerChangeListener(DatePickerTarget owner, int anInt) {
        this.variant = anInt;
        this.owner = owner;
    }

    /**
     * DatePicker months arrive zero-based, hence m + 1. A null owner makes the change a no-op.
     */
    @Override
    public final void onDateChanged(DatePicker datePicker, int y, int m, int d) {
        if (owner != null) {
            SDatePicker picker = (SDatePicker)datePicker;
            ((GuidePageFragment)((ResultCallback)owner).owner).lastColor = DateTimeUtils.dateToDayNumber(y, m + 1, d);
        }
    }
}
