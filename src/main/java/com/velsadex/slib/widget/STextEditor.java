/*
 * Edit text that takes focus on any touch and keeps its parent from intercepting drags while its
 * own text can scroll. It also sets its margins and size from a rectangle, caps the input length,
 * and hides the soft keyboard by handing focus to its parent.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import app.overlay.EditListener;
import app.overlay.EditorFocusListener;
import app.overlay.KeyboardListener;
import app.overlay.TextEditorActionListener;

public class STextEditor extends AppCompatEditText {
    public static final int DEFAULT_FLAGS = 0;

    public boolean focused = false;

    public STextEditor(Context context) {
        this(context, null, 0);
    }

    public STextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public STextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnFocusChangeListener(new EditorFocusListener(this));
        setOnEditorActionListener(new TextEditorActionListener(this));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Focusability is switched on at every touch, so a tap undoes the focus hand-off made by
        // hideKeyboard.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        //屏蔽父视图抢掉事件
        int height = getHeight();
        int paddingTop = getCompoundPaddingTop();
        int paddingBottom = getCompoundPaddingBottom();
        int pos = getScrollY();

        Layout layout = getLayout();
        if (layout == null) {
            return super.onTouchEvent(event);
        }
        int lineHeight = layout.getHeight();
        // The scroll range is the text height minus the visible height. Example: 600-pixel text in
        // a 400-pixel view with 20 pixels of padding at top and bottom gives 240.
        int max = lineHeight - (height - paddingTop - paddingBottom);

        // Text shorter than the view gives a negative range, so at scroll 0 neither test holds and
        // the parent may still intercept. ACTION_UP passes false, which lifts the request.
        if (max != 0) {
            //在可以滚动的情况下
            if (pos > 0 || pos < max - 1) {
                //请求不让父视图拦截事件
                getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
            }
        }

        return super.onTouchEvent(event);
    }

    public void setBounds(RectF rect) {
        if (rect == null) {
            return;
        }
        // The layout params must be MarginLayoutParams, and each value is rounded to the nearest
        // pixel.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.leftMargin = (int) (rect.left + 0.5f);
        params.topMargin = (int) (rect.top + 0.5f);
        params.width = (int) (rect.width() + 0.5f);
        params.height = (int) (rect.height() + 0.5f);
        setLayoutParams(params);
    }

    public void setOnEditListener(EditListener listener) {

    }

    public void setMaxLength(int maxLength) {
        // Replaces any existing filters with a single length filter; 0 or a negative value leaves
        // the filters unchanged.
        if (maxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            setFilters(filters);
        }
    }

    public void setHint(String text) {
        // Wrapping the text makes the call resolve to the CharSequence overload of setHint instead
        // of this method again.
        SpannableString ss = new SpannableString(text);
        setHint(ss);
    }

    public void setOnKeyboardListener(KeyboardListener listener) {

    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard alone leaves focus here, so the parent is made focusable and takes
        // the focus.
        imm.hideSoftInputFromWindow(getWindowToken(), DEFAULT_FLAGS);

        View parentView = (View) getParent();
        if (parentView != null) {
            parentView.setFocusable(true);
            parentView.setFocusableInTouchMode(true);
            parentView.requestFocus();
        }
    }
}
