/*
 * Robolectric tests of the Me tab as a user works it: switching mode, the period and cycle length
 * pickers, the notification switches, the PIN lock, the terms page, a note typed on the Record
 * tab, and how a new period length changes Home. openMe resets the app state, marks the guide as
 * done and taps the Me tab. pick drives the number picker dialog from a row. Robolectric only
 * records the screens an activity starts for a result. enterPin therefore builds each requested
 * screen from its intent and remembers its request code, and deliver sends the finished screen's
 * result back through the caller's activity result registry.
 */
package com.velsadex.moonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.dialog.NumberPickerDlg;
import app.settings.PrefsStore;
import com.velsadex.slib.activity.SPasswordActivity;
import com.velsadex.slib.activity.STermsOfUseActivity;
import com.velsadex.slib.activity.SBrowserActivity;
import stubs.server.MoonbookServer;

/** The Me tab as a user works it: mode, the two length pickers, the notification switches, the PIN lock. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {

    /**
     * This starts the same stub server and port as MainActivityTest, once for the whole class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        MoonbookServer.start(18099);
    }

    @AfterClass
    public static void stopServer() {
        MoonbookServer.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app (the first-run guide marked done) and taps the Me tab. */
    static MainActivity openMe() throws Exception {
        return openMe(null);
    }

    /**
     * out is a one-element array that serves as an out-parameter, so a caller can keep the
     * controller for later lifecycle steps. Pass null when the controller is not needed.
     */
    static MainActivity openMe(ActivityController<MainActivity>[] out) throws Exception {
        StartApp.newProcess();
        // commit writes the value synchronously, so guide step 3 is stored before the activity
        // starts and reads it. The guide is then skipped.
        PrefsStore.prefs.edit().putInt(PrefsStore.PrefKey.GUIDE_STEP_ID.toString(), 3).commit();
        ActivityController<MainActivity> controller = StartApp.startController();
        if (out != null) out[0] = controller;
        MainActivity main = controller.get();
        LinearLayout nav = main.findViewById(R.id.slib_avt_lay_nav);
        // Child 5 of the navigation bar is the Me tab, in the same 0, 1, 4, 5 slot layout the main
        // screen uses.
        nav.getChildAt(5).performClick();
        idle();
        assertTrue(StartApp.page(main) instanceof MePage);
        return main;
    }

    static View meView(MainActivity main, int id) {
        // Views are looked up under the current page's root view rather than the whole activity.
        return StartApp.page(main).getView().findViewById(id);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) meView(main, id)).getText().toString();
    }

    /** Taps a row that opens the number picker, turns the wheel to the value and taps OK. */
    static void pick(MainActivity main, int rowId, int value) throws Exception {
        meView(main, rowId).performClick();
        idle();
        // The dialog is found by its fragment tag. Both length rows use its first wheel,
        // pickers[0].
        NumberPickerDlg dlg = (NumberPickerDlg) main.getSupportFragmentManager().findFragmentByTag("SNumberPickerDlg");
        assertNotNull(dlg);
        MainActivityTest.turn(dlg.pickers[0], value);
        // Tapping OK applies the value, and the idle lets the row's label update before the caller
        // reads it.
        dlg.getDialog().findViewById(R.id.slib_dlg_np_stb_ok).performClick();
        idle();
    }

    @Test
    public void modeSwitchSetsTheStateAndItsReminders() throws Exception {
        MainActivity main = openMe();
        // Each read below uses the opposite of the expected value as its default. A missing key
        // therefore fails the check instead of passing by accident.
        meView(main, R.id.lay_me_pregnancy).performClick();
        assertEquals(1, PrefsStore.prefs.getInt(CycleSettings.SettingKey.CUR_STATE.toString(), 0));
        assertTrue(PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.AITI_PREG_NOTIFY.toString(), false));
        assertTrue(PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.EGGDAY_NOTIFY.toString(), false));
        meView(main, R.id.sib_me_normal).performClick();
        assertEquals(0, PrefsStore.prefs.getInt(CycleSettings.SettingKey.CUR_STATE.toString(), 1));
        assertFalse(PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.AITI_PREG_NOTIFY.toString(), true));
        assertFalse(PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.EGGDAY_NOTIFY.toString(), true));
        assertTrue(PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.PERIOD_NOTIFY.toString(), false));
    }

    @Test
    public void periodLengthPickerStoresTheChosenValue() throws Exception {
        MainActivity main = openMe();
        pick(main, R.id.lay_me_duration, 7);
        assertEquals(7, CycleSettings.getPeriodDuration());
        // The label starts with the number followed by a space, for example "7 ". The full label
        // is passed as the failure message.
        assertTrue(text(main, R.id.tv_me_duration), text(main, R.id.tv_me_duration).startsWith("7 "));
    }

    @Test
    public void cycleLengthPickerStoresTheChosenValue() throws Exception {
        MainActivity main = openMe();
        pick(main, R.id.lay_me_cycle, 35);
        assertEquals(35, CycleSettings.getPeriodCycle());
        assertTrue(text(main, R.id.tv_me_cycle), text(main, R.id.tv_me_cycle).startsWith("35 "));
    }

    @Test
    public void notificationSwitchesStoreTheirFlags() throws Exception {
        // The notification permission is granted before the app starts, so the Me page is built
        // with it already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = openMe();
        assertEquals(View.VISIBLE, meView(main, R.id.lay_me_period_notify).getVisibility());
        meView(main, R.id.sis_me_period_notify).performClick();
        assertFalse(PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.PERIOD_NOTIFY.toString(), true));
        // Turning off the main notification switch also hides the per-period reminder row.
        meView(main, R.id.sis_me_notify).performClick();
        assertFalse(PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.NOTIFICATION_ON.toString(), true));
        assertEquals(View.GONE, meView(main, R.id.lay_me_period_notify).getVisibility());
    }

    /**
     * The array is indexed by digit, so keys[c - '0'] maps the character '1' to index 1, the id of
     * the 1 key.
     */
    static final int[] keys = {R.id.slib_pwa_stb_0, R.id.slib_pwa_stb_1, R.id.slib_pwa_stb_2, R.id.slib_pwa_stb_3, R.id.slib_pwa_stb_4,
            R.id.slib_pwa_stb_5, R.id.slib_pwa_stb_6, R.id.slib_pwa_stb_7, R.id.slib_pwa_stb_8, R.id.slib_pwa_stb_9};
    /**
     * This static map remembers the request code of each password screen built by enterPin, so
     * deliver can route that screen's result back to the right launcher.
     */
    static final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();

    /** The next screen of the app the activity asked for with a result; system requests are skipped. */
    static ShadowActivity.IntentForResult nextForResult(Activity from) {
        ShadowActivity.IntentForResult next;
        // Each call takes the next recorded start. Intents with no component are system requests,
        // such as permission prompts; they are printed and skipped until a screen of the app is
        // found.
        while ((next = shadowOf(from).getNextStartedActivityForResult()).intent.getComponent() == null) {
            System.out.println("System request: " + next.intent.getAction());
        }
        return next;
    }

    /** Opens the screen the activity asked for with a result, types the PIN and taps the check key. */
    static SPasswordActivity enterPin(Activity from, String pin) {
        ShadowActivity.IntentForResult next = nextForResult(from);
        assertEquals(SPasswordActivity.class.getName(), next.intent.getComponent().getClassName());
        SPasswordActivity pwd = Robolectric.buildActivity(SPasswordActivity.class, next.intent).setup().get();
        requestCodes.put(pwd, next.requestCode);
        idle();
        // A null PIN only opens the screen. It is used for the check step, which passes without
        // input when no PIN is set.
        if (pin != null) {
            for (char c : pin.toCharArray()) pwd.findViewById(keys[c - '0']).performClick();
            pwd.findViewById(R.id.slib_pwa_sib_check).performClick();
            idle();
        }
        return pwd;
    }

    /** Hands the finished screen's result back to the activity that asked for it. */
    static void deliver(androidx.activity.ComponentActivity to, SPasswordActivity done) {
        assertTrue(done.isFinishing());
        // The result is dispatched under the request code stored when the screen was built. The
        // finished screen must come from enterPin, or the lookup in requestCodes finds nothing.
        to.getActivityResultRegistry().dispatchResult(requestCodes.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    @Test
    public void pinSetOnTheMePageLocksTheAppOnTheNextResume() throws Exception {
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity>[] controller = new ActivityController[1];
        MainActivity main = openMe(controller);
        meView(main, R.id.pps_me_password_protection).performClick();
        idle();
        // the prompt: OK
        main.findViewById(R.id.slib_pmt_stb_answer1).performClick();
        idle();
        // the check passes (no PIN yet) and opens the create step, then the repeat step
        SPasswordActivity check = enterPin(main, null);
        SPasswordActivity create = enterPin(check, "1234");
        SPasswordActivity repeat = enterPin(create, "1234");
        // Results go back innermost first: repeat to create, create to check, check to main. Each
        // callback then runs in the activity that launched that screen, and the PIN is stored only
        // after the whole chain has completed.
        deliver(create, repeat);
        deliver(check, create);
        deliver(main, check);
        assertTrue(PrefsStore.isPasswordProtected());
        assertEquals("1234", PrefsStore.prefs.getString(PrefsStore.PrefKey.PASSWORD.toString(), ""));

        // the user leaves the app and comes back: the lock screen opens; the right PIN opens the app
        controller[0].pause().stop().restart().resume();
        idle();
        ShadowActivity.IntentForResult cover = nextForResult(main);
        assertEquals(com.velsadex.slib.activity.SSplashActivity.class.getName(), cover.intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(com.velsadex.slib.activity.SSplashActivity.class, cover.intent).setup().get();
        // Running the looper ahead 10 seconds lets the splash's timed step pass, so the splash
        // asks for the lock screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        SPasswordActivity lock = enterPin(splash, "9999");
        // a wrong PIN keeps the lock
        assertFalse(lock.isFinishing());
        // Advancing one second lets the delayed work after the wrong PIN run before the entry is
        // corrected.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Four deletes clear the four digits of the wrong PIN before the right one is typed.
        for (int i = 0; i < 4; i++) lock.findViewById(R.id.slib_pwa_stv_del).performClick();
        for (char c : "1234".toCharArray()) lock.findViewById(keys[c - '0']).performClick();
        lock.findViewById(R.id.slib_pwa_sib_check).performClick();
        assertTrue(lock.isFinishing());
        assertEquals(1, shadowOf(lock).getResultCode());
        deliver((androidx.activity.ComponentActivity) splash, lock);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void termsOfUseOpensTheServerPageInTheBrowser() throws Exception {
        MainActivity main = openMe();
        meView(main, R.id.lay_set_terms_of_use).performClick();
        Intent next = StartApp.nextScreen(main);
        assertEquals(STermsOfUseActivity.class.getName(), next.getComponent().getClassName());
        STermsOfUseActivity terms = Robolectric.buildActivity(STermsOfUseActivity.class, next).setup().get();
        terms.findViewById(R.id.slib_tua_tv_user_terms).performClick();
        Intent page = StartApp.nextScreen(terms);
        assertEquals(SBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The URL is passed as the failure message and must contain the terms-of-use page path on
        // the server.
        assertTrue(page.getStringExtra("EXTRA_URL"), page.getStringExtra("EXTRA_URL").contains("groups/web?page=tos"));
        SBrowserActivity browser = Robolectric.buildActivity(SBrowserActivity.class, page).setup().get();
        // The browser's web view loads exactly the URL it was given in the extra.
        assertEquals(page.getStringExtra("EXTRA_URL"), shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void noteTypedInTheTextInputIsSavedOnTheDay() throws Exception {
        MainActivity main = openMe();
        LinearLayout nav = main.findViewById(R.id.slib_avt_lay_nav);
        // Child 1 of the navigation bar is the Record tab.
        nav.getChildAt(1).performClick();
        idle();
        RecordPage page = (RecordPage) StartApp.page(main);
        // The day record loads on the worker thread, so the test waits for it before tapping the
        // note row.
        MainActivityTest.waitFor(() -> page.dayRecord != null);
        page.getView().findViewById(R.id.lay_record_note).performClick();
        ShadowActivity.IntentForResult next = nextForResult(main);
        assertEquals(com.velsadex.slib.activity.STextInputActivity.class.getName(), next.intent.getComponent().getClassName());
        com.velsadex.slib.activity.STextInputActivity input =
                Robolectric.buildActivity(com.velsadex.slib.activity.STextInputActivity.class, next.intent).setup().get();
        ((TextView) input.findViewById(R.id.slib_tia_ste_text_input)).setText("slept badly");
        input.findViewById(R.id.slib_tia_sib_done).performClick();
        assertTrue(input.isFinishing());
        assertEquals(1, shadowOf(input).getResultCode());
        // The result code 1 asserted just above is handed back under the text input's own request
        // code.
        main.getActivityResultRegistry().dispatchResult(next.requestCode, 1, shadowOf(input).getResultIntent());
        int day = page.dayRecord.depoch;
        CycleStore store = CycleStore.getInstance(main);
        // dayCache is cleared before polling, so the check does not rest on a copy held in that
        // cache.
        store.dayCache.clear();
        MainActivityTest.waitFor(() -> store.getRecord(day) != null && "slept badly".equals(store.getRecord(day).note));
    }

    /**
     * This builds the same "Period ends on" line that Home shows, using the date pattern
     * MainActivityTest uses.
     */
    static String periodEnd(int day) {
        return "Period ends on " + app.calendar.DateTimeUtils.formatPattern(day,
                com.velsadex.slib.core.SLocaleDateFormats.getInstance().getPatternIndex(true, false, false, true, false));
    }

    @Test
    public void periodLengthChangesWhatHomeShows() throws Exception {
        MainActivity main = openMe();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, -3);
        int start = app.calendar.DateTimeUtils.dateToDayNumber(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
        CycleStore store = CycleStore.getInstance(main);
        MlRecord first = new MlRecord(start);
        first.type = 1;
        // The record is saved asynchronously with type 1. The callback clears the cache from start
        // onward, so later reads are rebuilt from the saved record.
        store.saveRecordAsync(first, () -> store.clearCacheFrom(start));
        MainActivityTest.waitFor(() -> store.getRecord(start) != null && store.getRecord(start).type == 1);
        pick(main, R.id.lay_me_duration, 8);
        LinearLayout nav = main.findViewById(R.id.slib_avt_lay_nav);
        nav.getChildAt(0).performClick();
        idle();
        assertTrue(StartApp.page(main) instanceof HomePage);
        java.util.List<String> home = StartApp.pageTexts(main);
        // With a period length of 8 and start counted as day one, the period runs from start to
        // start + 7. For example, a start three days ago ends four days from today.
        assertTrue(home.toString(), home.contains(periodEnd(start + 7)));
    }
}
