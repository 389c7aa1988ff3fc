/*
 * A plain holder that MediaLoader fills with the flat item list and the folder buckets built from
 * it.
 */
package media.loader;

import java.util.ArrayList;

import app.settings.ItemPayload;
import app.settings.MediaItem;

public class MediaQueryResult {
    public ArrayList<MediaItem> items;
    public ArrayList<ItemPayload> buckets;
}
