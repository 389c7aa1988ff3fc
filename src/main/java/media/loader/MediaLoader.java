package media.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import app.settings.ItemPayload;
import app.settings.MediaItem;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import text.IntegerText;

/**
 * Loads images and videos from MediaStore and groups them into buckets by directory; while
 * started, a change to either external collection forces a reload.
 */
public class MediaLoader extends AsyncTaskLoader<MediaQueryResult> {
    public int mediaTypes;
    public boolean observerRegistered = false;
    /**
     * Registered in onStartLoading, removed in onStopLoading or onReset; observerRegistered makes
     * sure it is registered at most once.
     */
    public final Loader<MediaQueryResult>.ForceLoadContentObserver observer = new ForceLoadContentObserver();

    public MediaLoader(Context context, int mediaTypes) {
        super(context);
        this.mediaTypes = mediaTypes;
    }

    @Override
    public final void deliverResult(final MediaQueryResult result) {
        // A result that arrives after a reset or while stopped is dropped, not delivered.
        if (this.isReset() || !this.isStarted()) {
            return;
        }
        super.deliverResult(result);
    }

    @Override
    public final void onStopLoading() {
        // While stopped, changes are not watched; the next onStartLoading registers the observer
        // again.
        if (this.observerRegistered) {
            this.observerRegistered = false;
            this.getContext().getContentResolver().unregisterContentObserver(this.observer);
        }
    }

    @Override
    public final void onReset() {
        // Any running load is cancelled before the observer is released.
        this.cancelLoad();
        if (this.observerRegistered) {
            this.observerRegistered = false;
            this.getContext().getContentResolver().unregisterContentObserver(this.observer);
        }
    }

