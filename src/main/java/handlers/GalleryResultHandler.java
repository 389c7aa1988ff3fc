/*
 * Turns the gallery's path list into Uris and passes them to app.core.ActivityResultHandler: mode
 * 0 with the whole list when several images may be picked, else mode 1 with just the first.
 */
package handlers;

import android.content.Intent;
import android.net.Uri;

import com.velsadex.slib.activity.ActivityResultHandler;
import com.velsadex.slib.activity.SActivityBase;

import java.util.ArrayList;

import app.core.PhotoPickerManager;

/**
 * Takes the in-app gallery's result (code 1 with EXTRA_RESULT_PATH_LIST) and saves the picked
 * images the same way as a system photo picker result.
 */
public final class GalleryResultHandler implements ActivityResultHandler {
    public final PhotoPickerManager manager;
    public final int maxSelection;
    public final SActivityBase host;

    public GalleryResultHandler(PhotoPickerManager manager, int maxSelection, SActivityBase host) {
        this.manager = manager;
        this.maxSelection = maxSelection;
        this.host = host;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        // Any other code or no intent means nothing was picked, so nothing is saved.
        if (resultCode != 1 || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("EXTRA_RESULT_PATH_LIST");
        // An empty list returns here too, which keeps uris.get(0) below from failing.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(Uri.parse(path));
        }
        if (maxSelection > 1) {
            new app.core.ActivityResultHandler(manager, host, manager.listener, 0).onActivityResult(uris);
        } else {
            // With one image allowed, any extra paths are dropped.
            new app.core.ActivityResultHandler(manager, host, manager.listener, 1).onActivityResult(uris.get(0));
        }
    }
}
