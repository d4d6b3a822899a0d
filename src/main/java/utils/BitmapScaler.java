package utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.util.ErrorReporter;
import shadow.OnShadowChanged;

public class BitmapScaler {
    /** Request code under which the gallery picker is opened; handleResult answers it. */
    public static final int PICK_IMAGE_REQUEST = 1920;

    public static void pickImage(Activity activity, String title, ErrorReporter logger) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(Intent.createChooser(pick, title), PICK_IMAGE_REQUEST);
        } catch (Exception e) {
            logger.logError(e, "pickImage");
        }
    }

    /**
     * Hands the picked picture's Uri to the callback; other results are not the picker's.
     */
    public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data, OnShadowChanged callback, ErrorReporter logger) {
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            callback.onImagePicked(data == null ? null : data.getData());
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ErrorReporter logger) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the picture at a reduced size that still covers width x height.
     */
    public static Bitmap decodeScaled(String path, float width, float height, ErrorReporter logger) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Opens the system chooser to send the picture. A file Uri is handed on through the app's
     * FileProvider, so the receiving app may read it.
     */
    public static void share(Activity activity, Uri uri, String title, String text, boolean isPremium, ImageSaver.ShareType type, ErrorReporter logger) {
        try {
            if ("file".equals(uri.getScheme())) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(uri.getPath()));
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.putExtra(Intent.EXTRA_TEXT, text);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, title));
        } catch (Exception e) {
            logger.logError(e, "share");
        }
    }
}
