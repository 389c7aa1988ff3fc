package app.gallery.listener;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.gallery.GalleryFolderFragment;
import com.velsadex.slib.activity.gallery.GalleryReviewFragment;
import com.velsadex.slib.activity.gallery.SGalleryActivity;

/**
 * Runnable that attaches a gallery fragment. Action 0 adds the folder list to the list container,
 * and any other value adds the review screen to the frame container.
 */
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
        SGalleryActivity sGalleryActivity = this.activity;
        switch (i) {
            case 0: {
                sGalleryActivity.listOpened = true;
                GalleryFolderFragment galleryFolderFragment = new GalleryFolderFragment();
                FragmentManager fragmentManager = sGalleryActivity.c();
                a_2 transaction = new a_2(fragmentManager);
                transaction.c(R.id.slib_aga_list_container, galleryFolderFragment, null, 2);
                transaction.f(true, true);
                break;
            }
            default: {
                int mode = SGalleryActivity.DEFAULT_MODE;
                // The fragment is stored on the activity before it is added. Click handlers that
                // test reviewFragment for null then treat the review screen as open from this
                // point.
                sGalleryActivity.reviewFragment = new GalleryReviewFragment();
                FragmentManager fragmentManager = sGalleryActivity.c();
                a_2 transaction = new a_2(fragmentManager);
                transaction.b = R.anim.anim_activity_zoom_enter;
                transaction.c = R.anim.anim_activity_zoom_exit;
                transaction.d = 0;
                transaction.e = 0;
                transaction.c(R.id.slib_aga_frame_container, sGalleryActivity.reviewFragment, null, 2);
                transaction.f(true, true);
                break;
            }
        }
    }
}
