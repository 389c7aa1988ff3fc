/*
 * Shows device media in a grid RecyclerView fed by a MediaLoader. onLoadFinished stores the query
 * result and rebuilds the adapter through updateAdapter. When a gallery listener is attached, it
 * also fills that listener's fragment folder list with one entry per non-empty bucket, behind an
 * all-pictures entry. updateAdapter picks the bucket named by currentFolder, sizes cells from
 * attributes or the view's own size, and replaces both the adapter and the preload scroll listener
 * on each run. Listeners and a selection set before any adapter exists are kept in fields and
 * copied onto each new adapter, while touch dispatch switches between normal scrolling and a mode
 * where touches only report a blank click.
 */
package com.velsadex.slib.widget.medialib;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.listener.FolderSelectListener;
import app.gallery.listener.LayoutChangeListener;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.velsadex.slib.list.ItemLongClickCallback;
import app.media.MediaPickerAdapter;
import app.media.PreloadScrollListener;
import app.media.SelectionListener;
import app.net2.DisplayUtils;
import com.velsadex.moonbook.R;
import app.settings.ItemPayload;
import app.settings.MediaItem;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.gallery.GalleryFolderFragment;
import com.velsadex.slib.activity.gallery.SGalleryActivity;
import com.velsadex.slib.list.SGalleryFolderListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.loader.MediaLoader;
import media.loader.MediaQueryResult;

public class SMediaLibView extends RecyclerView implements LoaderManager.LoaderCallbacks<MediaQueryResult> {
    public MediaPickerAdapter mediaAdapter;
    public boolean vertical = false;
    public int columnCount = 0;
    public float itemHeight = 0;
    public float itemWidth = 0;
    public float itemSpacing = 0;
    public int maxSelect = 0;
    public OnClickListener blankClickListener;
    public SelectionListener selectListener;
    public View.OnTouchListener touchListener;
    /**
     * Last loader result. It is null before the first load and after a reset, and either way
     * updateAdapter returns early.
     */
    public MediaQueryResult mediaSource;
    /**
     * Folder path to show; an empty value means all items of the result.
     */
    public String currentFolder;
    /**
     * Selection waiting for an adapter. updateAdapter applies it to each adapter it builds, and
     * setSelectedItems clears it once an adapter exists.
     */
    public List selectedItems;
    public boolean layoutPending = true;
    public PreloadScrollListener preloadScrollListener;
    public SGalleryActivity galleryActivity;
    public FolderSelectListener galleryView;
    public boolean scrollEnabled = true;

    @Override
    public final Loader<MediaQueryResult> onCreateLoader(int id, Bundle args) {
        // The load type is read from args only for this view's own loader id; any other id loads
        // type 0.
        int loadType = id == R.id.slib_media_lib_loader_id ? args.getInt("loadType", 0) : 0;
        return new MediaLoader(getContext(), loadType);
    }

    /** Handles the loader result and updates appropriately. */
    @Override
    public final void onLoadFinished(Loader<MediaQueryResult> loader, MediaQueryResult data) {
        mediaSource = (MediaQueryResult) data;
        updateAdapter();

        FolderSelectListener listener = this.galleryView;
        if (listener != null) {
            GalleryFolderFragment fragment = listener.fragment;
            if (mediaSource != null && mediaSource.buckets != null) {
                List<ItemPayload> buckets = mediaSource.buckets;
                ArrayList<SGalleryFolderListView.FolderItem> folderItems = new ArrayList<>();

                // The all-pictures cover is the first item of the first non-empty bucket, and
                // totalSize sums the bucket sizes. Null or empty buckets are skipped entirely.
                Uri coverUri = null;
                int totalSize = 0;
                for (ItemPayload bucket: buckets) {
                    if (bucket !=null && bucket.items!=null && !bucket.items.isEmpty()) {
                        if (coverUri == null) {
                            coverUri = ((MediaItem) bucket.items.get(0)).uri;
                        }
                        totalSize += bucket.items.size();
                        // The display name is the last path segment. A label such as
                        // /sdcard/DCIM/Camera/ loses its trailing separator to become
                        // /sdcard/DCIM/Camera and then keeps only Camera, while the full label
                        // stays the entry's path.
                        String laber = bucket.label.endsWith(File.separator) ? bucket.label.substring(0, bucket.label.length() - File.separator.length()) : bucket.label;
                        laber = laber.substring(laber.lastIndexOf(File.separator) + 1);
                        folderItems.add(new SGalleryFolderListView.FolderItem(bucket.label, laber, bucket.items.size(), ((MediaItem) bucket.items.get(0)).uri));
                    }
                }
                // The all-pictures entry goes first and is selected. Its path is empty, the same
                // value updateAdapter treats as no folder.
                folderItems.add(0, new SGalleryFolderListView.FolderItem("", fragment.getString(R.string.slib_aga_all_pic), totalSize, coverUri));
                fragment.slv.setData(folderItems);
                fragment.slv.setSelected(0);
            }
        }
    }

