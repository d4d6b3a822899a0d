/*
 * Serializable snapshot of a point, together with a scale and an index. The coordinates are kept
 * as plain floats, and getPoint builds a new PointF on each call, so callers cannot change the
 * stored values.
 */
package app.factory;

import android.graphics.PointF;

import java.io.Serializable;

public class PersistedPoint implements Serializable {
    private int index;
    private float scale;
    private float x;
    private float y;

    public PersistedPoint(float scale, PointF pointF, int index) {
        this.scale = scale;
        this.x = pointF.x;
        this.y = pointF.y;
        this.index = index;
    }

    public PointF getPoint() {
        return new PointF(this.x, this.y);
    }

    public int getIndex() {
        return this.index;
    }

    public float getScale() {
        return this.scale;
    }
}
