package app.calendar;

import com.velsadex.slib.core.SLocaleDateFormats;

import app.net2.StringUtils;
import app.settings.AppInfoUtils;
import text.IntegerText;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Date and time helpers.
 *
 * Day numbers count days since 1970-01-01 in local time; values <= -0x1000000 mark an invalid day.
 * Epoch values are in seconds; values <= -0x1000000000000L mark an unset time.
 */
public class DateTimeUtils {

    /**
     * Check if a long epoch value is a sentinel (not-set).
     * Sentinel: any value <= -0x1000000000000L (-281474976710656).
     */
    public static boolean isSentinel(long epoch) {
        // -0x1000000000000L equals -2^48.
        return epoch <= -0x1000000000000L;
    }

    // ── Display ────────────────────────────────────────────────────────

    /** Current time as epoch seconds. */
    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Format epoch seconds using a SimpleDateFormat-like pattern.
     *  Supported fields: y M d H h m s a E; '^' makes the first character of the next run literal.
     *  Implements 24/12-hour auto-switch and locale-aware names for "EM" field.
     */
    public static String format(int offsetMinutes, String fmt, String locale, long epoch) {
        if (isSentinel(epoch)) return "";
        if (fmt == null || fmt.isEmpty())   fmt = SLocaleDateFormats.getInstance().getPatternIndex(true, true, true, true, false);
        if (locale == null || (locale.isEmpty())) locale = AppInfoUtils.getLanguageTag();

        TimeInfo t = TimeInfo.fromEpochMillis(offsetMinutes, epoch * 1000);

        // build fields
        List<CharRun> fields = new ArrayList<>();
        CharRun curField = null;
        for (int i = 0; i < fmt.length(); i++) {
            char c = fmt.charAt(i);
            // Consecutive identical characters form one run, so "yyyy-MM" becomes y*4, -*1, M*2.
            if (curField == null || (curField.symbol != c)) {
                if (curField != null) fields.add(curField);
                curField = new CharRun();
            }
            curField.symbol = c;
            curField.count++;
        }
        // add last field
        fields.add(curField);

        // process fields
        StringBuilder result = new StringBuilder();
        boolean bypass = false;
        for (int i = 0; i < fields.size(); i++) {
            curField = fields.get(i);
            String tmp;
            if (bypass) {
                bypass = false;
                result.append(curField.symbol);
                // '^' makes only the first character of the following run literal. "^yyy" prints
                // "y" and then formats the rest as "yy", a two-digit year.
                if (--curField.count <= 0) continue; // first char of an escaped run is literal, the rest is formatted
            }
            switch (curField.symbol) {
                case 'y':
                    // year
                    // thai locale uses the Buddhist era
                    int tmpInt = t.year;
                    // Year -543 maps to 1. Negative years add 544 because there is no year 0, so
                    // -1 becomes 543, and 2025 becomes 2568.
                    if (locale.equals("th-th") && tmpInt >= -543) {
                        // thai year: 2025 + 543
                        tmpInt = (tmpInt < 0) ? (tmpInt + 544) : (tmpInt + 543);
                    }
                    if (curField.count == 2) {
                        // 2025 prints as 25, and the Thai year 2568 prints as 68.
                        tmpInt = tmpInt % 100; // 2 digits
                    }
                    tmp = formatNumber(tmpInt, curField.count, locale);
                    break;
                case 'M':
                    // One or two letters give the number, MMM the short name, and MMMM or more the
                    // full name.
                    if (curField.count < 3) {
                        tmp = formatNumber(t.month, curField.count, locale);
                    } else {
                        // month name: short for MMM, full for MMMM
                        SLocaleDateFormats monthFormats = SLocaleDateFormats.getInstance();
                        int month = t.month;
                        boolean shortMonth = curField.count <= 3;
                        if (month >= 1 && month <= 12) {
                            tmp = shortMonth ? monthFormats.shortMonthNames[month - 1] : monthFormats.monthNames[month - 1];
                        } else {
                            tmp = "";
                        }
                    }
                    break;
                case 'd':
                    // day of month
                    tmp = formatNumber(t.day, curField.count, locale);
                    break;
                case '^':
                    // escape for next field
                    bypass = true;
                    tmp = null;
                    break;
                case 'E':
                    // day of week: short for E/EE, full for EEE and longer
                    int weekday = dayOfWeek(Math.floorDiv(epoch + offsetMinutes * 60L, 86400L));
                    boolean shortWeekday = curField.count < 3;
                    SLocaleDateFormats dayFormats = SLocaleDateFormats.getInstance();
                    if (weekday >= 0 && weekday <= 6) {
                        tmp = shortWeekday ? dayFormats.shortWeekdayNames[weekday] : dayFormats.weekdayNames[weekday];
                    } else {
                        tmp = "";
                    }
                    break;
                case 'a':
                    // AM/PM marker, only in 12-hour mode
                    if (!SLocaleDateFormats.getInstance().is24Hour) {
                        SLocaleDateFormats fmOpt = SLocaleDateFormats.getInstance();
                        tmp = (t.hour < 12) ? fmOpt.amMarker : fmOpt.pmMarker;
                    } else {
                        tmp = null;
                    }
                    break;
                // 'H' follows the 12/24-hour setting and 'h' is always 24-hour, which is the
                // reverse of SimpleDateFormat's meanings.
                case 'H':
                    // hour, 12- or 24-hour depending on the setting
                    tmpInt = t.hour;
                    if (!SLocaleDateFormats.getInstance().is24Hour) {
                        // hour in 12 hour mode: 12 hour if 0, 1-12 otherwise
                        tmpInt = tmpInt % 12;
                        if (tmpInt == 0) tmpInt = 12;
                    }
                    tmp = formatNumber(tmpInt, curField.count, locale); // count is the minimum digit count
                    break;
                case 'h':
                    // hour, always 24-hour
                    tmp = formatNumber(t.hour, curField.count, locale);
                    break;
                case 'm':
                    // minute
                    tmp = formatNumber(t.minute, curField.count, locale);
                    break;
                case 's':
                    // second
                    tmp = formatNumber(t.second, curField.count, locale);
                    break;
                default:
                    // Characters without a case here are copied once per run, so "--" produces a
                    // single "-". Letters such as 'T' need no escape.
                    result.append(curField.symbol);
                    tmp = null;
                    break;
            }
            if (tmp != null) {
                result.append(tmp);
            }
        }

        return result.toString();
    }

