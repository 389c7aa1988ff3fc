package androidx.work;

import android.graphics.Bitmap;
import android.net.Uri;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SImageClipActivity;

import java.util.List;

import app.core.PhotoPickerManager;
import app.core.VoidCallback;
import app.net2.ImageFileUtils;

/**
 * The app's own merged callback class (placed in this package by the shrinker; it is not part of
 * WorkManager). kind selects the role; g, h and i hold its inputs.
 */
public final class a_2 implements VoidCallback, app.core.StringCallback {
    public final int kind;
    public final Object g;
    public final Object h;
    public final Object i;

    public a_2(Object g, int kind, Object h, Object i) {
        this.kind = kind;
        this.g = g;
        this.h = h;
        this.i = i;
    }

    /**
     * Kind 11: copies one picked image to targetPath. The manager is not stored.
     */
    public a_2(PhotoPickerManager manager, SActivityBase activity, String targetPath, Uri sourceUri) {
        this.kind = 11;
        this.g = activity;
        this.h = targetPath;
        this.i = sourceUri;
    }

    /**
     * Runs on the task thread behind the saving overlay.
     */
    @Override
    public void onDone() {
        switch (kind) {
            case 10: {
                // Kind 10: each picked Uri is copied under a new unique name in baseDir; the
                // saved names go to the front of the manager's entries.
                PhotoPickerManager manager = (PhotoPickerManager) g;
                List<?> uris = (List<?>) h;
                SActivityBase host = (SActivityBase) i;
                for (Object uri : uris) {
                    String name = manager.generateUniqueName();
                    if (ImageFileUtils.saveUriToFile(host, manager.baseDir + name, (Uri) uri) == 0) {
                        manager.entries.add(0, name);
                    }
                }
                return;
            }
            case 11: {
                ImageFileUtils.saveUriToFile((SActivityBase) g, (String) h, (Uri) i);
                return;
            }
            case 7: {
                // Kind 7: the clip of the activity's frame is written as PNG to h (clipPath). i is
                // the picked source copy in the cache (or null); the next pick replaces it.
                SImageClipActivity activity = (SImageClipActivity) g;
                Bitmap clip = activity.clipFrame.getBitmap();
                if (clip != null) {
                    ImageFileUtils.saveBitmapAsPng((String) h, clip);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onSuccess(String data) {
        switch (kind) {
            case 5: {
                // Kind 5: the users/avt reply is the account with its new avatar path (h is the
                // uploaded file); it is saved and the current account updated, then g (done) runs,
                // or i (failed) hears of an undecodable reply.
                com.velsadex.slib.account.UserAccount account = (com.velsadex.slib.account.UserAccount)
                        app.net2.JsonUtils.getInstance().fromJson(com.velsadex.slib.account.UserAccount.class, data);
                if (account == null) {
                    ((app.core.ErrorCallback) i).onFailure(-1002, "result json decode failed");
                    return;
                }
                account.save(new app.dispatch.DispatchCallback(account, 6, g));
                return;
            }
            default:
                return;
        }
    }
}
