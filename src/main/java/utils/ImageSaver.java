package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import app.util.ErrorReporter;

/**
 * Images live in the app's own pictures folder, one sub-folder each kind ("TextO" for pictures,
 * "Background", "Thumbnail" for designs).
 */
public class ImageSaver {
    public enum ShareType {
        IMAGE
    }

    public static File getFolder(Context context, String folder) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
    }

    /**
     * Where a picture was saved (output, its path, and uri), or why it was not (errorMessage).
     */
    public static class SaveResult {
        public String output, errorMessage;
        public Uri uri;
    }

    /**
     * Writes the bitmap as PNG into the folder.
     */
    public static SaveResult save(Context context, Bitmap bitmap, String fileName, String folder, ErrorReporter logger) {
        SaveResult result = new SaveResult();
        File dir = getFolder(context, folder);
        File file = new File(dir, fileName);
        try {
            if (!dir.exists() && !dir.mkdirs()) throw new RuntimeException("Cannot create " + dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result.output = file.getAbsolutePath();
            result.uri = Uri.fromFile(file);
        } catch (Exception e) {
            logger.logError(e, "saveBitmap");
            result.errorMessage = String.valueOf(e.getMessage());
        }
        return result;
    }

    /**
     * Writes the bitmap as PNG and returns its path, or null when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName, String folder, ErrorReporter logger) {
        return save(context, bitmap, fileName, folder, logger).output;
    }

    /**
     * A file in the app's cache to download into.
     */
    public static File createImageFile(Context context, String fileName, ErrorReporter logger) {
        return new File(context.getCacheDir(), fileName);
    }

    /**
     * Writes the bitmap over the picture at current and returns its Uri.
     */
    public static Uri saveImage(Activity activity, Bitmap bitmap, Uri current, ErrorReporter logger) {
        File file = new File(current.getPath());
        String path = saveBitmap(activity, bitmap, file.getName(), file.getParentFile().getName(), logger);
        return path == null ? current : Uri.fromFile(new File(path));
    }

    public static void deleteImage(String path) {
        new File(path).delete();
    }

    /**
     * Saving needs no system request of its own, so no result is awaited here.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, ErrorReporter logger) {
    }
}
