package app.media;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.MediaStoreSignature;
import app.net2.DisplayUtils;
import app.settings.MediaItem;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter showing media thumbnails loaded with Glide.
 *
 * When the selection mode is above 1, each item shows a selection control;
 * at most selectionMode items can be selected.
 */
public class MediaPickerAdapter extends RecyclerView.Adapter
        implements ListPreloader.PreloadModelProvider<MediaItem>, ListPreloader.PreloadSizeProvider<MediaItem> {

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final View root;

        public ItemHolder(View view) {
            super(view);
            root = view;
            thumbnail = view.findViewById(R.id.item_iv_img);
        }
    }

    /**
     * A value of 0 or less keeps the layout's size. When fixedHeight is false, the value is
     * applied to the width instead.
     */
    public float itemHeight;
    public boolean fixedHeight = true;
    public final SActivityBase activity;
    public final List items;
    public final int spacing;
    public final int selectionMode;
    /**
     * Holds Integer adapter positions in selection order, with no duplicates and at most
     * selectionMode entries. The entries are positions, not ids, so they go stale if items are reordered.
     */
    public final ArrayList selectedPositions;
    public SelectionListener selectionListener = null;
    public View.OnTouchListener externalTouchListener = null;
    /** The thumbnail size last bound, for the preloader; null until one is laid out. */
    public int[] preloadSize;

    public MediaPickerAdapter(SActivityBase act, List<MediaItem> contentList, int itemSpacing, int selMode) {
        selectedPositions = new ArrayList();
        this.activity = act;
        this.items = contentList;
        this.spacing = itemSpacing;
        this.selectionMode = selMode;
        selectedPositions.clear();
        // Enable stable ids, which is not allowed once observers are registered
        if (hasObservers()) {
            throw new IllegalStateException(
                    "Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        else setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * With stable ids enabled, each item's id must be unique in the list.
     */
    @Override
    public final long getItemId(int position) {
        MediaItem item = ((MediaItem) items.get(position));
        return item.id;
    }

    /**
     * All items share one view type, so onCreateViewHolder ignores viewType.
     */
    @Override
    public final int getItemViewType(int position) {
        return 1;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int selId;
        MediaItem it;
        final ItemHolder cHolder = (ItemHolder) holder;
        // A position past the end leaves the holder showing whatever it was last bound to.
        if (position < items.size()) {
            View root = cHolder.root;
            // The following sequence of instructions loads the thumbnail
            it = (MediaItem) items.get(position);
            final RequestBuilder req1 = getPreloadRequestBuilder(it);
            req1.into(cHolder.thumbnail);
            if (cHolder.thumbnail.getWidth() > 0 && cHolder.thumbnail.getHeight() > 0) {
                preloadSize = new int[]{cHolder.thumbnail.getWidth(), cHolder.thumbnail.getHeight()};
            }
            // Listeners are recreated on every bind so they capture the holder's current position.
            root.setOnLongClickListener(new GalleryLongClickListener(this, position));
            root.setOnClickListener(new GalleryClickListener(position, 0, this));
            // The following block is considering a multiple listing
            final View selectionButton = root.findViewById(R.id.item_v_sel);
            final View selectionBg = root.findViewById(R.id.item_v_sel_mask);
            final ImageView icon = root.findViewById(R.id.item_iv_sel);
            selId = selectedPositions.indexOf(position); // -1 if not selected item
            // Layouts missing any of the three views get no selection click or touch listeners.
            if (icon != null && selectionButton != null && selectionBg != null) {
                // Controls show in multi-select mode only while fewer than selectionMode are
                // selected, or on an already selected item so it can still be cleared. With the
                // selection full, unselected items hide them.
                if (selectionMode > 1 && (this.selectedPositions.size() < selectionMode || selId >= 0)) {

                    selectionButton.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.VISIBLE);
                    int iconId;
                    // Resource 0 clears the icon background for unselected items.
                    int iconRes = 0;
                    if (selId >= 0) {
                        selectionBg.setVisibility(View.VISIBLE);
                        iconId = R.drawable.img_pkr_check;
                        iconRes = R.drawable.xml_img_pkr_sel_bg;
                    } else {
                        selectionBg.setVisibility(View.GONE);
                        iconId = R.drawable.xml_img_pkr_unsel;
                    }
                    icon.setImageResource(iconId);
                    icon.setBackgroundResource(iconRes);
                } else {
                    selectionButton.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    selectionBg.setVisibility(View.GONE);
                }
                // Also set when the button is GONE. A gone view receives no clicks.
                selectionButton.setOnClickListener(new GalleryClickListener(position, 1, this));
                root.setOnTouchListener(new TouchForwardListener(this, selectionButton));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(activity).inflate(
                R.layout.slib_item_media_lib_recycle_view, parent, false
        );
        final ItemHolder holder = new ItemHolder(view);
        View imageView = holder.thumbnail;
        // The thumbnail's parent must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Spacing goes on all four sides, so adjacent thumbnails end up 2 × spacing apart.
        rlp.setMargins(spacing, spacing, spacing, spacing);
        imageView.setLayoutParams(rlp);
        if (itemHeight > 0.0F) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Adding 0.5 rounds to the nearest pixel for positive sizes: 100.6 becomes 101.
            if (fixedHeight) lp.height = (int) (itemHeight + 0.5F);
            else lp.width = (int) (itemHeight + 0.5F);
            view.setLayoutParams(lp);
        }

        return holder;

    }

    public final void selectByUris(List uris) {
        // A null or empty list keeps the current selection. Otherwise the selection is replaced.
        if (uris != null && uris.size() > 0) {
            selectedPositions.clear();
            for (Object it1 : uris) {
                final Uri uri = (Uri) it1;
                if (uri != null) {
                    uri.toString();
                    for (int i = 0; i < items.size(); i++) {
                        final MediaItem it = (MediaItem) items.get(i);
                        if (it == null) continue;
                        // Matching uses the path only, so every item sharing a path is selected,
                        // in list order, until selectionMode are selected.
                        if (uri.getPath().equals(it.uri.getPath())
                                && selectedPositions.indexOf(i) < 0 && selectedPositions.size() < selectionMode) {
                            selectedPositions.add(Integer.valueOf(i));
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /** The preloader loads one item per adapter position. */
    @Override
    public List<MediaItem> getPreloadItems(int position) {
        if (position < 0 || position >= items.size() || items.get(position) == null) {
            return new ArrayList<>();
        }
        ArrayList<MediaItem> list = new ArrayList<>();
        list.add((MediaItem) items.get(position));
        return list;
    }

    /** The thumbnail request: center crop, 2 dp corners, keyed by mime type, date and orientation. */
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(MediaItem it) {
        MediaStoreSignature signature = new MediaStoreSignature(it.mimeType, it.dateModified, it.orientation);
        ArrayList<Transformation<Bitmap>> trFormList = new ArrayList<>();
        trFormList.add(new CenterCrop());
        trFormList.add(
                new RoundedCorners(
                        DisplayUtils.dpToPx(2.0F)
                )
        );
        MultiTransformation<Bitmap> tr = new MultiTransformation<>(trFormList);
        return Glide.with(this.activity).load(it.uri).transform(tr).signature(signature);
    }

    @Override
    public int[] getPreloadSize(MediaItem item, int adapterPosition, int perItemPosition) {
        return preloadSize;
    }

}
