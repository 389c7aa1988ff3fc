/*
 * Loads images and videos from the MediaStore on a background thread and groups them into buckets
 * by folder path. onStartLoading forces a load and registers one observer on both external image
 * and video collections, so later changes to either trigger a reload. onStopLoading and onReset
 * unregister it, and observerRegistered keeps registration to one at a time. loadInBackground
 * picks the media kinds from the mediaTypes bits, calls queryMedia for each kind and then buckets
 * the rows. queryMedia reads relative_path and datetaken on API 29 and above, and the _data path
 * and date_added below that.
 */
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

public class MediaLoader extends AsyncTaskLoader<MediaQueryResult> {
    /**
     * A bit mask where 1 means images and 2 means videos; loadInBackground overwrites a value with
     * neither bit set to 3.
     */
    public int mediaTypes;
    /**
     * Guards registration, so a repeated start doesn't add the observer twice and stop or reset
     * unregister it only when it is actually registered.
     */
    public boolean observerRegistered = false;
    /**
     * A ForceLoadContentObserver calls onContentChanged on this loader when a watched URI changes,
     * which forces a reload while started.
     */
    public final Loader<MediaQueryResult>.ForceLoadContentObserver observer = new ForceLoadContentObserver();

    public MediaLoader(Context context, int mediaTypes) {
        super(context);
        this.mediaTypes = mediaTypes;
    }

    @Override
    public final void deliverResult(final MediaQueryResult result) {
        // Results that arrive after a reset, or while the loader is stopped, are dropped instead
        // of being delivered.
        if (this.isReset() || !this.isStarted()) {
            return;
        }
        super.deliverResult(result);
    }

    @Override
    public final void onStopLoading() {
        if (this.observerRegistered) {
            this.observerRegistered = false;
            this.getContext().getContentResolver().unregisterContentObserver(this.observer);
        }
    }

    @Override
    public final void onReset() {
        // Any running load is cancelled before the observer is removed.
        this.cancelLoad();
        if (this.observerRegistered) {
            this.observerRegistered = false;
            this.getContext().getContentResolver().unregisterContentObserver(this.observer);
        }
    }

