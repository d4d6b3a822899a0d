package shadow;

import android.net.Uri;

/**
 * A picture was picked from the gallery (null when none came back).
 */
public interface OnShadowChanged {
    void onImagePicked(Uri uri);
}
