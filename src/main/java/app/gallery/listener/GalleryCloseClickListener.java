/*
 * Drives the folder list of the gallery folder fragment from clicks: code 1 toggles it, code 2
 * closes it only when it is open, and code 0 or any other code always closes it.
 */
package app.gallery.listener;

import android.view.View;

import com.velsadex.slib.activity.gallery.GalleryFolderFragment;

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
        switch (i) {
            case 0:
                this.fragment.setFolderListOpen(false);
                break;
            case 1:
                this.fragment.setFolderListOpen(!this.fragment.folderListExpanded);
                break;
            case 2:
                // Unlike code 0, no call is made when the list is already collapsed.
                if (this.fragment.folderListExpanded) {
                    this.fragment.setFolderListOpen(false);
                    break;
                }
                break;
            default:
                this.fragment.setFolderListOpen(false);
                break;
        }
    }
}
