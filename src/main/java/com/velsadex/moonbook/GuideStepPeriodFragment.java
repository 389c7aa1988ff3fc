/*
 * First guide page, on layout page_guide0, where the user picks a period length of 2 to 14 days,
 * starting from the stored duration. It has no previous button: skip gets GuideNavListener code 0,
 * which ends the guide, and next gets code 1, which goes to the next step. refreshData sets the
 * shared welcome title and a fixed subtitle.
 */
package com.velsadex.moonbook;

import app.tabs.GuideStep;
import com.velsadex.slib.widget.SNumberPicker;
import text.IntegerText;

public class GuideStepPeriodFragment extends GuideStep {
    public GuideStepPeriodFragment() {
        super(R.layout.page_guide0);
    }

    @Override
    public final void initViews() {
        GuideActivity activity = (GuideActivity) getActivity();
        if (activity != null) {
            // 14 - 2 + 1 = 13 labels, and index k holds value k + 2, so entry 0 is "2".
            String[] snpList = new String[13];
            int k = 0;
            for (int i = 2; i <= 14; i++) {
                snpList[k] = IntegerText.toText(i, "");
                k++;
            }
            SNumberPicker snpPeriod = (SNumberPicker) findViewById(R.id.snp_guide_period);
            snpPeriod.setDescendantFocusability(393216);
            // The labels are cleared before the range changes and set again after it, keeping the
            // 13 labels in line with 2..14.
            snpPeriod.setDisplayedValues(null);
            snpPeriod.setMinValue(2);
            snpPeriod.setMaxValue(14);
            snpPeriod.setDisplayedValues(snpList);
            snpPeriod.setValue(CycleSettings.getPeriodDuration());
            snpPeriod.setOnValueChangeListener(new androidx.work.d_2(4));
            findViewById(R.id.lay_guide_skip0).setOnClickListener(new GuideNavListener(activity, 0));
            findViewById(R.id.sib_guide_next0).setOnClickListener(new GuideNavListener(activity, 1));
        }
    }

    @Override
    public final void refreshData() {
        GuideActivity activity = (GuideActivity) getActivity();
        if (activity != null) {
            String appName = getString(R.string.app_name);
            // Every "XX" in the welcome text becomes the app name; unlike the cycle page, the
            // subtitle has no placeholder.
            String title = getString(R.string.welcome_msg).replace("XX", appName);
            activity.setTitle(this, title);
            String subTitle = getString(R.string.guide0_sub_title);
            activity.setSubTitle(this, subTitle);
        }
    }
}
