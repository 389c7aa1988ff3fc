/*
 * Widget-bind list whose onBindItem is empty, so rows show only what their inflated layout holds;
 * construction and all other behaviour come from SListView.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SWidgetBindListView extends SListView {

    public SWidgetBindListView(Context context) {
        this(context, null);
    }

    public SWidgetBindListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SWidgetBindListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onBindItem(View itemLayout, ListItem item, String action) {

    }
}