    @Override
    public final void onStartLoading() {
        // Take over a pending content change before reloading.
        this.takeContentChanged();
        // The load is forced on every start, even when a result already exists, so each start
        // queries the store again.
        this.forceLoad();
        if (!this.observerRegistered) {
            final ContentResolver contentResolver = this.getContext().getContentResolver();
            // Passing false for notifyForDescendants means changes reported only on descendant
            // item URIs don't notify this observer.
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this.observer);
            contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, this.observer);
            this.observerRegistered = true;
        }
    }

    @Override
    public final void onAbandon() {
        // Abandoning only cancels the load, and the observer stays registered until stop or reset.
        this.cancelLoad();
    }

    @Override
    public MediaQueryResult loadInBackground() {
        // Bit 1 selects images, bit 2 videos; no bit set means both.
        if ((mediaTypes & 3) == 0) {
            // For example, a mediaTypes of 4 gives 4 & 3 = 0, so it becomes 3 and both kinds are
            // queried.
            mediaTypes = 3;
        }
        final ArrayList<MediaItem> items = new ArrayList<>();
        if ((mediaTypes & 1) == 1) {
            // Images go into items before videos, and each part is sorted by date_modified
            // descending, so items as a whole isn't one sorted sequence.
            items.addAll(this.queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaItem.MediaType.IMAGE));
        }
        if ((mediaTypes & 2) == 2) {
            items.addAll(this.queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaItem.MediaType.VIDEO));
        }
        final MediaQueryResult result = new MediaQueryResult();
        result.items = items;
        // Group the items into buckets by their directory path.
        final ArrayList<ItemPayload> list = new ArrayList<>();
        // Each item scans all existing buckets, so the cost is items times buckets.
        for (final MediaItem mediaItem : items) {
            ItemPayload item = null;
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
                    if (!label.endsWith(separator)) {
                        appendSeparator = IntegerText.appendSeparator(label, separator);
                    }
                    equals = filePath.equals(appendSeparator);
                }
                if (equals) {
                    item = bucket;
                    break;
                }
            }
            if (item == null) {
                // The first item seen with a new folder path opens a bucket labelled with that
                // path, so buckets keep first-seen order.
                final ItemPayload newBucket = new ItemPayload();
                newBucket.label = mediaItem.filePath;
                (newBucket.items = new ArrayList()).add(mediaItem);
                list.add(newBucket);
            } else {
                item.items.add(mediaItem);
            }
        }
        result.buckets = list;
        return result;
    }

    /**
     * Queries one MediaStore collection, newest modification first, and maps each row to a
     * MediaItem of the given type. If the resolver returns a null cursor, the list comes back
     * empty.
     */
    public final ArrayList<MediaItem> queryMedia(final Uri uri, final MediaItem.MediaType type) {
        final int sdkInt = Build.VERSION.SDK_INT;
        final Context context = this.getContext();
        if (sdkInt >= 29) {
            final String[] projection = new String[7];
            projection[0] = "_id";
            projection[1] = "_display_name";
            projection[2] = "relative_path";
            projection[3] = "datetaken";
            projection[4] = "date_modified";
            projection[5] = "mime_type";
            projection[6] = "orientation";
            final ArrayList<MediaItem> list = new ArrayList<>();
            final String sortOrder = "date_modified DESC";
            final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);
            if (cursor == null) {
                return list;
            }
            try {
                // getColumnIndexOrThrow throws if a required column is missing, while mime_type
                // and orientation use getColumnIndex, which gives -1 instead.
                final int idColumn = cursor.getColumnIndexOrThrow("_id");
                final int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
                final int relativePathColumn = cursor.getColumnIndexOrThrow("relative_path");
                final int dateTakenColumn = cursor.getColumnIndexOrThrow("datetaken");
                final int dateModifiedColumn = cursor.getColumnIndexOrThrow("date_modified");
                final int mimeTypeColumn = cursor.getColumnIndex("mime_type");
                final int orientationColumn = cursor.getColumnIndex("orientation");
                while (cursor.moveToNext()) {
                    final long id = cursor.getLong(idColumn);
                    final MediaItem mediaItem = new MediaItem(id);
                    mediaItem.type = type;
                    // The item URI is the collection URI with the row id appended, so id 42 gives
                    // the collection path followed by /42.
                    mediaItem.uri = Uri.withAppendedPath(uri, Long.toString(id));
                    mediaItem.displayName = cursor.getString(nameColumn);
                    final String relativePath = cursor.getString(relativePathColumn);
                    String directory;
                    // A null or empty relative path becomes the separator alone, so all such items
                    // share one bucket.
                    if (relativePath == null || relativePath.isEmpty()) {
                        directory = new StringBuilder(File.separator).toString();
                    }
                    else {
                        final StringBuilder sb = new StringBuilder(relativePath);
                        String separator;
                        // For example, "DCIM/Camera" becomes "DCIM/Camera/", while "Pictures/"
                        // stays as it is.
                        if (!relativePath.endsWith(separator = File.separator)) {
                            sb.append(separator);
                        }
                        directory = sb.toString();
                    }
                    mediaItem.filePath = directory;
                    mediaItem.mimeType = cursor.getString(mimeTypeColumn);
                    mediaItem.dateModified = cursor.getLong(dateModifiedColumn);
                    // On this branch addedTime holds datetaken, not a time added.
                    mediaItem.addedTime = cursor.getLong(dateTakenColumn);
                    mediaItem.orientation = cursor.getInt(orientationColumn);
                    list.add(mediaItem);
                }
            }
            finally {
                // Closing in finally releases the cursor even if a column lookup or a read throws.
                cursor.close();
            }
            return list;
        }
        else {
            // Video queries leave out the Orientation column, so the array has 6 slots and slot 6
            // is only filled for images.
            final String[] projection = new String[type == MediaItem.MediaType.VIDEO ? 6 : 7];
            projection[0] = "_id";
            projection[1] = "_display_name";
            projection[2] = "_data";
            projection[3] = "date_added";
            projection[4] = "date_modified";
            projection[5] = "mime_type";
            if (projection.length > 6) {
                projection[6] = "Orientation";
            }
            final ArrayList<MediaItem> list = new ArrayList<>();
            final String sortOrder = "date_modified DESC";
            final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);
            if (cursor == null) {
                return list;
            }
            try {
                final int idColumn = cursor.getColumnIndexOrThrow("_id");
                final int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
                final int dataColumn = cursor.getColumnIndexOrThrow("_data");
                final int dateAddedColumn = cursor.getColumnIndexOrThrow("date_added");
                final int dateModifiedColumn = cursor.getColumnIndexOrThrow("date_modified");
                final int mimeTypeColumn = cursor.getColumnIndex("mime_type");
                // For videos this column isn't projected, so the index is -1 and the check below
                // leaves orientation unset.
                final int orientationColumn = cursor.getColumnIndex("Orientation");
                while (cursor.moveToNext()) {
                    final long id = cursor.getLong(idColumn);
                    final MediaItem mediaItem = new MediaItem(id);
                    mediaItem.type = type;
                    mediaItem.uri = Uri.withAppendedPath(uri, Long.toString(id));
                    mediaItem.displayName = cursor.getString(nameColumn);
                    final String dataPath = cursor.getString(dataColumn);
                    String directory;
                    if (dataPath == null || dataPath.isEmpty()) {
                        // A missing path maps to an empty folder, and all such items end up in one
                        // bucket through the empty-label rule.
                        directory = "";
                    }
                    else {
                        // Keeps everything up to and including the last separator, so
                        // "/storage/emulated/0/DCIM/a.jpg" gives "/storage/emulated/0/DCIM/". A
                        // path with no separator gives lastIndexOf -1 and so an empty string.
                        directory = dataPath.substring(0, dataPath.lastIndexOf(File.separatorChar) + 1);
                    }
                    mediaItem.filePath = directory;
                    mediaItem.mimeType = cursor.getString(mimeTypeColumn);
                    mediaItem.dateModified = cursor.getLong(dateModifiedColumn);
                    // Below API 29, addedTime comes from date_added.
                    mediaItem.addedTime = cursor.getLong(dateAddedColumn);
                    if (orientationColumn >= 0) {
                        mediaItem.orientation = cursor.getInt(orientationColumn);
                    }
                    list.add(mediaItem);
                }
            }
            finally {
                // As above, closing in finally frees the cursor even when reading fails.
                cursor.close();
            }
            return list;
        }
    }
}
