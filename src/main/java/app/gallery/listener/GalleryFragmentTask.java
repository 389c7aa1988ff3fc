/*
 * A Runnable that installs a gallery fragment in the activity when run: code 0 puts a new folder
 * fragment in the list container, and any other code puts a new review fragment in the frame
 * container. Both commit with commitAllowingStateLoss, so running after the activity's state is
 * saved does not throw, but the change can be lost if the activity is recreated.
 */
package app.gallery.listener;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.gallery.GalleryFolderFragment;
import com.velsadex.slib.activity.gallery.GalleryReviewFragment;
import com.velsadex.slib.activity.gallery.SGalleryActivity;

public final class GalleryFragmentTask implements Runnable {
    public final int action;
    public final SGalleryActivity activity;

    public GalleryFragmentTask(SGalleryActivity sGalleryActivity, int i) {
        this.action = i;
        this.activity = sGalleryActivity;
    }

    @Override
    public final void run() {
        int i = this.action;
        switch (i) {
            case 0: {
                this.activity.listOpened = true;
                GalleryFolderFragment galleryFolderFragment = new GalleryFolderFragment();
                FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.slib_aga_list_container, galleryFolderFragment, null);
                transaction.commitAllowingStateLoss();
                break;
            }
            default: {
                // Storing the new fragment in reviewFragment is what lets the click handlers see
                // that review is showing and call navigateTo(null) to leave it.
                this.activity.reviewFragment = new GalleryReviewFragment();
                FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Zoom animations play on enter and exit; 0 for the pop pair means no animation
                // when popping.
                transaction.setCustomAnimations(R.anim.anim_activity_zoom_enter, R.anim.anim_activity_zoom_exit, 0, 0);
                transaction.replace(R.id.slib_aga_frame_container, this.activity.reviewFragment, null);
                transaction.commitAllowingStateLoss();
                break;
            }
        }
    }
}
