/*
 * Guide page, on layout page_guide1, where the user picks a cycle length of 15 to 99 days. The
 * picker starts at the stored cycle length. The skip, previous and next buttons get
 * GuideNavListener codes 2, 3 and 4, so they end the guide, step back and step forward.
 * refreshData sets the page title and a subtitle that includes the stored period duration.
 */
package com.velsadex.moonbook;

import app.tabs.GuideStep;
import com.velsadex.slib.widget.SNumberPicker;
import text.IntegerText;

public class GuideStepCycleFragment extends GuideStep {
    public GuideStepCycleFragment() {
        super(R.layout.page_guide1);
    }

    @Override
    public final void initViews() {
        GuideActivity activity = (GuideActivity) getActivity();
        if (activity != null) {
            // 99 - 15 + 1 = 85 labels, and index k holds value k + 15, so entry 0 is "15" and
            // entry 84 is "99".
            String[] snpList = new String[85];
            int k = 0;
            for (int i = 15; i <= 99; i++) {
                snpList[k] = IntegerText.toText(i, "");
                k++;
            }
            SNumberPicker snpCycle = (SNumberPicker) findViewById(R.id.snp_guide_cycle);
            snpCycle.setDescendantFocusability(393216);
            // The labels are cleared before the range changes and set again after it, so the 85
            // labels line up with the 15..99 range.
            snpCycle.setDisplayedValues(null);
            snpCycle.setMinValue(15);
            snpCycle.setMaxValue(99);
            snpCycle.setDisplayedValues(snpList);
            // The stored cycle length is passed in as it is, with no clamping here.
            snpCycle.setValue(CycleSettings.getPeriodCycle());
            snpCycle.setOnValueChangeListener(new androidx.work.d_2(5));
            findViewById(R.id.lay_guide_skip1).setOnClickListener(new GuideNavListener(activity, 2));
            findViewById(R.id.sib_guide_prev1).setOnClickListener(new GuideNavListener(activity, 3));
            findViewById(R.id.sib_guide_next1).setOnClickListener(new GuideNavListener(activity, 4));
        }
    }

    @Override
    public final void refreshData() {
        GuideActivity activity = (GuideActivity) getActivity();
        if (activity != null) {
            String appName = getString(R.string.app_name);
            // Every "XX" in the welcome text becomes the app name.
            String title = getString(R.string.welcome_msg).replace("XX", appName);
            activity.setTitle(this, title);
            // Every "X" in the subtitle becomes the stored period duration.
            String subTitle = getString(R.string.guide1_sub_title).replace("X", "" + CycleSettings.getPeriodDuration());
            activity.setSubTitle(this, subTitle);
        }
    }
}
