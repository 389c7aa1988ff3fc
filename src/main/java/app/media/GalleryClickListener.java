package app.media;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.DispatchCallback;
import app.settings.MediaItem;
import app.tabs.TabActivity;
import com.velsadex.slib.activity.gallery.GalleryFolderFragment;
import com.velsadex.slib.activity.gallery.GalleryReviewFragment;
import com.velsadex.slib.activity.gallery.SGalleryActivity;

import java.util.ArrayList;

public final class GalleryClickListener implements View.OnClickListener {

    /**
     * type 0 opens the item and 1 toggles its selection, and both need a MediaPickerAdapter owner.
     * Any other type switches a TabActivity page. A mismatched owner throws ClassCastException.
     */
    public final int type;
    public final Object owner;
    public final int position;

    public GalleryClickListener(int pos, int itemType, final Object arg) {
        type = itemType;
        owner = arg;
        position = pos;
    }

    @Override
    public final void onClick(View v) {

        // The position is fixed when the listener is created and goes stale if items change before
        // the next bind.
        final int idx = position;
        final MediaPickerAdapter adapter;
        RecyclerView.Adapter notifier;
        int i;

        switch (type) {

            case 0:
                adapter = (MediaPickerAdapter) owner;
                SelectionListener listener = adapter.selectionListener;
                if (listener != null) {
                    MediaItem item = (MediaItem) adapter.items.get(idx);
                    DispatchCallback cb1 = (DispatchCallback) listener;
                    final GalleryFolderFragment grandOwner = (GalleryFolderFragment) cb1.target;
                    SGalleryActivity galleryActivity = (SGalleryActivity) cb1.arg;
                    // While the folder list is open, a tap only closes it and does not open the
                    // item.
                    if (grandOwner.folderListExpanded) {
                        grandOwner.setFolderListOpen(false);
                    } else if (item != null) {
                        grandOwner.viewModel.liveData.setValue(item);
                        galleryActivity.pendingSelection = idx;
                        galleryActivity.navigateTo(GalleryReviewFragment.class);
                    }
                }
                return;

            case 1:
                // Toggle the selection of this item, at most selectionMode items can be selected
                adapter = (MediaPickerAdapter) owner;
                notifier = adapter;
                ArrayList lim = adapter.selectedPositions;
                i = lim.indexOf(idx);
                // An unselected item is ignored once selectionMode are selected. A selected item
                // can always be removed.
                if (i < 0 && lim.size() < adapter.selectionMode) {
                    lim.add(Integer.valueOf(idx));
                    // i is reused as the new size. With one short of the limit selected, this add
                    // reaches it and returns before the single-item update.
                    i = lim.size();
                    if (i >= adapter.selectionMode) {
                        // Limit reached: every item has to refresh its selection control
                        notifier.notifyDataSetChanged();
                        return;
                    }
                } else if (i >= 0) {
                    // i comes from indexOf, so this removes by index: the slot holding idx, not
                    // the value i.
                    lim.remove(i);
                    // Leaving a full selection: every item has to show its control again
                    if (lim.size() == adapter.selectionMode - 1) {
                        notifier.notifyDataSetChanged();
                        return;
                    }
                }
                notifier.notifyItemRangeChanged(idx, 1, null);
                return;

            default:
                TabActivity grandOwner1 = (TabActivity) owner;
                // The click position is used as the page index.
                grandOwner1.viewPager.setCurrentItem(idx);
                return;

        }

    }

}
