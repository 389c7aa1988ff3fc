/*
 * Builds the home page's ring indicator for the current month from CycleStore. refreshData walks
 * each day of the month, turns runs of period and fertile days into arc segments keyed by the
 * run's first day index, and fills the ring's title, colors and texts for today. It writes into
 * the store's cachedDays, pendingDays and indicatorState objects, then hands those same objects to
 * the IndicatorView and invalidates it. Recomputation happens only when the activity is attached
 * and the store reports loaded; otherwise the view receives whatever those objects already hold.
 * initViews only attaches click handlers.
 */
package com.velsadex.moonbook;

import android.util.SparseArray;

import app.calendar.DateTimeUtils;
import app.net2.ReviewLauncher;
import app.settings.AppInfoUtils;
import app.tabs.GuideStep;
import com.velsadex.slib.core.SLocaleDateFormats;
import text.IntegerText;

import java.util.Locale;

public class HomePage extends GuideStep {
    public HomePage() {
        super(R.layout.page_home);
    }

    @Override
    public final void initViews() {
        // The indicator may be missing from the layout, so its listener (action 0) is set only
        // when found; the record button (action 1) is expected to exist.
        final IndicatorView indicatorView = (IndicatorView) findViewById(R.id.icv_home_indicator);
        if (indicatorView != null) {
            indicatorView.setOnClickListener(new MainClickListener(this, 0));
        }

        findViewById(R.id.sib_home_record).setOnClickListener(new MainClickListener(this, 1));
    }

