/*
 * Shows a large preview of currentItem with confirm and cancel buttons, and observes the
 * activity-scoped GalleryViewModel through GalleryObserver. Views are bound in onCreateView and
 * the observer is registered in onStart. Each onResume reloads the preview into ivPreview with
 * Glide and resets both buttons' effects.
 */
package com.velsadex.slib.activity.gallery;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.settings.MediaItem;
import app.overlay.SlideDirection;
import app.gallery.listener.ActionClickListener;
import app.gallery.listener.GalleryClickListener;
import app.gallery.listener.GalleryObserver;
import app.gallery.listener.ToggleClickListener;

import com.bumptech.glide.Glide;
import com.velsadex.moonbook.R;
import com.velsadex.slib.widget.SImageButton;


public class GalleryReviewFragment extends Fragment {
    public SGalleryActivity.GalleryViewModel viewModel;
    /**
     * Read on each loadPreview; when it is null, a null Uri is handed to Glide.
     */
    public MediaItem currentItem;
    public SImageButton sibConfirm, sibCancel;
    public ImageView ivPreview;
    /**
     * Set true when the views are created and false after each loadPreview call.
     */
    public boolean previewLoaded;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPreview();
    }

    @Override
    public void onStart() {
        super.onStart();
        viewModel = new ViewModelProvider(requireActivity()).get(SGalleryActivity.GalleryViewModel.class);
        // The view's LifecycleOwner must exist, so this must run only while the view is alive.
        // Otherwise it throws.
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Removing earlier observers first keeps one GalleryObserver per view lifecycle owner,
        // even when onStart runs again after a stop.
        viewModel.liveData.removeObservers(lifecycleOwner);
        viewModel.liveData.observe(lifecycleOwner, new GalleryObserver(this, 1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.slib_fragment_gallery_review, container, false);
        SGalleryActivity activity = (SGalleryActivity) getActivity();
        if (activity == null) {
            return v;
        }

        sibConfirm = v.findViewById(R.id.sib_confirm);
        sibConfirm.setOnClickListener(new GalleryClickListener(activity, 5));
        sibCancel = v.findViewById(R.id.sib_cancel);
        sibCancel.setOnClickListener(new ActionClickListener(this, 0, activity));
        ivPreview = v.findViewById(R.id.iv_img_preview);
        ivPreview.setOnClickListener(new ToggleClickListener(this, 0));
        previewLoaded = true;

        // The two buttons get opposite slide directions for their effect, and loadPreview resets
        // both.
        sibConfirm.addEffectListener(SlideDirection.END);
        sibCancel.addEffectListener(SlideDirection.START);
        return v;
    }

    public void loadPreview() {
        SGalleryActivity activity = (SGalleryActivity) getActivity();
        if (activity == null) {
            return;
        }

        // Depends on onCreateView having bound ivPreview and both buttons. The effects are reset
        // after each load so that a new preview starts from the reset state.
        Uri imageUri = currentItem != null ? currentItem.uri : null;
        Glide.with(activity)
                .load(imageUri)
                .centerCrop()
                .placeholder(R.drawable.xml_gal_preview_bg)
                .into(ivPreview);
        previewLoaded = false;
        sibConfirm.resetEffect();
        sibCancel.resetEffect();
    }
}