    /** Convert day number to epoch seconds at local midnight. An invalid day number means today. */
    public static long toEpochSeconds(int dayNum) {
        final long tmpNow = nowSeconds();
        int zoneOffsetSeconds = zoneOffsetMinutes() * 60;
        long epoch = dayNum;
        // Any day number at or below -0x1000000 stands for today.
        if (epoch <= -0x1000000L)   epoch = epochSecondsToDayNumber(tmpNow); // 0xFF...: use today as default
        // Day 20089 with an offset of +60 minutes gives 20089 * 86400 - 3600 = 1735686000. The
        // offset used is the one in effect now.
        epoch = epoch * 24L * 3600L - zoneOffsetSeconds;   // day number to epoch seconds (UTC midnight - local offset)
        return epoch;
    }

    /** Format day number as date string. pattern = DateFormat field string. */
    public static String formatPattern(int dayNum, String pattern) {
        long epoch = toEpochSeconds(dayNum);
        String locale = AppInfoUtils.getLanguageTag();
        return format(zoneOffsetMinutes(), pattern, locale, epoch);
    }

    /** Date and time fields of the local midnight of a day number. */
    public static TimeInfo toDateFields(int dayNum) {
        long epoch = toEpochSeconds(dayNum);
        TimeInfo result = TimeInfo.fromEpochMillis(zoneOffsetMinutes(), epoch * 1000);
        return result;
    }

