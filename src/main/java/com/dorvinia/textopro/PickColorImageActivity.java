/*
 * Shows a copy of the editor's captured canvas. When a finger lifts, it reports the colour of the
 * pixel under the finger to the editor and closes.
 */
package com.dorvinia.textopro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The eyedropper: shows the editor's captured canvas (MainActivity.colorBitmap). A tap gives
 * the colour of the pixel under it to the editor and closes.
 */
public class PickColorImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap canvas = MainActivity.colorBitmap.copy(Bitmap.Config.ARGB_8888, false);
        ImageView image = new ImageView(this);
        image.setImageBitmap(canvas);
        setContentView(image);
        image.setOnTouchListener((view, event) -> {
            if (event.getAction() != MotionEvent.ACTION_UP) return true;
            Matrix toBitmap = new Matrix();
            // The inverted image matrix maps the touch from view coordinates to bitmap pixels,
            // whatever scaling the ImageView applied.
            image.getImageMatrix().invert(toBitmap);
            float[] point = {event.getX(), event.getY()};
            toBitmap.mapPoints(point);
            // Clamping puts taps in the empty bands beside the picture onto its nearest edge
            // pixel, so -12 becomes 0.
            int x = Math.max(0, Math.min(canvas.getWidth() - 1, (int) point[0]));
            int y = Math.max(0, Math.min(canvas.getHeight() - 1, (int) point[1]));
            ((ColorPickerCallbacks.OnColorPicked) MainActivity.activityContext).onColorSelected(canvas.getPixel(x, y));
            finish();
            return true;
        });
    }
}
