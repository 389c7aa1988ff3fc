/*
 * Guide step that takes a day from a date picker, keeps its day number in lastColor and hands it
 * to GuideActivity as a GuideCallback stored in finishCallback. initViews reads the picker's
 * starting date, caps the picker there and wires the picker and the skip, back and next buttons.
 * refreshData fills the title and subtitle from string templates and cycle settings.
 */
package com.velsadex.moonbook;

import app.calendar.DateTimeUtils;
import com.velsadex.slib.widget.SDatePicker;
import app.tabs.GuideStep;

public class GuidePageFragment extends GuideStep {

    /**
     * Holds the picked day number; initViews replaces this initial value.
     */
    public int lastColor = -16777216;

    public GuidePageFragment() {
        super(R.layout.page_guide2);
    }

    @Override
    public final void initViews() {
        GuideActivity activity = (GuideActivity)getActivity();
        if (activity == null) {
            return;
        }
        SDatePicker datePicker = (SDatePicker)findViewById(R.id.sdp_guide_last);
        int y = datePicker.getYear();
        int m = datePicker.getMonth();
        int d = datePicker.getDayOfMonth();
        // The picker's month is zero-based, so it is shifted before conversion; picker month 0
        // becomes month 1.
        lastColor = DateTimeUtils.dateToDayNumber(y, m + 1, d);
        // Days after the starting date cannot be picked; the string is built without zero padding,
        // so month 3, day 7 give year-3-7.
        datePicker.setMaxDate(y + "-" + (m + 1) +"-"+ d);
        datePicker.setOnDateChangedListener(new ResultCallback(this, 5));

        findViewById(R.id.lay_guide_skip2).setOnClickListener(new GuideNavListener(activity, 5));
        findViewById(R.id.sib_guide_prev2).setOnClickListener(new GuideNavListener(activity, 6));
        findViewById(R.id.sib_guide_next2).setOnClickListener(new GuideNavListener(activity, 7));
        // Set last, after lastColor holds the starting day, so the activity's finish callback
        // always reads this page's current pick.
        activity.finishCallback = new GuideCallback(this, activity);
    }

    @Override
    public final void refreshData() {
        GuideActivity activity = (GuideActivity)getActivity();
        if (activity == null) {
            return;
        }
        String appName = getString(R.string.app_name);
        String text = getString(R.string.welcome_msg).replace("XX", appName);
        activity.setTitle(this, text);
        // Every capital X in the subtitle template becomes the cycle length and every Y the
        // duration, so the template must hold no other capital X or Y.
        text = getString(R.string.guide2_sub_title).
                replace("X", "" + CycleSettings.getPeriodCycle()).
                replace("Y", "" + CycleSettings.getPeriodDuration());
        activity.setSubTitle(this,text);
    }
}
