/*
 * Updates the month title when the calendar pager selects a page, but only while the host has an
 * event handler, which must be a DateSelectListener. The page index becomes a day number through
 * depochOfPage and is formatted with a locale pattern index chosen by five flags. The title is
 * skipped when the layout lacks the label view.
 */
package app.calendar;

import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.velsadex.moonbook.DateSelectListener;
import com.velsadex.moonbook.R;
import com.velsadex.slib.core.SLocaleDateFormats;

public class MonthPageCallback extends ViewPager2.OnPageChangeCallback {
    public final CalendarView host;

    public MonthPageCallback(CalendarView host) {
        super();
        this.host = host;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int index) {
        CalendarView cal = host;
        if (cal.eventHandler != null) {
            int epoch = cal.depochOfPage(index);
            TextView monthLabel = cal.findViewById(R.id.slib_cv_tv_month);
            if (monthLabel != null) {
                monthLabel.setText(DateTimeUtils.formatPattern(epoch, SLocaleDateFormats.getInstance().getPatternIndex(false, true, true, false, false)));
            }
            ((DateSelectListener) cal.eventHandler).page.getClass();
        }
    }
}
