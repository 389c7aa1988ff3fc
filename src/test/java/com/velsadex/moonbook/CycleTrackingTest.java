/*
 * Drives cycle tracking through the real screens under Robolectric, with a stub server running for
 * the whole class. The helpers build a fresh process with fixed settings (cycle 28, period 5) and
 * then start either the main screen or only a loaded CycleStore. Tests tap Home, the Record page,
 * the day-record and protection dialogs and the Symptoms screen. They then read what CycleStore
 * holds in memory and, after a restart, what it reads back from SQLite. The rule tests call the
 * store directly for day types, period merging and removal of emptied days, and the reminder tests
 * check which NotifyItems showDueNotifications or the WorkManager worker posts. Asynchronous saves
 * are awaited with waitFor, and main-looper work is run by idling the looper.
 */
package com.velsadex.moonbook;

import static com.velsadex.moonbook.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velsadex.slib.core.NotifyItem;
import com.velsadex.slib.core.NotifyStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

import app.calendar.DateTimeUtils;
import app.settings.PrefsStore;
import stubs.server.MoonbookServer;

/** Cycle tracking as a user does it: the day record from Home and the Record page, Symptoms, Statistics, reminders. */
@RunWith(RobolectricTestRunner.class)
public class CycleTrackingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MoonbookServer.start(18099);
    }

    @AfterClass
    public static void stopServer() {
        MoonbookServer.stop();
    }

    static int today() {
        // The day number of the current moment, the unit every record, depoch and reminder day in
        // these tests is kept in; it is computed on each call.
        return DateTimeUtils.epochSecondsToDayNumber(DateTimeUtils.nowSeconds());
    }

    /** The main screen of a user past the guide (cycle 28, period 5), records loaded. */
    static MainActivity startPastGuide() throws Exception {
        // The new process comes first, so the guide step and cycle settings written next land in
        // its stores before the main screen reads them; commit writes the preference at once.
        StartApp.newProcess();
        PrefsStore.prefs.edit().putInt(PrefsStore.PrefKey.GUIDE_STEP_ID.toString(), 3).commit();
        CycleSettings.setPeriodDuration(5);
        CycleSettings.setPeriodCycle(28);
        MainActivity main = StartApp.start();
        CycleStore store = CycleStore.getInstance(main);
        // Records load asynchronously, so this polls until the store reports them loaded; callers
        // can then read getRecord straight away.
        waitFor(() -> store.loaded);
        return main;
    }

    /** A store with loaded records and no screen (the rules tests). */
    static CycleStore emptyStore() throws Exception {
        StartApp.newProcess();
        CycleSettings.setPeriodDuration(5);
        CycleSettings.setPeriodCycle(28);
        Context app = RuntimeEnvironment.getApplication();
        CycleStore store = CycleStore.getInstance(app);
        // With no screen to start the loading, the records are loaded here through the store's own
        // request, so getRecord answers at once.
        store.loadRecords(store.request);
        return store;
    }

    static MlRecord period(CycleStore store, int day) {
        // Saves a one-day period start through store.request, not saveRecordAsync, so it is stored
        // when this returns; the record is returned for later changes.
        MlRecord r = new MlRecord(day);
        r.setPeriod(true);
        store.saveRecord(store.request, r);
        return r;
    }

    static <T extends DialogFragment> T shown(Activity activity, Class<T> type) {
        // Idling first lets pending fragment transactions commit, so a dialog asked for by the
        // last click is in the fragment manager. The first fragment of the wanted type is
        // returned, and none at all fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        for (Object f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs the handlers the click posted, so the next assertion sees their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the Symptoms screen the intent names, taps the symptoms and a colour, and saves; returns the result. */
    static int pickSymptoms(Intent intent, int colour, int... symptoms) throws Exception {
        SymptomActivity screen = chooseSymptoms(intent, colour, symptoms);
        screen.findViewById(R.id.sib_symptom_save).performClick();
        // Saving can finish the screen only after the record is written, so the result code is
        // read once it is finishing; a save gives 1.
        waitFor(screen::isFinishing);
        return shadowOf(screen).getResultCode();
    }

    /** Opens the Symptoms screen the intent names and taps the symptoms and a colour. */
    static SymptomActivity chooseSymptoms(Intent intent, int colour, int... symptoms) {
        SymptomActivity screen = Robolectric.buildActivity(SymptomActivity.class, intent).setup().get();
        RecyclerView grid = screen.findViewById(R.id.sgv_symptom_grid);
        // RecyclerView binds view holders only after measure and layout; without this,
        // findViewHolderForAdapterPosition returns null. The 4000 px height lays out the whole
        // grid, including position 21, which a later test taps.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 4000);
        // Positions 0 to 21 are the 22 symptoms; tapping position i sets bit i of the record's
        // mask, so positions 0 and 3 give 1 + 8 = 0b1001.
        assertEquals(22, grid.getAdapter().getItemCount());
        for (int i : symptoms) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // Colours are counted from 1 and colorLayoutIds from 0, so colour 2 taps
        // colorLayoutIds[1].
        screen.findViewById(SymptomActivity.colorLayoutIds[colour - 1]).performClick();
        return screen;
    }

    @Test
    public void recordADayFromHomeAndSeeItAfterARestart() throws Exception {
        MainActivity main = startPastGuide();
        int today = today();
        CycleStore store = CycleStore.getInstance(main);
        main.findViewById(R.id.sib_home_record).performClick();
        RecordDialog dlg = shown(main, RecordDialog.class);
        Dialog d = dlg.getDialog();
        // The Home record button opens the dialog on today's record.
        assertEquals(today, dlg.record.depoch);

        click(d, R.id.rcd_dlg_sis_period_begin);
        // Each switch in the dialog saves the day asynchronously, so every step polls the store
        // for its result.
        waitFor(() -> store.getRecord(today) != null && store.getRecord(today).isPeriod());
        // the new start sets the three reminders
        waitFor(() -> NotifyStore.getInstance().items != null && NotifyStore.getInstance().items.size() == 3);
        click(d, R.id.rcd_dlg_sib_period_quantity4);
        waitFor(() -> store.getRecord(today).quantity == 4);
        click(d, R.id.rcd_dlg_sis_make_love);
        waitFor(() -> store.getRecord(today).isMLDay);

        // protection: safe and pill, then save
        click(d, R.id.rcd_dlg_lay_mlr);
        MlRecordDialog prot = shown(main, MlRecordDialog.class);
        click(prot.getDialog(), R.id.mlr_dlg_lay_safe);
        click(prot.getDialog(), R.id.mlr_dlg_lay_pill);
        click(prot.getDialog(), R.id.mlr_dlg_sib_save);
        // The two protection choices together are stored in pragProt as 0x30.
        waitFor(() -> store.getRecord(today).pragProt == 0x30);

        // the note comes back from the text input screen
        click(d, R.id.rcd_dlg_tv_note);
        Intent input = StartApp.nextScreen(main);
        assertEquals(com.velsadex.slib.activity.STextInputActivity.class.getName(), input.getComponent().getClassName());
        // receiveResult plays back the text input screen's answer under request code 1; the dialog
        // saves the text on the day and shows it in its note row.
        shadowOf(main).receiveResult(input, 1, new Intent().putExtra("EXTRA_TEXT_INPUT_RESULT", "tired"));
        waitFor(() -> "tired".equals(store.getRecord(today).note));
        assertEquals("tired", ((TextView) d.findViewById(R.id.rcd_dlg_tv_note)).getText().toString());

        // symptoms: the Symptoms screen saves, the dialog reloads the record
        click(d, R.id.rcd_dlg_lay_symptom);
        Intent sym = StartApp.nextScreen(main);
        assertEquals(today, sym.getIntExtra("EXTRA_DEPOCH", 0));
        // Symptoms 0 and 3 with colour 2 are saved with result 1, which gives the mask 0b1001 and
        // colour 2.
        assertEquals(1, pickSymptoms(sym, 2, 0, 3));
        // The data is null: the dialog reloads the day from the store and does not read the result
        // intent.
        shadowOf(main).receiveResult(sym, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0b1001, store.getRecord(today).symptom);
        assertFalse(((TextView) d.findViewById(R.id.rcd_dlg_tv_symptom)).getText().toString().isEmpty());
        click(d, R.id.rcd_dlg_sib_save);

        // a restart of the app reads it all back from SQLite
        MainActivity again = startPastGuide();
        MlRecord back = CycleStore.getInstance(again).getRecord(today);
        assertNotNull(back);
        assertTrue(back.isPeriod() && back.isMLDay);
        assertEquals(4, back.quantity);
        assertEquals(0x30, back.pragProt);
        assertEquals(2, back.color);
        assertEquals(0b1001, back.symptom);
        assertEquals("tired", back.note);
        List<String> home = StartApp.pageTexts(again);
        // Home shows "Period" and the day number 1, as today is the first day of the period.
        assertTrue(home.toString(), home.contains("Period") && home.contains("1"));
    }

    @Test
    public void homeRingOpensTheGuideWithoutDataAndTheDayRecordWithData() throws Exception {
        MainActivity main = startPastGuide();
        // With no period recorded, tapping the ring sends the user to the guide on page 2.
        StartApp.page(main).getView().findViewById(R.id.icv_home_indicator).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = StartApp.nextScreen(main);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(2, guide.getIntExtra("EXTRA_PAGE_NUM", 0));

        CycleStore store = CycleStore.getInstance(main);
        MlRecord start = new MlRecord(today() - 1);
        start.setPeriod(true);
        store.saveRecordAsync(start, () -> { });
        waitFor(() -> store.getRecord(today() - 1) != null);
        // clearCacheFrom drops the store's computed days from yesterday on, so refreshData works
        // them out again with the new start.
        store.clearCacheFrom(today() - 1);
        ((HomePage) StartApp.page(main)).refreshData();
        List<String> home = StartApp.pageTexts(main);
        // The start yesterday makes today day 2 of the period.
        assertTrue(home.toString(), home.contains("Period") && home.contains("2"));
        StartApp.page(main).getView().findViewById(R.id.icv_home_indicator).performClick();
        // Once a period is recorded, the same ring tap opens the day-record dialog on today.
        assertEquals(today(), shown(main, RecordDialog.class).record.depoch);
    }

    @Test
    public void periodEndedSwitchEndsTheRunningPeriod() throws Exception {
        MainActivity main = startPastGuide();
        CycleStore store = CycleStore.getInstance(main);
        int t = today();
        // With period 5, a start three days ago covers t-3 to t+1, so t+1 is a predicted period
        // day (type 3).
        MlRecord start = new MlRecord(t - 3);
        start.setPeriod(true);
        store.saveRecordAsync(start, () -> { });
        waitFor(() -> store.getRecord(t - 3) != null);
        // the rest of the running period is predicted
        assertEquals(3, store.getDayType(t + 1));

        main.findViewById(R.id.sib_home_record).performClick();
        RecordDialog dlg = shown(main, RecordDialog.class);
        // A period is running, so the dialog sets periodEnded and shows the end row.
        assertTrue(dlg.periodEnded);
        assertEquals(android.view.View.VISIBLE, dlg.getDialog().findViewById(R.id.rcd_dlg_lay_period_end).getVisibility());
        click(dlg.getDialog(), R.id.rcd_dlg_sis_period_end);
        // The end switch stores today as a spotting day, the mark of the period's last day.
        waitFor(() -> store.getRecord(t) != null && store.getRecord(t).isSpotting());
        // today is the last period day; tomorrow is an ordinary (predicted) day of the cycle
        assertEquals(2, store.getDayType(t));
        assertEquals(4, store.getDayType(t + 1));
    }

    @Test
    public void recordPageSelectsADayAndItsRowsSave() throws Exception {
        MainActivity main = startPastGuide();
        CycleStore store = CycleStore.getInstance(main);
        // Page 1 of the pager is the Record page; moving there without a smooth scroll and then
        // idling makes its view exist.
        main.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecordPage page = (RecordPage) StartApp.page(main);
        CalendarView calendar = page.getView().findViewById(R.id.cav_record_calendar);
        int day = today() - 2;
        calendar.selectDepoch(day, day, day);
        shadowOf(Looper.getMainLooper()).idle();
        // The page's selectedDay follows the calendar's selection.
        assertEquals(day, page.selectedDay);

        page.getView().findViewById(R.id.sis_record_period_begin).performClick();
        waitFor(() -> store.getRecord(day) != null && store.getRecord(day).isPeriod());
        // the calendar cells show the new period: its first day, then period days
        waitFor(() -> store.getCachedDay(day).status == 1 && store.getCachedDay(day + 1).status == 2);
        page.getView().findViewById(R.id.sis_record_make_love).performClick();
        waitFor(() -> store.getRecord(day).isMLDay);
        page.getView().findViewById(R.id.sib_record_period_quantity2).performClick();
        // Each row of the page saves the selected day asynchronously, as the dialog does.
        waitFor(() -> store.getRecord(day).quantity == 2);

        // the note row: the text input's result is saved on the day
        page.getView().findViewById(R.id.lay_record_note).performClick();
        Intent input = StartApp.nextScreen(main);
        // The note row's text input result comes back under request code 1, and the page saves it
        // on the selected day.
        shadowOf(main).receiveResult(input, 1, new Intent().putExtra("EXTRA_TEXT_INPUT_RESULT", "walk"));
        waitFor(() -> "walk".equals(store.getRecord(day).note));

        // tapping the selected day again opens the record dialog for it
        calendar.selectDepoch(day, day, day);
        RecordDialog dlg = shown(main, RecordDialog.class);
        assertEquals(day, dlg.record.depoch);
        // Type 1 marks the selected day as the start of the period just set.
        assertEquals(1, store.getDayType(day));
        dlg.dismiss();

        // the header button goes back to today
        main.findViewById(R.id.slib_avt_sib_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The calendar and the page both move back to today.
        assertEquals(today(), calendar.getSelectedDepoch());
        assertEquals(today(), page.selectedDay);
    }

    @Test
    public void symptomsScreenSavesWithResult1AndBackGivesResult2() throws Exception {
        MainActivity main = startPastGuide();
        CycleStore store = CycleStore.getInstance(main);
        int day = today();
        // Today is stored as a period start before the Symptoms screen opens on it.
        period(store, day);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SymptomActivity.class)
                .putExtra("EXTRA_DEPOCH", day).putExtra("EXTRA_STATUS", 1);
        // Symptoms 21 and 5 with colour 4, saved: the mask is (1 << 21) | (1 << 5), that is
        // 2097152 + 32 = 2097184.
        assertEquals(1, pickSymptoms(intent, 4, 21, 5));
        MlRecord saved = store.getRecord(day);
        assertEquals((1L << 21) | (1L << 5), saved.symptom);
        assertEquals(4, saved.color);

        // another symptom and colour, then back: the day stays as saved, in memory and on disk
        SymptomActivity back = chooseSymptoms(intent, 1, 0);
        back.findViewById(R.id.sib_symptom_back).performClick();
        assertTrue(back.isFinishing());
        // Back gives result 2 and writes nothing, so the new taps are lost.
        assertEquals(2, shadowOf(back).getResultCode());
        assertEquals((1L << 21) | (1L << 5), store.getRecord(day).symptom);
        assertEquals(4, store.getRecord(day).color);

        // the Record page (its cache rebuilt) and the day-record dialog, after a flow tap, show the saved choice
        store.clearCacheFrom(day);
        main.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecordPage page = (RecordPage) StartApp.page(main);
        page.refreshData();
        String shown = ((TextView) page.getView().findViewById(R.id.tv_record_symptom)).getText().toString();
        // Colour 4 shows as the pink colour name, then a comma, then the symptom names
        // SymptomFormatter gives for the same mask.
        assertEquals(main.getString(R.string.color_pink) + "," + SymptomFormatter.formatSymptoms(main, (1L << 21) | (1L << 5)), shown);
        main.findViewById(R.id.sib_home_record).performClick();
        Dialog d = shown(main, RecordDialog.class).getDialog();
        // A quantity tap saves the whole record again; its symptom line and mask must come through
        // that save unchanged.
        click(d, R.id.rcd_dlg_sib_period_quantity5);
        waitFor(() -> store.getRecord(day).quantity == 5);
        assertEquals(shown, ((TextView) d.findViewById(R.id.rcd_dlg_tv_symptom)).getText().toString());
        assertEquals((1L << 21) | (1L << 5), store.getRecord(day).symptom);
        click(d, R.id.rcd_dlg_sib_save);

        // a past day's only symptom cleared from its day-record dialog; made love after it is still stored
        int past = day - 3;
        // Symptom 3 with colour 1 is saved on a day three days back that has no period status.
        assertEquals(1, pickSymptoms(new Intent(intent).putExtra("EXTRA_DEPOCH", past).putExtra("EXTRA_STATUS", 0), 1, 3));
        store.clearCacheFrom(past);
        page.refreshData();
        CalendarView calendar = page.getView().findViewById(R.id.cav_record_calendar);
        calendar.selectDepoch(past, past, past);
        // The first call moves the selection to the past day; the second, on the day now selected,
        // opens its dialog, as on the Record page.
        calendar.selectDepoch(past, past, past);
        d = shown(main, RecordDialog.class).getDialog();
        assertFalse(((TextView) d.findViewById(R.id.rcd_dlg_tv_symptom)).getText().toString().isEmpty());
        click(d, R.id.rcd_dlg_lay_symptom);
        Intent sym = StartApp.nextScreen(main);
        // The same picks toggle symptom 3 off, and the store then holds no record for the day.
        assertEquals(1, pickSymptoms(sym, 1, 3));
        shadowOf(main).receiveResult(sym, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(store.getRecord(past));
        click(d, R.id.rcd_dlg_sis_make_love);
        // The make-love switch makes a new record for the day, with no symptoms in it.
        waitFor(() -> store.getRecord(past) != null && store.getRecord(past).isMLDay);
        assertEquals("", ((TextView) d.findViewById(R.id.rcd_dlg_tv_symptom)).getText().toString());
        click(d, R.id.rcd_dlg_sib_save);
        // After the save the Record page's symptom row is empty too.
        assertEquals("", ((TextView) page.getView().findViewById(R.id.tv_record_symptom)).getText().toString());
        assertEquals(0, store.getRecord(past).symptom);

        // emptyStore starts a new process and reads the tables, so these values come from disk.
        CycleStore restarted = emptyStore();
        MlRecord disk = restarted.getRecord(day);
        assertEquals(4, disk.color);
        assertEquals((1L << 21) | (1L << 5), disk.symptom);
        assertTrue(restarted.getRecord(past).isMLDay);
        assertEquals(0, restarted.getRecord(past).symptom);
    }

    @Test
    public void statisticsShowTheAveragePeriodAndCycleLength() throws Exception {
        CycleStore store = emptyStore();
        int t = today();
        // three past cycles: starts 60, 30 and 0 days before the current one; period lengths 4, 6
        int[] starts = {t - 70, t - 40, t - 10};
        // Each start is saved as a period day; the gaps 70 - 40 and 40 - 10 are both 30, which
        // gives the 30-day cycle shown.
        for (int s : starts) period(store, s);
        // The end marks are spotting days four days after the first start and six days after the
        // second.
        MlRecord end1 = new MlRecord(starts[0] + 4);
        end1.setSpotting(true);
        store.saveRecord(store.request, end1);
        MlRecord end2 = new MlRecord(starts[1] + 6);
        end2.setSpotting(true);
        store.saveRecord(store.request, end2);
        // Clearing the singleton makes the main screen build a new store, which loads the records
        // written above.
        CycleStore.instance = null;
        PrefsStore.prefs.edit().putInt(PrefsStore.PrefKey.GUIDE_STEP_ID.toString(), 3).commit();
        MainActivity main = StartApp.start();
        waitFor(() -> CycleStore.getInstance(main).loaded);
        // Page 2 of the pager is Statistics.
        main.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        StatPage page = (StatPage) StartApp.page(main);
        page.refreshData();
        assertEquals("30 days", ((TextView) page.getView().findViewById(R.id.tv_stat_cycle)).getText().toString());
        assertEquals("6 days", ((TextView) page.getView().findViewById(R.id.tv_stat_duration)).getText().toString());
        // where a comma separates decimals, a whole average shows without it
        Locale locale = Locale.getDefault();
        // Germany's format writes decimals with a comma; finally puts the old default back so
        // later tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            page.refreshData();
            assertEquals("30 days", ((TextView) page.getView().findViewById(R.id.tv_stat_cycle)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void predictionsAndPeriodMerging() throws Exception {
        CycleStore store = emptyStore();
        int t = today();
        int start = t - 30;
        period(store, start);
        // an open period: start day, later days, then the days after it up to 13
        assertEquals(1, store.getDayType(start));
        assertEquals(2, store.getDayType(start + 4));
        // the predicted next period and the fertile window of that cycle (cycle 28)
        int next = start + 28;
        // Past the next start the prediction repeats every 28 days: next + 28 is a predicted
        // period day, and offsets 10 and 13 from it give types 5 and 6.
        assertEquals(3, store.getDayType(next + 28));
        assertEquals(6, store.getDayType(next + 28 + 13));
        assertEquals(5, store.getDayType(next + 28 + 10));

        // a start two days later inside the same period merges: the later start is cleared
        period(store, start + 2);
        // Setting the first start again, with a second start two days later inside its 5 days,
        // removes the later start.
        store.setPeriodStart(store.request, start, true);
        assertTrue(store.getRecord(start + 2) == null || !store.getRecord(start + 2).isPeriod());
        // From start + 3 the previous start is then the first one.
        assertEquals(start, store.findPreviousStart(start + 3));

        // marking an earlier end clears the later end mark but keeps that day's own data
        MlRecord endDay = new MlRecord(start + 3);
        endDay.note = "end";
        endDay.quantity = 5;
        endDay.setSpotting(true);
        store.saveRecord(store.request, endDay);
        // With a spotting mark at start + 3, findNextStart from the start reports that day.
        assertEquals(start + 3, store.findNextStart(start));
        // A new period at start + 2 drops the spotting mark at start + 3; its note stays and its
        // quantity reads 1 afterwards.
        store.startNewPeriod(store.request, start + 2, true);
        assertEquals("end", store.getRecord(start + 3).note);
        assertFalse(store.getRecord(start + 3).isSpotting());
        assertEquals(1, store.getRecord(start + 3).quantity);

        // a cleared day is deleted from the table
        MlRecord cleared = store.getRecord(start + 3);
        cleared.note = "";
        // With its note emptied, the day is deleted from the table and not kept.
        store.saveRecord(store.request, cleared);
        assertEquals(null, store.getRecord(start + 3));
    }

    static NotifyItem reminder(int id, int type, int v, int d, String cont) {
        // Builds a reminder with window c0 0 to c1 1440 and upserts it into NotifyStore; it is
        // returned so the caller can change it before save(). As used below, type 0 falls once on
        // day d, type 1 every v days from d, and type 2 on the weekdays set in mask v.
        NotifyItem item = new NotifyItem();
        item.id = id;
        item.type = type;
        item.v = v;
        item.d = d;
        item.e = -16777216;
        item.c0 = 0;
        item.c1 = 1440;
        item.cont = cont;
        NotifyStore.getInstance().upsert(item);
        return item;
    }

    @Test
    public void reminderRulesDecideWhichItemIsDue() throws Exception {
        // Only the fresh process and its stores are needed; the records stay empty.
        emptyStore();
        int t = today();
        reminder(1, 0, 0, t, "once today");
        reminder(2, 0, 0, t - 1, "once yesterday");          // expired: dropped
        // t - 14 is two whole weeks back, so the weekly reminder is due today; t - 13 in the next
        // line is not.
        reminder(3, 1, 7, t - 14, "every week");
        reminder(4, 1, 7, t - 13, "every week, not today");
        // 1 << dayOfWeek(t) sets only today's bit; the next line's 0x7f & ~ keeps the other six of
        // the seven bits.
        reminder(5, 2, 1 << DateTimeUtils.dayOfWeek(t), t - 30, "on this weekday");
        reminder(6, 2, 0x7f & ~(1 << DateTimeUtils.dayOfWeek(t)), t - 30, "on the other weekdays");
        reminder(7, 1, 1, t - 5, "ended").e = t - 1;           // past its end: dropped
        NotifyItem outside = reminder(8, 1, 1, t - 5, "outside its hours");
        outside.c0 = -2;
        outside.c1 = -1;
        NotifyItem fertile = reminder(9, 1, 1, t - 5, "f");   // the fertile-window switch is off by default
        NotifyItem later = reminder(10, 0, 0, t + 3, "in three days");
        NotifyStore.getInstance().save();

        CycleStore.showDueNotifications(RuntimeEnvironment.getApplication());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.Set<String> texts = new java.util.TreeSet<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        // Posted are 1 (once, today), 3 (14 is a multiple of 7) and 5 (today's bit set). Not
        // posted are 4 (13 days), 6 (bit clear), 8 (outside its window), 9 (switch off) and 10
        // (three days ahead).
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("once today", "every week", "on this weekday")), texts);
        java.util.List<Integer> left = new java.util.ArrayList<>();
        for (NotifyItem item : NotifyStore.getInstance().items) left.add(item.id);
        // Only 2 (a one-off whose day has passed) and 7 (past its end day e) are removed; 1 stays
        // in the list after it posts.
        assertEquals(java.util.Arrays.asList(1, 3, 4, 5, 6, 8, 9, 10), left);
        // a switched-off reminder is used up for the day; the one outside its hours is not
        for (NotifyItem item : NotifyStore.getInstance().items) {
            if (item.id == 9) assertTrue(item.last != 0);
            if (item.id == 8 || item.id == 10) assertEquals(0, item.last);
        }

        // with the fertile-window switch on, it posts (the next day it is due again)
        CycleSettings.setAntiPregNotify(true);
        // Clearing last on item 9 makes it count as not yet handled today.
        for (NotifyItem item : NotifyStore.getInstance().items) if (item.id == 9) item.last = 0;
        NotifyStore.getInstance().save();
        CycleStore.showDueNotifications(RuntimeEnvironment.getApplication());
        java.util.Set<String> more = new java.util.TreeSet<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            more.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        // Item 9 posts the app's fertility-window text, not its own text "f"; the set also holds
        // the earlier notifications, which stay posted.
        assertTrue(more.toString(), more.contains(RuntimeEnvironment.getApplication().getString(R.string.fertility_window_content)));
    }

    @Test
    public void remindersFollowTheCycleAndTheDueOneIsPostedAndOpensTheMainScreen() throws Exception {
        CycleStore store = emptyStore();
        int t = today();
        // A start 28 days ago with cycle 28 puts a predicted start on today.
        period(store, t - 28);
        store.scheduleReminders();
        List<NotifyItem> items = NotifyStore.getInstance().items;
        assertEquals(3, items.size());
        // a cycle starts today, so the period reminder begins one cycle later; fertile at +8, ovulation at +13
        assertEquals(t + 28, items.get(0).d);
        assertEquals(t + 8, items.get(1).d);
        assertEquals(t + 13, items.get(2).d);

        // today the period reminder (made due today) fires once; the others are not due
        for (NotifyItem item : items) {
            // The window is widened to the whole 0 to 1440 range for every item, so the time of
            // the run does not decide which are due.
            item.c0 = 0;
            item.c1 = 1440;
        }
        items.get(0).d = t - 28;
        NotifyStore.getInstance().save();
        NotifyStore.getInstance().loaded = false;
        // the app's start enqueued the hourly worker; its run posts the due reminder
        List<androidx.work.WorkInfo> work = androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("notifyWork10006").get();
        assertEquals(1, work.size());
        // WorkManager tags work with the worker's class name, so the tag shows the enqueued job is
        // NotifyWorker.
        assertTrue(work.get(0).getTags().contains(Application.NotifyWorker.class.getName()));
        androidx.work.ListenableWorker worker = androidx.work.testing.TestListenableWorkerBuilder
                .from(RuntimeEnvironment.getApplication(), Application.NotifyWorker.class).build();
        // The builder makes the worker outside the queue, and doWork runs here synchronously.
        assertEquals(androidx.work.ListenableWorker.Result.success(), ((Application.NotifyWorker) worker).doWork());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Only the period reminder is due, so exactly one notification is posted.
        assertEquals(1, posted.size());
        assertEquals("Moonbook", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse("p".equals(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        System.out.println("Reminder: " + posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        // Tapping the notification starts MainActivity with the extra that marks a start from a
        // notification click.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("START_BY_NOTIFICATION_CLICK", tap.getStringExtra("EXTRA_START_ACTIVITY_WAY"));
        // The guide step is stored so the opened screen shows its pages, not the guide.
        PrefsStore.prefs.edit().putInt(PrefsStore.PrefKey.GUIDE_STEP_ID.toString(), 3).commit();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.page(opened) instanceof HomePage);

        // a second run the same day posts nothing more
        CycleStore.showDueNotifications(RuntimeEnvironment.getApplication());
        // The period reminder is used up for today, so the count stays at 1.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
