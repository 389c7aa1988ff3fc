/*
 * Shows and edits one day's entry. initViews wires the calendar, switches, flow icons and rows to
 * listener classes. refreshData chooses the day to show and loads its record from CycleStore's
 * cache. refreshViews then pushes dayRecord and hasPeriodBefore into every section. These fields
 * are shared state that DateSelectListener, ChoiceClickListener and RecordRowClickListener read
 * and write. The update methods return early while dayRecord or the activity is null.
 */
package com.velsadex.moonbook;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.calendar.DateTimeUtils;
import app.calendar.TimeInfo;
import app.tabs.GuideStep;

import com.velsadex.slib.activity.VersionUpgradeRunnable;
import com.velsadex.slib.core.SLocaleDateFormats;
import com.velsadex.slib.widget.SImageSwitcher;
import com.velsadex.slib.widget.STextView;

public class RecordPage extends GuideStep {
    /**
     * These are the five flow icons in display order. Index i is bound to quantity i + 1 in
     * initViews, and updateQuantityFlow fills icons by the same index.
     */
    public static final int[] quantityIds = new int[]{
            R.id.sib_record_period_quantity1,
            R.id.sib_record_period_quantity2,
            R.id.sib_record_period_quantity3,
            R.id.sib_record_period_quantity4,
            R.id.sib_record_period_quantity5
    };

    /**
     * Remembered so refreshData can tell when the computed day number has changed, and clear the
     * store cache from the new value.
     */
    public int todayDepoch = -16777216;
    /**
     * The day whose record is shown. DateSelectListener compares each tap against it to tell a new
     * day from a repeat tap.
     */
    public int selectedDay = -16777216;
    public MlRecord dayRecord;
    /**
     * The result of CycleStore.isPeriodDay for dayRecord's day. It chooses between the
     * period-start row and the spotting row, and it is passed to describeColor.
     */
    public boolean hasPeriodBefore;

    public RecordPage() {
        super(R.layout.page_record);
    }

    @Override
    public final void initViews() {
        // Computed before the activity check, so the first refreshData comparison starts from this
        // value.
        todayDepoch = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }

        CalendarView calendarView = (CalendarView) this.findViewById(R.id.cav_record_calendar);
        calendarView.setEventHandler(new DateSelectListener(this, mainActivity));
        // Each calendar bound falls back to an empty TimeInfo when isInvalidDay rejects its day
        // number.
        if (DateTimeUtils.isInvalidDay(10957)) {
            calendarView.startDate = new TimeInfo();
        } else {
            calendarView.startDate = DateTimeUtils.toDateFields(10957);
        }
        if (DateTimeUtils.isInvalidDay(-16777216)) {
            calendarView.endDate = new TimeInfo();
        } else {
            calendarView.endDate = DateTimeUtils.toDateFields(-16777216);
        }
        // With new start and end dates, the pager's adapter is dropped and setupPager runs again.
        // This step is skipped while no pager exists.
        if (calendarView.pager != null) {
            calendarView.pager.setAdapter(null);
            calendarView.setupPager();
        }

        ((SImageSwitcher) this.findViewById(R.id.sis_record_period_begin)).setOnSideChangedListener(new SideChangeListener(this, 2));
        ((SImageSwitcher) this.findViewById(R.id.sis_record_period_end)).setOnSideChangedListener(new SideChangeListener(this, 3));
        ((SImageSwitcher) this.findViewById(R.id.sis_record_make_love)).setOnSideChangedListener(new SideChangeListener(this, 0));

        // Icon index 0 to 4 receives ChoiceClickListener value 1 to 5 with kind 0.
        for (int index = 0; index < 5; index++) {
            this.findViewById(quantityIds[index]).setOnClickListener(new ChoiceClickListener(index + 1, 0, this));
        }

        // Kinds 0, 1 and 2 open the pragProt dialog, the symptom screen and the note editor
        // respectively.
        this.findViewById(R.id.lay_record_mlr).setOnClickListener(new RecordRowClickListener(this, 0));
        this.findViewById(R.id.lay_record_symptom).setOnClickListener(new RecordRowClickListener(this, 1));
        this.findViewById(R.id.lay_record_note).setOnClickListener(new RecordRowClickListener(this, 2));

