/*
 * Passes RecyclerView scroll positions to a Glide ListPreloader, using the MediaPickerAdapter as
 * both model provider and size provider. onScrolled skips calls whose first visible position,
 * visible count and item count all match the last forwarded ones, then records the new values.
 */
package app.media;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;

public final class PreloadScrollListener extends RecyclerView.OnScrollListener {
    public final ListPreloader preloader;
    /**
     * All three start at -1, so the first scroll that finds a layout manager and an adapter is
     * always forwarded.
     */
    public int lastFirstVisible = -1;
    public int lastVisibleCount = -1;
    public int lastItemCount = -1;

    public PreloadScrollListener(Context ctx, MediaPickerAdapter mediaPickerAdapter, int maxPreload) {
        this.preloader = new ListPreloader(
                Glide.with(ctx),
                mediaPickerAdapter,
                mediaPickerAdapter,
                maxPreload
        );
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        // Requires a LinearLayoutManager or a subclass such as GridLayoutManager; any other type
        // throws ClassCastException.
        LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
        if (llm == null) return;
        int firstVisible = llm.findFirstVisibleItemPosition();
        int lastVisible = llm.findLastVisibleItemPosition();
        // The index difference, one less than the number of visible items: positions 3 to 7 give
        // 4.
        int visibleCount = Math.abs(firstVisible - lastVisible);
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) return;
        int itemCount = adapter.getItemCount();
        // Only forward scroll changes that alter the visible range
        if (firstVisible == lastFirstVisible
                && visibleCount == lastVisibleCount
                && itemCount == lastItemCount) {
            return;
        }

        preloader.onScroll(
                null,
                firstVisible,
                visibleCount,
                itemCount
        );
        lastFirstVisible = firstVisible;
        lastVisibleCount = visibleCount;
        lastItemCount = itemCount;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        preloader.getClass();
    }

}
