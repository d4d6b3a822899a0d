package utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.util.ErrorReporter;

public class BitmapScaler {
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
