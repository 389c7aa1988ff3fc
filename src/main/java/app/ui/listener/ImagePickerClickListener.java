package app.ui.listener;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ImagePreviewFragment;
import com.velsadex.slib.activity.PickerCallback;
import com.velsadex.slib.activity.SImagePickerActivity;
import com.velsadex.slib.list.ItemClickCallback;
import com.velsadex.slib.list.SImagePickerListView;
import com.velsadex.slib.list.SListView;

/**
 * Opens a full-size preview of one thumbnail, or toggles its selection while the list is in delete
 * mode.
 */
public final class ImagePickerClickListener implements View.OnClickListener {
    public final String imagePath;
    public final SListView.ListItem item;
    public final SImagePickerListView listView;
    public final View view;

    public ImagePickerClickListener(SImagePickerListView listView, SListView.ListItem item, View view, String imagePath) {
        this.listView = listView;
        this.item = item;
        this.view = view;
        this.imagePath = imagePath;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Delete mode takes precedence: the click only toggles selection and no preview opens.
        if (this.listView.delMode) {
            this.listView.selectItem(this.item);
            return;
        }
        ItemClickCallback itemClickCallback = this.listView.imageClickCallback;
        // Without a callback, a click outside delete mode does nothing.
        if (itemClickCallback != null) {
            SImagePickerActivity activity = ((PickerCallback) itemClickCallback).picker;
            int maxPickCount = activity.maxCount;
            if (maxPickCount > 1) {
                activity.currentPath = this.imagePath;
            }
            ImagePreviewFragment previewFragment = new ImagePreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ipvf_img_file", this.imagePath);
            previewFragment.setArguments(bundle);
            activity.previewFragment = previewFragment;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            String targetName = ImagePreviewFragment.transitionNameFor(activity, this.imagePath);
            // Register the clicked thumbnail as a shared element for the preview transition
            // A thumbnail without a source name cannot be a shared element. The exception
            // fires before the commit, so no preview opens.
            String sourceName = ViewCompat.getTransitionName(this.view);
            if (sourceName == null) {
                throw new IllegalArgumentException("Unique transitionNames are required for all sharedElements");
            }
            transaction.setReorderingAllowed(true);
            transaction.addSharedElement(this.view, targetName);
            transaction.replace(R.id.slib_ipa_lay_container, activity.previewFragment, null);
            // Put the transaction on the back stack and commit it
            transaction.addToBackStack(null);
            transaction.commit();
            // In single mode the previewed image becomes the choice, so the grid mark moves to it.
            if (activity.isSingleMode()) {
                activity.currentPath = this.imagePath;
                activity.updateSelection();
            }
        }
    }
}
