/*
 * A LiveData observer that pushes each new MediaItem to one place chosen by kind: code 0 stores it
 * as the activity's selected item, and any other code makes it the review fragment's current item
 * and reloads its preview.
 */
package app.gallery.listener;

import androidx.lifecycle.Observer;

import com.velsadex.slib.activity.gallery.GalleryReviewFragment;
import com.velsadex.slib.activity.gallery.SGalleryActivity;

import app.settings.MediaItem;

public final class GalleryObserver implements Observer {
    public final int kind;
    public final Object target;

    public GalleryObserver(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                SGalleryActivity sGalleryActivity = (SGalleryActivity) this.target;
                sGalleryActivity.selectedItem = (MediaItem) obj;
                break;
            default:
                GalleryReviewFragment galleryReviewFragment = (GalleryReviewFragment) this.target;
                // The item is stored before loadPreview runs; a null value is cast and stored as
                // is.
                galleryReviewFragment.currentItem = (MediaItem) obj;
                galleryReviewFragment.loadPreview();
                break;
        }
    }
}
