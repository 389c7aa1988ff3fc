package com.velsadex.moonbook;

import android.content.Intent;
import android.os.Bundle;

import app.core.ApiHandler;
import app.settings.PrefsStore;
import app.tabs.GuideLayoutValues;
import app.tabs.GuideStep;
import app.tabs.GuideStepRunnable;
import app.tabs.TabActivity;

/**
 * The main screen: Home, Record, Statistics and Me tabs. It loads the day records, opens the guide
 * on a first run and refreshes the current page when the day changes.
 */
public class MainActivity extends TabActivity {
    /**
     * A day the Record page selects on its next refresh; -16777216 means none.
     */
    public int pendingDepoch = -16777216;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        adsEnabled = true;
        notificationPromptEnabled = true;
        timeReceiverEnabled = true;
        super.onCreate(savedInstanceState);
        // The settings red dot (key 200) sits on the Me tab.
        pendingNavIndex = 3;

        CycleStore store = CycleStore.getInstance(this);
        store.run(new ApiHandler(store), new MainRefreshCallback(this));

        if (PrefsStore.prefs.getInt(PrefsStore.PrefKey.GUIDE_STEP_ID.toString(), 0) < 3) {
            startActivity(new Intent(this, GuideActivity.class));
        }

        // A tap on a reminder opens the Home page.
        Intent intent = getIntent();
        if ("START_BY_NOTIFICATION_CLICK".equals(intent.getStringExtra("EXTRA_START_ACTIVITY_WAY"))) {
            intent.removeExtra("EXTRA_START_ACTIVITY_WAY");
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onDayChanged() {
        new GuideStepRunnable(this, 0).run();
    }

    @Override
    public final GuideLayoutValues[] createTabs() {
        return new GuideLayoutValues[] {
                tab(R.string.app_name, R.color.colorPrimary, R.drawable.img_rate, R.drawable.img_tab_home_s, R.drawable.img_tab_home_d, R.string.tab_home),
                tab(R.string.tab_record, R.color.colorPrimary, R.drawable.img_back_today, R.drawable.img_tab_record_s, R.drawable.img_tab_record_d, R.string.tab_record),
                tab(R.string.tab_stat, R.color.colorPrimary, R.drawable.img_rate, R.drawable.img_tab_stat_s, R.drawable.img_tab_stat_d, R.string.tab_stat),
                tab(R.string.tab_me, R.color.colorPrimary, R.drawable.img_rate, R.drawable.img_tab_me_s, R.drawable.img_tab_me_d, R.string.tab_me),
        };
    }

    public static GuideLayoutValues tab(int titleRes, int colorRes, int buttonRes, int selectedResource, int unselectedResource, int tabRes) {
        GuideLayoutValues values = new GuideLayoutValues();
        values.titleRes = titleRes;
        values.colorRes = colorRes;
        values.buttonRes = buttonRes;
        values.selectedResource = selectedResource;
        values.unselectedResource = unselectedResource;
        values.tabRes = tabRes;
        return values;
    }

    @Override
    public final GuideStep createFragment(int position) {
        switch (position) {
            case 1:
                return new RecordPage();
            case 2:
                return new StatPage();
            case 3:
                return new MePage();
            default:
                return new HomePage();
        }
    }
}
