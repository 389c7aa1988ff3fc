/*
 * Builds the statistics tab. refreshData walks backward through period starts found by CycleStore.
 * It refills the store's periodStarts, cycleLengths and bleedingLengths lists oldest first and
 * stores their averages on the store. It then shows the averages as text and gives the lists to
 * two line charts. An average of -1 means no value and displays as "--". onStepShown calls
 * ReviewLauncher each time the page is shown with an activity.
 */
package com.velsadex.moonbook;

import android.widget.TextView;

import app.calendar.DateTimeUtils;
import app.net2.ReviewLauncher;
import app.tabs.GuideStep;

import com.velsadex.slib.core.SLocaleDateFormats;
import com.velsadex.slib.widget.chart.SLineChart;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StatPage extends GuideStep {

    /**
     * Scans from the end, dropping '0' characters until it meets another character, and drops that
     * character too if it is '.'. For example, "28.50" gives "28.5" and "5.00" gives "5". Null or
     * empty input is returned unchanged.
     */
    public static String trimTrailingZeros(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }

        int end = value.length();
        for (int index = end - 1; index >= 0; index--) {
            char ch = value.charAt(index);
            if (ch == '.') {
                end--;
                break;
            }
            if (ch != '0') {
                break;
            }
            end--;
        }
        return value.substring(0, end);
    }

    /**
     * Swaps the locale's decimal separator for '.', trims the zeros, then swaps it back. For
     * example, "28,50" becomes "28.50", then "28.5", then "28,5".
     */
    private static String formatAverage(DecimalFormat format, float value) {
        char separator = format.getDecimalFormatSymbols().getDecimalSeparator();
        return trimTrailingZeros(format.format(value).replace(separator, '.')).replace('.', separator);
    }

    public StatPage() {
        super(R.layout.page_stat);
    }

    @Override
    public final void initViews() {
    }

    @Override
    public final void refreshData() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }

        CycleStore store = CycleStore.getInstance(activity);

        ArrayList<Float> bleedingLengths = store.bleedingLengths;
        ArrayList<Integer> periodStarts = store.periodStarts;
        ArrayList<Float> cycleLengths = store.cycleLengths;
        // With no records, both averages become -1, so both labels show "--".
        if (store.recordsByDay.size() <= 0) {
            store.averageCycleLength = -1.0f;
            store.averageBleedingLength = -1.0f;
        } else {
            // getPeriodDuration supplies the fallback length used when an earlier start has no
            // next start.
            int cycleLength = CycleSettings.getPeriodDuration();
            int today = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
            int latestPeriodStart = -16777216;
            // A valid first start becomes latestPeriodStart, and the search continues from the day
            // before it. Each cycle is then measured from an earlier start to the later one.
            int earlierPeriodStart = store.findPreviousStart(today);
            if (!DateTimeUtils.isInvalidDay(earlierPeriodStart)) {
                latestPeriodStart = earlierPeriodStart;
                earlierPeriodStart = store.findPreviousStart(earlierPeriodStart - 1);
            }

            periodStarts.clear();
            cycleLengths.clear();
            bleedingLengths.clear();
            store.averageCycleLength = -1.0f;
            store.averageBleedingLength = -1.0f;

            float totalCycles = 0.0f;
            float totalBleedingDays = 0.0f;

            int cycleCount = 0;
            // For each earlier start, the cycle length is the later start minus the earlier one.
            // The bleeding length runs from the earlier start to findNextStart, inclusive, or
            // covers the duration days when none is found. For example, starts 100 and 128 with
            // next start 104 give a cycle of 28 and a bleeding length of 5. Inserting at index 0
            // leaves all three lists oldest first.
            while (!DateTimeUtils.isInvalidDay(earlierPeriodStart)) {
                int nextPeriodStart = store.findNextStart(earlierPeriodStart);
                int bleedingEnd = DateTimeUtils.isInvalidDay(nextPeriodStart) ? earlierPeriodStart + cycleLength - 1 : nextPeriodStart;
                int cycleDays = latestPeriodStart - earlierPeriodStart;
                int bleedingDays = bleedingEnd - earlierPeriodStart + 1;
                periodStarts.add(0, earlierPeriodStart);
                cycleLengths.add(0, (float) cycleDays);
                bleedingLengths.add(0, (float) bleedingDays);
                totalCycles += cycleDays;
                totalBleedingDays += bleedingDays;
                cycleCount++;
                latestPeriodStart = earlierPeriodStart;
                earlierPeriodStart = store.findPreviousStart(earlierPeriodStart - 1);
            }

            // Averages are set only when at least one cycle was measured; otherwise they stay at
            // -1.
            if (cycleCount > 0) {
                store.averageCycleLength = totalCycles / cycleCount;
                store.averageBleedingLength = totalBleedingDays / cycleCount;
            }
        }

        boolean hasBleedingAverage = !(store.averageBleedingLength < 0.0f);
        boolean hasCycleAverage = !(store.averageCycleLength < 0.0f);

        // --- Duration summary ---
        TextView durationLabel = (TextView) this.findViewById(R.id.tv_stat_duration);
        // "#.00" always yields two decimals, which formatAverage then trims. For example, 28.0
        // gives "28" and 4.5 gives "4.5".
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String bleedingAverage = "--";
        if (hasBleedingAverage) {
            String avgNum = formatAverage(decimalFormat, store.averageBleedingLength);
            // The singular unit is used only for exactly 1.0.
            String unit = store.averageBleedingLength == 1.0f
                    ? this.getString(R.string.day) : this.getString(R.string.days);
            bleedingAverage = avgNum + " " + unit;
        }
        durationLabel.setText(bleedingAverage);

        // --- Cycle summary ---
        TextView cycleLabel = (TextView) this.findViewById(R.id.tv_stat_cycle);
        String cycleAverage = "--";
        if (hasCycleAverage) {
            String avgNum = formatAverage(decimalFormat, store.averageCycleLength);
            String unit = store.averageCycleLength == 1.0f
                    ? this.getString(R.string.day) : this.getString(R.string.days);
            cycleAverage = avgNum + " " + unit;
        }
        cycleLabel.setText(cycleAverage);

        ArrayList<String> xLabels = new ArrayList<String>();
        ArrayList<String> yLabels = new ArrayList<String>();
        String previousYear = "";
        // A year label is added only when the year differs from the previous start's. A month-day
        // label is added for every start, so xLabels stays aligned with the value lists.
        for (int index = 0; index < periodStarts.size(); index++) {
            int depoch = periodStarts.get(index);
            String year = DateTimeUtils.formatPattern(depoch, SLocaleDateFormats.getInstance().yearPattern);
            String monthDay = DateTimeUtils.formatPattern(depoch, SLocaleDateFormats.getInstance().getPatternIndex(true, false, false, true, false));
            if (!year.equals(previousYear)) {
                yLabels.add(year);
                previousYear = year;
            }
            xLabels.add(monthDay);
        }

        // Both charts share the same unit, zero decimal places and the same x labels.
        String unit = this.getString(R.string.d);
        SLineChart cycleChart = (SLineChart) this.findViewById(R.id.slc_stat_cycle);
        cycleChart.decimalPlaces = 0;
        cycleChart.valueType = 10;
        cycleChart.unit = unit;
        if (cycleLengths != null) {
            cycleChart.values = cycleLengths;
            cycleChart.labels = xLabels;
            cycleChart.updateChart();
        }

        SLineChart bleedingChart = (SLineChart) this.findViewById(R.id.slc_stat_duration);
        bleedingChart.decimalPlaces = 0;
        bleedingChart.valueType = 10;
        bleedingChart.unit = unit;
        if (bleedingLengths != null) {
            bleedingChart.values = bleedingLengths;
            bleedingChart.labels = xLabels;
            bleedingChart.updateChart();
        }
    }

    @Override
    public final void onStepShown() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }

        // Runs on every showing of the page while an activity exists.
        ReviewLauncher.launch(mainActivity);
    }
}
