// Replacement for the billing library's paywall view, which can't be had: the view that
// SubscriptionViewBuilder builds, with its feature list and the listener it reports to.
package subscription;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SubscriptionView {
    public interface SubscriptionListener {
        void onBack();

        void onMessage(String message);

        void onReady();
    }

    private ViewGroup view;
    private LinearLayout featureList;
    private SubscriptionViewBuilder settings;

    SubscriptionView(ViewGroup view, LinearLayout featureList, SubscriptionViewBuilder settings) {
        this.view = view;
        this.featureList = featureList;
        this.settings = settings;
    }

    public View getView() {
        return view;
    }

    public SubscriptionView setFeatures(List<String> features) {
        featureList.removeAllViews();
        for (String feature : features) {
            TextView row = new TextView(view.getContext());
            row.setText("\u2022 " + feature);
            row.setTextColor(settings.featureTextColor);
            row.setTextSize(settings.featureTextSize);
            row.setPadding(settings.featureMargins[0], settings.featureMargins[1] + settings.featureSpacing, settings.featureMargins[2], settings.featureMargins[3]);
            featureList.addView(row);
        }
        return this;
    }

    public void onDestroy() {
        release();
    }

    public void release() {
        if (view != null) view.removeAllViews();
        view = null;
        featureList = null;
        settings = null;
    }
}
