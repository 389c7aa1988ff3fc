/*
 * Scroll listener that writes the latest scroll step of a RecyclerView into the given SListView.
 */
package app.ui.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.velsadex.slib.list.SListView;

public class ListDataObserver extends RecyclerView.OnScrollListener {
    public final SListView adapter;

    public ListDataObserver(SListView adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView listView, int i) {
    }

    @Override
    public final void onScrolled(RecyclerView listView, int x, int y) {
        // RecyclerView passes scroll deltas, not positions, so a 12-pixel downward scroll stores 0
        // and 12 rather than an absolute offset.
        this.adapter.lastScrollPosX = x;
        this.adapter.lastScrollPosY = y;
    }
}
