/*
 * Shows one calendar page, either a 42-cell day grid or a single week row with weekday headers,
 * built from the epochDay given in the fragment arguments. onCreate reads those arguments, and
 * onCreateView inflates the layout and calls updateLayoutMode, which shows and sizes the views for
 * the mode and runs fillDayGrid or fillWeekRow. Both fillers bind cells through bindDayCell, which
 * attaches decorators that draw through the CalendarView reached via handle, and click listeners
 * that report to listener. refreshColors refills only when its stored day number or week start
 * changed, while invalidateCells only redraws.
 */
package app.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velsadex.moonbook.R;
import com.velsadex.slib.calendar.SCalendarDayCell;
import com.velsadex.slib.calendar.SCalendarWeekCell;

import shop.payment.PaymentDrawHandler;
import app.net2.DisplayUtils;

public class CalendarFragment extends Fragment {
    /**
     * Seven view ids of the weekday header cells used in week mode, indexed by column.
     */
    public static final int[] weekLabelIds;
    /**
     * Seven view ids of the day cells under the week headers in week mode, indexed by column.
     */
    public static final int[] dayLabelIds;
    /**
     * Forty-two view ids of the grid cells, six rows of seven in row-major order; bindDayCell
     * derives row and column from the index.
     */
    public static final int[] cellIds;

    /**
     * In grid mode the grid starts at the week containing this day; in week mode it is the first
     * day of the row.
     */
    public int epochDay;
    /**
     * True for the week-row mode, false for the 42-cell grid.
     */
    public boolean weekMode2;
    /**
     * Must be a CalendarHandleImpl, because the fillers and decorators cast it to reach the host
     * CalendarView; both fillers and updateLayoutMode do nothing while it is null.
     */
    public CalendarHandle handle;
    /**
     * Read at click time by the day and week click listeners; clicks are dropped while it is null.
     */
    public SelectionListener listener;
    /**
     * Day number that the last fill used as its reference, passed to every bound cell as the last
     * argument of bindDayCell, and compared in refreshColors.
     */
    public int highlightColor;
    /**
     * Week start used by the last fill; fillDayGrid computes its offset from this field, while
     * fillWeekRow reads CalendarView.weekStartDay directly.
     */
    public int firstWeekday;
    /**
     * Set in onCreateView when the new view has no size yet, and cleared by LayoutChangeHandler
     * once the view has a positive width and height.
     */
    public boolean layoutPending;

    static {

        weekLabelIds = new int[] { R.id.slib_fgcl_cwc_lab0, R.id.slib_fgcl_cwc_lab1, R.id.slib_fgcl_cwc_lab2, R.id.slib_fgcl_cwc_lab3, R.id.slib_fgcl_cwc_lab4, R.id.slib_fgcl_cwc_lab5, R.id.slib_fgcl_cwc_lab6 };
        dayLabelIds = new int[] { R.id.slib_fgcl_cdc_lab0, R.id.slib_fgcl_cdc_lab1, R.id.slib_fgcl_cdc_lab2, R.id.slib_fgcl_cdc_lab3, R.id.slib_fgcl_cdc_lab4, R.id.slib_fgcl_cdc_lab5, R.id.slib_fgcl_cdc_lab6 };
        cellIds = new int[] { R.id.slib_fgcl_cdc_lab00, R.id.slib_fgcl_cdc_lab01, R.id.slib_fgcl_cdc_lab02, R.id.slib_fgcl_cdc_lab03, R.id.slib_fgcl_cdc_lab04, R.id.slib_fgcl_cdc_lab05, R.id.slib_fgcl_cdc_lab06, R.id.slib_fgcl_cdc_lab07, R.id.slib_fgcl_cdc_lab08, R.id.slib_fgcl_cdc_lab09, R.id.slib_fgcl_cdc_lab10, R.id.slib_fgcl_cdc_lab11, R.id.slib_fgcl_cdc_lab12, R.id.slib_fgcl_cdc_lab13, R.id.slib_fgcl_cdc_lab14, R.id.slib_fgcl_cdc_lab15, R.id.slib_fgcl_cdc_lab16, R.id.slib_fgcl_cdc_lab17, R.id.slib_fgcl_cdc_lab18, R.id.slib_fgcl_cdc_lab19, R.id.slib_fgcl_cdc_lab20, R.id.slib_fgcl_cdc_lab21, R.id.slib_fgcl_cdc_lab22, R.id.slib_fgcl_cdc_lab23, R.id.slib_fgcl_cdc_lab24, R.id.slib_fgcl_cdc_lab25, R.id.slib_fgcl_cdc_lab26, R.id.slib_fgcl_cdc_lab27, R.id.slib_fgcl_cdc_lab28, R.id.slib_fgcl_cdc_lab29, R.id.slib_fgcl_cdc_lab30, R.id.slib_fgcl_cdc_lab31, R.id.slib_fgcl_cdc_lab32, R.id.slib_fgcl_cdc_lab33, R.id.slib_fgcl_cdc_lab34, R.id.slib_fgcl_cdc_lab35, R.id.slib_fgcl_cdc_lab36, R.id.slib_fgcl_cdc_lab37, R.id.slib_fgcl_cdc_lab38, R.id.slib_fgcl_cdc_lab39, R.id.slib_fgcl_cdc_lab40, R.id.slib_fgcl_cdc_lab41, };
    }

