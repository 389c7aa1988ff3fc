/*
 * Hosts a pager of calendar pages, one per month or, in week mode, one per week, between the
 * optional startDate and endDate bounds. pageOfDepoch and depochOfPage convert between page
 * positions and day numbers, and getPageCount derives the page total from the same bounds, so all
 * three must stay consistent whenever the bounds or weekMode change. The nested adapter builds a
 * CalendarFragment per page keyed by that page's first day, reuses a live fragment on rebind, and
 * lets ColorHighlight payloads repaint single cells instead of doing a full bind. Attaching to a
 * window selects today, installs the adapter and wires the previous, next and today buttons;
 * detaching clears the adapter.
 */
package app.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;
import androidx.viewpager2.widget.ViewPager2;

import com.velsadex.moonbook.R;
import com.velsadex.moonbook.DateSelectListener;
import com.velsadex.slib.calendar.SCalendarDayCell;
import com.velsadex.slib.calendar.SCalendarWeekCell;
import com.velsadex.slib.core.SLocaleDateFormats;
import app.net2.DisplayUtils;
import app.settings.PrefsStore;

import java.util.List;

public class CalendarView extends FrameLayout {
    public final DimenHelper dimens = new DimenHelper();

    /**
     * Chooses week paging over month paging; page math, pager height and the weekday header all
     * read it, so change it through setWeekMode to keep them in step.
     */
    public boolean weekMode = false;
    /**
     * Receives selection events in selectDepoch, where it is cast to DateSelectListener, so a
     * handler must also implement that interface or the cast throws.
     */
    public DateSelectCallback eventHandler;
    /**
     * Currently selected day number; while it fails isInvalidDay, scrollToSelected falls back to
     * today or to the range bounds instead.
     */
    public int selectedDepoch = -16777216;

    /**
     * Lower bound of the browsable range; while isSentinel holds for its epochSeconds, page math
     * falls back to year -9999, month 1.
     */
    public TimeInfo startDate = new TimeInfo();
    /**
     * Upper bound of the range; while it is a sentinel, getPageCount runs the range through year
     * 9999, month 12.
     */
    public TimeInfo endDate = new TimeInfo();

    public ViewPager2 pager;
    private MonthPageCallback pageCallback;

    /**
     * Static, so every CalendarView in the process shares it; each initView reloads it from
     * preferences, and updateWeekRow uses it to rotate the weekday header.
     */
    public static int weekStartDay = 0;
    /**
     * Header label ids in column order; updateWeekRow gives the cell at index i the weekday
     * (weekStartDay + i) % 7.
     */
    public static final int[] weekCellIds = {
            R.id.slib_cv_cwc_lab0, R.id.slib_cv_cwc_lab1, R.id.slib_cv_cwc_lab2,
            R.id.slib_cv_cwc_lab3, R.id.slib_cv_cwc_lab4, R.id.slib_cv_cwc_lab5,
            R.id.slib_cv_cwc_lab6
    };


    /**
     * Change payload naming the day whose cell needs a repaint; onBindViewHolder repaints the
     * whole page when that day fails isInvalidDay.
     */
    public static class ColorHighlight {
        public final int depoch;
        public ColorHighlight(int depoch) { this.depoch = depoch; }
    }

    public static class DimenHelper { }

    /**
     * Supplies one CalendarFragment per page; item ids are the pages' first day numbers, which is
     * how ViewPager2 matches existing fragments to pages after data changes.
     */
    public class CalendarPagerAdapter extends FragmentStateAdapter {
        public final SelectionListener weekListener;
        public final CalendarHandle dayListener;
        /**
         * Searched in onBindViewHolder to find the live fragment for a page; it is the activity's
         * support manager or the fragment's child manager, matching the base constructor used.
         */
        public final FragmentManager fragmentManager;

        public CalendarPagerAdapter(com.velsadex.slib.activity.SActivityBase activity, CalendarHandle dayListener,
                             SelectionListener weekListener) {
            super(activity);
            this.dayListener = dayListener;
            this.weekListener = weekListener;
            this.fragmentManager = activity.getSupportFragmentManager();
        }

