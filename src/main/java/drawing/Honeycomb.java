package drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * Geometry of the palette's honeycomb: flat-topped hexagon cells whose neighbours lie in six
 * directions, 60 degrees apart, direction 0 straight down.
 */
public final class Honeycomb {
    public static final Honeycomb cell = new Honeycomb();
    public static final Path path = new Path();
    /**
     * Width of a pointy-topped hexagon over its circumradius.
     */
    public static final float widthRatio = (float) Math.sqrt(3);

    public final Path cellPath = new Path();

    public void drawHexagon(Canvas canvas, float radius, float cx, float cy, Paint paint) {
        cellPath.reset();
        for (int i = 0; i < 6; i++) {
            double angle = Math.PI / 3 * i;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                cellPath.moveTo(x, y);
            } else {
                cellPath.lineTo(x, y);
            }
        }
        cellPath.close();
        canvas.drawPath(cellPath, paint);
    }

    /**
     * The centre of the cell steps cells away in direction (0..5); spacing is the cell radius plus
     * half the gap. Null for a direction out of range, a negative step or no spacing.
     */
    public PointF getNeighbor(float x, float y, float spacing, int direction, int steps) {
        if (direction < 0 || direction > 5 || steps < 0 || spacing <= 0) {
            return null;
        }
        double angle = Math.PI / 2 + Math.PI / 3 * direction;
        double distance = widthRatio * spacing * steps;
        return new PointF(x + (float) (distance * Math.cos(angle)), y + (float) (distance * Math.sin(angle)));
    }
}
