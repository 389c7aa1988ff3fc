/*
 * Declares a bubble view of type 0 that inflates slib_lay_member_info_bubble into a body sized 210
 * by 80 dp; the constructors only forward to BubbleView.
 */
package com.velsadex.slib.account;

import android.content.Context;
import android.util.AttributeSet;

import com.velsadex.moonbook.R;
import app.net2.DisplayUtils;
import app.overlay.BubbleView;

public class SMemberInfoBubble extends BubbleView {
    public static final int TYPE = 0;

    public SMemberInfoBubble(Context context) {
        this(context, null, 0);
    }

    public SMemberInfoBubble(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMemberInfoBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SMemberInfoBubble(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public int getItemLayout() {
        return R.layout.slib_lay_member_info_bubble;
    }

    @Override
    public BubbleBodyParams getBodyParams() {
        BubbleBodyParams params = new BubbleBodyParams();
        // Width and height are given in dp and converted with DisplayUtils.dpToPx before they
        // reach BubbleView.
        params.width = DisplayUtils.dpToPx(210.0F);
        params.height = DisplayUtils.dpToPx(80.0F);
        return params;
    }

    /**
     * The handler argument is ignored; the bubble keeps no reference to it.
     */
    public void setEventHandler(AccountMarker eventHandler) {
    }
}
