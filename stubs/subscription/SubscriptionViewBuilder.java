// Replacement for the billing library's paywall builder, which can't be had. build() makes a
// plain view from the settings given, that fills its container and scrolls: a close control, the
// header, the feature list, a monthly and a yearly option and a purchase button. Purchases go to
// the app's billing stand-in, which sells nothing, so its answer is shown and reported through
// onMessage.
package subscription;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import billing.BillingStore;

/**
 * Many setters, such as those for the developer email, accent color, offer, indicator, footer and
 * purchase button border, ignore their argument and only return the builder. In build(), the close
 * control's size and the option height are multiplied by the display density, while margins and
 * padding are passed through as raw pixels. The first option (the monthly one) starts checked. The
 * feature container is added empty and handed to the SubscriptionView together with this builder.
 * onReady fires once that view exists, just before it is returned.
 */
public class SubscriptionViewBuilder {
    private final Activity activity;
    private final SubscriptionView.SubscriptionListener listener;
    private final BillingStore billingStore;
    private String monthlySku = "", yearlySku = "", fontName, titleFontName, headerText = "";
    private String optionBackgroundName, purchaseButtonBackgroundName;
    private int backgroundColorRes, headerTextColor = Color.WHITE, headerTextSize = 18, closeIconTint = Color.WHITE;
    private int closeIconWidth = 30, closeIconHeight = 30, optionTextColor = Color.WHITE, optionSelectedTextColor = Color.BLACK;
    private int optionTextSize = 16, optionHeight = 40, purchaseButtonTextColor = Color.BLACK, purchaseButtonTextSize = 18;
    private int[] closeIconMargins = new int[4], optionPadding = new int[4];
    int featureTextColor = Color.WHITE, featureTextSize = 16, featureSpacing;
    int[] featureMargins = new int[4];

    private SubscriptionViewBuilder(Activity activity, SubscriptionView.SubscriptionListener listener, BillingStore billingStore) {
        this.activity = activity;
        this.listener = listener;
        this.billingStore = billingStore;
    }

    public static SubscriptionViewBuilder create(Activity activity, SubscriptionView.SubscriptionListener listener, BillingStore billingStore) {
        return new SubscriptionViewBuilder(activity, listener, billingStore);
    }

    public SubscriptionViewBuilder setMonthlySku(String sku) { monthlySku = sku; return this; }
    public SubscriptionViewBuilder setYearlySku(String sku) { yearlySku = sku; return this; }
    public SubscriptionViewBuilder setDevEmail(String email) { return this; }
    public SubscriptionViewBuilder setAccentColor(int color) { return this; }
    public SubscriptionViewBuilder setFontName(String name) { fontName = name; return this; }
    public SubscriptionViewBuilder setTitleFontName(String name) { titleFontName = name; return this; }
    public SubscriptionViewBuilder setHighlightColor(int color) { return this; }
    public SubscriptionViewBuilder setBackgroundColorRes(int colorRes) { backgroundColorRes = colorRes; return this; }
    public SubscriptionViewBuilder setBackgroundScaleType(ImageView.ScaleType scaleType) { return this; }
    public SubscriptionViewBuilder setTitleTextColor(int color) { return this; }
    public SubscriptionViewBuilder setTitleBackgroundColor(int color) { return this; }
    public SubscriptionViewBuilder setTitleTextSize(int size) { return this; }
    public SubscriptionViewBuilder setCloseIconName(String name) { return this; }
    public SubscriptionViewBuilder setCloseIconSize(int width, int height) { closeIconWidth = width; closeIconHeight = height; return this; }
    public SubscriptionViewBuilder setCloseIconMargins(int l, int t, int r, int b) { closeIconMargins = new int[]{l, t, r, b}; return this; }
    public SubscriptionViewBuilder setCloseIconPadding(int padding) { return this; }
    public SubscriptionViewBuilder setCloseIconTint(int color) { closeIconTint = color; return this; }
    public SubscriptionViewBuilder setHeaderText(String text) { headerText = text; return this; }
    public SubscriptionViewBuilder setHeaderTextColor(int color) { headerTextColor = color; return this; }
    public SubscriptionViewBuilder setHeaderTextSize(int size) { headerTextSize = size; return this; }
    public SubscriptionViewBuilder setFeatureIconName(String name) { return this; }
    public SubscriptionViewBuilder setFeatureTextColor(int color) { featureTextColor = color; return this; }
    public SubscriptionViewBuilder setFeatureTextSize(int size) { featureTextSize = size; return this; }
    public SubscriptionViewBuilder setFeatureSpacing(int spacing) { featureSpacing = spacing; return this; }
    public SubscriptionViewBuilder setFeatureMarginLeft(int margin) { featureMargins[0] = margin; return this; }
    public SubscriptionViewBuilder setFeatureMarginTop(int margin) { featureMargins[1] = margin; return this; }
    public SubscriptionViewBuilder setFeatureMarginRight(int margin) { featureMargins[2] = margin; return this; }
    public SubscriptionViewBuilder setFeatureMarginBottom(int margin) { featureMargins[3] = margin; return this; }
    public SubscriptionViewBuilder setOfferBackgroundColor(int color) { return this; }
    public SubscriptionViewBuilder setOfferBannerName(String name) { return this; }
    public SubscriptionViewBuilder setOfferTextColor(int color) { return this; }
    public SubscriptionViewBuilder setOfferPriceColor(int color) { return this; }
    public SubscriptionViewBuilder setOfferLabelColor(int color) { return this; }
    public SubscriptionViewBuilder setOfferTitleColor(int color) { return this; }
    public SubscriptionViewBuilder setShowOffer(boolean show) { return this; }
    public SubscriptionViewBuilder setIndicatorBackgroundColor(int color) { return this; }
    public SubscriptionViewBuilder setIndicatorSelectedColor(int color) { return this; }
    public SubscriptionViewBuilder setIndicatorUnselectedColor(int color) { return this; }
    public SubscriptionViewBuilder setFooterTextColor(int color) { return this; }
    public SubscriptionViewBuilder setFooterFontName(String name) { return this; }
    public SubscriptionViewBuilder setOptionTextColor(int color) { optionTextColor = color; return this; }
    public SubscriptionViewBuilder setOptionBackgroundName(String name) { optionBackgroundName = name; return this; }
    public SubscriptionViewBuilder setOptionHeight(int height) { optionHeight = height; return this; }
    public SubscriptionViewBuilder setOptionPadding(int l, int t, int r, int b) { optionPadding = new int[]{l, t, r, b}; return this; }
    public SubscriptionViewBuilder setOptionSelectedTextColor(int color) { optionSelectedTextColor = color; return this; }
    public SubscriptionViewBuilder setOptionTextSize(int size) { optionTextSize = size; return this; }
    public SubscriptionViewBuilder setPurchaseButtonBackgroundName(String name) { purchaseButtonBackgroundName = name; return this; }
    public SubscriptionViewBuilder setPurchaseButtonTextColor(int color) { purchaseButtonTextColor = color; return this; }
    public SubscriptionViewBuilder setPurchaseButtonTextSize(int size) { purchaseButtonTextSize = size; return this; }
    public SubscriptionViewBuilder setPurchaseButtonBorderColor(int color) { return this; }
    public SubscriptionViewBuilder setPurchaseButtonCornerRadius(int radius) { return this; }

