/*
 * Callbacks through which taps, double taps, scale changes and flings are reported.
 */
package app.util;

public interface GestureListener {
    void onTap(float x, float y);
    void onDoubleTap();
    void onScale(float factor);
    void onFling();
}
