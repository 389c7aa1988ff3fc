/*
 * Robolectric tests that drive the app's start-up the way a user meets it: the main screen and its
 * tab bar, the first-run guide that stores period and cycle lengths and the last period's start,
 * and the splash screen's welcome dialog when a meta-data flag is set. A stub server runs for the
 * whole class. StartApp helpers start activities and read titles, tab labels, page texts and the
 * next started intent. Database work runs on a worker thread, so waitFor keeps running the main
 * looper until a condition holds. The turn helper moves a NumberPicker in a way that fires its
 * change listener.
 */
package com.velsadex.moonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velsadex.slib.core.NotifyItem;
import com.velsadex.slib.core.NotifyStore;
import com.velsadex.slib.core.SLocaleDateFormats;
import com.velsadex.slib.widget.SDatePicker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import app.calendar.DateTimeUtils;
import app.settings.AppInfoUtils;
import app.settings.PrefsStore;
import stubs.server.MoonbookServer;

/** The app start (splash → main screen with four tabs) and the first-run guide, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The stub server starts once before the first test and stops after the last, so every test in
     * the class uses the same instance on port 18099.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        MoonbookServer.start(18099);
    }

    @AfterClass
    public static void stopServer() {
        MoonbookServer.stop();
    }

    /** Runs the main looper until the condition holds (database tasks run on a worker thread). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // This polls at most 3000 times with a 10 ms sleep each, so the wait is about 30 seconds
        // plus idle time, and it stops early once the condition is true.
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            // Idling the main looper runs the callbacks the worker thread posts back; without this
            // step, results posted to the main thread would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked again after the loop, so a timeout fails the test instead of
        // passing silently.
        assertTrue(condition.call());
    }

    /** Turns a number picker's wheel to the value, as the user's scroll does (it notifies the listener). */
    static void turn(NumberPicker picker, int value) throws Exception {
        // setValueInternal is private, so it is looked up by reflection and made accessible.
        // Passing true as the second argument makes the picker notify its value-change listener,
        // which the public setValue does not do.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    @Test
    public void startShowsTheMainScreenWithItsFourTabs() throws Exception {
        MainActivity main = StartApp.start();
        assertEquals("Moonbook", StartApp.title(main));
        assertEquals(Arrays.asList("Home", "Record", "Statistics", "Me"), StartApp.tabLabels(main));
        assertEquals(0, main.viewPager.getCurrentItem());
        assertTrue(StartApp.page(main) instanceof HomePage);
        // no data yet: the ring asks for a tap
        assertEquals(Arrays.asList("Tap here"), StartApp.pageTexts(main));

        // a tap on each tab shows its page and title
        LinearLayout nav = main.findViewById(R.id.slib_avt_lay_nav);
        // Tabs sit at child indexes 0, 1, 4 and 5 of the navigation bar, not 0 to 3. The three
        // arrays line up index by index with pager positions 0 to 3.
        int[] slots = {0, 1, 4, 5};
        Class<?>[] pages = {HomePage.class, RecordPage.class, StatPage.class, MePage.class};
        String[] titles = {"Moonbook", "Record", "Statistics", "Me"};
        // The loop walks the tabs from last to first, starting from Home. That way every click
        // changes the page, including the final tap back onto Home.
        for (int i = 3; i >= 0; i--) {
            nav.getChildAt(slots[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, main.viewPager.getCurrentItem());
            assertTrue(pages[i].isInstance(StartApp.page(main)));
            assertEquals(titles[i], StartApp.title(main));
        }
    }

    @Test
    public void firstRunGuideStoresLengthsAndFirstPeriodWhichHomeShows() throws Exception {
        // No guide step is stored yet, so the main screen asks for the guide. It is paused and
        // stopped here so it can be restarted later, as if the user came back from the guide.
        ActivityController<MainActivity> mainController = StartApp.startController();
        MainActivity main = mainController.get();
        Intent next = StartApp.nextScreen(main);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        mainController.pause().stop();
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, next).setup();
        GuideActivity guide = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        turn(guide.findViewById(R.id.snp_guide_period), 6);
        guide.findViewById(R.id.sib_guide_next0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cycle step's views are added later, so waitFor polls until the cycle picker exists.
        // The step's subtitle then repeats the 6-day period chosen before.
        waitFor(() -> guide.findViewById(R.id.snp_guide_cycle) != null);
        assertEquals("Your period lasts 6 days. How long is your cycle?",
                ((TextView) guide.findViewById(R.id.slib_atg_tv_sub_title)).getText().toString());
        turn(guide.findViewById(R.id.snp_guide_cycle), 30);
        guide.findViewById(R.id.sib_guide_next1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> guide.findViewById(R.id.sdp_guide_last) != null);
        assertEquals("Cycle 30 days, period 6 days. When did your last period start?",
                ((TextView) guide.findViewById(R.id.slib_atg_tv_sub_title)).getText().toString());

        // the last period began three days ago
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        SDatePicker picker = guide.findViewById(R.id.sdp_guide_last);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Calendar months are zero-based, so +1 gives the 1 to 12 month that dateToDayNumber
        // takes. For example, a March date reads 2 from Calendar and is passed as 3. start is the
        // day number used as the record key below.
        int start = DateTimeUtils.dateToDayNumber(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        guide.findViewById(R.id.sib_guide_next2).performClick();
        // The last Next click finishes the guide at once, but the record and the notifications are
        // written asynchronously, which is why the waits below are needed.
        assertTrue(guide.isFinishing());

        assertEquals(6, CycleSettings.getPeriodDuration());
        assertEquals(30, CycleSettings.getPeriodCycle());
        // Guide step 3 marks the guide as done; MePageTest stores the same value to skip the
        // guide.
        assertEquals(3, PrefsStore.prefs.getInt(PrefsStore.PrefKey.GUIDE_STEP_ID.toString(), 0));
        CycleStore store = CycleStore.getInstance(main);
        waitFor(() -> store.getRecord(start) != null && store.getRecord(start).type == 1);
        // Three notification items are expected, and each one carries the chosen cycle length of
        // 30 in its v field.
        waitFor(() -> NotifyStore.getInstance().items != null && NotifyStore.getInstance().items.size() == 3);
        for (NotifyItem item : NotifyStore.getInstance().items) {
            assertEquals(30, item.v);
        }

        // back on the main screen, Home shows the period: day 4 of it
        controller.pause().stop().destroy();
        // Restarting and resuming the main screen makes Home show the data the guide stored.
        mainController.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StartApp.pageTexts(main).contains("Tap here"));
        List<String> home = StartApp.pageTexts(main);
        // start was three days ago and counts as day 1, so today is day 4 of the period.
        assertTrue(home.toString(), home.contains("Period") && home.contains("4"));
        // a 6-day period that began on the start day ends 5 days later
        assertTrue(home.toString(), home.contains("Period ends on " + DateTimeUtils.formatPattern(start + 5,
                SLocaleDateFormats.getInstance().getPatternIndex(true, false, false, true, false))));
    }

    @Test
    public void policyChannelShowsTheWelcomeDialogAndAgreeOpensTheMainScreen() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        StartApp.newProcess();
        // The meta-data bundle comes from the shadow package manager and can be changed, so the
        // test sets the flag while the test is running.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("slightfun.SPECIAL_REQ", "CHNGVN");
        try {
            assertEquals("CHNGVN", AppInfoUtils.getMetaDataString(app, "slightfun.SPECIAL_REQ"));
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // While the welcome dialog is open, the splash starts no other screen, so nextScreen
            // returns null.
            assertNull(StartApp.nextScreen(splash));
            DialogFragment welcome = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("SWelcomeDlg");
            assertNotNull(welcome);
            // After Agree is tapped, the splash records that the policy dialog was shown, starts
            // the main screen with an extra saying the splash was already displayed, and finishes.
            welcome.getDialog().findViewById(R.id.slib_dlg_wlc_stb_btn_agree).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = StartApp.nextScreen(splash);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("EXTRA_LUNCH_SCREEN_DISPLAYED", false));
            assertTrue(PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.WELCOME_POLICY_DLG_SHOWN.toString(), false));
            assertTrue(splash.isFinishing());
        } finally {
            // The finally block resets the flag even when an assertion fails, so the value set
            // here does not outlive this test.
            meta.putString("slightfun.SPECIAL_REQ", "none");
        }
    }
}
