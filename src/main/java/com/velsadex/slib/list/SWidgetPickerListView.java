/*
 * Binds widget-picker rows from PickerItem data, which holds a string resource for the name and a
 * drawable resource for the preview. A bind with an empty action string sets the name and preview.
 * Every bind with data then applies the selection state, toggling the check icon and name
 * visibility and swapping the body background. init makes the picker layout the default row type.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.velsadex.moonbook.R;

public class SWidgetPickerListView extends SListView {
    
    public static class PickerItem {
        public final int textRes;
        public final int iconRes;

        public PickerItem(int millis, int textRes, int iconRes) {
            this.textRes = textRes;
            this.iconRes = iconRes;
        }
    }

    public SWidgetPickerListView(Context context) {
        this(context, null);
    }

    public SWidgetPickerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SWidgetPickerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void init() {
        setDefaultItemType(R.layout.slib_item_widget_picker);
    }

    @Override
    public final void onBindItem(View itemLayout, ListItem item, String action) {
        final boolean selected = item != null && item.selected;
        final PickerItem data = item == null ? null : (PickerItem) item.getDataAs(PickerItem.class);
        if (data == null) return;

        TextView nameTv =  itemLayout.findViewById(R.id.item_tv_name);
        // Any non-empty action skips the name text and preview image and goes straight to the
        // selection block, so those views keep whatever was last set.
        if (action.isEmpty()) {
            if (nameTv != null) {
                // setText(int) treats textRes as a string resource ID, not a number to print.
                nameTv.setText(data.textRes);
            }

            ImageView previewIv = itemLayout.findViewById(R.id.item_iv_preview);
            if (previewIv != null)
                previewIv.setImageResource(data.iconRes);
        }

        int res;

        ImageView iconIv =  itemLayout.findViewById(R.id.item_iv_sel);

        // Unselected rows use INVISIBLE rather than GONE, so the icon and name keep their space
        // and the row size stays the same in both states.
        if (selected) {
            res = R.drawable.xml_wpd_item_sel;
            if (iconIv != null) iconIv.setVisibility(View.VISIBLE);
            if (nameTv != null) nameTv.setVisibility(View.VISIBLE);
        } else {
            res = R.drawable.xml_wpd_item_bg;
            if (iconIv != null) iconIv.setVisibility(View.INVISIBLE);
            if (nameTv != null) nameTv.setVisibility(View.INVISIBLE);
        }
        // The background is set last, once res holds the drawable chosen by either branch.
        View tmpLay = itemLayout.findViewById(R.id.item_lay_body);
        if (tmpLay != null) {
            tmpLay.setBackgroundResource(res);
        }
    }

}
