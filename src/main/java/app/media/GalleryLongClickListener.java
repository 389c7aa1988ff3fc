/*
 * Long-press handler for media picker items; it checks its adapter for null and never consumes the
 * event.
 */
package app.media;

import android.view.View;

public final class GalleryLongClickListener implements View.OnLongClickListener {

    public final MediaPickerAdapter owner;

    public GalleryLongClickListener(final MediaPickerAdapter arg, final int pos) {
        owner = arg;
    }

    @Override
    public final boolean onLongClick(View v) {
        owner.getClass();
        return false;
    }

}
