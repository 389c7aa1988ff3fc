package com.velsadex.slib.activity;

import android.widget.ImageView;

/**
 * Holds the fragment and the target ImageView for the Glide request in loadImage.
 */
public class GlideImageCallback implements l3.g_2 {

    public final ImageView imageView;

    public final ImagePreviewFragment owner;

    public GlideImageCallback(ImagePreviewFragment owner, ImageView imageView) {
        this.imageView = imageView;
        this.owner = owner;
    }
}