    /**
     * Convert date (year, month, day) to day number (days since 1970-01-01).
     * Year 0 does not exist; years range from -9999 to 9999.
     * @return day number, or -0x1000000 if invalid
     */
    public static int dateToDayNumber(int y, int m, int d) {
        // Years are limited to -9999..9999 without 0. The day is checked against the month length,
        // which includes Feb 29 in leap years.
        if (y == 0 || y < -9999 || y > 9999 || m < 1 || m > 12)  return -0x1000000;
        // check day <= daysInMonth
        boolean leap = isLeapYear(y);
        int daysInM = TimeInfo.daysInMonth[m-1];
        daysInM += ((m == 2) && leap) ? 1 :0;
        if (d < 1 || d > daysInM)  return -0x1000000;
        // days from 1970-01-01 to the first day of year y
        int yearsFrom2000 = y - 2000;
        // There is no year 0, so negative years are shifted by one: year -1 gives -2000, the same
        // as year 0 would.
        if (y < 0) yearsFrom2000 = y - 1999;
        // 10957 is the number of days from 1970-01-01 to 2000-01-01 (30 * 365 + 7 leap days), so
        // year 2000 starts at day 10957.
        int totalDays = yearsFrom2000 * 365 + 10957;
        totalDays += yearsFrom2000 / 400 * 97;
        int rest400 = yearsFrom2000 % 400;
        // Any partial 400-year block after 2000 includes the leap day of 2000 itself. For y =
        // 2025: 20082 + 1 + 6 = 20089, the day number of 2025-01-01.
        if (rest400 > 0) totalDays++;
        totalDays += rest400 / 100 * 24;
        int rest100 = rest400 % 100;
        // This counts the leap years after the century's first year. With rest100 = 25, (25 - 1) /
        // 4 = 6 covers 2004..2024.
        totalDays += (rest100 > 0 ? rest100 - 1 : rest100) / 4;
        int daysBeforeMonth = TimeInfo.cumulativeDaysBeforeMonth[m - 1];
        return d - 1 + ((m > 2 && leap) ? daysBeforeMonth + 1 : daysBeforeMonth) + totalDays;
    }

    // ── Math ──────────────────────────────────────────────────────────

    /** Convert epoch seconds to day number (day since epoch). */
    public static int epochSecondsToDayNumber(long epochSeconds) {
        // sentinel means now
        long epoch = isSentinel(epochSeconds) ? nowSeconds() : epochSeconds;
        long local = zoneOffsetMinutes() * 60L + epoch;
        // Epoch 1735686000 with an offset of +60 minutes gives 1735689600 / 86400 = 20089.
        return (int)Math.floorDiv(local, 86400L);
    }

    /** Day of week from day number: 0=Sun, ..., 6=Sat. */
    public static int dayOfWeek(long dayGlobal) {
        // day 0 (1970-01-01) is a Thursday
        int result = (int)((dayGlobal + 4L) % 7);
        // Java's % keeps the sign of the dividend, so days before 1970 can give -6..-1, which are
        // lifted to 0..6. Day -5 gives -1, then 6 (Saturday).
        return result < 0 ? result + 7 : result;
    }

