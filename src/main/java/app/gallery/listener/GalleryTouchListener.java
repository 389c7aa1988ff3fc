/*
 * A touch listener that, depending on kind, either collapses the gallery folder list on release or
 * forwards the event to a list view's own touch listener.
 */
package app.gallery.listener;

import android.view.MotionEvent;
import android.view.View;

import com.velsadex.slib.activity.gallery.GalleryFolderFragment;
import com.velsadex.slib.list.SListView;

public final class GalleryTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public GalleryTouchListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                GalleryFolderFragment galleryFolderFragment = (GalleryFolderFragment) this.target;
                // Collapse the folder list when the touch is released
                if (motionEvent.getAction() == 1) {
                    galleryFolderFragment.setFolderListOpen(false);
                }
                break;
            default:
                SListView sListView = (SListView) this.target;
                View.OnTouchListener onTouchListener = sListView.touchListener;
                // With no touchListener set the result is false, letting the event pass on.
                return onTouchListener != null && onTouchListener.onTouch(view, motionEvent);
        }
        // Returning false leaves the event unconsumed, so the view's normal handling still runs
        // after a code 0 release.
        return false;
    }
}
