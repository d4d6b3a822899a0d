/*
 * Chooses which storage permissions picture access needs on the running Android version, then
 * checks them, requests them and explains them to the user in a dialog. Checking, rationale,
 * requesting and the dialog's retry all call permissions(type), so they always work on the same
 * list. After the settings screen returns under SETTINGS_REQUEST, the caller has to check again,
 * because nothing here watches for that result.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    public enum PermissionType {
        IMAGE
    }

    /** Request code under which the app settings screen is opened; the caller re-checks on return. */
    public static final int SETTINGS_REQUEST = 101;

    /**
     * The list depends only on the API level: 33 and above asks for READ_MEDIA_IMAGES alone, while
     * lower levels ask for both read and write external storage.
     */
    static String[] permissions(PermissionType type) {
        if (Build.VERSION.SDK_INT >= 33) return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Returns true only when every permission in the list is granted, and returns false as soon as
     * one is not.
     */
    public static boolean hasPermissions(Activity activity, PermissionType type) {
        for (String permission : permissions(type)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Returns true as soon as the system suggests a rationale for any one of the listed
     * permissions.
     */
    public static boolean shouldShowRationale(Activity activity, PermissionType type) {
        for (String permission : permissions(type)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return true;
        }
        return false;
    }

    public static void requestPermissions(ActivityResultLauncher<String[]> launcher, PermissionType type) {
        launcher.launch(permissions(type));
    }

    /**
     * Explains why the images are needed. Once already asked, it sends the user to the app's
     * settings (result under SETTINGS_REQUEST); otherwise it asks the system again.
     */
    public static void showPermissionDialog(Activity activity, String appName, boolean alreadyAsked, PermissionType type, ActivityResultLauncher<String[]> launcher) {
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(appName + " needs access to your pictures to open and save them.")
                .setPositiveButton(alreadyAsked ? "Settings" : "Allow", (dialog, which) -> {
                    if (alreadyAsked) {
                        // The "package" URI built from this app's package name opens the settings
                        // screen on this app's own details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, SETTINGS_REQUEST);
                    } else {
                        requestPermissions(launcher, type);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
