/*
 * Base class for bubble popups. On construction it inflates a frame layout chosen by getType. It
 * then fills the frame's body container with the subclass's item layout, sized by getBodyParams.
 * The alignment methods place the bubble inside a dock view so its arrow points at an anchor, and
 * they set the pivot at the arrow for scale animations. Subclasses supply getBodyParams and
 * getItemLayout, and may override getType.
 */
package app.overlay;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velsadex.moonbook.R;

import app.gallery.listener.LayoutChangeListener;
import app.net2.DisplayUtils;

public abstract class BubbleView extends RelativeLayout {
    public static final int DEFAULT_TYPE = 0;

    public AnimatorSet animatorSet;
    /**
     * Set from the display's RTL state each time the bubble is inflated.
     */
    public boolean rightAligned;
    public boolean showing;

    public boolean bodyInflated;
    /**
     * True when the bubble had no width at inflation, so its body was not inflated yet.
     */
    public boolean bodyPending;

    public abstract BubbleBodyParams getBodyParams();

    public abstract int getItemLayout();

    public int getType() {
        return DEFAULT_TYPE;
    }

    public BubbleView(Context context) {
        this(context, null, 0);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateBubble();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflateBubble();
    }

    /**
     * This runs from the constructors, so getType is called before any subclass fields are
     * initialised; an override should not depend on them.
     */
    public final void inflateBubble() {
        rightAligned = DisplayUtils.isRtl();

        int layoutId;
        switch (getType()) {
            case 1:
                layoutId = R.layout.slib_lay_bubble_up_view_base;
                break;
            case 2:
                layoutId = R.layout.slib_lay_bubble_left_view_base;
                break;
            case 3:
                layoutId = R.layout.slib_lay_bubble_right_view_base;
                break;
            default:
                layoutId = R.layout.slib_lay_bubble_view_base;
                break;
        }
        inflate(getContext(), layoutId, this);

        // The body is inflated once the bubble has been laid out
        if (getWidth() <= 0) {
            bodyPending = true;
        } else {
            bodyPending = false;
            inflateBody();
        }

        addOnLayoutChangeListener(new LayoutChangeListener(this, 4));
    }

    /**
     * Same placement as alignHorizontally on the vertical axis, with the anchor fixed at 0. The
     * pivot is set at the arrow so that scaling grows out of it.
     */
    public final void alignVertically(View dock) {
        View arrow = findViewById(R.id.slib_bub_iv_anc);
        float arrowHeight = arrow.getHeight();
        float bubbleHeight = getHeight();
        // With the anchor fixed at 0, y starts at minus half the height, and the clamp lifts it to
        // 0 unless the dock is shorter. For example, a bubble 200 high in a dock 150 high gets y
        // -50 and arrowY 50 minus half the arrow height.
        float y = 0 - bubbleHeight / 2;
        if (y < 0) {
            y = 0;
        }
        if (dock != null) {
            float _y = dock.getHeight();
            if (y + bubbleHeight > _y) {
                y -= y + bubbleHeight - _y;
            }
        }
        setY(y);

        float arrowY = 0 - y - arrowHeight / 2;
        arrow.setY(arrowY);

        setPivotX(0);
        setPivotY(arrowY);
    }

    public final void alignHorizontally(View dock, float anchor) {
        View arrow = findViewById(R.id.slib_bub_iv_anc);
        float arrowWidth = arrow.getWidth();
        float bubbleWidth = getWidth();
        // Centres the bubble on the anchor, clamps it to the left edge, then pulls it left if it
        // would overflow the dock. Example with a bubble 300 wide in a dock 360 wide: anchor 100
        // gives x -50, which is clamped to 0. Anchor 300 gives x 150, and 150 + 300 overflows by
        // 90, so x becomes 60.
        float x = anchor - bubbleWidth / 2;
        if (x < 0) {
            x = 0;
        }
        if (dock != null) {
            float _x = dock.getWidth();
            if (x + bubbleWidth > _x) {
                x -= x + bubbleWidth - _x;
            }
        }
        setX(x);

        // The arrow is positioned relative to the bubble, so it stays under the anchor after
        // clamping. With anchor 300, x 60 and an arrow 20 wide, arrowX is 230.
        float arrowX = anchor - x - arrowWidth / 2;
        arrow.setX(arrowX);

        setPivotX(arrowX);
        setPivotY(0);
    }

    /**
     * Sizes the body container from getBodyParams, then inflates the item layout into it. The
     * body's layout params must be RelativeLayout params, and getBodyParams must not return null.
     * The bubble ends up INVISIBLE, so it keeps its size for layout but is not drawn.
     */
    public final void inflateBody() {
        RelativeLayout body = findViewById(R.id.slib_bub_lay_body);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) body.getLayoutParams();
        BubbleBodyParams pars = getBodyParams();
        layoutParams.width = pars.width;
        layoutParams.height = pars.height;
        body.setLayoutParams(layoutParams);

        inflate(getContext(), getItemLayout(), body);
        bodyInflated = false;
        setVisibility(View.INVISIBLE);
    }

    public static class BubbleBodyParams {
        public int width;
        public int height;
    }
}
