/*
 * Binds option-menu rows: each row's data is read as an OptionMenuItem, and rows without one are
 * left untouched. For a bound row it wires the body view to an ActionClickListener that carries
 * this list and the item, sizes the divider and title in dp, styles the title text and hides the
 * icon. init picks the option item layout as the default row type, and getMaxSelectCount returns
 * zero.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.velsadex.moonbook.R;
import app.gallery.listener.ActionClickListener;
import app.net2.DisplayUtils;

public class SOptionMenuListView extends SListView {
    public static final int DEFAULT_ITEM_TYPE = 0;
    private static final int MAX_SELECT_COUNT = 0;

    public static class OptionMenuItem {}

    public SOptionMenuListView(Context context) {
        this(context, null);
    }

    public SOptionMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SOptionMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void init() {
        setDefaultItemType(R.layout.slib_item_option);
    }

    @Override
    public final void onBindItem(View itemLayout, ListItem item, String action) {
        // A null item short-circuits to null, so the early return below covers both a missing item
        // and an item without OptionMenuItem data.
        OptionMenuItem menuItem = item == null ? null : (OptionMenuItem) item.getDataAs(OptionMenuItem.class);
        if (menuItem == null) return;

        final View lay_item_body = itemLayout.findViewById(R.id.slib_lay_item_body);
        // The body view is optional; if the layout lacks it, the row gets no click listener.
        if (lay_item_body != null)
            lay_item_body.setOnClickListener(new ActionClickListener(this, 3, item));

        final View item_line = itemLayout.findViewById(R.id.slib_lay_item_line);
        // Params are rewritten on every bind so the divider always ends at 0.5dp high with 15dp
        // side margins, and setLayoutParams is what makes the new values take effect in layout.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) item_line.getLayoutParams();
        mp.height = DisplayUtils.dpToPx(0.5f);
        mp.leftMargin = DisplayUtils.dpToPx(15f);
        mp.rightMargin = DisplayUtils.dpToPx(15f);
        item_line.setLayoutParams(mp);

        final TextView item_title = itemLayout.findViewById(R.id.slib_iv_item_title);
        mp = (ViewGroup.MarginLayoutParams) item_title.getLayoutParams();
        mp.height = DisplayUtils.dpToPx(47.5f);
        mp.leftMargin = DisplayUtils.dpToPx(15f);
        mp.rightMargin = DisplayUtils.dpToPx(15f);
        item_title.setLayoutParams(mp);
        item_title.setGravity(Gravity.CENTER_VERTICAL);
        // With COMPLEX_UNIT_DIP the 14 is density-scaled only, not scaled by the user's font size
        // setting as sp would be.
        item_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Opaque ARGB: alpha ff, then 66 for each of red, green and blue, a mid grey.
        item_title.setTextColor(0xff666666);
        item_title.setText(null);

        final ImageView item_icon = itemLayout.findViewById(R.id.slib_iv_item_icon);
        // GONE rather than INVISIBLE, so the icon takes no space in the row.
        item_icon.setVisibility(View.GONE);
    }

    @Override
    public final int getMaxSelectCount() {
        return MAX_SELECT_COUNT;
    }
}
