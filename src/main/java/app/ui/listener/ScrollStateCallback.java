package app.ui.listener;

/**
 * Receives a list's scroll state. SListView takes one in setScrollStateCallback.
 */
public interface ScrollStateCallback {
}
