/*
 * Restyles the selection divider when constructed, styles each EditText child added through the
 * three overridden addView overloads, and reports full fading-edge strength at top and bottom. On
 * API 29 and above the divider height goes through the public setter. Below that, NumberPicker's
 * private divider drawable and height fields are found by name and written through reflection.
 * setOnValueChangeListener wraps a ValueChangeCallback in NumberPickerValueListener before
 * registering it with the superclass.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

import app.net2.DisplayUtils;

import app.overlay.NumberPickerValueListener;
import app.overlay.ValueChangeCallback;

public class SNumberPicker extends NumberPicker {

    public SNumberPicker(Context context) {
        super(context);
        setupDivider(this);
    }

    public SNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDivider(this);
    }

    public SNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupDivider(this);
    }

    public SNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupDivider(this);
    }

    private static void setupDivider(NumberPicker picker) {
        // divider (API >= 29)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only the height is set on this path; the divider drawable is left as it is.
            picker.setSelectionDividerHeight(DisplayUtils.dpToPx(0.5f));
        } else {
            // reflection
            boolean setDividerColor = false;
            // These flags let the scan stop once both fields are seen. A flag is set even if
            // writing the field threw, and a field absent from the class makes the loop scan every
            // declared field.
            boolean setDividerHeight = false;
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    // The field is private to NumberPicker; without this, set throws
                    // IllegalAccessException, which the catch below ignores.
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(0xFFE8E8E8));
                    } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                        e.getMessage();
                    }
                    setDividerColor = true;
                }
                if (pf.getName().equals("mSelectionDividerHeight")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, DisplayUtils.dpToPx(1));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    setDividerHeight = true;
                }
                // break in case of both fields are changed
                if (setDividerColor && setDividerHeight) {
                    break;
                }
            }
        }
    }

    @Override
    public final void addView(View child) {
        super.addView(child);
        // Styling runs after the superclass call, so the child is already attached when its text
        // is changed.
        applyTextStyle(child);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyTextStyle(child);
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyTextStyle(child);
    }

    public static final int INITIAL_STATE = 0;
    public void setOnValueChangeListener(final ValueChangeCallback callbackInt) {
        super.setOnValueChangedListener(new NumberPickerValueListener(callbackInt));
    }

    public static void applyTextStyle(View child) {
        if (child instanceof EditText) {
            EditText selectorWheelItem = (EditText) child;
            selectorWheelItem.setTextColor(Color.BLACK);
            // The float overload of setTextSize takes scaled pixels, so this is 15 sp.
            selectorWheelItem.setTextSize(15.0F);
        }
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        // A fixed 1 gives full-strength fading at both edges whatever the scroll position.
        return 1.0F;
    }

    @Override
    public float getTopFadingEdgeStrength() {
        return 1.0F;
    }
}
