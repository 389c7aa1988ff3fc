package app.ui.listener;

/**
 * Receives a list's scroll position. SListView takes one in setScrollPositionCallback.
 */
public interface ScrollPositionCallback {
}
