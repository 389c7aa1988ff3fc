package app.core;

/**
 * Callback with no arguments, called when a step has nothing more to report.
 */
public interface EmptyCallback {
    void onEmpty();
}
