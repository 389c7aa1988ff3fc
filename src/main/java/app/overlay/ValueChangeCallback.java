/*
 * Callback that receives a change as its old and new values.
 */
package app.overlay;

public interface ValueChangeCallback {
    void onValuesChanged(int oldVal, int newVal);
}
