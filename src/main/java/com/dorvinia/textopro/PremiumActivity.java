/*
 * Shows a full-screen subscription screen built from the application's billing store and, when the
 * caller asks for it, offers a rewarded video to users who back out without buying. onCreate reads
 * the intent extras and builds the subscription view and the reward dialog. Back presses from the
 * system or the subscription view go through onBackPressed, which either swaps the subscription
 * view for the reward dialog or finishes. The reward dialog buttons, the rewarded-video callbacks
 * and the error dialog all end in finishWithResult, which hands the caller a RESULT_OK intent
 * saying whether a reward was earned.
 */
package com.dorvinia.textopro;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rewarddialog.RewardAdContent;
import rewarddialog.RewardAdDialog;
import rewarddialog.RewardAdFactory;
import rewardvideo.PremiumCallback;
import subscription.SubscriptionView;
import subscription.SubscriptionViewBuilder;
import utils.DeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PremiumActivity extends Activity implements SubscriptionView.SubscriptionListener, PremiumCallback {
    /**
     * Tags the report e-mail launch so onActivityResult can recognise the return from the mail
     * app; the same number appears in the error code shown to the user.
     */
    private final int requestCode = 4444;
    private MainApplication app;
    private SubscriptionView subscriptionView;
    /**
     * Set from the launching intent; when false, backing out finishes at once and the reward
     * dialog is never shown.
     */
    private boolean showRewardVideo = false;
    /**
     * Becomes true only through onRewardEarned and is sent back to the caller as isGetRewarded.
     */
    private boolean rewarded = false;
    /**
     * Stays WATERMARK unless the intent carries a RewardVideoDialogType extra; it selects the
     * dialog text and is echoed back in the result.
     */
    private RewardVideoDialogType dialogType = RewardVideoDialogType.WATERMARK;
    /**
     * Built once in onCreate and shown only from hidePremiumView.
     */
    private RewardAdDialog rewardAdDialog = null;
    private RewardAdDialog.RewardAdListener rewardAdListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_premium);
        // Orientation is locked to portrait only below Android 8.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Extras are read only when they exist, so a bare intent keeps the defaults false and
        // WATERMARK.
        if (getIntent() != null && getIntent().getExtras() != null) {
            showRewardVideo = getIntent().getBooleanExtra("showRewardVideoDialog", false);
            Serializable type = getIntent().getSerializableExtra("rewardVideoDialogType");
            // The instanceof check also rejects null, so a missing or differently typed extra
            // leaves the default type.
            if (type instanceof RewardVideoDialogType) {
                dialogType = (RewardVideoDialogType) type;
            }
        }

        // app stays null if the application is some other class; each later use checks it, and
        // here it decides between the subscription view and an error dialog.
        if (getApplication() instanceof MainApplication) {
            app = (MainApplication) getApplication();
        }
        List<String> featuresList = new ArrayList<>();
        Resources resources = getResources();
        featuresList.add(getResources().getString(R.string.remove_watermark));
        featuresList.add(getResources().getString(R.string.remove_ads));

        // The assignment sits in parentheses so that build() stores the view in subscriptionView
        // and setFeatures then runs on that same view; the chain otherwise sets appearance and the
        // monthly and yearly SKUs from resources.
        if (app != null) {
            (subscriptionView = SubscriptionViewBuilder.create(PremiumActivity.this, this, app.billingStore)
                    .setMonthlySku(resources.getString(R.string.sku_premium_monthly_subs))
                    .setYearlySku(resources.getString(R.string.sku_premium_yearly_subs))
                    .setDevEmail(resources.getString(R.string.dev_email))
                    .setAccentColor(resources.getColor(R.color.yellow))
                    .setFontName("ufontscom_book_antiqua_bold_italic.ttf")
                    .setTitleFontName("ufontscom_book_antiqua_bold_italic.ttf")
                    .setHighlightColor(resources.getColor(R.color.colorGreen))
                    .setBackgroundColorRes(R.color.black)
                    .setBackgroundScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setTitleTextColor(resources.getColor(R.color.black))
                    .setTitleBackgroundColor(resources.getColor(R.color.white))
                    .setTitleTextSize(18)
                    .setCloseIconName("ic_close_premium")
                    .setCloseIconSize(30, 30)
                    .setCloseIconMargins(10, 0, 0, 0)
                    .setCloseIconPadding(0)
                    .setCloseIconTint(resources.getColor(R.color.white))
                    .setHeaderText(resources.getString(R.string.susbscribe_premium))
                    .setHeaderTextColor(resources.getColor(R.color.white))
                    .setHeaderTextSize(18)
                    .setFeatureIconName("dot")
                    .setFeatureTextColor(resources.getColor(R.color.white))
                    .setFeatureTextSize(16)
                    .setFeatureSpacing(3)
                    .setFeatureMarginLeft(0)
                    .setFeatureMarginTop(2)
                    .setFeatureMarginRight(0)
                    .setFeatureMarginBottom(0)
                    .setOfferBackgroundColor(resources.getColor(R.color.colorBlack))
                    .setOfferBannerName("offer_banner")
                    .setOfferTextColor(resources.getColor(R.color.colorBlack))
                    .setOfferPriceColor(resources.getColor(R.color.black))
                    .setOfferLabelColor(resources.getColor(R.color.white))
                    .setOfferTitleColor(resources.getColor(R.color.white))
                    .setShowOffer(true)
                    .setIndicatorBackgroundColor(resources.getColor(R.color.colorBlack))
                    .setIndicatorSelectedColor(resources.getColor(R.color.white))
                    .setIndicatorUnselectedColor(Color.GRAY)
                    .setFooterTextColor(resources.getColor(R.color.white))
                    .setFooterFontName("ufontscom_book_antiqua_bold_italic.ttf")
                    .setOptionTextColor(resources.getColor(R.color.white))
                    .setOptionBackgroundName("round_solid_bg_yellow_border")
                    .setOptionHeight(35)
                    .setOptionPadding(5, 5, 5, 5)
                    .setOptionSelectedTextColor(resources.getColor(R.color.colorBlack))
                    .setOptionTextSize(18)
                    .setPurchaseButtonBackgroundName("round_solid_bg_yellow_border")
                    .setPurchaseButtonTextColor(resources.getColor(R.color.yellow))
                    .setPurchaseButtonTextSize(20)
                    .setPurchaseButtonBorderColor(resources.getColor(R.color.black))
                    .setPurchaseButtonCornerRadius(15)
                    .build())
                    .setFeatures(featuresList);
            // The built view goes into the container that hidePremiumView later hides.
            RelativeLayout subscriptionContainer = findViewById(R.id.premiumViewContainer);
            subscriptionContainer.addView(subscriptionView.getView());
        } else {
            // Without the application object no subscription view can be built, so the user gets a
            // non-cancelable error with the option to mail a report.
            showErrorDialog(getResources().getString(R.string.error),
                    getResources().getString(R.string.purchase_report_message),
                    "ERROR CODE:4444");
        }

        //reward ad
        rewardAdListener = new RewardAdDialog.RewardAdListener() {
            // Declining the ad finishes with rewarded still false.
            @Override
            public void onCancel() {
                if (rewardAdDialog != null) {
                    rewardAdDialog.dismiss();
                }

                finishWithResult();
            }

            @Override
            public void onWatchAd() {
                if (rewardAdDialog != null) {
                    rewardAdDialog.dismiss();
                }

                if (app != null) {
                    app.rewardedVideoManager.showRewardedVideo(PremiumActivity.this, true, PremiumActivity.this);
                }
            }
        };
        // Button padding and height are converted from dp to pixels for the screen density before
        // being handed to the dialog.
        rewardAdDialog = RewardAdFactory.create(this, rewardAdListener).setTitleFontName("ufontscom_book_antiqua_bold_italic.ttf").setMessageFontName("ufontscom_book_antiqua_bold_italic.ttf").setTitleTextColor(getResources().getColor(R.color.black)).setTitleTypefaceStyle(Typeface.NORMAL).setTitleTextSize(20).setTitleBackgroundColor(getResources().getColor(R.color.colorPrimary)).setMessageTypefaceStyle(Typeface.NORMAL).setMessageTextColor(getResources().getColor(R.color.black)).setMessageTextSize(18).setBackgroundColor(getResources().getColor(R.color.white)).setButtonTextColor(getResources().getColor(R.color.black)).setButtonTextSize(16).setNegativeButtonBackground("round_solid_bg_yellow_border").setPositiveButtonBackground("round_solid_bg_yellow_border").setButtonPadding(DeviceInfo.dpToPx(this, 10), DeviceInfo.dpToPx(this, 5), DeviceInfo.dpToPx(this, 10), DeviceInfo.dpToPx(this, 5)).setButtonHeight(DeviceInfo.dpToPx(this, 30)).build();
        RewardAdContent rewardAdContent = new RewardAdContent();
        // Only the WATERMARK type fills in text; the content object is attached to the dialog
        // either way.
        if (dialogType == RewardVideoDialogType.WATERMARK) {
            rewardAdContent.setTitle(getResources().getString(R.string.remove_watermark));
            rewardAdContent.setMessage(getResources().getString(R.string.watchAd_msg1));
            rewardAdContent.setNegativeText(getResources().getString(R.string.no1));
            rewardAdContent.setPositiveText(getResources().getString(R.string.watch_ad));
        }
        rewardAdDialog.setContent(rewardAdContent);
    }

    @Override
    protected void onDestroy() {
        // Guarded because the view exists only when app was available; finishWithResult has
        // usually released it already before destruction.
        if (subscriptionView != null) {
            subscriptionView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onReady() {

    }

    /**
     * Common exit for every path: releases the subscription view, then returns RESULT_OK even when
     * nothing was bought, so the caller must read isGetRewarded, which is true only if
     * onRewardEarned fired before this ran.
     */
    private void finishWithResult() {
        if (subscriptionView != null) {
            subscriptionView.release();
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("isGetRewarded", rewarded);
        returnIntent.putExtra("rewardVideoDialogType", dialogType);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Builds a non-cancelable dialog from exitalert_dialog, so the only ways out are its two
     * buttons: one finishes with a result, the other opens a mail app with the report text.
     */
    private void showErrorDialog(String heading, String message, final String errorCode) {
        //show fail alert dialog
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        //inflate the custom alert dialog
        alertDialog.setContentView(R.layout.exitalert_dialog);
        TextView header_text = alertDialog.findViewById(R.id.header_text);
        header_text.setText(heading);
        TextView msg = alertDialog.findViewById(R.id.msg);
        msg.setText(message);

        // The button with id yes carries the no1 label and simply exits.
        Button yes = alertDialog.findViewById(R.id.yes);
        yes.setText(getResources().getString(R.string.no1));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finishWithResult();
            }
        });

        Button no = alertDialog.findViewById(R.id.no);
        no.setText(getResources().getString(R.string.report));
        no.setVisibility(View.VISIBLE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                //report to developer
                Intent i = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: URI limits the choice to e-mail apps;
                // recipient, subject and body go in as extras.
                i.setData(Uri.parse("mailto:"));
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.dev_email)});
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " V2.7 19");
                // The body joins the report message, the error code and device details from
                // DeviceInfo, separated by blank lines.
                i.putExtra(Intent.EXTRA_TEXT, (getResources().getString(R.string.purchase_report_message) + "\n\n" + errorCode + "\n\n" + getResources().getString(R.string.do_not_edit_info) + "\n" + DeviceInfo.getDeviceInfo(PremiumActivity.this)));
                try {
                    // Started for result with requestCode so that coming back from the mail app
                    // finishes this activity in onActivityResult; if no mail app exists the
                    // exception is only printed.
                    startActivityForResult(i, requestCode);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        });

        // getWindow can return null, in which case the transparent background and animation are
        // skipped.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        }
        alertDialog.show();
    }

    /**
     * Called by the rewarded video manager; it only records the reward, and finishing waits for
     * onClose.
     */
    @Override
    public void onRewardEarned() {
        rewarded = true;
    }

    @Override
    public void onClose() {
        finishWithResult();
    }

    /**
     * Pushes the current purchase state into the rewarded video manager first. With app present,
     * not purchased and showRewardVideo true, the subscription view is hidden and the reward
     * dialog shown instead of finishing; any other combination, including a null app, finishes.
     */
    @Override
    public void onBackPressed() {
        if (app != null) {
            app.rewardedVideoManager.setPurchased(app.isPurchased());
        }
        if (app != null && !app.isPurchased() && showRewardVideo) {
            hidePremiumView();
        } else {
            finishWithResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the report e-mail uses this code; other results leave the activity open.
        if (requestCode == this.requestCode) {
            finishWithResult();
        }
    }

    /**
     * Hides the container rather than removing it, then shows the reward dialog, whose buttons
     * lead on to finishWithResult.
     */
    private void hidePremiumView() {
        findViewById(R.id.premiumViewContainer).setVisibility(View.GONE);
        if (rewardAdDialog != null) {
            rewardAdDialog.show();
        }
    }

    /**
     * Passed in and returned through intent extras as a Serializable; WATERMARK is the only type
     * and the only one given dialog text.
     */
    public enum RewardVideoDialogType {
        WATERMARK
    }
}
