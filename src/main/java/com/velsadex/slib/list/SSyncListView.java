/*
 * Shows sync records as rows with a description and a selected or unselected image. init sets the
 * sync record layout as the default row type. onBindItem reads the row's SyncItem and the item's
 * selected flag and writes only the views the layout contains. getMaxSelectCount returns
 * Integer.MAX_VALUE.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.velsadex.moonbook.R;

public class SSyncListView extends SListView {
    private static final int MAX_SELECT_COUNT = Integer.MAX_VALUE;

    public static class SyncItem {
        /**
         * The only value kept from construction; onBindItem shows it in item_tv_desc.
         */
        public final String text;

        public SyncItem(long millis, String text) {
            this.text = text;
        }
    }

    public SSyncListView(Context context) {
        this(context, null);
    }

    public SSyncListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSyncListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void init() {
        setDefaultItemType(R.layout.slib_item_sync_recrod);
    }

    @Override
    public final void onBindItem(View itemLayout, ListItem item, String action) {
        SyncItem data = item == null ? null : (SyncItem) item.getDataAs(SyncItem.class);
        // A null item counts as not selected.
        boolean selected = item != null && item.selected;

        // With no SyncItem data, neither view is touched, so the row keeps the text and image it
        // already held.
        if (data != null) {
            TextView itemTvDesc = itemLayout.findViewById(R.id.item_tv_desc);
            if (itemTvDesc != null) itemTvDesc.setText(data.text);

            ImageView selImg = itemLayout.findViewById(R.id.item_iv_selected);
            // The image is set on every bind from the current flag, so rebinding a row after its
            // selected flag changes swaps the image.
            if (selImg != null)
                selImg.setImageResource(selected ? R.drawable.img_sync_selected : R.drawable.img_sync_unselected);
        }
    }

    @Override
    public final int getMaxSelectCount() {
        return MAX_SELECT_COUNT;
    }
}
