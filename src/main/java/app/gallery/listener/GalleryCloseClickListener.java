package app.gallery.listener;

import android.view.View;

import com.velsadex.slib.activity.gallery.GalleryFolderFragment;

/**
 * Click handler for the folder fragment. Action 1 toggles the folder list, and every other action
 * only collapses it.
 */
public final class GalleryCloseClickListener implements View.OnClickListener {
    public final int action;
    public final GalleryFolderFragment fragment;

    public GalleryCloseClickListener(GalleryFolderFragment galleryFolderFragment, int i) {
        this.action = i;
        this.fragment = galleryFolderFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        GalleryFolderFragment galleryFolderFragment = this.fragment;
        switch (i) {
            case 0:
                galleryFolderFragment.setFolderListOpen(false);
                break;
            case 1:
                galleryFolderFragment.setFolderListOpen(!galleryFolderFragment.folderListExpanded);
                break;
            case 2:
                // Action 2 calls setFolderListExpanded only when the list is expanded, so a closed
                // list gets no call.
                if (galleryFolderFragment.folderListExpanded) {
                    galleryFolderFragment.setFolderListOpen(false);
                    break;
                }
                break;
            default:
                galleryFolderFragment.setFolderListOpen(false);
                break;
        }
    }
}
