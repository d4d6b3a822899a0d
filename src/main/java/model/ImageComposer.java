package model;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Puts the watermark (the logo strip's screenshot) in the bottom-right corner of a copy of the
 * image.
 */
public class ImageComposer {
    public static Bitmap compose(Bitmap image, Bitmap watermark) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        if (watermark != null) {
            new Canvas(result).drawBitmap(watermark, result.getWidth() - watermark.getWidth(), result.getHeight() - watermark.getHeight(), null);
        }
        return result;
    }
}