    /**
     * Parse ISO 8601 date/time string into epoch seconds.
     * Supported forms (date separator optional, time separator ':' optional):
     *   [+-]yyyy-mm-ddTHH:mm:ss[.SSS](Z|+hh[:mm]|-hh[:mm])
     *   'T' may also be a space or omitted.
     * Returns the default epoch of a new TimeInfo if the string is invalid.
     */
    public static long parse(String iso) {
        TimeInfo t = new TimeInfo();
        // Strings shorter than 13 characters are rejected before parsing. A zone designator is
        // still required further on.
        if (iso == null || iso.isEmpty() || iso.length() < 13) return t.epochSeconds;
        int iLen = iso.length();
        int yRaw, month, day, hour, minute, second, zoneOffset;
        try {
            int idx = 0;
            int n;
            char digit;
            boolean neg = false;
            // Honor sign: yyyy, +yyyy, -yyyy
            if (TimeInfo.safeCharAt(idx, iLen, iso) == '+' || TimeInfo.safeCharAt(idx, iLen, iso) == '-') {
                neg = TimeInfo.safeCharAt(idx, iLen, iso) == '-';
                idx++;
            }
            for (n = 0, yRaw = 0; n < 4; n++, idx++) {
                digit = TimeInfo.safeCharAt(idx, iLen, iso);
                if (!Character.isDigit(digit)) break;
                yRaw = yRaw * 10 + (digit - '0');
            }
            // An empty or zero year is rejected. One to four digits are accepted, so "25-01-02..."
            // is year 25.
            if (n <= 0 || yRaw == 0) return t.epochSeconds;
            if (neg) yRaw = -yRaw;
            // date separator: any non-digit, must be the same both times
            char o = TimeInfo.safeCharAt(idx, iLen, iso);
            if (!Character.isDigit(o)) idx++;
            else o = 0;
            for (month = 0, n = 0; n < 2; n++, idx++) {
                digit = TimeInfo.safeCharAt(idx, iLen, iso);
                if (!Character.isDigit(digit)) break;
                month = month * 10 + (digit - '0');
            }
            if (n <= 0 || month <= 0 || month > 12) return t.epochSeconds;
            char oo = TimeInfo.safeCharAt(idx, iLen, iso);
            if (!Character.isDigit(oo)) idx++;
            else oo = 0;
            // Both date separators must be the same character, or both must be absent.
            // "2025-01/02" and "2025-0102" are rejected.
            if (oo != o) return t.epochSeconds;
            for (day = 0, n = 0; n < 2; n++, idx++) {
                digit = TimeInfo.safeCharAt(idx, iLen, iso);
                if (!Character.isDigit(digit)) break;
                day = day * 10 + (digit - '0');
            }
            if (n <= 0) return t.epochSeconds;

            boolean isLeap = isLeapYear(yRaw);
            int daysInMo = (month > 0 && month <= 12) ? TimeInfo.daysInMonth[month - 1] : 0;
            if ((month >= 1 && month <= 12) && (month == 2 && isLeap))
                daysInMo++;
            if (day <= 0 || daysInMo <= 0 || day > daysInMo) return t.epochSeconds;

            // T or space before the time
            oo = TimeInfo.safeCharAt(idx, iLen, iso);
            // Only 'T', a space or a digit may follow the day, because the time part is mandatory.
            if (oo != 'T' && oo != ' ' && !Character.isDigit(oo)) return t.epochSeconds;
            if (oo == 'T' || oo == ' ') idx++;
            for (n = 0, hour = 0; n < 2; n++, idx++) {
                digit = TimeInfo.safeCharAt(idx, iLen, iso);
                if (!Character.isDigit(digit)) break;
                hour = hour * 10 + (digit - '0');
            }
            if (n <= 0 || hour < 0 || hour >= 24) return t.epochSeconds;
            // optional ':' before minutes
            oo = TimeInfo.safeCharAt(idx, iLen, iso);
            if (oo != ':' && !Character.isDigit(oo)) return t.epochSeconds;
            if (oo == ':') idx++;
            for (n = 0, minute = 0; n < 2; n++, idx++) {
                digit = TimeInfo.safeCharAt(idx, iLen, iso);
                if (!Character.isDigit(digit)) break;
                minute = minute * 10 + (digit - '0');
            }
            if (n <= 0 || minute < 0 || minute >= 60) return t.epochSeconds;
            // optional ':' before seconds
            oo = TimeInfo.safeCharAt(idx, iLen, iso);
            if (oo != ':' && !Character.isDigit(oo)) return t.epochSeconds;
            if (oo == ':') idx++;
            for (n = 0, second = 0; n < 2; n++, idx++) {
                digit = TimeInfo.safeCharAt(idx, iLen, iso);
                if (!Character.isDigit(digit)) break;
                second = second * 10 + (digit - '0');
            }
            if (n <= 0 || second < 0 || second >= 60) return t.epochSeconds;
            // skip milli seconds
            oo = TimeInfo.safeCharAt(idx, iLen, iso);
            // Up to three fraction digits are skipped and ignored. A fourth digit then fails the
            // zone check.
            if (oo == '.') {
                idx++;
                for (n = 0; n < 3 && Character.isDigit(TimeInfo.safeCharAt(idx, iLen, iso)); n++) {
                    idx++;
                }
                for (; n < 3; n++) {
                }
            }
            // time zone
            oo = TimeInfo.safeCharAt(idx, iLen, iso);
            int sign, h, m;
            // A zone is required, either 'Z' or a sign. Without one the default of a new TimeInfo
            // is returned.
            if (oo == 'Z') {
                sign = h = m = 0;
            } else {
                if (oo == '-')
                    sign = -1;
                else if (oo == '+')
                    sign = +1;
                else
                    return t.epochSeconds;
                // hour and minute
                idx++;
                h = 0;
                for (n = 0; n < 2; n++, idx++) {
                    digit = TimeInfo.safeCharAt(idx, iLen, iso);
                    if (!Character.isDigit(digit)) break;
                    h = h * 10 + (digit - '0');
                }
                if (n <= 0 || h < 0 || h > 14)
                    return t.epochSeconds;
                // minute
                oo = TimeInfo.safeCharAt(idx, iLen, iso);
                if (oo == ':') {
                    idx++;
                    m = 0;
                    for (n = 0; n < 2; n++, idx++) {
                        digit = TimeInfo.safeCharAt(idx, iLen, iso);
                        if (!Character.isDigit(digit)) break;
                        m = m * 10 + (digit - '0');
                    }
                    if (n <= 0 || m < 0 || m >= 60) return t.epochSeconds;
                } else {
                    m = 0;
                }
            }
            zoneOffset = sign * (h * 60 + m);
            // The offset is in minutes, so "+05:30" gives 330. Together with the hour check above,
            // offsets from -12:00 to +14:00 pass.
            if (zoneOffset < -12 * 60 || zoneOffset > 14 * 60) return t.epochSeconds;
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
            return t.epochSeconds;
        }
        // all valid
        t.year = yRaw;
        t.month = month;
        t.day = day;
        t.hour = hour;
        t.minute = minute;
        t.second = second;
        t.offsetMinutes = zoneOffset;
        t.timeString = iso;
        t.epochSeconds = t.getEpoch();
        return t.epochSeconds;
    }

