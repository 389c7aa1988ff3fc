/*
 * Applies system bar insets to a view as top and bottom margins and records the top inset on the
 * activity. Each flag can zero out its edge instead.
 */
package com.velsadex.slib.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * The view it is attached to must have MarginLayoutParams, or the cast in onApplyWindowInsets
 * throws.
 */
public final class ActivityInsetsListener implements OnApplyWindowInsetsListener {
    public final SActivityBase activity;
    public final boolean hideTopInset;
    public final boolean hideBottomInset;

    public ActivityInsetsListener(SActivityBase activity, boolean hideTopInset, boolean hideBottomInset) {
        this.activity = activity;
        this.hideTopInset = hideTopInset;
        this.hideBottomInset = hideBottomInset;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        windowInsets.getInsets(8);
        // In WindowInsetsCompat.Type, mask 7 combines status bars, navigation bars and the caption
        // bar.
        Insets insets = windowInsets.getInsets(7);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int top = insets.top;
        // The raw top inset is stored even when hideTopInset zeroes the margin. For example, a top
        // inset of 63 with hideTopInset set gives topMargin 0 and counter 63.
        activity.counter = top;
        if (hideTopInset) {
            mlp.topMargin = 0;
        } else {
            mlp.topMargin = top;
        }
        mlp.bottomMargin = hideBottomInset ? 0 : insets.bottom;
        view.setLayoutParams(mlp);
        // onReady runs on every inset dispatch, not just the first.
        activity.onReady();
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }
}
