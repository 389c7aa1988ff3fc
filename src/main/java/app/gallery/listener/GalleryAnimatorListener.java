/*
 * Inherits only the empty callbacks of AnimatorListenerAdapter, so it reacts to no animation
 * event.
 */
package app.gallery.listener;

import android.animation.AnimatorListenerAdapter;

import com.velsadex.slib.activity.gallery.GalleryFolderFragment;

public class GalleryAnimatorListener extends AnimatorListenerAdapter {
    public GalleryAnimatorListener(GalleryFolderFragment galleryFolderFragment) {
    }
}
