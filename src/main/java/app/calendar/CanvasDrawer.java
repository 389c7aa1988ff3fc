/*
 * Callback that draws onto a canvas given two float coordinates.
 */
package app.calendar;

import android.graphics.Canvas;

public interface CanvasDrawer {
    void draw(Canvas canvas, float px, float py);
}
