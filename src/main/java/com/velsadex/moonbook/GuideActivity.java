/*
 * Sets the onboarding guide's look and maps step indexes to fragments, fetching the CycleStore
 * instance during setup.
 */
package com.velsadex.moonbook;

import app.tabs.GuideStep;

public class GuideActivity extends app.tabs.GuideActivity {
    public static final int DEFAULT_PAGE = 0;

    @Override
    public final void setupSteps() {
        backgroundRes = R.drawable.xml_gradient_bg;
        headerVisible = true;
        buttonsVisible = false;
        footerHeight = 100;
        CycleStore.getInstance(this);
    }

    @Override
    public final GuideStep createStep(int index) {
        // Index 1 gives the cycle step and 2 the page step; every other index, 0 included, gives
        // the period step.
        if (index == 1) {
            return new GuideStepCycleFragment();
        }
        if (index == 2) {
            return new GuidePageFragment();
        }
        return new GuideStepPeriodFragment();
    }
}
