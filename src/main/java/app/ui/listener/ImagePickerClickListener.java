package app.ui.listener;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.m0_2;
import androidx.fragment.app.x0_2;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ImagePreviewFragment;
import com.velsadex.slib.activity.PickerCallback;
import com.velsadex.slib.activity.SImagePickerActivity;
import com.velsadex.slib.list.SImagePickerListView;
import com.velsadex.slib.list.SListView;

import d0.l0_2;

import java.util.ArrayList;
import java.util.WeakHashMap;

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
        SImagePickerListView imagePickerListView = this.listView;
        // Delete mode takes precedence: the click only toggles selection and no preview opens.
        if (imagePickerListView.delMode) {
            imagePickerListView.selectItem(this.item);
            return;
        }
        ItemClickCallback itemClickCallback = imagePickerListView.imageClickCallback;
        // Without a callback, a click outside delete mode does nothing.
        if (itemClickCallback != null) {
            SImagePickerActivity activity = ((PickerCallback) itemClickCallback).activity;
            int defaultMode = SImagePickerActivity.DEFAULT_MODE;
            int maxPickCount = activity.maxPickCount;
            String imagePath = this.imagePath;
            if (maxPickCount > 1) {
                activity.currentImage = imagePath;
            }
            ImagePreviewFragment previewFragment = new ImagePreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ipvf_img_file", imagePath);
            previewFragment.O(bundle);
            activity.previewFragment = previewFragment;
            m0_2 fragmentManager = activity.c();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            String targetName = ImagePreviewFragment.getTransitionName(activity, imagePath);
            // Register the clicked thumbnail as a shared element for the preview transition
            if (x0_2.a != null || x0_2.b != null) {
                WeakHashMap viewMap = l0_2.a;
                // A thumbnail without a source name cannot be a shared element. The exception
                // fires before the commit, so no preview opens.
                String sourceName = l0_2.d_2.e(this.view);
                if (sourceName == null) {
                    throw new IllegalArgumentException("Unique transitionNames are required for all sharedElements");
                }
                // n and o are parallel lists of source and target names and are always created
                // together. Each name may appear only once per transaction.
                if (transaction.n == null) {
                    transaction.n = new ArrayList<>();
                    transaction.o = new ArrayList<>();
                } else {
                    if (transaction.o.contains(targetName)) {
                        throw new IllegalArgumentException("A shared element with the target name '" + targetName
                                + "' has already been added to the transaction.");
                    }
                    if (transaction.n.contains(sourceName)) {
                        throw new IllegalArgumentException("A shared element with the source name '" + sourceName
                                + "' has already been added to the transaction.");
                    }
                }
                transaction.n.add(sourceName);
                transaction.o.add(targetName);
            }
            transaction.c(R.id.slib_ipa_lay_container, activity.previewFragment, null, 2);
            // Back-stack use must be allowed before the flags below are set.
            if (!transaction.h) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            // Put the transaction on the back stack and commit it
            transaction.g = true;
            transaction.i = null;
            transaction.f(false, true);
            // When maxPickCount is above 1, currentImage already holds imagePath here, so
            // previousImage also becomes imagePath.
            if (activity.shouldTrackSelection()) {
                activity.previousImage = activity.currentImage;
                activity.currentImage = imagePath;
                activity.updateSelection();
            }
        }
    }
}
