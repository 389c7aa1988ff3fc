/*
 * Click listener bound to one list row. A tap toggles selection of the captured item by calling
 * toggleSelect on the ListAdapter held in viewHolder, passing the SListView held in adapter. The
 * clicked View argument is ignored.
 */
package app.ui.listener;

import android.view.View;

import com.velsadex.slib.list.SListView;

public final class ItemClickListener implements View.OnClickListener {
    public final SListView.ListItem item;
    public final SListView.ListAdapter viewHolder;
    public final SListView adapter;

    public ItemClickListener(SListView.ListAdapter viewHolder, SListView adapter, SListView.ListItem item) {
        this.viewHolder = viewHolder;
        this.adapter = adapter;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SListView.ListAdapter listAdapter = this.viewHolder;
        SListView.ListItem listItem = this.item;
        listAdapter.toggleSelect(this.adapter, listItem);
    }
}
