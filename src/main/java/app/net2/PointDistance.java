/*
 * Euclidean distance between two points, or 0 when either point is null.
 */
package app.net2;

import android.graphics.PointF;

public class PointDistance {

    public static double distance(PointF p1, PointF p2) {
        if (p1 == null || p2 == null) return 0.0;
        return Math.hypot(p2.x - p1.x, p2.y - p1.y);
    }
}
