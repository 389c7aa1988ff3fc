package com.velsadex.slib.activity.gallery;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.g1_2;
import androidx.fragment.app.o_2;
import androidx.lifecycle.q0_2;

import app.settings.MediaItem;
import app.overlay.SlideDirection;
import app.gallery.listener.ActionClickListener;
import app.gallery.listener.GalleryClickListener;
import app.gallery.listener.GalleryObserver;
import app.gallery.listener.ToggleClickListener;
import app.image.CenterCrop;
import glidebitmap.DownsampleStrategy;

import com.bumptech.glide.p_2;
import com.velsadex.moonbook.R;
import com.velsadex.slib.widget.SImageButton;

import java.util.Objects;

/**
 * Full-size preview of currentItem with confirm and cancel buttons.
 */
public class GalleryReviewFragment extends o_2 {
    public SGalleryActivity.GalleryViewModel viewModel;
    public MediaItem currentItem;
    public SImageButton sibConfirm, sibCancel;
    public ImageView ivPreview;
    public boolean previewLoaded;

    @Override
    public void C() {
        super.C();
    }

    @Override
    public void D() {
        super.D();
        loadPreview();
    }

    @Override
    public void F() {
        super.F();
        viewModel = new q0_2(K()).a(SGalleryActivity.GalleryViewModel.class);
        // Z must exist, so this must run only while the view is alive. Otherwise it throws.
        g1_2 lifecycleOwner = Z;
        if (lifecycleOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner for " + this
                    + " when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        viewModel.liveData.d(lifecycleOwner, new GalleryObserver(this, 1));
    }

    @Override
    public View x(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.slib_fragment_gallery_review, container, false);
        SGalleryActivity activity = (SGalleryActivity) h();
        if (activity == null) {
            return v;
        }

        sibConfirm = v.findViewById(R.id.sib_confirm);
        sibConfirm.setOnClickListener(new GalleryClickListener(activity, 5));
        sibCancel = v.findViewById(R.id.sib_cancel);
        sibCancel.setOnClickListener(new ActionClickListener(this, 0, activity));
        ivPreview = v.findViewById(R.id.iv_img_preview);
        ivPreview.setOnClickListener(new ToggleClickListener(this, 0));
        // Reset to false by each loadPreview call.
        previewLoaded = true;

        sibConfirm.addEffectListener(SlideDirection.END);
        sibCancel.addEffectListener(SlideDirection.START);
        return v;
    }

    public void loadPreview() {
        SGalleryActivity activity = (SGalleryActivity) h();
        if (activity == null) {
            return;
        }

        // When currentItem is null, Glide is given a null URI.
        Uri imageUri = currentItem != null ? currentItem.uri : null;
        Objects.toString(imageUri);
        ((p_2) ((p_2) com.bumptech.glide.c_2.b(activity)
                .c(activity)
                .l(imageUri)
                .q(DownsampleStrategy.CENTER_OUTSIDE, new CenterCrop()))
                .i(R.drawable.xml_gal_preview_bg))
                .y(ivPreview);
        // Each load resets both buttons' slide effects.
        previewLoaded = false;
        sibConfirm.resetEffect();
        sibCancel.resetEffect();
    }
}
