/*
 * Turns touch events into moves, pinch-scales and rotations of the view it is attached to, by
 * changing that view's own X, Y, scale and rotation. One-finger moves use screen coordinates kept
 * between events. Two-finger gestures compare the vector between the first two pointers with the
 * one seen before. The chained setters can switch off the whole listener, only moving, or only the
 * two-finger part.
 */
package com.dorvinia.textopro;

import android.view.MotionEvent;
import android.view.View;

import org.json.JSONException;

import app.model.CrashReporter;
import app.model.UnitPoint;

/**
 * Moves the view it is set on with one finger, and turns and scales it with two. A sticker is
 * selected (its border shown) when touched. The callback hears the touch start, each move and
 * the release.
 */
public class DragTouchListener implements View.OnTouchListener {
    public interface TouchCallback {
        void onTouchCallback(View view);

        void onTouchMoveCallback(View view);

        void onTouchUpCallback(View view) throws JSONException;
    }

    private boolean enabled = true, movable = true, rotateEnabled = true;
    private TouchCallback callback;
    /**
     * lastX and lastY hold the previous raw pointer position; startDistance and startScale are
     * captured when the second finger lands and stay fixed for that pinch.
     */
    private float lastX, lastY, startDistance, startScale = 1f;
    private UnitPoint lastVector;

    public DragTouchListener setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public DragTouchListener setMovable(boolean movable) {
        this.movable = movable;
        return this;
    }

    public DragTouchListener setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
        return this;
    }

    public DragTouchListener setCallback(TouchCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When disabled, the event goes on to the view's own handling untouched.
        if (!enabled) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (callback != null) callback.onTouchCallback(view);
                if (view instanceof StickerView) ((StickerView) view).setBorderVisibility(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastVector = vector(event);
                // The pinch scale is measured against this finger distance and the view's scale at
                // this moment.
                startDistance = (float) Math.hypot(lastVector.x, lastVector.y);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && rotateEnabled && lastVector != null) {
                    UnitPoint now = vector(event);
                    float distance = (float) Math.hypot(now.x, now.y);
                    if (startDistance > 0) {
                        // Scale follows the ratio of finger distances: starting at scale 1 with
                        // fingers 200 px apart, spreading them to 300 px gives 1.5. X and Y scale
                        // always stay equal.
                        view.setScaleX(startScale * distance / startDistance);
                        view.setScaleY(view.getScaleX());
                    }
                    UnitPoint before = lastVector;
                    lastVector = vector(event);
                    // Rotation is added step by step: each move turns the view by the angle
                    // UnitPoint.angleBetween reports between the previous and current finger
                    // vectors, then stores the current vector.
                    view.setRotation(view.getRotation() + UnitPoint.angleBetween(before, now));
                } else if (movable) {
                    // Raw screen coordinates are used because the view itself moves, which would
                    // shift any coordinates taken relative to it.
                    view.setX(view.getX() + event.getRawX() - lastX);
                    view.setY(view.getY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                if (callback != null) callback.onTouchMoveCallback(view);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With the vector cleared, later moves take the one-finger branch until another
                // second finger lands.
                lastVector = null;
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    try {
                        callback.onTouchUpCallback(view);
                    } catch (JSONException e) {
                        CrashReporter.recordError(e, "Exception");
                    }
                }
                break;
        }
        return true;
    }

    private static UnitPoint vector(MotionEvent event) {
        UnitPoint point = new UnitPoint();
        point.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        return point;
    }
}
