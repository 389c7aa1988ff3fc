package app.ui.listener;

/**
 * Receives a list's size change. SListView takes one in setSizeChangedCallback.
 */
public interface SizeChangedCallback {
}
