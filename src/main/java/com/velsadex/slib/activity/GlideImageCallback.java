package com.velsadex.slib.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Holds the fragment and the target ImageView for the Glide request in refreshImage.
 */
public class GlideImageCallback implements RequestListener<Drawable> {

    public final ImageView imageView;

    public final ImagePreviewFragment owner;

    public GlideImageCallback(ImagePreviewFragment owner, ImageView imageView) {
        this.imageView = imageView;
        this.owner = owner;
    }

    /** A failed load still releases the postponed shared-element transition. */
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        owner.startPostponedEnterTransition();
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
