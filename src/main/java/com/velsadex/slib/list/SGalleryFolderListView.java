/*
 * Binds one gallery folder row: a cover image loaded by Glide from the folder's Uri, the folder
 * name, the picture count with a singular or plural unit, and a light tint when the row is
 * selected. Each row's data is a FolderItem stored on the ListItem, and rows without one are left
 * untouched.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsadex.moonbook.R;

public class SGalleryFolderListView extends SListView {
    public static final int DEFAULT_TYPE = 0;

    public SGalleryFolderListView(Context context) {
        this(context, null);
    }

    public SGalleryFolderListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SGalleryFolderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void init() {
        setDefaultItemType(R.layout.slib_item_gal_folder);
    }

    @Override
    public final void onBindItem(View itemView, ListItem item, String cmd) {
        final FolderItem folderItem = item == null ? null : item.getDataAs(FolderItem.class);
        // Selection is read before the null check, and a null row counts as unselected.
        final boolean selected = item == null ? false : item.selected;
        if (folderItem == null) {
            return;
        }

        int picNum = folderItem.count;

        ImageView folderImg = itemView.findViewById(R.id.slib_aga_iv_folder_img);
        Glide.with(itemView.getContext())
                .load(folderItem.cover)
                .into(folderImg);

        TextView tvFolderName = itemView.findViewById(R.id.slib_aga_tv_folder_name);
        tvFolderName.setText(folderItem.name);

        // The plural unit is used only for counts above 1, so a count of 0 or 1 takes the singular
        // string.
        String unit = picNum > 1 ? itemView.getContext().getString(R.string.slib_aga_pic_unit_s) : itemView.getContext().getString(R.string.slib_aga_pic_unit);
        StringBuilder picNumStr = new StringBuilder();
        // The pattern is "%d" followed by the unit; for example, a count of 3 with a plural unit
        // "pics" formats to "3pics".
        picNumStr.append("%d").append(unit);

        TextView tvPicNum = itemView.findViewById(R.id.slib_aga_tv_folder_num);
        tvPicNum.setText(String.format(picNumStr.toString(), picNum));

        // Both branches set a background, so binding a view again always shows the current
        // selection state.
        if (selected) {
            int red, green, blue;
            int color = itemView.getContext().getColor(R.color.colorPrimary);
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
            // The tint keeps the primary color's red, green and blue values with an alpha of 0x18
            // (24 of 255), which is about 9% opacity.
            itemView.setBackgroundColor(Color.argb(0x18, red, green, blue));
        } else {
            itemView.setBackgroundColor(0x00000000);
        }
    }

    /**
     * count drives both the number and the choice of unit, and cover is handed to Glide as a Uri.
     */
    public static class FolderItem {
        public final String path;
        public final String name;
        public final int count;
        public final Uri cover;

        public FolderItem(String path, String name, int count, Uri cover) {
            this.path = path;
            this.name = name;
            this.count = count;
            this.cover = cover;
        }
    }
}
