/*
 * Routes the result of an activity launch into image saving. With kind 0 the result is a list of
 * picked items that is handed to a saving dialog. With any other kind it is a single Uri that the
 * owning PhotoPickerManager saves. In both cases the outcome is reported through the PathCallback.
 */
package app.core;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.velsadex.slib.activity.SActivityBase;

import java.util.List;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final int kind;
    /**
     * Supplies sourceName and saveImage in the Uri branch and is passed to the saving task in the
     * list branch.
     */
    public final PhotoPickerManager owner;
    public final SActivityBase host;
    public final PathCallback callback;

    public ActivityResultHandler(PhotoPickerManager photoPickerManager, SActivityBase sActivityBase, PathCallback pathCallback, int kind) {
        this.kind = kind;
        this.owner = photoPickerManager;
        this.host = sActivityBase;
        this.callback = pathCallback;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // kind is fixed at construction: 0 means the result is a List, and every other value means
        // it is a Uri.
        switch (this.kind) {
            case 0:
                List list = (List) obj;
                // A null or empty list returns without calling the callback.
                if (list != null && !list.isEmpty()) {
                    // Kind 1 makes this handler's onEmpty pass null straight to the callback.
                    TransportHandler transportHandler = new TransportHandler(this.callback, 1);
                    if (list.isEmpty()) {
                        transportHandler.onEmpty();
                    } else {
                        PhotoPickerManager.showSavingDialog(this.host, new androidx.work.a_2(this.owner, 10, list, this.host), transportHandler);
                    }
                }
                return;
            default:
                Uri uri = (Uri) obj;
                // The save uses the owner's sourceName as it stands when the result arrives. A
                // null Uri returns without calling the callback.
                if (uri != null) {
                    this.owner.saveImage(this.host, uri, this.owner.sourceName, this.callback);
                    return;
                }
                this.owner.getClass();
                return;
        }
    }
}
