/*
 * Signals that an action producing no value has finished.
 */
package app.core;

public interface VoidCallback {
    void onDone();
}