        public CalendarPagerAdapter(Fragment fragment, CalendarHandle dayListener,
                             SelectionListener weekListener) {
            super(fragment);
            this.dayListener = dayListener;
            this.weekListener = weekListener;
            this.fragmentManager = fragment.getChildFragmentManager();
        }

        @Override
        public final int getItemCount() {
            return countPages(CalendarView.this);
        }

        /**
         * Each id is the page's first day (day 1 of a month, or the first day of a week), so ids
         * are unique per page and stable while the bounds and mode stay fixed.
         */
        @Override
        public final long getItemId(int position) {
            return depochOfPage(position);
        }

        @Override
        public final void onBindViewHolder(FragmentViewHolder holder, int position, List<Object> payloads) {
            FragmentViewHolder h = holder;
            int depoch = (int) h.getItemId();

            CalendarFragment frag = null;
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (!(fragment instanceof CalendarFragment)) {
                    continue;
                }

                CalendarFragment cf = (CalendarFragment) fragment;
                if (cf.epochDay == depoch) {
                    frag = cf;
                    break;
                }
            }

            if (frag != null) {
                // A fragment recreated by the framework lacks the listeners that createFragment
                // sets, so they are reattached here and its layout is redone.
                if (frag.handle == null || frag.listener == null) {
                    frag.handle = dayListener;
                    frag.listener = weekListener;
                    frag.updateLayoutMode(frag.getView());
                }

                frag.refreshColors();
                if (!payloads.isEmpty()) {
                    // Only highlight payloads can be handled by redrawing single cells
                    boolean allHighlights = true;
                    for (Object payload : payloads) {
                        if (!(payload instanceof ColorHighlight)) {
                            allHighlights = false;
                            continue;
                        }

                        int c = ((ColorHighlight) payload).depoch;
                        View fv = frag.getView();
                        if (fv == null) {
                            continue;
                        }

                        // A day failing isInvalidDay asks for the whole page to be repainted.
                        if (DateTimeUtils.isInvalidDay(c)) {
                            frag.invalidateCells();
                        } else {
                            frag.refreshColors();
                            int bd = frag.epochDay;
                            // Offset of the changed day from the page's first day, used to index
                            // the page's cell id tables.
                            int diff = c - bd;
                            if (frag.weekMode2) {
                                // A week page has seven cells, so an offset outside 0..6 belongs
                                // to another page and is skipped.
                                if (diff >= 7 || diff < 0) {
                                    continue;
                                }
                                SCalendarWeekCell wc = fv.findViewById(CalendarFragment.weekLabelIds[diff]);
                                if (wc != null) {
                                    wc.invalidate();
                                }

                                SCalendarDayCell dc = fv.findViewById(CalendarFragment.dayLabelIds[diff]);
                                if (dc != null) {
                                    dc.invalidate();
                                }
                            } else {
                                // A month page shows six rows of seven cells, so an offset of 42
                                // or more is off this grid.
                                if (diff >= 42) {
                                    continue;
                                }
                                // A month page starts at day 1, so cell indexes shift by the
                                // number of columns before that day's weekday. For example, if day
                                // 1 falls on weekday 3 and firstWeekday is 1, firstWd is 2 and
                                // offset 0 maps to cell 2. A negative difference wraps by adding
                                // 7.
                                int firstWd = DateTimeUtils.dayOfWeek(bd) - frag.firstWeekday;
                                if (firstWd < 0) {
                                    firstWd += 7;
                                }
                                int idx = diff + firstWd;
                                SCalendarDayCell cell = fv.findViewById(CalendarFragment.cellIds[idx]);
                                if (cell != null) {
                                    cell.invalidate();
                                }
                            }
                        }
                    }
                    if (allHighlights) {
                        return;
                    }
                }
            }

            // An empty payload list, any non-highlight payload, or no live fragment leads to the
            // base bind.
            onBindViewHolder(h, position);
        }

