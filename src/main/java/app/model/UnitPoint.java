/*
 * Adds in-place normalization to PointF, and a signed angle in degrees between two points that
 * normalizes both arguments first: (1,0) to (0,1) gives 90.
 */
package app.model;

import android.graphics.PointF;

public class UnitPoint extends PointF {

    public static float angleBetween(UnitPoint pt1, UnitPoint pt2) {
        pt1.normalize();
        pt2.normalize();
        double angle1 = Math.atan2(pt1.y, pt1.x);
        double angle2 = Math.atan2(pt2.y, pt2.x);
        return (float) (180.0 / Math.PI * (angle2 - angle1));
    }

    public void normalize() {
        float distance = (float) Math.sqrt(x * x + y * y);
        x /= distance;
        y /= distance;
    }
}
