/*
 * Routes a click to one of four behaviours chosen by the action code given at construction,
 * casting the stored target and extra to the types that code expects. Code 0 leaves gallery
 * review, 1 opens login or account info from the profile page, 2 selects an item in an image
 * picker list, and any other code selects an item in an option menu list. A mismatched pairing of
 * code and objects fails with ClassCastException at click time, not at construction.
 */
package app.gallery.listener;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velsadex.moonbook.MainRefreshCallback;
import com.velsadex.moonbook.MePage;
import com.velsadex.slib.account.CallbackRouter;
import com.velsadex.slib.account.SAccInfoActivity;
import com.velsadex.slib.account.SLoginActivity;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.gallery.GalleryReviewFragment;
import com.velsadex.slib.activity.gallery.SGalleryActivity;
import com.velsadex.slib.list.SImagePickerListView;
import com.velsadex.slib.list.SListView;
import com.velsadex.slib.list.SOptionMenuListView;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * The meaning of target and extra depends on action; each case in onClick casts them to its
     * own pair of types.
     */
    public final int action;
    public final Object target;
    public final Object extra;

    public ActionClickListener(Object target, int action, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        switch (i) {
            case 0:
                GalleryReviewFragment galleryReviewFragment = (GalleryReviewFragment) this.target;
                SGalleryActivity sGalleryActivity = (SGalleryActivity) this.extra;
                // Clears the review fragment's live data, then sets pendingSelection to -1 so the
                // confirm path in GalleryClickListener, which needs a position of 0 or more, adds
                // nothing.
                galleryReviewFragment.viewModel.liveData.setValue(null);
                sGalleryActivity.pendingSelection = -1;
                // navigateTo(null) is only called while a review fragment is set.
                if (sGalleryActivity.reviewFragment != null) {
                    sGalleryActivity.navigateTo(null);
                }
                break;
            case 1:
                Fragment fragment = (MePage) this.target;
                MainRefreshCallback mainRefreshCallback = (MainRefreshCallback) this.extra;
                // Guests are sent to login, signed-in users to their account info
                if (UserAccount.getInstance().isGuest()) {
                    // getActivity returns null when the fragment is not attached, in which case
                    // nothing launches; the cast requires the host activity to be an
                    // SActivityBase.
                    SActivityBase sActivityBase = (SActivityBase) fragment.getActivity();
                    if (sActivityBase != null) {
                        sActivityBase.launchForResult(new Intent(sActivityBase, SLoginActivity.class), new CallbackRouter(mainRefreshCallback, 8));
                    }
                } else {
                    SActivityBase sActivityBase2 = (SActivityBase) fragment.getActivity();
                    if (sActivityBase2 != null) {
                        sActivityBase2.launchForResult(new Intent(sActivityBase2, SAccInfoActivity.class), null);
                    }
                }
                break;
            case 2:
                SImagePickerListView sImagePickerListView = (SImagePickerListView) this.target;
                SListView.ListItem listItem = (SListView.ListItem) this.extra;
                sImagePickerListView.selectItem(listItem);
                break;
            default:
                SOptionMenuListView sOptionMenuListView = (SOptionMenuListView) this.target;
                SListView.ListItem listItem2 = (SListView.ListItem) this.extra;
                sOptionMenuListView.selectItem(listItem2);
                break;
        }
    }
}
