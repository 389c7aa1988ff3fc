/*
 * Shows a four-column image picker whose rows each wrap a PickedImage path. onBindItem runs the
 * full bind only when cmd is empty: it sets the listeners and the transition name, then loads a
 * centre-cropped thumbnail with rounded corners. Every bind, whatever cmd holds, recomputes the
 * selection look: the mask color, the check icon, the delete icon and the 1-based order number.
 * selMax and delMode pick among single select, numbered multi-select and delete mode.
 * setDelMode(true) raises selMax to Integer.MAX_VALUE, and setSelMax is ignored while delete mode
 * is on. Item clicks reach the base class wrapped in a DispatchCallback.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.core.PhotoPickerManager;
import app.dispatch.DispatchCallback;
import app.gallery.listener.ActionClickListener;
import app.net2.DisplayUtils;
import app.ui.listener.ImagePickerClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ImagePreviewFragment;

import java.util.ArrayList;
import java.util.List;

public class SImagePickerListView extends SListView {
    public static final int DEFAULT_TYPE = 0;
    public ItemClickCallback imageClickCallback;
    /**
     * Holds the last item_lay_body found during a full bind, so it is shared across rows rather
     * than kept per row.
     */
    public View bodyView;
    /**
     * A value of 1 means single select; values above 1 turn on order numbers and the
     * full-selection look.
     */
    public int selMax = 1;
    public boolean ready;
    public boolean delMode;

    public SImagePickerListView(Context context) {
        this(context, null);
    }

    public SImagePickerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SImagePickerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final int getColumnCount() {
        return 4;
    }

    @Override
    public final void init() {
        ready = false;

        setDefaultItemType(R.layout.slib_item_image_picker_unit);
        // Registers a second view type, 1, for the bottom layout, with a null entry in
        // typeHolders.
        itemTypes.put(1, R.layout.slib_item_image_picker_bottom);
        typeHolders.put(1, null);
    }

    @Override
    public final void onBindItem(View itemView, ListItem item, String cmd) {
        final boolean selected = item == null ? false : item.selected;
        final PickedImage pickedImage = item == null ? null : (PickedImage) item.getDataAs(PickedImage.class);
        final String imagePath = pickedImage == null ? null : pickedImage.path;

        // Rows without a path return before any view is changed.
        if (imagePath == null || imagePath.isEmpty()) {
            return;
        }

        // An empty cmd means a full bind; any other cmd skips straight to refreshing the selection
        // state below.
        if (cmd.isEmpty()) {
            View lay_body = itemView.findViewById(R.id.item_lay_body);
            if (lay_body != null) {
                this.bodyView = lay_body;
            }

            TextView tvNum = itemView.findViewById(R.id.item_tv_num);
            if (tvNum != null) {
                // The number view gets action code 2 for this row.
                tvNum.setOnClickListener(new ActionClickListener(this, 2, item));
            }

            final Uri imageUri = PhotoPickerManager.getInstance().getFileUri(imagePath);
            ImageView ivImg = itemView.findViewById(R.id.item_iv_img);
            if (ivImg != null && imageUri != null) {
                ivImg.setOnClickListener(new ImagePickerClickListener(this, item, itemView, imagePath));
                // The transition name comes from ImagePreviewFragment for this path and is set on
                // bodyView, which is this row's body when found and otherwise the one kept from an
                // earlier bind.
                ViewCompat.setTransitionName(bodyView, ImagePreviewFragment.transitionNameFor(itemView.getContext(), imagePath));

                RequestOptions options = new RequestOptions();
                {
                    List<Transformation<Bitmap>> transformations = new ArrayList<>();
                    transformations.add(new CenterCrop());
                    transformations.add(new RoundedCorners(DisplayUtils.dpToPx(2)));
                    options = options.transform(new MultiTransformation<>(transformations));
                }
                // The signature adds the EXIF cache key to Glide's cache key, so the same Uri with
                // a different key is loaded again instead of being served from cache.
                options = options.signature(new ObjectKey(PhotoPickerManager.getExifCacheKey(imageUri)));

                Glide.with(itemView.getContext())
                        .load(imageUri)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(ivImg);
            }
        }

        // selNum is this path's 1-based position in getSelItems order; for example, with selected
        // paths [a, b, c], binding b gives 2. It stays 0 when selMax is 1 or the path is not
        // selected.
        List<ListItem> selItems = getSelItems();
        int selNum = 0;
        if (selMax > 1) {
            for (int n = 0; n < selItems.size(); ++n) {
                ListItem tmpItem = selItems.get(n);
                PickedImage tmpImg = tmpItem == null ? null : (PickedImage) tmpItem.getDataAs(PickedImage.class);
                if (tmpImg != null && imagePath.equals(tmpImg.path)) {
                    selNum = n + 1;
                    break;
                }
            }
        }

        // A value of 0 means no resource: it gives a transparent mask and clears the icon and its
        // background.
        int bgColor = 0x0, selIcon = 0x0, selBg = 0x0;
        // When selMax is above 1 and the selection is full, unselected rows lose every mark.
        // Otherwise an unselected row shows the empty circle icon, and a selected row shows the
        // mask.
        if (!delMode) {
            selBg = R.drawable.xml_img_pkr_sel_bg;
            if (selMax > 1 && selItems.size() >= selMax) {
                // selection is full: only the already selected items stay marked
                if (selNum <= 0) {
                    bgColor = 0;
                    selIcon = 0;
                    selBg = 0;
                } else {
                    bgColor = R.color.colorImgPkrItemSelMask;
                    selIcon = 0;
                }
            } else if (!selected) {
                bgColor = 0;
                selIcon = R.drawable.xml_img_pkr_unsel;
                selBg = 0;
            } else {
                bgColor = R.color.colorImgPkrItemSelMask;
                // The check icon appears only when there is no order number, which is the case in
                // single select because selNum stays 0 there.
                selIcon = selNum <= 0 ? R.drawable.img_pkr_check : 0;
            }
        } else {
            // In delete mode, only selected rows get the delete mask, and neither an icon nor a
            // number is shown.
            if (selected) {
                bgColor = R.color.colorImgPkrItemDelMask;
                selIcon = 0;
            } else {
                bgColor = 0;
                selIcon = 0;
            }
            selBg = 0;
        }

        View vSelMask = itemView.findViewById(R.id.item_v_sel_mask);
        if (vSelMask != null) {
            // The color resource id is resolved only when it is nonzero; 0 maps straight to a
            // transparent color.
            int color = bgColor == 0 ? 0 : vSelMask.getContext().getColor(bgColor);
            vSelMask.setBackgroundColor(color);
        }

        View ivDel = itemView.findViewById(R.id.item_iv_del);
        if (ivDel != null) {
            if (delMode && selected) {
                ivDel.setVisibility(View.VISIBLE);
            } else {
                ivDel.setVisibility(View.GONE);
            }
        }

        ImageView ivSel = itemView.findViewById(R.id.item_iv_sel);
        if (ivSel != null) {
            ivSel.setImageResource(selIcon);
            ivSel.setBackgroundResource(selBg);
        }

        TextView tvNum = itemView.findViewById(R.id.item_tv_num);
        if (tvNum != null) {
            // The order number shows only outside delete mode and only for a selected row in
            // multi-select; otherwise the text is cleared.
            tvNum.setText(!delMode && selNum > 0 ? text.IntegerText.format(selNum, "") : "");
        }
    }

    @Override
    public final int getMaxSelectCount() {
        return selMax;
    }

    /**
     * Calls made in delete mode are ignored, so the Integer.MAX_VALUE limit set by setDelMode
     * holds until delete mode is turned off.
     */
    public void setSelMax(int selMax) {
        if (!delMode) {
            this.selMax = selMax;
        }
    }

    public void setImageClickCallback(ItemClickCallback imageClickCallback) {
        this.imageClickCallback = imageClickCallback;
    }

    @Override
    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        // The base class stores a DispatchCallback that holds this view, the code 24 and the given
        // callback, not the callback itself.
        super.setItemClickCallback(new DispatchCallback(this, 24, itemClickCallback));
    }

    /**
     * Returns the selected paths in getSelItems order, skipping null rows, rows without a
     * PickedImage and null paths; the list is empty when nothing is selected.
     */
    public List<String> getSelImgFileList() {
        List<String> fileList = new ArrayList<>();
        List<ListItem> selItems = getSelItems();
        for (ListItem item : selItems) {
            PickedImage pickedImage = item == null ? null : (PickedImage) item.getDataAs(PickedImage.class);
            if (pickedImage != null) {
                String path = pickedImage.path;
                if (path != null) {
                    fileList.add(path);
                }
            }
        }
        return fileList;
    }

    /**
     * Turning delete mode off does not restore the old limit: selMax stays at Integer.MAX_VALUE
     * until setSelMax is called again.
     */
    public void setDelMode(boolean delMode) {
        this.delMode = delMode;
        if (delMode) {
            selMax = Integer.MAX_VALUE;
        }
    }

    @Override
    public final ItemStyle getItemStyle() {
        // Builds the empty-state note with a 16 dp text size; a color that resolves to 0 is not
        // applied.
        String emptyNote = getContext().getString(R.string.slib_img_pkr_empty_note);
        ItemStyle itemStyle = new ItemStyle(0x0, emptyNote);
        int textColor = getContext().getColor(R.color.colorImgPkrEmptyText);
        float textSize = DisplayUtils.dpToPxFloat(16);
        if (textColor != 0) {
            itemStyle.textColor = textColor;
        }
        if (textSize > 0) {
            itemStyle.textSize = textSize;
        }
        return itemStyle;
    }

    /**
     * The path is the key matched when numbering the selection, and it also builds the file Uri
     * and the transition name.
     */
    public static class PickedImage {
        public final String path;

        public PickedImage(String path) {
            this.path = path;
        }
    }
}