    /**
     * Defaults that stay when no arguments are given: the sentinel -16777216 for the day and
     * reference fields, grid mode and week start 0.
     */
    public CalendarFragment() {
        this.epochDay = -16777216;
        this.weekMode2 = false;
        this.highlightColor = -16777216;
        this.firstWeekday = 0;
    }

    /**
     * Refills the visible mode only when today's day number or CalendarView.weekStartDay differs
     * from what the last fill used. Does nothing while there is no view.
     */
    public final void refreshColors() {
        View v = getView();
        if (v != null) {
            int cur = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
            // Both stored values are updated before the refill, so a change to either one triggers
            // one refill and the next call with the same values does nothing.
            if (this.highlightColor != cur || this.firstWeekday != CalendarView.weekStartDay) {
                this.highlightColor = cur;
                this.firstWeekday = CalendarView.weekStartDay;
                if (this.weekMode2) {
                    this.fillWeekRow(v, cur);
                } else {
                    this.fillDayGrid(v, cur);
                }
            }
        }
    }

    /**
     * Stores a freshly computed reference day, shows and sizes the containers for the current
     * mode, then fills the cells. Requires a view and a handle; the three containers are used
     * without null checks, so the layout must contain all of them.
     */
    public final void updateLayoutMode(View view) {
        if (view == null || this.handle == null) {
            return;
        }
        this.highlightColor = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
        CalendarView.DimenHelper dims = ((CalendarHandleImpl) this.handle).host.dimens;
        View weekRow = view.findViewById(R.id.slib_fgcl_lay_weeks);
        View headerRow = view.findViewById(R.id.slib_fgcl_lay_wk_days);
        View dayGrid = view.findViewById(R.id.slib_fgcl_lay_days);
        if (this.weekMode2) {
            // Week mode shows the label row at 34 dp and the day row at 55 dp, and removes the
            // grid from layout with GONE.
            weekRow.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams weekLp = weekRow.getLayoutParams();
            dims.getClass();
            weekLp.height = DisplayUtils.dpToPx(34.0f);
            weekRow.setLayoutParams(weekLp);
            headerRow.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams headerLp = headerRow.getLayoutParams();
            headerLp.height = DisplayUtils.dpToPx(55.0f);
            headerRow.setLayoutParams(headerLp);
            dayGrid.setVisibility(View.GONE);
            this.fillWeekRow(view, this.highlightColor);
        } else {
            // Grid mode hides both rows and makes the grid six times the pixel height of 55 dp, so
            // the conversion is rounded once per row and not on the total.
            weekRow.setVisibility(View.GONE);
            headerRow.setVisibility(View.GONE);
            dayGrid.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams gridLp = dayGrid.getLayoutParams();
            dims.getClass();
            gridLp.height = 6 * DisplayUtils.dpToPx(55.0f);
            dayGrid.setLayoutParams(gridLp);
            this.fillDayGrid(view, this.highlightColor);
        }
    }

