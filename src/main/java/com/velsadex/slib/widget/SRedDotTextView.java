/*
 * Text label with a small red dot placed just after the end of its first line. init inflates the
 * layout holding the TextView and the dot. setContent sets the text, size and colour, and once
 * layout has run, layoutRedDot positions the dot from the measured line width. setRedDot and
 * layoutRedDot both apply redDotVisible, so the dot's visibility survives repositioning.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.gallery.listener.LayoutChangeListener;

import com.velsadex.moonbook.R;

import app.net2.DisplayUtils;

public class SRedDotTextView extends RelativeLayout {
    public boolean pendingLayout;
    /**
     * Remembered so that layoutRedDot can reapply the visibility last requested.
     */
    public boolean redDotVisible = false;

    public SRedDotTextView(Context context) {
        this(context, null, 0);
    }

    public SRedDotTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SRedDotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SRedDotTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        // Inflation comes first because every other method looks up the child views by id.
        View.inflate(getContext(), R.layout.slib_lay_red_dot_text_view, this);

        if (getWidth() > 0) {
            //Valid
            pendingLayout = false;
            layoutRedDot();
        } else {
            //Laying out
            pendingLayout = true;
        }

        addOnLayoutChangeListener(new LayoutChangeListener(this, 10));
    }

    public final void setContent(final String content) {
        if (content == null) {
            return;
        }
        final TextView textView = findViewById(R.id.slib_rdtv_tv_content);
        textView.setText(content);
        // The size is in scaled pixels, the unit TextView.setTextSize(float) uses.
        textView.setTextSize(15);
        textView.setTextColor(getContext().getColor(R.color.colorMajorText));
        // Before layout the TextView has no Layout, which layoutRedDot needs, so positioning
        // waits.
        if (!pendingLayout) {
            layoutRedDot();
        }
    }

    public void setBold(boolean enabled) {
        final TextView textView = findViewById(R.id.slib_rdtv_tv_content);
        if (enabled) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void setRedDot(boolean visible) {
        redDotVisible = visible;
        final View v = findViewById(R.id.slib_rdtv_v_red_dot);
        if (redDotVisible) {
            v.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space in the RelativeLayout.
            v.setVisibility(View.INVISIBLE);
        }
    }

    public final void layoutRedDot() {
        View v = findViewById(R.id.slib_rdtv_v_red_dot);
        final TextView textView = findViewById(R.id.slib_rdtv_tv_content);
        // The dot starts 2 dp past the first line's width, and only the first line counts. In
        // right-to-left layout the distance is measured from the right edge: a 120-pixel line in a
        // 300-pixel view gives x of 180 pixels minus 2 dp.
        float x = textView.getLayout().getLineWidth(0) + DisplayUtils.dpToPx(2.0f);
        if (DisplayUtils.isRtl()) {
            x = getWidth() - x;
        }
        // Aligns the dot with the top of the text area, below the top padding.
        float y = textView.getTotalPaddingTop();
        v.setX(x);
        v.setY(y);

        final View vv = findViewById(R.id.slib_rdtv_v_red_dot);
        if (redDotVisible) {
            vv.setVisibility(View.VISIBLE);
        } else {
            vv.setVisibility(View.INVISIBLE);
        }
    }

}
