package app.media;

/**
 * Marker for the media grid's item listener: SMediaLibView stores it and hands it to
 * MediaPickerAdapter, whose GalleryClickListener casts it back to the DispatchCallback it is.
 */
public interface SelectionListener {
}