    @Override
    public final void refreshData() {
        final MainActivity activity = (MainActivity) getActivity();
        final CycleStore store = CycleStore.getInstance(activity);
        // These three containers belong to the store and are reused on every refresh, so they are
        // cleared and refilled in place rather than replaced.
        final SparseArray<IndicatorView.ArcSegment> cells = store.cachedDays;
        final SparseArray<IndicatorView.ArcSegment> pcells = store.pendingDays;
        final IndicatorView.RingData data = store.indicatorState;
        if (activity != null && store.loaded) {
            // refreshing indicator state
            final int today = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
            final int tmonth = DateTimeUtils.firstDayOfMonth(today);
            // Adding 31 to a month's first day steps past the end of any 28 to 31 day month but
            // not past the next one, so nmonth is the following month's first day; for a 30-day
            // month mdays is 30.
            final int nmonth = DateTimeUtils.firstDayOfMonth(tmonth + 31);
            final int mdays = nmonth - tmonth;
            data.count = mdays;
            // Zero-based index of today within the month, e.g. the 15th gives 14; the loop below
            // matches i against it to fill today's texts.
            data.progress = today - tmonth;
            // Both arrays are emptied before rebuilding so runs from an earlier month cannot
            // linger, and so the size check after the loop reflects only this refresh.
            cells.clear();
            pcells.clear();
            // With no earlier start the arrays stay empty, and the empty-state block after this
            // branch sets the ring.
            final int pstart = store.findPreviousStart(today);
            if (!DateTimeUtils.isInvalidDay(pstart)) {
                final int cycleLen = CycleSettings.getPeriodCycle();
                final int periodDur = CycleSettings.getPeriodDuration();
                // len replaces a non-positive cycle setting with 30 only for the division below;
                // later arithmetic still uses cycleLen.
                final int len = cycleLen > 0 ? cycleLen : 30;
                // Latest whole-cycle boundary at or before today. Example: pstart 100, today 165,
                // len 28: 65 / 28 = 2, so cstart = 100 + 56 = 156.
                final int cstart = (today - pstart) / len * len + pstart; // Current cycle start day
                // ppos is the start index of the open run (-1 when none), pseg its segment, and
                // lastType the normalized kind of the previous day.
                int ppos = -1;
                IndicatorView.ArcSegment pseg = null;
                int lastType = -1;
                for (int i = 0; i < data.count; i++) { // iterating days in current month
                    final int day = tmonth + i;        // current date epoch day
                    int type = store.getDayType(day);  // retrieving day type
                    // Both flags are captured from the raw type because the mapping below folds 3
                    // and 6 into other kinds and loses the distinction.
                    final boolean predicted = type == 3;
                    final boolean egg_indicator = type == 6;
                    // predicted days share the arc of their kind
                    if (type == 3 || type == 1) {
                        type = 2;
                    } else if (type == 6) {
                        type = 5;
                    }
                    // A change of normalized kind stores the open run under its start index.
                    // Example: period on indices 3 to 7, fertile from 8, gives cells[3] with
                    // length 5, then a new run opens at 8.
                    if (lastType != type && ppos >= 0) { // field is changed and closed
                        cells.put(ppos, pseg); // add data to cells<Integer, ArcSegment>
                        ppos = -1;
                    }
                    switch (type) {
                        case 5: // fertile days
                            if (ppos < 0) { // field is new created
                                pseg = new IndicatorView.ArcSegment();
                                ppos = i;
                            }
                            // length counts the days in the run; color and label are rewritten
                            // with the same values on each of its days.
                            pseg.length++; // increase the length of current field
                            pseg.color = R.color.colorEggDay;
                            pseg.labelColor = R.color.colorEggDay;
                            pseg.label = activity.getString(R.string.st_fertile);
                            // Marking a single egg day in indicator
                            if (egg_indicator) {
                                final IndicatorView.ArcSegment eseg = new IndicatorView.ArcSegment();
                                // The egg day gets its own marker in pcells at its index with
                                // length -1, while the fertile arc in cells still spans that day.
                                eseg.length = -1; // single egg day
                                eseg.color = R.color.colorEggDayInd;
                                eseg.marked = true;
                                eseg.markColor = R.color.colorIcvText;
                                pcells.put(i, eseg); // add cell to indicator outside arcs
                            }
                            break;
                        case 2: // period days
                            if (ppos < 0) { // field is new created
                                pseg = new IndicatorView.ArcSegment();
                                ppos = i;
                            }
                            pseg.length++; // increase the length of current field
                            pseg.color = R.color.colorPeriod;
                            pseg.marked = true;
                            pseg.markColor = R.color.colorIcvText;
                            pseg.labelColor = R.color.colorPeriod;
                            // possible period length predicted
                            if (predicted) {
                                pseg.label = activity.getString(R.string.st_predicted);
                            // real period
                            } else {
                                pseg.label = activity.getString(R.string.st_period);
                            }
                            break;
                        default: // other days close the open field
                            if (ppos >= 0) {
                                cells.put(ppos, pseg);
                                ppos = -1;
                            }
                            // Normalizing every other kind to 0 means lastType only ever holds 0,
                            // 2 or 5, which the switch on today's state relies on.
                            type = 0;
                            break;
                    }
                    lastType = type;
                    // the day type handling is finished
                    if (data.progress == i) {
                        // crossing holds while today is still in the first cycle after the last
                        // recorded start; next counts days past the expected next start. Example:
                        // pstart 100, cycleLen 28, today 135: cstart 128, next 7, so if day 128 is
                        // not a period day the late branch runs.
                        final boolean crossing = pstart == cstart;
                        final int next = day - pstart - cycleLen;
                        // The title is set to today's formatted date in every branch; the
                        // empty-state block may clear it afterwards.
                        data.title = DateTimeUtils.formatPattern(today, SLocaleDateFormats.getInstance().getPatternIndex(false, false, false, true, true));
                        // if today is not in period and it is late
                        if (store.getDayType(cstart) != 2 && next > 0 && !crossing) {
                            // too late
                            if (next >= cycleLen) {
                                // Late by a whole cycle or more, e.g. next 28 with cycleLen 28: no
                                // count is shown and the ring asks for a tap instead.
                                data.ringColor = R.color.colorIcvEmpty;
                                data.textColor = R.color.colorPrimary;
                                data.subtitle = activity.getString(R.string.late_long_hint);
                                data.value = activity.getString(R.string.click_here);
                                data.prefix = null;
                                data.suffix = null;
                                data.footer = "";
                            // few days late
                            } else {
                                // Fewer than cycleLen days late, e.g. next 7: the value is "7"
                                // with the days suffix and a footer prompting to record.
                                data.ringColor = R.color.colorPeriod;
                                data.textColor = R.color.colorIcvText;
                                data.subtitle = activity.getString(R.string.st_late);
                                data.value = String.format(Locale.getDefault(), "%d", next);
                                data.prefix = null;
                                data.suffix = activity.getString(R.string.days);
                                data.footer = activity.getString(R.string.to_record);
                            }
                        // regular period time
                        } else {
                            // Since day equals today here, toff resolves to cstart and spos is
                            // today's offset into the current cycle, e.g. cstart 156, today 165
                            // gives 9.
                            final int toff = (day >= today) ? cstart : pstart; // current offset
                            int spos = day - toff;
                            switch (lastType) {
                                case 5: // egg day
                                    // The ring uses the marker color on the egg day itself and the
                                    // plain fertile color on the other fertile days.
                                    data.ringColor = egg_indicator ? R.color.colorEggDayInd : R.color.colorEggDay;
                                    data.textColor = R.color.colorIcvText;
                                    // next1 counts days until cycle offset cycleLen - 15. With
                                    // cycleLen 28: spos 9 gives 4 days to the egg day, spos 13
                                    // gives 0 and shows "today", spos 16 gives -3 and switches to
                                    // 28 - 16 = 12 days to the period.
                                    final int next1 = cycleLen - 15 - spos;
                                    // next egg day
                                    if (next1 == 0) {
                                        data.value = activity.getString(R.string.slib_today);
                                        data.subtitle = activity.getString(R.string.to_egg_day);
                                        data.suffix = null;
                                    } else if (next1 < 0) { // next period
                                        data.subtitle = activity.getString(R.string.to_period);
                                        data.value = String.format(Locale.getDefault(), "%d", cycleLen - spos);
                                        data.suffix = activity.getString(R.string.days);
                                    } else {
                                        data.subtitle = activity.getString(R.string.to_egg_day);
                                        data.value = String.format(Locale.getDefault(), "%d", next1);
                                        data.suffix = activity.getString(R.string.days);
                                    }
                                    data.prefix = null;
                                    data.footer = egg_indicator ? activity.getString(R.string.today_is_egg_day) : activity.getString(R.string.now_in_danger_zone);
                                    break;
                                case 0: // safe time period
                                    data.ringColor = R.color.colorIcvEmpty;
                                    data.textColor = R.color.colorPrimary;
                                    // Same formula as the fertile case, but 0 shows "0" days to
                                    // the egg day rather than a today text.
                                    final int next2 = (cycleLen - 15 - spos);
                                    if (next2 < 0) { // forecast next period
                                        data.subtitle = activity.getString(R.string.to_period);
                                        data.value = String.format(Locale.getDefault(), "%d", (cycleLen - spos));
                                    } else { // next egg day
                                        data.subtitle = activity.getString(R.string.to_egg_day);
                                        data.value = String.format(Locale.getDefault(), "%d", next2);
                                    }
                                    data.prefix = null;
                                    data.suffix = activity.getString(R.string.days);
                                    data.footer = activity.getString(R.string.now_in_safe_zone);
                                    break;
                                // now is period
                                case 2: // period
                                    data.ringColor = R.color.colorPeriod;
                                    data.textColor = R.color.colorIcvText;
                                    data.subtitle = activity.getString(R.string.st_period);
                                    // spos + 1 is the 1-based day of the period, e.g. 1 on the
                                    // cycle start, placed between the prefix and suffix strings.
                                    data.value = String.format(Locale.getDefault(), "%d", (spos + 1));
                                    data.prefix = activity.getString(R.string.no_x_days_fr);
                                    data.suffix = activity.getString(R.string.no_x_days_rr);
                                    String next3;
                                    if (DateTimeUtils.isInvalidDay(toff)) {
                                        next3 = "";
                                    } else {
                                        next3 = activity.getString(R.string.period_ends_at);
                                        final int nstart = store.findNextStart(toff);
                                        // The end shown is the next recorded start after toff when
                                        // one exists, else toff + periodDur - 1, e.g. toff 156
                                        // with duration 5 gives day 160.
                                        final int endday = DateTimeUtils.isInvalidDay(nstart) ? (toff + periodDur - 1) : nstart;
                                        next3 = IntegerText.from(next3).append(DateTimeUtils.formatPattern(endday, SLocaleDateFormats.getInstance().getPatternIndex(true, false, false, true, false))).toString();
                                    }
                                    data.footer = next3;
                                    break;
                            }
                        }
                    }
                }
                // Closes a run that lasts to the month's final day, since no later day change
                // would store it.
                if (ppos >= 0) {
                    cells.put(ppos, pseg);
                }
            }
            // Also reached when there is no previous start, because the arrays were cleared; title
            // and subtitle are blanked so no stale date remains.
            if (cells.size() <= 0) { // no data recorded
                data.ringColor = R.color.colorIcvEmpty;
                data.textColor = R.color.colorPrimary;
                data.title = "";
                data.subtitle = "";
                data.value = activity.getString(R.string.click_here);
                data.prefix = null;
                data.suffix = null;
                data.footer = "";
            }
        }

        // This is the same pendingDays object filled above, handed to the view even when nothing
        // was recomputed.
        final SparseArray<IndicatorView.ArcSegment> extra_segments = store.pendingDays;
        final IndicatorView indicatorView = (IndicatorView) findViewById(R.id.icv_home_indicator);
        if (indicatorView != null) {
            indicatorView.data = data;
            indicatorView.segments = cells;
            indicatorView.extraSegments = extra_segments;
            indicatorView.languageTag = AppInfoUtils.getLanguageTag();
            // Fields are assigned directly, so invalidate is what makes the view redraw with the
            // new data.
            indicatorView.invalidate();
        }
    }

    @Override
    public final void onStepShown() {
        final MainActivity activity = (MainActivity)getActivity();
        if (activity != null) {
            // Runs on every show of this step while attached, not only the first.
            ReviewLauncher.launch(activity);
        }
    }
}
