/*
 * Sets an IndicatorView's horizontal inset once per pending layout. When the view is wider than
 * tall, the inset is half the surplus width; otherwise it is 0.
 */
package com.velsadex.moonbook;

import android.view.View;

public final class IndicatorLayoutListener implements View.OnLayoutChangeListener {
    public final IndicatorView indicator;

    public IndicatorLayoutListener(IndicatorView view) {
        this.indicator = view;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // While the width is still 0, needsLayout stays set, so a later layout change tries again.
        if (!this.indicator.needsLayout || this.indicator.getWidth() <= 0) {
            return;
        }
        this.indicator.needsLayout = false;
        int width = this.indicator.getWidth();
        int height = this.indicator.getHeight();
        if (height < width) {
            // For example, width 300 and height 200 give an inset of (300 - 200) / 2 = 50.
            this.indicator.inset = (width - height) / 2;
            return;
        }
        this.indicator.inset = 0;
    }
}