    /**
     * The loader's data is no longer valid.
     */
    @Override
    public final void onLoaderReset(Loader<MediaQueryResult> loader) {
        // The adapter is left as it is; updateAdapter does nothing until a new result arrives.
        mediaSource = null;
    }

    public final void updateAdapter() {
        if (mediaSource == null) {
            return;
        }

        ArrayList<MediaItem> mediaItems = null;

        if (currentFolder != null && !currentFolder.isEmpty()) {
            // Labels are compared with a trailing separator, so DCIM/Camera and DCIM/Camera/ both
            // match a bucket labelled DCIM/Camera/. An unmatched folder falls back to all items.
            String bucketName = currentFolder.endsWith(File.separator) ? currentFolder : currentFolder + File.separator;
            for (ItemPayload itemBucket : mediaSource.buckets) {
                if (itemBucket.label.equals(bucketName)) {
                    mediaItems = itemBucket.items;
                    break;
                }
            }
        }

        if (mediaItems == null) {
            mediaItems = mediaSource.items;
        }

        // Recorded before the new adapter is assigned, so the first build uses setAdapter and
        // later builds use swapAdapter.
        boolean alreadyHasAdapter = mediaAdapter != null;

        mediaAdapter = new MediaPickerAdapter(galleryActivity, mediaItems, (int)itemSpacing, maxSelect);
        // A new adapter starts with no selection, so the pending selection is applied to each
        // rebuilt one.
        if (selectedItems != null) {
            mediaAdapter.selectByUris(selectedItems);
        }
        mediaAdapter.selectionListener = this.selectListener;
        mediaAdapter.externalTouchListener = this.touchListener;

        // Cell size along the fixed axis: an explicit itemWidth or itemHeight wins, otherwise the
        // view size is split by columns. A 1080 px wide vertical grid with 3 columns gives 360,
        // but an unmeasured view gives 0.
        float stubH;
        if (vertical) {
            if (itemWidth > 0) stubH = itemWidth;
            else {
                stubH = getWidth();
                if (columnCount > 0) {
                    stubH /= columnCount;
                }
            }
        } else {
            if (itemHeight > 0) stubH = itemHeight;
            else {
                stubH = getHeight();
                if (columnCount > 0) {
                    stubH /= columnCount;
                }
            }
        }
        mediaAdapter.fixedHeight = vertical;
        mediaAdapter.itemHeight = stubH;

        //remove old scroll listener
        removeOnScrollListener(preloadScrollListener);
        // The listener is tied to this adapter, which is why the old one is removed first. Its
        // count argument is six per column, so 3 columns give 18.
        preloadScrollListener = new PreloadScrollListener(getContext(), mediaAdapter, columnCount * 6);
        addOnScrollListener(preloadScrollListener);

        if (alreadyHasAdapter) {
            // Passing true removes and recycles the views held for the old adapter.
            swapAdapter(mediaAdapter, true);
        } else {
            setAdapter(mediaAdapter);
        }
    }

    public SMediaLibView(Context context) {
        this(context, (AttributeSet)null, 0);
    }

