// Part of the ad stand-in: after a picture is saved the ad service would show an interstitial to
// users who are not premium; there is none here, so it hands back at once.
package ads;

import android.app.Activity;

import stroke.OnStrokeChanged;

public class AfterSaveController {
    public void afterSave(Activity activity, OnStrokeChanged callback) {
        callback.onSaveComplete();
    }
}