        // Cleared before refreshData, which sets selectedDay again to the day it chooses.
        selectedDay = -16777216;
        ((STextView) this.findViewById(R.id.stv_record_ind1)).setTextSizes(10, 9);
        ((STextView) this.findViewById(R.id.stv_record_ind2)).setTextSizes(10, 9);
        ((STextView) this.findViewById(R.id.stv_record_ind3)).setTextSizes(10, 9);
        ((STextView) this.findViewById(R.id.stv_record_ind4)).setTextSizes(10, 9);
        refreshData();
    }

    /**
     * The record loaded is the calendar's selection, or the computed today when the selection is
     * invalid. The displayed calendar selection may then move to a pending day or back to today.
     * Finally the calendar is centered and the views are redrawn.
     */
    @Override
    public final void refreshData() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }

        CalendarView calendarView = (CalendarView) this.findViewById(R.id.cav_record_calendar);
        int selectedDepoch = calendarView.getSelectedDepoch();
        int todayDepoch = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
        // The store cache is cleared only when the day number differs from the one stored on the
        // previous call.
        if (todayDepoch != this.todayDepoch) {
            this.todayDepoch = todayDepoch;
            CycleStore.getInstance(activity).clearCacheFrom(this.todayDepoch);
        }

        int queryDay = DateTimeUtils.isInvalidDay(selectedDepoch) ? todayDepoch : selectedDepoch;
        dayRecord = CycleStore.getInstance(activity).getCachedDay(queryDay);
        // dayRecord is dereferenced here without a check, so getCachedDay has to return a record.
        hasPeriodBefore = CycleStore.getInstance(activity).isPeriodDay(dayRecord.depoch);

        // A valid selection that is not after today honors the activity's pending day once. A
        // missing or future selection is moved back to today. For example, with today at 500 and
        // selection 510, the calendar reselects 500 and selectedDay becomes 500.
        if (!DateTimeUtils.isInvalidDay(selectedDepoch) && selectedDepoch <= todayDepoch) {
            int pendingDay = activity.pendingDepoch;
            if (!DateTimeUtils.isInvalidDay(pendingDay)) {
                // pendingDepoch is reset as soon as it is read, so it applies only once even if
                // the jump is skipped.
                activity.pendingDepoch = -16777216;
                // dayRecord is not reloaded in this branch, so it still holds the record for
                // queryDay.
                if (dayRecord != null && dayRecord.depoch != pendingDay) {
                    int latestDay = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
                    // The calendar moves only when canSelectRange allows it, but selectedDay takes
                    // the pending day either way.
                    if (!DateTimeUtils.isInvalidDay(pendingDay) && calendarView.canSelectRange(pendingDay, latestDay)) {
                        calendarView.selectDepoch(pendingDay, -1, -1);
                    }
                    this.selectedDay = pendingDay;
                }
            }
        } else {
            int latestDay = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
            if (!DateTimeUtils.isInvalidDay(todayDepoch) && calendarView.canSelectRange(todayDepoch, latestDay)) {
                calendarView.selectDepoch(todayDepoch, -1, -1);
            }
            this.selectedDay = todayDepoch;
        }
        // Posted so the centering runs after the calendar has handled the new selection.
        calendarView.post(new CenterOnSelectionTask(calendarView));
        refreshViews();
    }

    /**
     * Clears selectedDay so the next calendar pick counts as a new day, then scrolls the calendar
     * to today.
     */
    @Override
    public final void onStepShown() {
        CalendarView calendarView = (CalendarView) this.findViewById(R.id.cav_record_calendar);
        this.selectedDay = -16777216;
        calendarView.scrollToToday();
    }

    /**
     * Does nothing without an activity or a valid calendar selection. Otherwise it fills dayCache
     * for the selected day and posts a VersionUpgradeRunnable for that single day.
     */
    public final void ensureRecordForSelected() {
        MainActivity activity = (MainActivity) this.getActivity();
        if (activity == null) {
            return;
        }

        CalendarView calendarView = (CalendarView) this.findViewById(R.id.cav_record_calendar);
        int selectedDepoch = calendarView.getSelectedDepoch();
        if (DateTimeUtils.isInvalidDay(selectedDepoch)) {
            return;
        }

        // Cache the stored record for the day, or an empty one when none exists
        CycleStore store = CycleStore.getInstance(activity);
        MlRecord record = store.getRecord(selectedDepoch);
        store.dayCache.put(selectedDepoch, record == null ? new MlRecord(selectedDepoch) : record);
        calendarView.post(new VersionUpgradeRunnable(calendarView, selectedDepoch, selectedDepoch, 1));
    }

    /**
     * Only clears the store cache through clearCacheFrom for the selected day and posts the
     * centering task. It writes nothing itself.
     */
    public final void saveSelectedDay() {
        MainActivity activity = (MainActivity) this.getActivity();
        if (activity == null) {
            return;
        }

        CalendarView calendarView = (CalendarView) this.findViewById(R.id.cav_record_calendar);
        int selectedDepoch = calendarView.getSelectedDepoch();
        CycleStore.getInstance(activity).clearCacheFrom(selectedDepoch);
        calendarView.post(new CenterOnSelectionTask(calendarView));
    }

    /**
     * Sets the date label, then updates the period rows, the flow icons, the pragProt switch and
     * row, the symptoms and the note, in that order.
     */
    public final void refreshViews() {
        if (dayRecord == null || (MainActivity) getActivity() == null) {
            return;
        }

        TextView dateLabel = (TextView) this.findViewById(R.id.tv_record_date);
        String datePattern = SLocaleDateFormats.getInstance().getPatternIndex(false, true, true, true, true);
        String dateText = DateTimeUtils.formatPattern(dayRecord.depoch, datePattern);
        dateLabel.setText(dateText);

        updatePeriodRows();
        updateQuantityFlow();

        SImageSwitcher mlSwitch = (SImageSwitcher) this.findViewById(R.id.sis_record_make_love);
        // The switch shows side B on days marked isMLDay and side A otherwise.
        if (dayRecord.isMLDay) {
            mlSwitch.showSideB();
        } else {
            mlSwitch.showSideA();
        }

        updateMlrRow();
        updateSymptoms();
        updateNote();
    }

    /**
     * The row and its divider are visible only on isMLDay days. Their three icons are bound by the
     * record itself.
     */
    public final void updateMlrRow() {
        if (dayRecord == null || (MainActivity) getActivity() == null) {
            return;
        }

        View mlLayout = this.findViewById(R.id.lay_record_mlr);
        View dividerLayout = this.findViewById(R.id.lay_record_mlr_line);

        if (dayRecord.isMLDay) {
            mlLayout.setVisibility(View.VISIBLE);
            dividerLayout.setVisibility(View.VISIBLE);
            ImageView leftIcon = (ImageView) this.findViewById(R.id.iv_record_mlr1);
            ImageView centerIcon = (ImageView) this.findViewById(R.id.iv_record_mlr2);
            ImageView rightIcon = (ImageView) this.findViewById(R.id.iv_record_mlr3);
            dayRecord.bindPragProtIcons(leftIcon, centerIcon, rightIcon);
        } else {
            mlLayout.setVisibility(View.GONE);
            dividerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty note shows the hint string in the sub-text color. Note that dayRecord.note must be
     * non-null, since isEmpty is called on it.
     */
    public final void updateNote() {
        if (dayRecord == null) {
            return;
        }

        Context context = (MainActivity) this.getActivity();
        if (context == null) {
            return;
        }

        TextView noteLabel = (TextView) this.findViewById(R.id.tv_record_note);
        String text = dayRecord.note;
        int textColor;
        if (text.isEmpty()) {
            textColor = context.getColor(R.color.colorSubText);
            text = this.getString(R.string.note_hint);
        } else {
            textColor = context.getColor(R.color.colorPrimaryText);
        }
        noteLabel.setTextColor(textColor);
        noteLabel.setText(text);
    }

    /**
     * Each switch shows side B when its state is set. The period-start row is visible only when
     * hasPeriodBefore is false, and the spotting row only when it is true. Exactly one of the two
     * rows is therefore shown.
     */
    public final void updatePeriodRows() {
        if (dayRecord == null) {
            return;
        }

        SImageSwitcher periodStartSwitch = (SImageSwitcher) this.findViewById(R.id.sis_record_period_begin);
        if (dayRecord.isPeriod()) {
            periodStartSwitch.showSideB();
        } else {
            periodStartSwitch.showSideA();
        }

        View periodRow = this.findViewById(R.id.lay_record_period_begin);
        View periodDivider = this.findViewById(R.id.lay_record_period_begin_line);
        if (!hasPeriodBefore) {
            periodRow.setVisibility(View.VISIBLE);
            periodDivider.setVisibility(View.VISIBLE);
        } else {
            periodRow.setVisibility(View.GONE);
            periodDivider.setVisibility(View.GONE);
        }

        SImageSwitcher spottingSwitch = (SImageSwitcher) this.findViewById(R.id.sis_record_period_end);
        if (dayRecord.isSpotting()) {
            spottingSwitch.showSideB();
        } else {
            spottingSwitch.showSideA();
        }

        View spottingRow = this.findViewById(R.id.lay_record_period_end);
        View spottingDivider = this.findViewById(R.id.lay_record_period_end_line);
        if (hasPeriodBefore) {
            spottingRow.setVisibility(View.VISIBLE);
            spottingDivider.setVisibility(View.VISIBLE);
        } else {
            spottingRow.setVisibility(View.GONE);
            spottingDivider.setVisibility(View.GONE);
        }
    }

    public final void updateQuantityFlow() {
        if (dayRecord == null) {
            return;
        }

        MainActivity activity = (MainActivity) this.getActivity();
        if (activity == null) {
            return;
        }

        View flowLayout = this.findViewById(R.id.lay_record_period_quantity);
        View flowDivider = this.findViewById(R.id.lay_record_period_quantity_line);
        // This is the same isPeriodDay query that fills hasPeriodBefore, evaluated again for the
        // current dayRecord.
        boolean hasPeriodAfter = CycleStore.getInstance(activity).isPeriodDay(dayRecord.depoch);

        // The flow row is hidden unless the day itself is a period day or isPeriodDay reports it.
        if (!dayRecord.isPeriod() && !hasPeriodAfter) {
            flowLayout.setVisibility(View.GONE);
            flowDivider.setVisibility(View.GONE);
            return;
        }

        flowLayout.setVisibility(View.VISIBLE);
        flowDivider.setVisibility(View.VISIBLE);

        int quantity = dayRecord.quantity;
        // A quantity of 0 or less displays as 3, and values above 5 are capped. For example,
        // quantity 2 fills icons 0 and 1, quantity 0 fills three icons and quantity 7 fills all
        // five.
        int displayValue = quantity <= 0 ? 3 : Math.min(quantity, 5);
        for (int index = 0; index < 5; index++) {
            ImageView quantityIcon = (ImageView) this.findViewById(quantityIds[index]);
            quantityIcon.setImageResource(index < displayValue ? R.drawable.img_flow_s : R.drawable.img_flow_d);
        }
    }

    /**
     * Joins the color description and the symptom list, using a comma only when both are
     * non-empty. For example, "A" and "B" give "A,B", while an empty color gives just "B".
     */
    public final void updateSymptoms() {
        if (dayRecord == null) {
            return;
        }

        MainActivity activity = (MainActivity) this.getActivity();
        if (activity == null) {
            return;
        }

        TextView symptomsLabel = (TextView) this.findViewById(R.id.tv_record_symptom);
        String symptomText = SymptomFormatter.formatSymptoms(activity, dayRecord.symptom);
        String colorText = dayRecord.describeColor(activity, hasPeriodBefore);
        String adjustedSymptoms;
        if (symptomText.isEmpty() || colorText.isEmpty()) {
            adjustedSymptoms = symptomText;
        } else {
            adjustedSymptoms = "," + symptomText;
        }
        String fullText = colorText + adjustedSymptoms;
        symptomsLabel.setText(fullText);
    }
}
