/*
 * Image button that gives press feedback by tinting its drawable or shrinking itself, and greys
 * out with a tint when disabled. Tints go to the foreground drawable, falling back to the
 * background, through BlendModeColorFilter on Q and later and PorterDuff multiply before that.
 * Construction reads the two colors from attributes and installs a default click listener, and any
 * long-click listener is wrapped before it reaches the superclass.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velsadex.slib.activity.ActivityConstantClickListener;

import androidx.appcompat.widget.AppCompatImageButton;

import app.overlay.DismissCallback;
import app.overlay.ImageButtonLongClickListener;
import app.overlay.SlideAnimator;
import app.overlay.SlideDirection;

import com.velsadex.moonbook.R;

public class SImageButton extends AppCompatImageButton {
    /**
     * COLOR tints the drawable while pressed; SCALE shrinks the view on both axes.
     */
    public enum ResponseEffect {
        COLOR,
        SCALE
    }

    public static final int DEFAULT_STYLE = 0;
    /**
     * Scale applied to both axes while pressed in SCALE mode.
     */
    public float responseScale = 0.7f;
    public int responseColor;
    public int disableColor;
    public ResponseEffect effect = ResponseEffect.COLOR;

    public final SlideAnimator pressEffect = new SlideAnimator(this);

    public SImageButton(Context context) {
        this(context, null, DEFAULT_STYLE);
    }

    public SImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_STYLE);
    }

    /**
     * Attribute index 1 gives the press tint, light gray by default, and index 0 the disabled
     * tint, white by default. A later setOnClickListener call replaces the listener set here.
     */
    public SImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.SImageButton, defStyleAttr, 0);
        responseColor = attrArray.getColor(1, Color.LTGRAY);
        disableColor = attrArray.getColor(0, Color.WHITE);
        attrArray.recycle();
        setOnClickListener(new ActivityConstantClickListener(8));
    }

    /**
     * These only drive pressEffect; the press feedback in onTouchEvent is separate.
     */
    public void addEffectListener(SlideDirection direction) {
        pressEffect.slideIn(direction);
    }

    public void resetEffect() {
        pressEffect.slideOut();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A disabled button gets no press feedback, but the event still reaches the superclass.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (effect == ResponseEffect.COLOR) {
                        setFilter(responseColor);
                    } else {
                        setScaleX(responseScale);
                        setScaleY(responseScale);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (effect == ResponseEffect.COLOR) {
                        // Releasing or cancelling removes the tint; this also removes any other
                        // color filter on the drawable.
                        Drawable drawable = getDrawable();
                        if (drawable == null) drawable = getBackground();
                        if (drawable != null) {
                            drawable.clearColorFilter();
                        }
                    } else {
                        setScaleX(1f);
                        setScaleY(1f);
                    }
                    break;
                default:
                    break;
            }
        }
        // The superclass still handles clicks and long clicks after the feedback is applied.
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            setFilter(disableColor);
        } else {
            Drawable drawable = getDrawable();
            if (drawable == null) drawable = getBackground();
            if (drawable != null) {
                drawable.clearColorFilter();
            }
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Each listener passed in is wrapped together with this button before being handed on.
        super.setOnLongClickListener(new ImageButtonLongClickListener(this, l));
    }

    public void setOnPanelEffectPlaying(DismissCallback callback) {
        pressEffect.listener = callback;
    }

    /**
     * Both branches multiply the drawable's channels by the color, so white leaves it unchanged
     * and darker colors darken it; with no drawable or background nothing happens.
     */
    private void setFilter(int color) {
        Drawable drawable = getDrawable();
        if (drawable == null) drawable = getBackground();
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.MODULATE));
            } else {
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    public int getResponseColor() {
        return responseColor;
    }

    /**
     * Setting a response color also switches the effect to COLOR, just as setResponseScale
     * switches it to SCALE; setEffect changes the mode without touching either value.
     */
    public void setResponseColor(int responseColor) {
        effect = ResponseEffect.COLOR;
        this.responseColor = responseColor;
    }

    public void setResponseScale(float responseScale) {
        effect = ResponseEffect.SCALE;
        this.responseScale = responseScale;
    }

    public int getDisableColor() {
        return disableColor;
    }

    public void setDisableColor(int disableColor) {
        this.disableColor = disableColor;
    }

    public void setEffect(ResponseEffect effect) {
        this.effect = effect;
    }
}
