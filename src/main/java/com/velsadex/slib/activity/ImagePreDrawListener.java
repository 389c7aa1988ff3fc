package com.velsadex.slib.activity;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * One-shot pre-draw hook for the preview image.
 */
public class ImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final View imageView;

    public final ImagePreviewFragment owner;

    public ImagePreDrawListener(ImagePreviewFragment owner, View imageView) {
        this.imageView = imageView;
        this.owner = owner;
    }

    @Override
    public final boolean onPreDraw() {
        // Removes itself before starting the transition, so it runs once per registration.
        // Returning true lets the frame draw.
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        owner.startPostponedEnterTransition();
        return true;
    }
}