    public SMediaLibView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Acts only on single taps. A tap that reaches the RecyclerView itself reports a blank click
     * and is consumed.
     */
    public final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (blankClickListener != null) {
                blankClickListener.onClick(SMediaLibView.this);
            }
            return true;
        }
    });


    public SMediaLibView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by styleable index. Columns are clamped to 1..6 and maxSelect to
        // 0..16, and spacing defaults to 2 dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SMediaLibView, defStyleAttr, 0);
        columnCount = a.getInt(2, 1);
        if (columnCount < 1) columnCount = 1;
        if (columnCount > 6) columnCount = 6;
        itemHeight = a.getFloat(3, 0);
        itemWidth = a.getFloat(0, 0);
        itemSpacing = a.getDimension(1, DisplayUtils.dpToPx(2.0f));
        maxSelect = a.getInt(4, 0);
        if (maxSelect <= 0) maxSelect = 0;
        if (maxSelect >= 16) maxSelect = 16;
        a.recycle();

        // Orientation comes from a separate styleable and must be read before initView, which
        // builds the layout manager from vertical and columnCount.
        a = context.obtainStyledAttributes(attrs, R.styleable.SOrientation, defStyleAttr, 0);
        vertical = a.getBoolean(0, false);
        a.recycle();

        initView();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;

        // A disabled view swallows every event without passing it on.
        if (!isEnabled()) {
            return true;
        }

        if (scrollEnabled) {
            ret = super.dispatchTouchEvent(ev);
        } else {
            // With scrolling off, children and RecyclerView's own dispatch are bypassed, and the
            // event goes straight to onTouchEvent.
            ret = onTouchEvent(ev);
        }
        return ret;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        if (scrollEnabled) {
            // The detector sees each event first, and super runs only when the detector did not
            // consume it.
            return gestureDetector.onTouchEvent(e) || super.onTouchEvent(e);
        } else {
            // Every event that arrives here, the down included, reports a blank click, and false
            // leaves it unconsumed.
            if (blankClickListener != null) {
                blankClickListener.onClick(this);
            }
            return false;
        }
    }

    public final void initView() {
        LinearLayoutManager manager = new GridLayoutManager(getContext(), columnCount);
        // 1 and 0 are the layout manager's VERTICAL and HORIZONTAL values.
        manager.setOrientation(vertical ? 1 : 0);
        setLayoutManager(manager);
        setHasFixedSize(true);

        // An empty folder makes updateAdapter show all items.
        currentFolder = "";

        layoutPending = true;
        // The adapter is built now only if the view already has a width; otherwise layoutPending
        // stays set.
        if (getWidth() > 0) {
            layoutPending = false;
            updateAdapter();
        }
        addOnLayoutChangeListener(new LayoutChangeListener(this, 16));
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setSelectedItems(List<Uri> items) {
        if (mediaAdapter != null) {
            // With an adapter present the selection applies at once and the pending copy is
            // dropped; otherwise it waits for updateAdapter.
            mediaAdapter.selectByUris(items);
            selectedItems = null;
        } else {
            selectedItems = items;
        }
    }

    public List<MediaItem> getSelectedItems() {
        MediaPickerAdapter adapter = this.mediaAdapter;
        if (adapter != null) {
            List items = adapter.items;
            ArrayList<MediaItem> selections = new ArrayList<>();
            // Results follow the order of selectedPositions, and positions outside the current
            // item list are skipped. With no adapter an empty list is returned.
            ArrayList selectedPositions = adapter.selectedPositions;
            for (int i = 0; i < selectedPositions.size(); i++) {
                int position = (Integer) selectedPositions.get(i);
                if (position >= 0 && position < items.size()) {
                    selections.add((MediaItem) items.get(position));
                }
            }
            return selections;
        }
        return new ArrayList<>();
    }

    public void setOnLongClickListener(ItemLongClickCallback listener) {
        if (mediaAdapter != null) {
            mediaAdapter.getClass();
        }
    }

    public void setOnBlankClickListener(OnClickListener listener) {
        this.blankClickListener = listener;
    }

    public void setOnClickListener(SelectionListener listener) {
        // Stored so that adapters built later get the listener too.
        this.selectListener = listener;
        if (mediaAdapter != null) {
            mediaAdapter.selectionListener = listener;
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        if (mediaAdapter != null) {
            mediaAdapter.externalTouchListener = l;
        }
        touchListener = l;
    }
}
