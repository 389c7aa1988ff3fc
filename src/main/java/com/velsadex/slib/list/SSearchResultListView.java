/*
 * Search-result list that adds no row binding: onBindItem leaves each row as inflated, and
 * getItemStyle builds a new ItemStyle from 0 and an empty string on every call.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SSearchResultListView extends SListView {

    public SSearchResultListView(Context context) {
        this(context, null);
    }

    public SSearchResultListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSearchResultListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onBindItem(View itemLayout, ListItem item, String action) {

    }

    @Override
    public final ItemStyle getItemStyle() {
        return new ItemStyle(0, "");
    }

}
