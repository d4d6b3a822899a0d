// Stand-in for the ad service (banners, native ads, interstitials, more apps, consent form): no
// network and no ads. A banner or native ad is a plain "Ad" label, shown only to users who are not
// premium; an interstitial has nothing to show and hands back at once. Consent is never required
// unless a test sets privacyOptionsRequired.
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import listeners.ItemSelectListener;

public class AdManager {
    public boolean privacyOptionsRequired = false;
    private boolean premium;

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void initialize(Activity activity) {
    }

    public AdBanner showBanner(View container) {
        if (premium || !(container instanceof ViewGroup)) return null;
        return new AdBanner(addLabel((ViewGroup) container));
    }

    public AdBanner createBanner(ViewGroup container) {
        return showBanner(container);
    }

    public void showInterstitial(Activity activity, ItemSelectListener listener) {
        listener.shareImage();
    }

    /**
     * No list of other apps can be fetched: the panel shows its title only.
     */
    public void showMoreApps(Activity activity, ViewGroup container, MoreAppsStyle.MoreAppsStyleBuilder style) {
        TextView title = new TextView(activity);
        title.setText("More apps");
        title.setTextColor(style.titleColor);
        title.setTypeface(Typeface.createFromAsset(activity.getAssets(), style.titleFont));
        container.setBackgroundColor(style.backgroundColor);
        container.addView(title);
    }

    public void showNativeAd(View container, boolean large) {
        if (!premium && container instanceof ViewGroup) addLabel((ViewGroup) container);
    }

    public boolean isPrivacyOptionsRequired() {
        return privacyOptionsRequired;
    }

    public void showPrivacyOptionsForm(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Privacy options")
                .setMessage("No personalised ads are shown.").setPositiveButton(android.R.string.ok, null).show();
    }

    private static View addLabel(ViewGroup container) {
        TextView label = new TextView(container.getContext());
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(Color.LTGRAY);
        container.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return label;
    }
}
