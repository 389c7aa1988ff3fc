/*
 * Callback that reports a single on/off state to its listener.
 */
package app.overlay;

public interface BooleanCallback {
    void onToggled(boolean toggled);
}