    @Override
    public final void onStartLoading() {
        // Take over a pending content change before reloading.
        final boolean mContentChanged = this.takeContentChanged();
        // A load is forced on every start, with or without a pending change.
        this.forceLoad();
        if (!this.observerRegistered) {
            final ContentResolver contentResolver = this.getContext().getContentResolver();
            // notifyForDescendants is false, so a change notified only on a single item's URI
            // below these collections does not trigger a reload.
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this.observer);
            contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, this.observer);
            this.observerRegistered = true;
        }
    }

    @Override
    public final void onAbandon() {
        // Abandoning only cancels the load; the observer stays registered until a stop or reset.
        this.cancelLoad();
    }

    @Override
    public MediaQueryResult loadInBackground() {
        // Bit 1 selects images, bit 2 videos; no bit set means both.
        if ((mediaTypes & 3) == 0) {
            // The value is written back, so later loads keep it. Example: 4 has neither bit set
            // and becomes 3.
            mediaTypes = 3;
        }
        final ArrayList<MediaItem> items = new ArrayList<>();
        // Images come before videos, and each group is sorted by date_modified on its own, so the
        // combined list is not sorted as a whole.
        if ((mediaTypes & 1) == 1) {
            items.addAll(this.queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaItem.MediaType.IMAGE));
        }
        if ((mediaTypes & 2) == 2) {
            items.addAll(this.queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaItem.MediaType.VIDEO));
        }
        final MediaQueryResult result = new MediaQueryResult();
        result.items = items;
        // Group the items into buckets by their directory path.
        final ArrayList<ItemPayload> list = new ArrayList<>();
        for (final MediaItem mediaItem : items) {
            ItemPayload item = null;
            // Linear search through the buckets, so grouping costs items times buckets
            // comparisons.
            for (final ItemPayload bucket : list) {
                final String filePath = mediaItem.filePath;
                final String label = bucket.label;
                boolean equals;
                // A bucket with an empty label matches only items whose path is empty too.
                if (label.isEmpty()) {
                    equals = filePath.isEmpty();
                } else {
                    final String separator = File.separator;
                    String appendSeparator = label;
                    // Labels are copied from filePath, which already ends in a separator or is
                    // empty, so in practice nothing is appended here.
                    if (!label.endsWith(separator)) {
                        appendSeparator = IntegerText.appendSeparator(label, separator);
                    }
                    // Exact string match: "DCIM/" and "DCIM/Camera/" get separate buckets, with no
                    // nesting.
                    equals = filePath.equals(appendSeparator);
                }
                if (equals) {
                    item = bucket;
                    break;
                }
            }
            if (item == null) {
                // The first item with a new path opens a bucket labelled with that path, so
                // buckets keep the order of first appearance.
                final ItemPayload e = new ItemPayload();
                e.label = mediaItem.filePath;
                (e.items = new ArrayList()).add(mediaItem);
                list.add(e);
            } else {
                item.items.add(mediaItem);
            }
        }
        result.buckets = list;
        return result;
    }

    /**
     * Returns the items of one collection, newest date_modified first; if the query gives no
     * cursor, the list is empty.
     */
    public final ArrayList<MediaItem> queryMedia(final Uri uri, final MediaItem.MediaType type) {
        final int sdkInt = Build.VERSION.SDK_INT;
        final Context context = this.getContext();
        // From API 29 the directory comes from relative_path instead of the _data file path.
        if (sdkInt >= 29) {
            final String[] array3 = new String[7];
            array3[0] = "_id";
            array3[1] = "_display_name";
            array3[2] = "relative_path";
            array3[3] = "datetaken";
            array3[4] = "date_modified";
            array3[5] = "mime_type";
            array3[6] = "orientation";
            final ArrayList<MediaItem> list = new ArrayList<>();
            final String s = "date_modified DESC";
            final Cursor cursor = context.getContentResolver().query(uri, array3, null, null, s);
            if (cursor == null) {
                return list;
            }
            try {
                final int columnIndex = cursor.getColumnIndexOrThrow("_id");
                final int columnIndex2 = cursor.getColumnIndexOrThrow("_display_name");
                final int columnIndex3 = cursor.getColumnIndexOrThrow("relative_path");
                final int columnIndex4 = cursor.getColumnIndexOrThrow("datetaken");
                final int columnIndex5 = cursor.getColumnIndexOrThrow("date_modified");
                // Unlike the columns above, these two do not throw when they are missing from the
                // cursor.
                final int columnIndex6 = cursor.getColumnIndex("mime_type");
                final int columnIndex7 = cursor.getColumnIndex("orientation");
                while (cursor.moveToNext()) {
                    final long long1 = cursor.getLong(columnIndex);
                    final MediaItem mediaItem = new MediaItem(long1);
                    mediaItem.type = type;
                    mediaItem.uri = Uri.withAppendedPath(uri, Long.toString(long1));
                    mediaItem.displayName = cursor.getString(columnIndex2);
                    final String string = cursor.getString(columnIndex3);
                    String s2;
                    // A null or empty path becomes the bare separator "/"; any other path gets a
                    // trailing one, so "DCIM/Camera" becomes "DCIM/Camera/".
                    if (string == null || string.isEmpty()) {
                        s2 = new StringBuilder(File.separator).toString();
                    }
                    else {
                        final StringBuilder sb = new StringBuilder(string);
                        String separator;
                        if (!string.endsWith(separator = File.separator)) {
                            sb.append(separator);
                        }
                        s2 = sb.toString();
                    }
                    mediaItem.filePath = s2;
                    mediaItem.mimeType = cursor.getString(columnIndex6);
                    mediaItem.dateModified = cursor.getLong(columnIndex5);
                    mediaItem.addedTime = cursor.getLong(columnIndex4);
                    mediaItem.orientation = cursor.getInt(columnIndex7);
                    list.add(mediaItem);
                }
            }
            finally {
                // Runs even when getColumnIndexOrThrow throws, so the cursor is never left open.
                cursor.close();
            }
            return list;
        }
        else {
            // Before API 29 the directory is cut from the full _data path, and date_added fills
            // addedTime instead of datetaken.
            final String[] array5 = new String[type == MediaItem.MediaType.VIDEO ? 6 : 7];
            array5[0] = "_id";
            array5[1] = "_display_name";
            array5[2] = "_data";
            array5[3] = "date_added";
            array5[4] = "date_modified";
            array5[5] = "mime_type";
            if (array5.length > 6) {
                array5[6] = "Orientation";
            }
            final ArrayList<MediaItem> list = new ArrayList<>();
            final String s3 = "date_modified DESC";
            final Cursor cursor4 = context.getContentResolver().query(uri, array5, null, null, s3);
            if (cursor4 == null) {
                return list;
            }
            try {
                final int columnIndex8 = cursor4.getColumnIndexOrThrow("_id");
                final int columnIndex9 = cursor4.getColumnIndexOrThrow("_display_name");
                final int columnIndex10 = cursor4.getColumnIndexOrThrow("_data");
                final int columnIndex11 = cursor4.getColumnIndexOrThrow("date_added");
                final int columnIndex12 = cursor4.getColumnIndexOrThrow("date_modified");
                final int columnIndex13 = cursor4.getColumnIndex("mime_type");
                final int columnIndex14 = cursor4.getColumnIndex("Orientation");
                while (cursor4.moveToNext()) {
                    final long long2 = cursor4.getLong(columnIndex8);
                    final MediaItem mediaItem2 = new MediaItem(long2);
                    mediaItem2.type = type;
                    mediaItem2.uri = Uri.withAppendedPath(uri, Long.toString(long2));
                    mediaItem2.displayName = cursor4.getString(columnIndex9);
                    final String string2 = cursor4.getString(columnIndex10);
                    String substring;
                    if (string2 == null || string2.isEmpty()) {
                        substring = "";
                    }
                    else {
                        // Keeps the directory including its last separator: "/sdcard/DCIM/a.jpg"
                        // gives "/sdcard/DCIM/"; a path with no separator gives "".
                        substring = string2.substring(0, string2.lastIndexOf(File.separatorChar) + 1);
                    }
                    mediaItem2.filePath = substring;
                    mediaItem2.mimeType = cursor4.getString(columnIndex13);
                    mediaItem2.dateModified = cursor4.getLong(columnIndex12);
                    mediaItem2.addedTime = cursor4.getLong(columnIndex11);
                    if (columnIndex14 >= 0) {
                        mediaItem2.orientation = cursor4.getInt(columnIndex14);
                    }
                    list.add(mediaItem2);
                }
            }
            finally {
                cursor4.close();
            }
            return list;
        }
    }
}