    /**
     * Sets the shown label, the text margin, three decorators and a click listener on one cell.
     * dayNum is the shown label (0 for grid days outside the month), unitStart the cell's day
     * number and unitSpan the reference day from the filler. Does nothing for a missing cell.
     */
    public final void bindDayCell(SCalendarDayCell cell, int cellIndex, int dayNum, float cellHeight, int unitStart, int unitSpan) {
        if (cell == null) {
            return;
        }
        cell.setDate(dayNum);
        cell.setTxtMarginBottom(cellHeight);
        // Mode 0 keeps unitSpan as the decorator's second value and mode 1 replaces it with
        // dayNum, so the header and marker decorations get different values for the same cell.
        CellDecorator headerDecor = new CellDecorator(this, unitStart, dayNum, unitSpan, 0);
        CellDecorator cellDecor = new CellDecorator(this, unitStart, dayNum, unitSpan, 1);
        PaymentDrawHandler drawOverlay = new PaymentDrawHandler(this, unitStart, dayNum, unitSpan);
        cell.headerDecoration = headerDecor;
        cell.markerDecoration = cellDecor;
        cell.markerOverlay = drawOverlay;
        cell.invalidate();
        // For example, index 9 gives column 2 and row 1; week mode passes indices below 7, so its
        // row is 0.
        int col = cellIndex % 7;
        int row = cellIndex / 7;
        // DayClickListener gets dayNum and unitStart, so a click reports the cell's day number
        // only when the shown label is positive.
        cell.setOnClickListener(new DayClickListener(this, dayNum, unitStart, row, col));
    }

    /**
     * Binds 42 consecutive days starting at the week containing epochDay. Each cell is labelled
     * with its day of month only while it lies between the month's first day and monthEnd; every
     * other cell gets 0.
     */
    public final void fillDayGrid(View view, int referenceDay) {
        if (view == null || this.handle == null) {
            return;
        }
        ((CalendarHandleImpl) this.handle).host.getClass();
        float cellHeight = DisplayUtils.dpToPxFloat(0.0f);
        // Days between the week start and epochDay, wrapped by adding 7: weekday 2 with
        // firstWeekday 5 gives -3, which becomes 4, so the grid starts four days before epochDay.
        int weekOffset = DateTimeUtils.dayOfWeek(this.epochDay) - this.firstWeekday;
        if (weekOffset < 0) {
            weekOffset += 7;
        }
        int gridStart = this.epochDay - weekOffset;
        int monthStart = DateTimeUtils.firstDayOfMonth(this.epochDay);
        TimeInfo ti = DateTimeUtils.toDateFields(this.epochDay);
        // last day of the shown month, or -16777216 when it cannot be determined
        int monthEnd = -16777216;
        if (!DateTimeUtils.isSentinel(ti.epochSeconds)) {
            int dayCount;
            if (DateTimeUtils.isInvalidDay(-16777216)) {
                dayCount = DateTimeUtils.dateToDayNumber(ti.year, ti.month, 1);
                if (!DateTimeUtils.isInvalidDay(dayCount)) {
                    // The month's first day plus its length minus one, plus one more for February
                    // in a leap year; for example, a first day of 1000 in a 31-day month gives
                    // 1030.
                    monthEnd = dayCount + TimeInfo.daysInMonth[ti.month - 1] - 1;
                    if (ti.month == 2 && DateTimeUtils.isLeapYear(ti.year)) {
                        monthEnd++;
                    }
                }
            } else {
                monthEnd = -16777216 + TimeInfo.daysInMonth[ti.month - 1] - 1;
                if (ti.month == 2 && DateTimeUtils.isLeapYear(ti.year)) {
                    monthEnd++;
                }
            }
        }
        int curDay = gridStart;
        for (int i = 0; i < 42; i++) {
            int displayDay = 0;
            if (curDay >= monthStart && curDay <= monthEnd) {
                // For example, curDay equal to monthStart shows 1, and monthStart + 14 shows 15.
                displayDay = curDay - monthStart + 1;
            }
            this.bindDayCell((SCalendarDayCell) view.findViewById(cellIds[i]), i, displayDay, cellHeight, curDay, referenceDay);
            curDay++;
        }
    }

