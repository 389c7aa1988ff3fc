/*
 * Handles a tap in the folder list: shows the chosen folder's name as the title, points the media
 * library view at that folder and rebuilds its content, then collapses the list.
 */
package app.gallery.listener;

import com.velsadex.slib.activity.gallery.GalleryFolderFragment;
import com.velsadex.slib.list.ItemClickCallback;
import com.velsadex.slib.list.SGalleryFolderListView;
import com.velsadex.slib.list.SListView;
import com.velsadex.slib.widget.medialib.SMediaLibView;

public final class FolderSelectListener implements ItemClickCallback {
    public final GalleryFolderFragment fragment;

    public FolderSelectListener(GalleryFolderFragment galleryFolderFragment) {
        this.fragment = galleryFolderFragment;
    }

    @Override
    public void onItemClick(int i, SListView.ListItem listItem) {
        // A null item, or one whose data is not a FolderItem, yields null and skips straight to
        // collapsing the list.
        SGalleryFolderListView.FolderItem folderItem = listItem == null ? null : (SGalleryFolderListView.FolderItem) listItem.getDataAs(SGalleryFolderListView.FolderItem.class);
        if (folderItem != null) {
            this.fragment.tvTitle.setText(folderItem.name);
            SMediaLibView sMediaLibView = this.fragment.mb;
            String str = folderItem.path;
            if (sMediaLibView.mediaAdapter != null) {
                sMediaLibView.removeAllViews();
                // A null path keeps the previous folder, though the view is still cleared and
                // rebuilt.
                if (str != null) {
                    sMediaLibView.currentFolder = str;
                }
                sMediaLibView.updateAdapter();
            }
        }
        // Collapsing happens whether or not a valid folder was picked.
        if (this.fragment.folderListExpanded) {
            this.fragment.setFolderListOpen(false);
        }
    }
}
