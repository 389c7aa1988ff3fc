/*
 * Restyles the selection dividers of every NumberPicker inside a DatePicker and accepts minimum
 * and maximum dates as yyyy-MM-dd strings. Each constructor lets the superclass build its
 * children, then walks them; on Android Q and later the public divider-height setter is used,
 * while older releases write private NumberPicker fields by reflection and silently skip any
 * failure. Date-change listeners are attached through the API the running release offers.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import android.os.Build;

import app.calendar.DateTimeUtils;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.net2.DisplayUtils;

import app.overlay.DatePickerChangeListener;
import app.overlay.DatePickerTarget;

public class SDatePicker extends DatePicker {
    public static final int DEFAULT_VALUE = 0;

    public SDatePicker(Context context) {
        super(context);
        setupDivider(this);
    }

    public SDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDivider(this);
    }

    public SDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDivider(this);
    }

    public SDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupDivider(this);
    }

    /**
     * Depth-first walk over the whole child tree, so pickers nested inside layouts are reached
     * too.
     */
    private static void setupDivider(ViewGroup viewGroup) {
        for (int ind=0; ind<viewGroup.getChildCount(); ind++) {
            View v = viewGroup.getChildAt(ind);
            if (v instanceof NumberPicker) {
                NumberPicker np = (NumberPicker) v;
                setupNumberPickerDivider(np);
            } else if (v instanceof ViewGroup) {
                setupDivider((ViewGroup) v);
            }
        }
    }

    private static void setupNumberPickerDivider(final NumberPicker view) {
        // On Q and later only the height is changed, to half a dp; the divider color is left as
        // themed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setSelectionDividerHeight(DisplayUtils.dpToPx(0.5f));
            return;
        }
        // Fields are matched by name and the loop stops once both are found; if neither exists,
        // the picker is left unchanged.
        Field[] fields = NumberPicker.class.getDeclaredFields();
        boolean foundDivider = false;
        boolean foundDividerHeight = false;
        for (Field pf : fields) {
            if (pf.getName().equals("mSelectionDivider")) {
                foundDivider = true;
                pf.setAccessible(true);
                try {
                    // Replaces the divider drawable with a solid color; failures are caught and
                    // ignored.
                    ColorDrawable colorDrawable = new ColorDrawable(0xffe8e8e8);
                    pf.set(view, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.getMessage();
                } catch (Resources.NotFoundException e) {
                    e.getMessage();
                } catch (IllegalAccessException e) {
                    e.getMessage();
                }
            }
            if (pf.getName().equals("mSelectionDividerHeight")) {
                foundDividerHeight = true;
                pf.setAccessible(true);
                try {
                    pf.set(view, DisplayUtils.dpToPx(1));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            if (foundDivider && foundDividerHeight) {
                break;
            }
        }
    }

    /**
     * setOnDateChangedListener exists from Android O; earlier releases attach the listener through
     * init, re-applying the current date so the shown date stays the same.
     */
    public void setOnDateChangedListener(DatePickerTarget sender) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setOnDateChangedListener(new DatePickerChangeListener(sender, 0));
        } else {
            super.init(getYear(), getMonth(), getDayOfMonth(), new DatePickerChangeListener(sender, 1));
        }
    }

    /**
     * Parses with the device locale into local midnight; null, empty or unparseable text leaves
     * the limit unchanged. Dividing by 1000 and multiplying back keeps whole seconds, and the long
     * argument selects DatePicker's own setMaxDate.
     */
    public void setMaxDate(String format) {
        if (format != null && !format.isEmpty()) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            long time = -281474976710656L; // marks an unparsed date
            try {
                Date date = dateFormat.parse(format);
                if(date != null) {
                    calendar.setTime(date);
                    time = calendar.getTimeInMillis() / 1000;
                }
            } catch (Exception e) {
                e.getMessage();
            }
            if (!DateTimeUtils.isSentinel(time)) {
                setMaxDate(time * 1000);
            }
        }
    }

    /**
     * Same parsing and sentinel check as setMaxDate, applied to the lower limit.
     */
    public void setMinDate(String format) {
        if (format != null && !format.isEmpty()) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            long time = -281474976710656L; // marks an unparsed date
            try {
                Date date = dateFormat.parse(format);
                if(date != null) {
                    calendar.setTime(date);
                    time = calendar.getTimeInMillis() / 1000;
                }
            } catch (Exception e) {
                e.getMessage();
            }
            if (!DateTimeUtils.isSentinel(time)) {
                setMinDate(time * 1000);
            }
        }
    }
}