    public SubscriptionView build() {
        float density = activity.getResources().getDisplayMetrics().density;
        ScrollView scroll = new ScrollView(activity);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        if (backgroundColorRes != 0) scroll.setBackgroundColor(activity.getResources().getColor(backgroundColorRes));

        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(closeIconTint);
        close.setGravity(Gravity.CENTER);
        close.setMinWidth((int) (closeIconWidth * density));
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (closeIconHeight * density));
        closeParams.setMargins(closeIconMargins[0], closeIconMargins[1], closeIconMargins[2], closeIconMargins[3]);
        closeParams.gravity = Gravity.START;
        close.setOnClickListener(v -> listener.onBack());
        root.addView(close, closeParams);

        TextView header = new TextView(activity);
        header.setText(headerText);
        header.setTextColor(headerTextColor);
        header.setTextSize(headerTextSize);
        header.setTypeface(font(titleFontName));
        root.addView(header);

        LinearLayout features = new LinearLayout(activity);
        features.setOrientation(LinearLayout.VERTICAL);
        root.addView(features);

        RadioGroup options = new RadioGroup(activity);
        for (String sku : new String[]{monthlySku, yearlySku}) {
            RadioButton option = new RadioButton(activity);
            option.setText(sku);
            option.setTextSize(optionTextSize);
            option.setTypeface(font(fontName));
            option.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{optionSelectedTextColor, optionTextColor}));
            option.setBackgroundResource(drawable(optionBackgroundName));
            option.setPadding(optionPadding[0], optionPadding[1], optionPadding[2], optionPadding[3]);
            option.setMinHeight((int) (optionHeight * density));
            option.setTag(sku);
            options.addView(option);
        }
        ((RadioButton) options.getChildAt(0)).setChecked(true);
        root.addView(options);

        Button purchase = new Button(activity);
        purchase.setText("Purchase");
        purchase.setTextColor(purchaseButtonTextColor);
        purchase.setTextSize(purchaseButtonTextSize);
        purchase.setBackgroundResource(drawable(purchaseButtonBackgroundName));
        purchase.setOnClickListener(v -> {
            String sku = (String) options.findViewById(options.getCheckedRadioButtonId()).getTag();
            String message = billingStore.purchase(sku);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            listener.onMessage(message);
        });
        root.addView(purchase);

        SubscriptionView view = new SubscriptionView(scroll, features, this);
        listener.onReady();
        return view;
    }

    private int drawable(String name) {
        return name == null ? 0 : activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    private Typeface font(String name) {
        return name == null ? Typeface.DEFAULT : Typeface.createFromAsset(activity.getAssets(), name);
    }
}