        @Override
        public final Fragment createFragment(int position) {
            // The page's first day and the current mode go into the arguments, so a recreated
            // fragment can rebuild its page; the listeners cannot go in a Bundle and are set
            // directly.
            int depoch = depochOfPage(position);
            boolean weekMode = CalendarView.this.weekMode;
            CalendarFragment fragment = new CalendarFragment();
            Bundle args = new Bundle();
            args.putInt("arg_depoch", depoch);
            args.putBoolean("arg_week_mod", weekMode);
            fragment.setArguments(args);
            fragment.handle = dayListener;
            fragment.listener = weekListener;
            return fragment;
        }

        @Override
        public final boolean containsItem(long itemId) {
            // An id counts as present only if it fits in an int, maps to an in-range page, and
            // that page maps back to the same id; ids from another mode or range fail this round
            // trip.
            return itemId >= Integer.MIN_VALUE && itemId <= Integer.MAX_VALUE &&
                    pageOfDepoch((int) itemId) >= 0 && pageOfDepoch((int) itemId) < getItemCount() &&
                    depochOfPage(pageOfDepoch((int) itemId)) == itemId;
        }
    }

    public CalendarView(Context context) { super(context); initView(); }
    public CalendarView(Context context, AttributeSet attrs) { super(context, attrs); initView(); }
    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); initView(); }

    /**
     * Reads the week start preference, inflates the layout into this view and finds the pager.
     * State saving is off for the pager, so the framework does not restore its position;
     * setupPager sets the position instead.
     */
    public final void initView() {
        weekStartDay = PrefsStore.prefs.getInt(PrefsStore.PrefKey.WEEK_START_DAY.toString(), 0);
        DisplayUtils.isRtl();

        View.inflate(getContext(), R.layout.slib_lay_calendar_view, this);

        if (this.getWidth() > 0) {
            this.getHeight();
        }

        this.pager = this.findViewById(R.id.slib_cv_vp_pager);
        this.pager.setSaveEnabled(false);
    }

    /**
     * Sizes the pager for the current mode and gives it 5dp side margins; its layout params must
     * be MarginLayoutParams or the cast fails.
     */
    public final void updatePagerLayout() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.pager.getLayoutParams();
        lp.height = getCalendarPagerHeight();
        lp.leftMargin = DisplayUtils.dpToPx(5.0F);
        lp.rightMargin = lp.leftMargin;
        this.pager.setLayoutParams(lp);
    }

    /**
     * Animates to today's page only when today is a valid day, then selects it; canSelectRange
     * returns true here, so the selection always happens.
     */
    public final void scrollToToday() {
        int today = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
        if (!DateTimeUtils.isInvalidDay(today)) {
            int page = pageOfDepoch(today);
            this.pager.setCurrentItem(page, true);
        }

        if (canSelectRange(today, today)) {
            selectDepoch(today, -1, -1);
        }
    }

    /**
     * Stores the new day first, then, only when a handler is set, reports it and posts one
     * runnable for the previous day and one for the new day, both run later on the UI thread.
     */
    public final void selectDepoch(int depoch, int begin, int end) {
        int previous = this.selectedDepoch;
        this.selectedDepoch = depoch;
        if (this.eventHandler != null) {
            ((DateSelectListener) this.eventHandler).onDateSelected(depoch);
            this.post(new com.velsadex.slib.activity.VersionUpgradeRunnable(this, previous, previous, 1));
            int newSel = this.selectedDepoch;
            this.post(new com.velsadex.slib.activity.VersionUpgradeRunnable(this, newSel, newSel, 1));
        }
    }

    /**
     * Builds the adapter against the hosting fragment when this view sits inside a fragment's
     * view, and otherwise against the activity, which must be an SActivityBase. Two pages are kept
     * offscreen on each side. The page callback is replaced rather than added, so repeated setup,
     * such as on each attach, leaves only one registered.
     */
    public final void setupPager() {
        updatePagerLayout();
        CalendarHandleImpl handleImpl = new CalendarHandleImpl(this);
        Fragment parentFragment = this.getHostFragment();
        CalendarPagerAdapter adapter;
        if (parentFragment == null) {
            adapter = new CalendarPagerAdapter((com.velsadex.slib.activity.SActivityBase) this.getContext(), handleImpl, new CalendarCallbacks(this));
        } else {
            adapter = new CalendarPagerAdapter(parentFragment, handleImpl, new CalendarCallbacks(this));
        }
        this.pager.setAdapter(adapter);
        this.pager.setOffscreenPageLimit(2);
        scrollToSelected();
        if (this.pageCallback != null) {
            this.pager.unregisterOnPageChangeCallback(this.pageCallback);
        }
        this.pageCallback = new MonthPageCallback(this);
        this.pager.registerOnPageChangeCallback(this.pageCallback);
    }

    /**
     * Jumps without animation to the selected day's page. With no valid selection it uses today
     * clamped into the range: the start when today is before it, and the end when today is after
     * it. For example, with range days 100..200 and today 250, the page of day 200 is shown.
     */
    public final void scrollToSelected() {
        int rangeBeginD = -16777216;
        TimeInfo ts = this.startDate;
        if (ts != null && !DateTimeUtils.isSentinel(ts.epochSeconds)) {
            rangeBeginD = DateTimeUtils.epochSecondsToDayNumber(ts.getEpoch());
        }

        int rangeEndD = -16777216;
        TimeInfo te = this.endDate;
        if (te != null && !DateTimeUtils.isSentinel(te.epochSeconds)) {
            rangeEndD = DateTimeUtils.epochSecondsToDayNumber(te.getEpoch());
        }

        int depoch;
        if (DateTimeUtils.isInvalidDay(this.selectedDepoch)) {
            int today = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
            if (DateTimeUtils.isInvalidDay(rangeBeginD) || today >= rangeBeginD) {
                if (!DateTimeUtils.isInvalidDay(rangeEndD) && today > rangeEndD) {
                    depoch = rangeEndD;
                } else {
                    depoch = today;
                }
            } else {
                depoch = rangeBeginD;
            }
        } else {
            depoch = this.selectedDepoch;
        }

        int page = this.pageOfDepoch(depoch);
        this.pager.setCurrentItem(page, false);
    }

    /**
     * Inverse of depochOfPage; returns -1 for an invalid day. Week mode counts whole weeks from
     * the week holding the range start. Month mode counts months from the start year and month;
     * for example, start 2020-11 and target 2021-02 give 1*12 + (2-11) = 3.
     */
    public final int pageOfDepoch(int depoch) {
        if (DateTimeUtils.isInvalidDay(depoch)) {
            return -1;
        } else {
            // Fallback values used while startDate is a sentinel.
            int bY = -9999;
            int bM = 1;
            TimeInfo bs = this.startDate;
            int bDY = -4371222;
            if (!DateTimeUtils.isSentinel(bs.epochSeconds)) {
                bY = bs.year;
                bM = bs.month;
                bDY = DateTimeUtils.epochSecondsToDayNumber(bs.getEpoch());
            }

            int tgtY;
            int tgtM;
            if (this.weekMode) {
                int y = DateTimeUtils.dayOfWeek(bDY);
                // Steps back to the first day of the week holding the range start, as numbered by
                // dayOfWeek.
                tgtY = bDY - y;
                // Integer division truncates toward zero, so a day up to six days before that week
                // start also gives page 0.
                return (depoch - tgtY) / 7;
            } else {
                TimeInfo ti = DateTimeUtils.toDateFields(depoch);
                if (DateTimeUtils.isSentinel(ti.epochSeconds)) {
                    return 0;
                } else {
                    tgtY = ti.year;
                    tgtM = ti.month;
                    // there is no year 0 between 1 BC and 1 AD
                    boolean yearAdj = tgtY > 0 && bY < 0;
                    if (yearAdj) {
                        tgtY--;
                    }

                    tgtY -= bY;
                    tgtM -= bM;
                    return tgtY * 12 + tgtM;
                }
            }
        }
    }

    /**
     * Returns a page's first day. In week mode that is the first week's start plus 7 days per
     * page; in month mode it is day 1 of the month pos months after the start. For example, start
     * 2020-11 with pos 3 gives month 14, which wraps to 2021-02.
     */
    public final int depochOfPage(int pos) {
        int bY = -9999;
        int bM = 1;
        TimeInfo bs = this.startDate;
        int bDY = -4371222;
        if (!DateTimeUtils.isSentinel(bs.epochSeconds)) {
            bY = bs.year;
            bM = bs.month;
            bDY = DateTimeUtils.epochSecondsToDayNumber(bs.getEpoch());
        }

        if (this.weekMode) {
            int y = DateTimeUtils.dayOfWeek(bDY);
            int tgtY = bDY - y;
            return tgtY + pos * 7;
        } else {
            int date = pos / 12;
            int tgtY = bY + date;

            int month = pos % 12;
            int tgtM = bM + month;
            if (tgtM > 12) {
                tgtY++; tgtM -= 12;
            }

            // Skips year 0 when counting up from a BC start year, matching the decrement in
            // pageOfDepoch.
            if (tgtY >= 0 && bY < 0) {
                tgtY++;
            }

            return DateTimeUtils.dateToDayNumber(tgtY, tgtM, 1);
        }
    }

    /**
     * Animates one page forward when a pager exists and the current position is below the page
     * count.
     */
    public static void scrollToNextPage(CalendarView calendarView) {
        ViewPager2 pager = calendarView.pager;
        if (pager != null) {
            int currentItem = pager.getCurrentItem();
            if (currentItem < calendarView.getPageCount()) {
                calendarView.pager.setCurrentItem(currentItem + 1, true);
            }
        }
    }

    // Redraws the pages covering the given day range; the visible page is refreshed first
    public static void notifyDepochRangeChanged(CalendarView calendarView, int fromDepoch, int toDepoch) {
        // Does nothing until an adapter is installed.
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) calendarView.pager.getAdapter();
        if (adapter != null) {
            CalendarPagerAdapter observable = adapter;
            boolean fromInvalid = DateTimeUtils.isInvalidDay(fromDepoch);
            int highPage = 0;
            if (fromInvalid && DateTimeUtils.isInvalidDay(toDepoch)) {
                ColorHighlight payload = new ColorHighlight(-16777216);
                observable.notifyItemRangeChanged(0, adapter.getItemCount(), payload);
                return;
            }
            if (fromDepoch == toDepoch) {
                int page = calendarView.pageOfDepoch(fromDepoch);
                if (page >= 0) {
                    observable.notifyItemRangeChanged(page, 1, new ColorHighlight(-16777216));
                    return;
                }
            } else {
                // An invalid start leaves page 0 as one end and an invalid end leaves getPageCount
                // as the other, so an open end reaches through the last page.
                if (!DateTimeUtils.isInvalidDay(fromDepoch)) {
                    int page = calendarView.pageOfDepoch(fromDepoch);
                    if (page >= 0) {
                        highPage = page;
                    }
                }
                int lowPage = calendarView.getPageCount();
                if (!DateTimeUtils.isInvalidDay(toDepoch)) {
                    int page = calendarView.pageOfDepoch(toDepoch);
                    if (page >= 0) {
                        lowPage = page;
                    }
                }
                // Puts the smaller page in lowPage and the larger in highPage.
                if (highPage <= lowPage) {
                    int tmp = highPage;
                    highPage = lowPage;
                    lowPage = tmp;
                }
                int count = highPage - lowPage + 1;
                if (count == 1) {
                    observable.notifyItemRangeChanged(lowPage, 1, new ColorHighlight(-16777216));
                    return;
                }
                // When the current page lies in the range, it is notified first, then the pages
                // before it and after it. For example, range 3..7 with current page 5 notifies 5,
                // then 3..4, then 6..7.
                int currentItem = calendarView.pager.getCurrentItem();
                if (lowPage <= currentItem) {
                    int endPage = lowPage + count;
                    if (currentItem < endPage) {
                        observable.notifyItemRangeChanged(currentItem, 1, new ColorHighlight(-16777216));
                        int before = currentItem - lowPage;
                        if (before > 0) {
                            observable.notifyItemRangeChanged(lowPage, before, new ColorHighlight(-16777216));
                        }
                        int afterStart = currentItem + 1;
                        int after = endPage - afterStart;
                        if (after > 0) {
                            observable.notifyItemRangeChanged(afterStart, after, new ColorHighlight(-16777216));
                        }
                        return;
                    }
                }
                observable.notifyItemRangeChanged(lowPage, count, new ColorHighlight(-16777216));
            }
        }
    }

    public static int countPages(CalendarView calendarView) { return calendarView.getPageCount(); }

    /**
     * Counts pages between the bounds inclusive, using 9999-12 for a sentinel end. In month mode,
     * start 2020-11 and end 2021-02 give 1 + (2-11) + 12 = 4.
     */
    private int getPageCount() {
        boolean isStartSentinel = DateTimeUtils.isSentinel(this.startDate.epochSeconds);
        int bY = -9999;
        int bM = 1;
        int bDY = -4371222;
        if (!isStartSentinel) {
            TimeInfo bs = this.startDate;
            bY = bs.year;
            bM = bs.month;
            bDY = DateTimeUtils.epochSecondsToDayNumber(bs.getEpoch());
        }

        boolean isEndSentinel = DateTimeUtils.isSentinel(this.endDate.epochSeconds);
        int eY = 9999;
        int eM = 12;
        int eDY = 2932896;
        if (!isEndSentinel) {
            TimeInfo es = this.endDate;
            eY = es.year;
            eM = es.month;
            eDY = DateTimeUtils.epochSecondsToDayNumber(es.getEpoch());
        }

        if (this.weekMode) {
            int days = eDY - (bDY - DateTimeUtils.dayOfWeek(bDY));
            // Counts every week from the one holding the start day to the one holding the end day.
            return days / 7 + 1;
        } else {
            // There is no year 0, so a span from a BC year into an AD year drops one year from the
            // difference.
            boolean adj = eY > 0 && bY < 0;
            if (adj) { eY--; }

            eY -= bY;
            eM -= bM;
            return 1 + (eM + eY * 12);
        }
    }

    /**
     * Week mode is one 55dp row plus 34dp; month mode is six 55dp rows.
     */
    private int getCalendarPagerHeight() {
        int rowH = 55;
        int rowC = DisplayUtils.dpToPx((float) rowH);
        if (this.weekMode) {
            int wkH = 34;
            return DisplayUtils.dpToPx((float) wkH) + rowC;
        } else {
            return rowC * 6;
        }
    }

    /**
     * Walks up this view's parents looking for the root view of any top-level fragment in the
     * activity's manager; the context must be an SActivityBase. A view inside a nested child
     * fragment therefore resolves to the top-level fragment that contains it.
     */
    private Fragment getHostFragment() {
        com.velsadex.slib.activity.SActivityBase activity = (com.velsadex.slib.activity.SActivityBase) this.getContext();

        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            View fv = fragment.getView();
            if (fv == null) {
                continue;
            }

            View current = this;
            while (current.getParent() != null) {
                if (current == fv) {
                    return fragment;
                }

                if (current.getParent() != null && (current.getParent() instanceof View)) {
                    current = (View) current.getParent();
                } else {
                    break;
                }
            }
        }

        return null;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.selectedDepoch = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
        setupPager();

        View prevBtn = this.findViewById(R.id.slib_cv_sib_prev);
        if (prevBtn != null) {
            prevBtn.setOnClickListener(new NavClickListener(this, 0));
        }

        View nextBtn = this.findViewById(R.id.slib_cv_sib_next);
        if (nextBtn != null) {
            nextBtn.setOnClickListener(new NavClickListener(this, 1));
        }

        View todayBtn = this.findViewById(R.id.slib_cv_sib_back_today);
        if (todayBtn != null) {
            todayBtn.setOnClickListener(new NavClickListener(this, 2));
        }

        updateWeekRow();

        if (this.pager != null) {
            int depoch = depochOfPage(this.pager.getCurrentItem());
            TextView titleTv = this.findViewById(R.id.slib_cv_tv_month);
            if (titleTv != null) {
                titleTv.setText(DateTimeUtils.formatPattern(depoch,
                        SLocaleDateFormats.getInstance().getPatternIndex(false, true, true, false, false)));
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.pager != null) {
            this.pager.setAdapter(null);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.getParentViewPager() != null) {
            this.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    private ViewPager2 getParentViewPager() {
        View current = this;
        while (current.getParent() != null) {
            if (current.getParent() instanceof ViewPager2) {
                return (ViewPager2) current.getParent();
            }

            if (current.getParent() != null && (current.getParent() instanceof View)) {
                current = (View) current.getParent();
            } else {
                break;
            }
        }

        return null;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Hides the weekday header in week mode. In month mode it pads and sizes the header and gives
     * the seven cells rotated weekdays; for example, weekStartDay 1 gives 1, 2, ..., 6, 0.
     */
    public final void updateWeekRow() {
        View r = this.findViewById(R.id.slib_cv_lay_weeks);
        if (this.weekMode) {
            r.setVisibility(View.GONE);
            return;
        } else {
            r.setVisibility(View.VISIBLE);
        }

        int margin = 5;
        int marginPx = DisplayUtils.dpToPx((float) margin);
        r.setPadding(marginPx, 0, marginPx, 0);

        ViewGroup.LayoutParams rlp = r.getLayoutParams();
        int rowH = 34;
        rlp.height = DisplayUtils.dpToPx((float) rowH);
        r.setLayoutParams(rlp);

        for (int idx = 0; idx < 7; idx++) {
            // The sign flip only matters if the stored preference is negative; setWeekStartDay
            // only stores 0..6.
            int wd = (weekStartDay + idx) % 7;
            if (wd < 0) {
                wd = -wd;
            }

            SCalendarWeekCell cell = this.findViewById(weekCellIds[idx]);
            if (cell != null) {
                cell.setWeekday(wd);
                int topMargin = 4;
                float dpVal3 = DisplayUtils.dpToPxFloat((float) topMargin);
                cell.setTxtMarginTop(dpVal3);

                androidx.work.d_2 hd = new androidx.work.d_2(this, 22);
                cell.headerDecoration = hd;
                CalendarCallbacks bgCb = new CalendarCallbacks(this);
                cell.markerOverlay = bgCb;
                CalendarCallbacks dCb = new CalendarCallbacks(this);
                cell.footerOverlay = dCb;
                cell.invalidate();
                cell.setOnClickListener(new com.velsadex.slib.activity.ActivityConstantClickListener(4));
            }
        }
    }

    public void configureHeaderPaint(Paint p, int wd, int width) { }

    public void drawWeekBackground(Canvas canvas, float cx, int width) { }

    public void drawCellBackground(Canvas canvas, float hw, float cy, int width, int height) { }

    /**
     * Does nothing when the mode is unchanged. Otherwise it updates the header and pager height,
     * posts a runnable, and re-centres on the selection. The adapter's page count and ids read
     * weekMode on each call, while an already created fragment keeps the mode from its arguments.
     */
    public void setWeekMode(boolean weekMode) {
        if (this.weekMode == weekMode) {
            return;
        }

        this.weekMode = weekMode;
        updateWeekRow();
        updatePagerLayout();
        this.post(new com.velsadex.slib.activity.VersionUpgradeRunnable(this, -16777216, -16777216, 1));
        scrollToSelected();
    }

    /**
     * Ignores values outside 0..6 and values equal to the stored preference. Otherwise it saves
     * asynchronously with apply, updates the shared static, posts a runnable and re-scrolls.
     */
    public void setWeekStartDay(int day) {
        if (day >= 0 && day <= 6) {
            SharedPreferences.Editor ed;
            if (PrefsStore.prefs.getInt(PrefsStore.PrefKey.WEEK_START_DAY.toString(), 0) != day) {
                ed = PrefsStore.prefs.edit();
                ed.putInt(PrefsStore.PrefKey.WEEK_START_DAY.toString(), day);
                ed.apply();
                weekStartDay = day;
                this.post(new com.velsadex.slib.activity.VersionUpgradeRunnable(this, -16777216, -16777216, 1));
                scrollToSelected();
            }
        }
    }

    public void setEventHandler(DateSelectCallback callback) {
        this.eventHandler = callback;
    }

    /**
     * First day of the page currently shown.
     */
    public int getPageBeginDepoch() {
        int page = this.pager.getCurrentItem();
        return depochOfPage(page);
    }

    /**
     * Hook for limiting selections; as written, every range is allowed.
     */
    public boolean canSelectRange(int depFrom, int depTo) {
        return true;
    }

    public int getSelectedDepoch() {
        return selectedDepoch;
    }
}
