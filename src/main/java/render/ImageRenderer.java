package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import app.model.OverlayItem;

/**
 * Renders a picked picture: it is read from the item's Uri, or from the file at its imagePath,
 * and cut to the crop the crop screen stored in it. Position and scale are fractions of the
 * picture's width and height (left, top, width, height); no crop keeps the whole picture.
 */
public class ImageRenderer {
    public static Bitmap load(OverlayItem item, Context context) throws Exception {
        if (item.getImageUri() == null) return BitmapFactory.decodeFile(item.getImagePath());
        try (InputStream in = context.getContentResolver().openInputStream(item.getImageUri())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    public static Bitmap render(OverlayItem item, Context context) throws Exception {
        Bitmap bitmap = load(item, context);
        if (bitmap == null || item.getScaleX() <= 0 || item.getScaleY() <= 0) return bitmap;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int left = Math.round(item.getPositionX() * width), top = Math.round(item.getPositionY() * height);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.max(1, Math.min(width - left, Math.round(item.getScaleX() * width))),
                Math.max(1, Math.min(height - top, Math.round(item.getScaleY() * height))));
    }
}
