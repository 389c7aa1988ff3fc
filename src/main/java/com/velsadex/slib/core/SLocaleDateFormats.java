/*
 * Holds locale-dependent date and time text for the app in one lazily created instance. refresh
 * reads the app language tag and the device's primary region. It then sets images from the
 * registered bindings on a matching activity and fills month and weekday names, AM/PM markers, the
 * 24-hour flag and ten date patterns from string resources, choosing special pattern sets for
 * en-us/US and fr-fr/CA. getPatternIndex then returns one of those patterns selected by flags. The
 * fields keep the values of the last refresh, so refresh must run before they are read.
 */
package com.velsadex.slib.core;

import android.content.Context;
import android.os.LocaleList;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import androidx.core.os.LocaleListCompat;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;

import app.settings.AppInfoUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SLocaleDateFormats {
    /**
     * Pairs an activity class and a view id with a drawable resource that refresh sets on that
     * view.
     */
    public static class ImageBinding {
        public ImageBinding(Class<?> clazz, int id, int image) {
            this.viewClass = clazz;
            this.viewId = id;
            this.imageResId = image;
        }

        public final Class<?> viewClass;
        public final int viewId;
        public final int imageResId;
    }

    /**
     * bindings starts empty; callers register entries on it after getInstance.
     */
    private SLocaleDateFormats() {
        bindings.clear();
    }

    public static SLocaleDateFormats getInstance() {
        if (instance == null)
            instance = new SLocaleDateFormats();
        return instance;
    }

    /**
     * A null context changes nothing, so the values of the previous refresh stay.
     */
    public final void refresh(Context context) {
        if (context == null) return;
        final String language = AppInfoUtils.getLanguageTag();
        // The first entry of the adjusted default locale list stands for the device region.
        Locale primaryLocale = LocaleListCompat.wrap(LocaleList.getAdjustedDefault()).get(0);
        String countryCode = primaryLocale == null? "" : primaryLocale.getCountry();
        // Keeps at most the first two characters, uppercased: "ca" becomes "CA", and an empty
        // country stays empty.
        String country = countryCode.length() < 2? countryCode.toUpperCase() : countryCode.substring(0,2).toUpperCase();

        if (context instanceof SActivityBase) {
            // refresh UI images
            SActivityBase activity = (SActivityBase) context;
            for (SLocaleDateFormats.ImageBinding imageBinding: bindings) {
                // A binding applies when the activity's class is the bound class or a subclass of
                // it.
                if (activity.getClass().equals(imageBinding.viewClass) ||
                        imageBinding.viewClass.isAssignableFrom(activity.getClass())) {
                    View view = activity.findViewById(imageBinding.viewId);
                    // A missing view, or one that is not an ImageView, is skipped.
                    if (view instanceof ImageView)
                        ((ImageView) view).setImageResource(imageBinding.imageResId);
                }
            }
        }

        // refresh formats
        if (language.equals("fr-fr") && country.equals("CA")) {
            context.getString(R.string.slib_ca_dt_pattern_long);
            context.getString(R.string.slib_ca_dt_pattern_short);
        }
        else {
            context.getString(R.string.slib_dt_pattern_long);
            context.getString(R.string.slib_dt_pattern_short);
        }
        yearPattern = context.getString(R.string.slib_pattern_yyyy);
        context.getString(R.string.slib_pattern_apm);

        amMarker = context.getString(R.string.slib_pattern_am);
        if (amMarker == null) amMarker = "";
        pmMarker = context.getString(R.string.slib_pattern_pm);
        if (pmMarker == null) pmMarker = "";
        // For en-us in the US the markers are uppercased, for example "am" becomes "AM".
        if (language.equals("en-us") && country.equals("US")) {
            amMarker = amMarker.toUpperCase();
            pmMarker = pmMarker.toUpperCase();
        }
        // 24-hour mode is on when either marker is empty or the system uses 24-hour time; it is
        // off only with both markers present and a 12-hour system setting.
        is24Hour = amMarker.isEmpty() || pmMarker.isEmpty() || DateFormat.is24HourFormat(context);

        // Index 0 holds slib_mmmm1 through index 11 holding slib_mmmm12; short names follow the
        // same layout.
        monthNames[0] = context.getString(R.string.slib_mmmm1);
        monthNames[1] = context.getString(R.string.slib_mmmm2);
        monthNames[2] = context.getString(R.string.slib_mmmm3);
        monthNames[3] = context.getString(R.string.slib_mmmm4);
        monthNames[4] = context.getString(R.string.slib_mmmm5);
        monthNames[5] = context.getString(R.string.slib_mmmm6);
        monthNames[6] = context.getString(R.string.slib_mmmm7);
        monthNames[7] = context.getString(R.string.slib_mmmm8);
        monthNames[8] = context.getString(R.string.slib_mmmm9);
        monthNames[9] = context.getString(R.string.slib_mmmm10);
        monthNames[10] = context.getString(R.string.slib_mmmm11);
        monthNames[11] = context.getString(R.string.slib_mmmm12);
        shortMonthNames[0] = context.getString(R.string.slib_m1);
        shortMonthNames[1] = context.getString(R.string.slib_m2);
        shortMonthNames[2] = context.getString(R.string.slib_m3);
        shortMonthNames[3] = context.getString(R.string.slib_m4);
        shortMonthNames[4] = context.getString(R.string.slib_m5);
        shortMonthNames[5] = context.getString(R.string.slib_m6);
        shortMonthNames[6] = context.getString(R.string.slib_m7);
        shortMonthNames[7] = context.getString(R.string.slib_m8);
        shortMonthNames[8] = context.getString(R.string.slib_m9);
        shortMonthNames[9] = context.getString(R.string.slib_m10);
        shortMonthNames[10] = context.getString(R.string.slib_m11);
        shortMonthNames[11] = context.getString(R.string.slib_m12);

        // Weekday resources are numbered 0 to 6 and land at the same indexes.
        weekdayNames[0] = context.getString(R.string.slib_ww0);
        weekdayNames[1] = context.getString(R.string.slib_ww1);
        weekdayNames[2] = context.getString(R.string.slib_ww2);
        weekdayNames[3] = context.getString(R.string.slib_ww3);
        weekdayNames[4] = context.getString(R.string.slib_ww4);
        weekdayNames[5] = context.getString(R.string.slib_ww5);
        weekdayNames[6] = context.getString(R.string.slib_ww6);
        shortWeekdayNames[0] = context.getString(R.string.slib_w0);
        shortWeekdayNames[1] = context.getString(R.string.slib_w1);
        shortWeekdayNames[2] = context.getString(R.string.slib_w2);
        shortWeekdayNames[3] = context.getString(R.string.slib_w3);
        shortWeekdayNames[4] = context.getString(R.string.slib_w4);
        shortWeekdayNames[5] = context.getString(R.string.slib_w5);
        shortWeekdayNames[6] = context.getString(R.string.slib_w6);

        // setup local formats
        //ymde, ymd, ym, mde, md \n ymde, ymd, ym, mde, md
        int[] patterns = DEFAULT_DATE_PATTERNS;
        // The default set stays unless language and region both match one special pair; fr-fr with
        // a region other than CA, for example, uses the default.
        if (country != null) {
            if (language.equals("en-us") && country.equals("US"))
                patterns = US_DATE_PATTERNS;
            else if (language.equals("fr-fr") && country.equals("CA"))
                patterns = CA_DATE_PATTERNS;
        }

        // Copies the ten ids in order; a zero id gives an empty pattern instead of a resource
        // lookup.
        for (int i = 0; i < DP_SIZE; i++) {
            if (patterns[i] == 0) datePatterns[i] = "";
            else datePatterns[i] = context.getString(patterns[i]);
        }
    }

    /**
     * Returns the pattern text, not its index. Short patterns sit at 0 to 4 and long ones at 5 to
     * 9, each in the order ymde, ymd, ym, mde, md. Year with day picks ymde or ymd by week; day
     * alone picks mde or md; otherwise ym is used. Example: isShort false, yr true, day true, week
     * false gives index 6, the long ymd pattern.
     */
    public final String getPatternIndex(boolean isShort, boolean yr, boolean fullYR,
                                  boolean day, boolean week) {
        int index;
        if (isShort) {
            if (day && yr) {
                if (week) index = 0;
                else index = 1;
            }
            else if (day) {
                if (week) index = 3;
                else index = 4;
            }
            else index = 2;
        }
        else {
            if (day && yr) {
                if (week) index = 5;
                else index = 6;
            }
            else if (day) {
                if (week) index = 8;
                else index = 9;
            }
            else index = 7;
        }
        // Requires a prior refresh; until then every slot is null.
        String ret = datePatterns[index];
        // The two-digit year comes from text replacement, for example "dd/MM/yyyy" becomes
        // "dd/MM/yy"; a pattern without "yyyy" is returned unchanged.
        if (yr && !fullYR) ret = ret.replace("yyyy", "yy");
        return ret;
    }

    /**
     * Applied to a matching activity on each refresh.
     */
    public final ArrayList<SLocaleDateFormats.ImageBinding> bindings = new ArrayList<>();

    public final String[] monthNames = new String[12];
    public final String[] shortMonthNames = new String[12];
    public final String[] weekdayNames = new String[7];
    public final String[] shortWeekdayNames = new String[7];
    public final String[] datePatterns = new String[DP_SIZE];
    /**
     * Stays true until a refresh finds both markers present and a 12-hour system setting.
     */
    public boolean is24Hour = true;
    public String yearPattern = "";
    public String amMarker = "";
    public String pmMarker = "";

    public static SLocaleDateFormats instance = null;
    /**
     * Number of date pattern slots; each id array below must hold at least this many entries.
     */
    private static final int DP_SIZE = 10;
    /**
     * Resource ids in slot order: short ymde, ymd, ym, mde, md, then the same five long.
     */
    public static final int[] DEFAULT_DATE_PATTERNS = new int[] {
            R.string.slib_pattern_short_ymde, R.string.slib_pattern_short_ymd,
            R.string.slib_pattern_short_ym, R.string.slib_pattern_short_mde,
            R.string.slib_pattern_short_md,
            R.string.slib_pattern_long_ymde, R.string.slib_pattern_long_ymd,
            R.string.slib_pattern_long_ym, R.string.slib_pattern_long_mde,
            R.string.slib_pattern_long_md
    };
    /**
     * Chosen for language en-us with region US.
     */
    public static final int[] US_DATE_PATTERNS = new int[] {
            R.string.slib_us_pattern_short_ymde, R.string.slib_us_pattern_short_ymd,
            R.string.slib_us_pattern_short_ym, R.string.slib_us_pattern_short_mde,
            R.string.slib_us_pattern_short_md,
            R.string.slib_us_pattern_long_ymde, R.string.slib_us_pattern_long_ymd,
            R.string.slib_us_pattern_long_ym, R.string.slib_us_pattern_long_mde,
            R.string.slib_us_pattern_long_md
    };
    /**
     * Chosen for language fr-fr with region CA.
     */
    public static final int[] CA_DATE_PATTERNS = new int[] {
            R.string.slib_ca_pattern_short_ymde, R.string.slib_ca_pattern_short_ymd,
            R.string.slib_ca_pattern_short_ym, R.string.slib_ca_pattern_short_mde,
            R.string.slib_ca_pattern_short_md,
            R.string.slib_ca_pattern_long_ymde, R.string.slib_ca_pattern_long_ymd,
            R.string.slib_ca_pattern_long_ym, R.string.slib_ca_pattern_long_mde,
            R.string.slib_ca_pattern_long_md
    };
}