    /** Day number of the first day of the month containing the given day number, or -0x1000000 if invalid. */
    public static int firstDayOfMonth(int epoch) {
        // The argument is a day number. An invalid one resolves to today through toEpochSeconds.
        TimeInfo t = toDateFields(epoch);
        int result = isSentinel(t.epochSeconds) ? -0x1000000 : dateToDayNumber(t.year, t.month, 1);
        return result;
    }

    /** Check if day number is an invalid marker (no date set). */
    public static boolean isInvalidDay(int day) {
        return day <= -0x1000000;
    }

    /** Format an integer with local digits, prepending zeros to reach at least minDigits. */
    public static String formatNumber(int value, int minDigits, String locale) {
        StringBuilder result = new StringBuilder();
        if (value < 0) {
            result.append('-');
            value = -value;
        }
        int tmp = value;
        int remainder = tmp % 10000;
        // Only the last four digits are emitted, so 12345 gives "2345". A minDigits above 4 still
        // pads to four digits only.
        if (value >= 1000 || minDigits >= 4) {
            result.append(StringUtils.toLocalDigit(remainder / 1000, locale));
        }
        remainder %= 1000;
        if (value >= 100 || minDigits >= 3) {
            result.append(StringUtils.toLocalDigit(remainder / 100, locale));
        }
        remainder %= 100;
        if (value >= 10 || minDigits >= 2) {
            result.append(StringUtils.toLocalDigit(remainder / 10, locale));
        }
        result.append(StringUtils.toLocalDigit(remainder % 10, locale));
        return result.toString();
    }

    /** Get the timezone offset in minutes. */
    public static int zoneOffsetMinutes() {
        TimeZone tz = TimeZone.getDefault();
        if (tz == null)
            return 0;
        // This is the offset in effect at the current instant, including any daylight saving
        // active then.
        return tz.getOffset(System.currentTimeMillis()) / (60 * 1000); // minutes
    }

    /** Get ISO 8601 date string format YYYY-MM-DDThh:mm:ssZ or YYYY-MM-DDThh:mm:ss+hh:mm */
    public static String toIso8601(long epoch) {
        int zoneOffset = zoneOffsetMinutes();
        // Passing "en-us" keeps the Gregorian year, since only "th-th" switches to the Buddhist
        // era. 'h' is the always-24-hour field here.
        String tmp = format(zoneOffset, "yyyy-MM-ddThh:mm:ss", "en-us", epoch);
        String zoneStr = "";
        if (zoneOffset == 0) {
            zoneStr = "Z";
        } else if (zoneOffset >= -720 && zoneOffset <= 840) {
            String sign;
            if (zoneOffset > 0) {
                sign = "+";
            } else {
                zoneOffset = -zoneOffset;
                sign = "-";
            }
            int h = zoneOffset / 60;
            zoneOffset = zoneOffset % 60;
            String hS = (h < 10) ? IntegerText.prefixed(h, "0") : IntegerText.prefixed(h, "");
            String zS = (zoneOffset < 10) ? IntegerText.prefixed(zoneOffset, "0") : IntegerText.prefixed(zoneOffset, "");
            zoneStr = sign + hS + ":" + zS;
        }
        return tmp + zoneStr;
    }

    /** Check if year is leap. */
    public static boolean isLeapYear(int y) {
        // This shifts to numbering where 1 BC is year 0, so -1, -5, -9 ... are leap years.
        if (y < 0)
            y++;
        return (((y % 400) == 0) || (((y % 4) == 0) && ((y % 100) != 0)));
    }

    /**
     * One run of identical pattern characters; "yyyy" is symbol 'y' with count 4.
     */
    public static class CharRun {
        public char symbol = '\0';
        public int count = 0;

        private CharRun() {}
    }
}
