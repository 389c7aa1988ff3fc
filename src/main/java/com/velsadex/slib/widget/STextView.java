package com.velsadex.slib.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.gallery.listener.LayoutChangeListener;
import app.net2.DisplayUtils;

/**
 * Text view whose one-line text shrinks from a largest to a smallest size (sp) to fit its width.
 * The fit waits for the first layout, as the width is not known before it.
 */
public class STextView extends AppCompatTextView {
    /**
     * True in RTL, where the end of the text is on the left side.
     */
    public final boolean LEFT_SIDE = DisplayUtils.isRtl();
    public boolean layoutPending = true;
    public int maxTextSize;
    public int minTextSize;

    public STextView(Context context) {
        this(context, null);
    }

    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnLayoutChangeListener(new LayoutChangeListener(this, 13));
    }

    public void setBold(boolean bold) {
        setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    public void setTextSizes(int maxSize, int minSize) {
        maxTextSize = maxSize;
        minTextSize = minSize;
        if (!layoutPending) {
            updateLayout();
        }
    }

    public void setTextSizeRange(int maxSize, int minSize) {
        setTextSizes(maxSize, minSize);
    }

    public void setTextAndSizes(String text, int maxSize, int minSize) {
        setText(text);
        setTextSizes(maxSize, minSize);
    }

    /**
     * Takes the largest size, down to minTextSize, at which the text fits the width. With no sizes
     * set the text keeps its own size.
     */
    public void updateLayout() {
        if (maxTextSize <= 0) {
            return;
        }
        float room = getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
        String text = getText().toString();
        TextPaint paint = new TextPaint(getPaint());
        int size = maxTextSize;
        while (size > minTextSize) {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
            if (paint.measureText(text) <= room) {
                break;
            }
            size--;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
