/*
 * Holds a broken-down civil date and time with a UTC offset, plus the epoch seconds it came from.
 * fromEpochMillis splits an instant into fields using 400-, 100- and 4-year Gregorian cycles
 * counted from 2000-01-01. getEpoch goes the other way, filling epochSeconds from the fields on
 * demand while it is still the sentinel. There is no year zero, so the year before 1 is stored as
 * -1.
 */
package app.calendar;

import android.util.Log;

public class TimeInfo {
    /**
     * Month lengths for a common year; leap-year code adds February's extra day separately.
     */
    public static final int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    public static final int[] cumulativeDaysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /**
     * The fields count as unset while isSentinel holds for this value.
     */
    public long epochSeconds = -281474976710656L;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int offsetMinutes;
    public String timeString;

    public TimeInfo() { }

    /**
     * Returns an unset TimeInfo for a sentinel instant, for an offset outside -720..840 minutes,
     * or when the month lookup fails. Negative remainders are floored to the previous day; for
     * example, -1 second at offset 0 becomes day -1 at 23:59:59.
     */
    public static TimeInfo fromEpochMillis(int offsetMinutes, long epochMillis) {
        TimeInfo result = new TimeInfo();

        long epochSec = epochMillis / 1000L;
        if (DateTimeUtils.isSentinel(epochSec)) {
            return result;
        }

        if (offsetMinutes < -720 || offsetMinutes > 840) {
            return result;
        }

        // Shifts the instant to local time before splitting it into days and seconds.
        long totalSecs = epochSec + (long) offsetMinutes * 60L;

        long remainingSecs = totalSecs % 86400L;
        long dayCount = totalSecs / 86400L;
        if (remainingSecs < 0L) {
            remainingSecs += 86400L;
            dayCount -= 1L;
        }

        int days;
        int seconds = (int) (remainingSecs % 60L);
        int minutes = (int) (remainingSecs / 60L);
        int hours = (int) (minutes / 60L);
        minutes %= 60;

        // days are counted from 2000-01-01 in 400-year Gregorian cycles
        int yearCycles400 = 2000;
        long daysSinceEpoch = dayCount - 10957L;
        // For negative days the subtraction makes the truncating division round down; for example,
        // dayCount 10956 gives daysSinceEpoch -1 and cycle -1.
        long cycles400 = daysSinceEpoch >= 0L ? daysSinceEpoch / 146097L : (dayCount - 157053L) / 146097L;

        long remainingDays = daysSinceEpoch % 146097L;
        if (remainingDays < 0L) {
            remainingDays += 146097L;
        }

        long yearCycles100 = 0L;
        long yearsInCentury = 0L;
        // The first 366 days of a 400-year cycle are its leap year divisible by 400. Once that
        // extra day is removed, each century holds 36524 days.
        if (remainingDays < 366L) {
            days = (int) remainingDays;
        } else {
            remainingDays -= 1L;
            yearCycles100 = remainingDays / 36524L;
            remainingDays %= 36524L;

            // The first year of each later century is a common 365-day year, which is why 365 is
            // removed before counting 4-year blocks.
            if (remainingDays < 365L) {
                days = (int) remainingDays;
            } else {
                remainingDays -= 365L;
                long quadYears = remainingDays / 1461L;
                remainingDays %= 1461L;

                long yearInCycle = remainingDays / 365L;
                // The last day of a 4-year block would give year index 4, so it is clamped to day
                // 365 of year 3.
                if (yearInCycle > 3L) {
                    yearInCycle = 3L;
                    days = 365;
                } else {
                    days = (int) (remainingDays % 365L);
                }

                yearsInCentury = 1L + quadYears * 4L + yearInCycle;
            }
        }

        int year = (int) (yearCycles400 + cycles400 * 400L + yearCycles100 * 100L + yearsInCentury);

        // Gregorian rule: years divisible by 4 are leap years, except centuries not divisible by
        // 400.
        boolean leapYear = year % 400 == 0 || (year % 4 == 0 && year % 100 != 0);
        int remainingYearDays = days;
        int month = 0;
        int assignedDay = 0;
        boolean errorFlag = true;

        for (int m = 0; m < 12; ++m) {
            int monthLength = daysInMonth[m];
            if (m == 1 && leapYear) {
                monthLength++;
            }

            if (monthLength > remainingYearDays) {
                month = m;
                assignedDay = remainingYearDays;
                errorFlag = false;
                break;
            }

            remainingYearDays -= monthLength;
        }

        // Reached only when the day index exceeds the year's length; the result is returned unset.
        if (errorFlag) {
            Log.e("STime", "FATAL ERR! Check Here! (days calc err, lead to mon err)");
            return result;
        }

        // there is no year 0: years up to 0 map to BC years
        if (year <= 0) {
            year--;
        }

        result.year = year;
        result.month = month + 1;
        result.day = assignedDay + 1;
        result.hour = hours;
        result.minute = minutes;
        result.second = seconds;
        result.epochSeconds = epochSec;
        result.offsetMinutes = offsetMinutes;

        return result;
    }

    /**
     * While epochSeconds is still the sentinel and timeString is non-empty, computes epochSeconds
     * from the fields as local seconds minus the offset and caches it. An invalid date empties
     * timeString so the computation is not retried.
     */
    public final long getEpoch() {
        if (DateTimeUtils.isSentinel(this.epochSeconds)) {
            if (this.timeString != null && !this.timeString.isEmpty()) {
                int day = DateTimeUtils.dateToDayNumber(this.year, this.month, this.day);
                if (!DateTimeUtils.isInvalidDay(day)) {
                    long secondsPart = (long) this.hour * 3600L + (long) this.minute * 60L + (long) this.second;
                    long totalSeconds = secondsPart + (long) day * 86400L;
                    this.epochSeconds = totalSeconds - (long) this.offsetMinutes * 60L;
                } else {
                    this.timeString = "";
                }
            }
        }

        return this.epochSeconds;
    }

    /**
     * Returns false for unset values or a month outside 1..12; for example, day 29 in February of
     * a leap year returns true.
     */
    public final boolean isMonthEnd() {
        if (DateTimeUtils.isSentinel(this.epochSeconds)) {
            return false;
        }

        int month = this.month;
        if (month < 1 || month > 12) {
            return false;
        }

        boolean leap = month == 2 && DateTimeUtils.isLeapYear(this.year);
        int monthLength = daysInMonth[month - 1] + (leap ? 1 : 0);
        return this.day == monthLength;
    }

    /**
     * Returns char 0 for null or empty text or for an index outside 0..length-1; length comes from
     * the caller and is not compared with the text's own length.
     */
    public static char safeCharAt(int index, int length, String text) {
        return text != null && !text.isEmpty() && index >= 0 && index < length ? text.charAt(index) : 0;
    }
}