    /**
     * Binds seven consecutive days from epochDay, each column getting a weekday header cell and a
     * day cell. weekStartDay is the day-of-month label, and it restarts at 1 when the row crosses
     * into the next month.
     */
    public final void fillWeekRow(View view, int ref) {
        if (view == null || this.handle == null) {
            return;
        }
        ((CalendarHandleImpl) this.handle).host.getClass();
        float topMargin = DisplayUtils.dpToPxFloat(4.0f);
        ((CalendarHandleImpl) this.handle).host.getClass();
        float cellHeight = DisplayUtils.dpToPxFloat(0.0f);
        int weekStart = this.epochDay;
        // nextWeek is the row's last day; the first day of its month, nextWeekStart, is where
        // labels restart when the row spans two months.
        int nextWeek = weekStart + 6;
        // For example, if epochDay is 5 days after its month's first day, the first label is 6.
        int weekStartDay = weekStart - DateTimeUtils.firstDayOfMonth(weekStart) + 1;
        int nextWeekStart = DateTimeUtils.firstDayOfMonth(nextWeek);
        for (int i = 0; i < 7; i++) {
            // Weekday index for column i, counted from CalendarView.weekStartDay; with a start of
            // 1, column 6 gets (1 + 6) % 7 = 0.
            int weekdayIdx = (CalendarView.weekStartDay + i) % 7;
            if (weekdayIdx < 0) {
                weekdayIdx = -weekdayIdx;
            }
            SCalendarWeekCell weekCell = view.findViewById(weekLabelIds[i]);
            if (weekCell != null) {
                boolean shortNames = this.weekMode2;
                weekCell.weekday = weekdayIdx;
                weekCell.shortNames = shortNames;
                weekCell.invalidate();
                weekCell.setTxtMarginTop(topMargin);
                // Three decorators per header, in modes 0, 1 and 2, for the header decoration,
                // marker overlay and footer overlay.
                WeekDecorator hdr = new WeekDecorator(this, weekStart, weekStartDay, ref, 0);
                WeekDecorator ol = new WeekDecorator(this, weekStart, weekStartDay, ref, 1);
                WeekDecorator ft = new WeekDecorator(this, weekStart, weekStartDay, ref, 2);
                weekCell.headerDecoration = hdr;
                weekCell.markerOverlay = ol;
                weekCell.footerOverlay = ft;
                weekCell.invalidate();
                // A header click reports the column's day number with row 0 and the column index.
                weekCell.setOnClickListener(new WeekClickListener(this, weekStart, i));
            }
            if (i < 7) {
                int cellDay = weekStartDay;
                int cellEpoch = weekStart;
                // days outside the supported range are shown empty
                if (weekStart < -4371222 || weekStart > 2932896) {
                    cellDay = 0;
                    cellEpoch = -16777216;
                }
                this.bindDayCell((SCalendarDayCell) view.findViewById(dayLabelIds[i]), i, cellDay, cellHeight, cellEpoch, ref);
                weekStartDay++;
            }
            weekStart++;
            // For example, a row starting on the 30th of a 31-day month is labelled 30, 31, 1, 2,
            // 3, 4, 5, because the reset happens once weekStart reaches the next month's first
            // day.
            if (weekStart == nextWeekStart) {
                weekStartDay = 1;
            }
        }
    }

    /**
     * Redraws the current mode's cells without rebinding them. Does nothing while there is no view.
     */
    public final void invalidateCells() {
        View v = this.getView();
        if (v != null) {
            if (this.weekMode2) {
                for (int i = 0; i < 7; i++) {
                    View wk = v.findViewById(weekLabelIds[i]);
                    if (wk != null) {
                        wk.invalidate();
                    }
                }
                for (int i = 0; i < 7; i++) {
                    View day = v.findViewById(dayLabelIds[i]);
                    if (day != null) {
                        day.invalidate();
                    }
                }
            } else {
                // Grid mode redraws all 42 cells, and cells missing from the layout are skipped.
                for (int i = 0; i < 42; i++) {
                    View c = v.findViewById(cellIds[i]);
                    if (c != null) {
                        c.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.epochDay = getArguments().getInt("arg_depoch", -16777216);
            this.weekMode2 = getArguments().getBoolean("arg_week_mod", false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slib_fragment_calendar, container, false);
        if (view == null) {
            return view;
        }
        // Recorded before filling, so refreshColors refills only after CalendarView.weekStartDay
        // changes from this value.
        this.firstWeekday = CalendarView.weekStartDay;
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            this.layoutPending = true;
        } else {
            this.layoutPending = false;
        }
        // Mode 0 of LayoutChangeHandler clears layoutPending once this view has a positive width
        // and height.
        view.addOnLayoutChangeListener(new LayoutChangeHandler(this, view, 0));
        // If handle is still null here, nothing is filled and highlightColor keeps its previous
        // value.
        this.updateLayoutMode(view);
        return view;
    }
}
