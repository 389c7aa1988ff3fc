/*
 * Button that gives touch feedback while pressed, either by swapping its text colour or by
 * shrinking to 70%, and recolours its text when disabled. Colour changes go through setFilter,
 * which saves the original colour in savedTextColor only once. Release, cancel and re-enabling
 * restore that colour and clear the slot. The pressed and disabled colours come from XML, with
 * light grey and the current text colour as defaults.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velsadex.slib.activity.ActivityConstantClickListener;

import androidx.appcompat.widget.AppCompatButton;

import app.overlay.DismissCallback;
import app.overlay.SlideAnimator;

import com.velsadex.moonbook.R;

/**
 * 按钮效果：颜色、缩放
 */
public class STextButton extends AppCompatButton {
    public static final int DEFAULT_STYLE = 0;

    public enum ButtonEffect {
        COLOR,
        SCALE
    }

    /**
     * 0 marks that no colour is saved. setFilter saves the current colour only while this is
     * 0.
     */
    public int savedTextColor = 0;
    /**
     * Text colour shown while pressed in COLOR mode.
     */
    public int responseColor;
    /**
     * Text colour shown while disabled. It defaults to the colour at construction, so disabling
     * changes nothing visible unless this is set.
     */
    public int disableColor;
    public ButtonEffect effect = ButtonEffect.COLOR;
    public final SlideAnimator panelHelper = new SlideAnimator(STextButton.this);

    public STextButton(Context context) {
        this(context, null, 0);
    }

    public STextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public STextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.STextButton, defStyleAttr, 0);

        responseColor = ta.getColor(1, Color.LTGRAY);
        disableColor = ta.getColor(0, getCurrentTextColor());

        ta.recycle();

        setOnClickListener(new ActivityConstantClickListener(10));
    }

    public void setOnPanelEffectPlaying(DismissCallback b) {
        panelHelper.listener = b;
    }

    public int getResponseColor() {
        return responseColor;
    }

    public void setResponseColor(int responseColor) {
        this.responseColor = responseColor;
    }

    public int getDisableColor() {
        return disableColor;
    }

    public void setDisableColor(int disableColor) {
        this.disableColor = disableColor;
    }

    public void setEffect(ButtonEffect effect) {
        this.effect = effect;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Disabled buttons skip the effect so the disable colour stays. Every path ends in super,
        // so click handling still runs.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (effect == ButtonEffect.COLOR) {
                    setFilter(responseColor);
                } else {
                    setScaleX(0.7f);
                    setScaleY(0.7f);
                }
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL restores too, so a press that a parent takes over does not leave the button
            // tinted or shrunk.
            case MotionEvent.ACTION_CANCEL:
                if (effect == ButtonEffect.COLOR) {
                    if (savedTextColor != 0) setTextColor(savedTextColor);
                    savedTextColor = 0;
                } else {
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // Example: with black text, disabling saves black and shows disableColor; enabling
            // restores black and clears the slot.
            setFilter(disableColor);
        } else {
            if (savedTextColor != 0) setTextColor(savedTextColor);
            savedTextColor = 0;
        }
    }

    private void setFilter(int color) {
        // Saving only when the slot is empty keeps the first original colour when a press and a
        // disable overlap. For example, disabling while pressed keeps the colour from before the
        // press, and enabling restores it.
        if (savedTextColor == 0) {
            savedTextColor = getCurrentTextColor();
        }
        setTextColor(color);
    }
}
