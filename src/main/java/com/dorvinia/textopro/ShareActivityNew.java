/*
 * Shows a saved image in a square preview and lets the user share it, return to the tab screen,
 * open the developer's store page, remove a watermark, or rate the app. onCreate reads the image
 * URI and the WhichActivity extra from the launching intent and wires every listener. The
 * watermark button and the rating buttons start other activities with request codes 1111 and 2299,
 * and onActivityResult reacts to those codes. The "feedBack" preference, once committed, swaps the
 * rating panel for the more-apps panel on every later launch. The ad banner follows the activity
 * lifecycle and is dropped as soon as the user is premium.
 */
package com.dorvinia.textopro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.model.CrashReporter;
import app.model.CrashlyticsLogger;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.Serializable;

import ads.AdBanner;
import ads.MoreAppsStyle;
import listeners.ItemSelectListener;
import callbacks.NavigationCallback;
import callbacks.PageNavigator;
import utils.BitmapScaler;
import utils.ImageSaver;

public class ShareActivityNew extends Activity implements View.OnClickListener, ItemSelectListener {
    RelativeLayout layRel,allRel;
    Button homeButton, shareButton, moreButton;
    TextView removeWatermarkText;
    /**
     * Starts as the launching intent's data URI and is replaced by the URI returned from
     * ImageSaver.saveImage after watermark removal; shareImage always sends the current value.
     */
    private Uri imageUri;
    private SubsamplingScaleImageView previewImage;
    int screenWidth, screenHeight;
    TextView headingText;
    ImageView backArrow;
    String whichActivity;
    Typeface typeface;
    /**
     * Both navigation fields hold the same TextTabActivity.instance reference under two
     * interfaces, so the home button null-checks only this one.
     */
    PageNavigator textTabFirst;
    NavigationCallback textTabSecond;
    private MainApplication mainApplication;
    LinearLayout helpFeedbackLayout,InstructionsLayout;
    /**
     * The three arrays share one order (0 bad, 1 good, 2 excellent) and are filled in onCreate;
     * selectUsePanel and highlightRating loop over them, so all slots must be set before any
     * rating click arrives.
     */
    View[] badgeImages=new View[3];
    RelativeLayout[] useLayouts=new RelativeLayout[3];
    TextView[] txtRating=new TextView[3];
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Null when there is no MainApplication or after the banner is removed for a premium user,
     * which is why every lifecycle call checks it first.
     */
    private AdBanner adController = null;

    /**
     * Builds a mailto URI with an empty cc and an encoded subject and body, then starts it with
     * code 2299 so that on return onActivityResult hides the rating panel. Callers commit the
     * "feedBack" flag before calling, so the panel also stays hidden on the next launch even when
     * no mail app exists and only the toast is shown.
     */
    private void  sendFeedbackEmail(){
        // for Feedback
        String email = getResources().getString(R.string.dev_email);
        String subject = getResources().getString(R.string.app_name) + " V2.7 19";
        String message = getResources().getString(R.string.email_msg);
        // Uri.encode escapes spaces, '&' and '=' so the subject or body text cannot split the
        // query into extra parameters.
        String uriText = "mailto:" + email + "?cc=" + "&subject=" + Uri.encode(subject) + "&body=" + Uri.encode(message);
        Uri uri = Uri.parse(uriText);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        try {
            startActivityForResult(sendIntent,2299);
        } catch (ActivityNotFoundException e) {
            CrashReporter.recordError(e, "Exception");
            Toast.makeText(ShareActivityNew.this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then saves MainActivity.overlayBitmap on a
     * background thread, passing the current imageUri and storing the returned URI. The dismiss
     * listener reloads the preview from imageUri and hides the watermark row once saving ends. If
     * saving throws, imageUri keeps its earlier value, so the preview reloads the previous image.
     */
    public void saveWatermarkedImage() {
        final ProgressDialog progressDialog = ProgressDialog.show(ShareActivityNew.this,
                "", getString(R.string.plzwait), true);
        progressDialog.setCancelable(false);

        new Thread(new Runnable() {
            public void run() {
                try {
                    Bitmap overlayBitmap = MainActivity.overlayBitmap;
                    imageUri = ImageSaver.saveImage(ShareActivityNew.this, overlayBitmap, imageUri,
                            new CrashlyticsLogger());
                } catch (Exception e) {
                    CrashReporter.recordError(e, "Exception");
                    e.printStackTrace();
                }
                // Dismissal sits outside the try so it runs on failure as well; because the dialog
                // cannot be cancelled, skipping it would leave the screen blocked.
                progressDialog.dismiss();
            }
        }).start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                previewImage.setImage(ImageSource.uri(imageUri));
                findViewById(R.id.rwm_rel).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows only the layout whose id matches and hides the rest; an id that matches none of the
     * three hides all of them.
     */
    public void selectUsePanel(int layoutID){
        for (int i=0; i<useLayouts.length; i++){
            if (useLayouts[i].getId() == layoutID)
                useLayouts[i].setVisibility(View.VISIBLE);
            else useLayouts[i].setVisibility(View.GONE);
        }
    }

    /**
     * Colors the matching rating label green and the other two black, so exactly one label looks
     * selected after each rating tap.
     */
    public void highlightRating(int textViewId){
        for (int i=0; i<txtRating.length; i++){
            if (txtRating[i].getId() == textViewId){
                txtRating[i].setTextColor(ContextCompat.getColor(this, R.color.green));
            } else {
                txtRating[i].setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        }
    }

    /**
     * Builds the share text from three string resources and passes the premium flag, which is
     * false when the application is not a MainApplication.
     */
    @Override
    public void shareImage() {
        String shareTextPart1 = getResources().getString(R.string.sharetext) + " " +
                getResources().getString(R.string.app_name) + ". " +
                getResources().getString(R.string.sharetext1);
        BitmapScaler.share(this, imageUri, getResources().getString(R.string.app_name), shareTextPart1, mainApplication !=null && mainApplication.isPremium(), ImageSaver.ShareType.IMAGE, new CrashlyticsLogger());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2299 comes back from both the feedback email and the store page. The result code is
        // ignored, so even a cancelled email swaps the rating panel for the more-apps panel.
        if (requestCode == 2299) {
            helpFeedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppRel).setVisibility(View.VISIBLE);
        }

        // Code 1111 is the return from PremiumActivity, started by the remove-watermark button.
        if (requestCode == 1111) {
            // Stays null unless the extra holds a RewardVideoDialogType; null never equals
            // WATERMARK, so the rewarded branch below is then skipped.
            PremiumActivity.RewardVideoDialogType dialogType = null;
            //Null check 'data'.
            if (data != null) {
                Serializable rewardDialogType = data.getSerializableExtra("rewardVideoDialogType");
                if (rewardDialogType instanceof PremiumActivity.RewardVideoDialogType) {
                    dialogType = (PremiumActivity.RewardVideoDialogType) rewardDialogType;
                }
            }
            // A premium user gets the watermark-free save whatever the reward extras say, and the
            // banner is removed at the same time.
            if (mainApplication != null && mainApplication.isPremium()) {
                // Passes the current premium state to adManager before the banner is torn down.
                mainApplication.adManager.setPremium(mainApplication.isPremium());
                saveWatermarkedImage();
                if (adController != null) {
                    adController.remove();
                    adController = null;
                }
            } else if (data != null && data.getBooleanExtra("isGetRewarded", false) && dialogType == PremiumActivity.RewardVideoDialogType.WATERMARK) {
                saveWatermarkedImage();
            }
        }
    }

    /**
     * Releases the banner when the activity goes away; nothing else here holds ad resources.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (adController != null)
            adController.destroy();

    }
    @Override
    protected void onPause() {
        super.onPause();
        if (adController != null)
            adController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a user who became premium in another screen loses the banner
        // here without restarting this activity.
        if (mainApplication!=null && mainApplication.isPremium()) {
            if (adController != null) {
                adController.remove();
                adController = null;
            }
        } else {
            if (adController != null) adController.resume();
        }
    }

    @Override
    public void onClick(View v) {
        // Each rating row and its _Hide twin share one case. The three Tab ids commit the feedback
        // flag and then leave the app through an email or the store.
        switch (v.getId()){
            // Selecting good uses the _2 drawable for the chosen badge and the plain ones for the
            // others. Example: tapping good gives badgeImages[1] good_2, turns txt_g green and
            // shows only lay_UseGood.
            case R.id.lay_good:
            case R.id.lay_good_Hide:
                InstructionsLayout.setVisibility(View.GONE);
                badgeImages[0].setBackgroundResource(R.drawable.bad);
                badgeImages[1].setBackgroundResource(R.drawable.good_2);
                badgeImages[2].setBackgroundResource(R.drawable.excellent);
                highlightRating(R.id.txt_g);
                selectUsePanel(R.id.lay_UseGood);
                break;
            case R.id.lay_bad:
            case R.id.lay_bad_Hide:
                InstructionsLayout.setVisibility(View.GONE);
                badgeImages[0].setBackgroundResource(R.drawable.bad_2);
                badgeImages[1].setBackgroundResource(R.drawable.good);
                badgeImages[2].setBackgroundResource(R.drawable.excellent);
                selectUsePanel(R.id.lay_UseBad);
                highlightRating(R.id.txt_b);
                break;
            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:
                InstructionsLayout.setVisibility(View.GONE);
                badgeImages[0].setBackgroundResource(R.drawable.bad);
                badgeImages[1].setBackgroundResource(R.drawable.good);
                badgeImages[2].setBackgroundResource(R.drawable.excellent_2);
                selectUsePanel(R.id.lay_UseExcellent);
                highlightRating(R.id.txt_e);
                break;
            case R.id.lay_TabBad:
                prefsEditor.putBoolean("feedBack",true);
                // commit writes synchronously, so the flag is stored before the app hands control
                // to the mail app.
                prefsEditor.commit();
                sendFeedbackEmail();
                break;
            case R.id.lay_TabGood:
                prefsEditor.putBoolean("feedBack",true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;
            case R.id.lay_TabExcelent:
                prefsEditor.putBoolean("feedBack",true);
                prefsEditor.commit();
                // Excellent opens this package's store listing instead of an email; it uses the
                // same code 2299, so returning also hides the rating panel.
                String link = "https://play.google.com/store/apps/details?id="+getPackageName();
                Intent gotoplay = new Intent(Intent.ACTION_VIEW);
                gotoplay.setData(Uri.parse(link));
                startActivityForResult(gotoplay,2299);
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharenew);
        // mainApplication stays null when the application is another class; then no banner or
        // more-apps list is created and sharing skips the interstitial.
        if (getApplication() instanceof MainApplication) {
            mainApplication = (MainApplication) getApplication();
        }
        if(mainApplication!=null) {
            adController = mainApplication.adManager.createBanner(findViewById(R.id.ad_container));
        }

        if (mainApplication!=null) {
            MoreAppsStyle.MoreAppsStyleBuilder moreAppsStyle = new MoreAppsStyle.MoreAppsStyleBuilder();
            moreAppsStyle.titleColor = getResources().getColor(R.color.black);
            moreAppsStyle.titleFont = "ufontscom_book_antiqua_bold_italic.ttf";
            moreAppsStyle.descriptionColor = getResources().getColor(R.color.black);
            moreAppsStyle.descriptionFont = "ufontscom_book_antiqua_bold_italic.ttf";
            moreAppsStyle.backgroundColor = getResources().getColor(R.color.white);
            mainApplication.adManager.showMoreApps(ShareActivityNew.this,
                    findViewById(R.id.moreAppRel),
                    moreAppsStyle);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        layRel = findViewById(R.id.rel);
        allRel = findViewById(R.id.allrel);
        previewImage = findViewById(R.id.image);
        homeButton = findViewById(R.id.home);
        shareButton = findViewById(R.id.share);
        moreButton = findViewById(R.id.more);
        removeWatermarkText = findViewById(R.id.remove_watermark);
        textTabFirst = TextTabActivity.instance;
        textTabSecond =  TextTabActivity.instance;
        headingText = findViewById(R.id.heading);
        TextView more_text = findViewById(R.id.txt_more);
        TextView shareText = findViewById(R.id.txt_share);
        backArrow = findViewById(R.id.back_arrow);

        findViewById(R.id.lay_good).setOnClickListener(this);
        findViewById(R.id.lay_bad).setOnClickListener(this);
        findViewById(R.id.lay_excellent).setOnClickListener(this);
        findViewById(R.id.lay_good_Hide).setOnClickListener(this);
        findViewById(R.id.lay_bad_Hide).setOnClickListener(this);
        findViewById(R.id.lay_excellent_Hide).setOnClickListener(this);

        badgeImages[0] = findViewById(R.id.img_b);
        badgeImages[1] = findViewById(R.id.img_g);
        badgeImages[2] = findViewById(R.id.img_e);

        txtRating[0] = findViewById(R.id.txt_b);
        txtRating[1] = findViewById(R.id.txt_g);
        txtRating[2] = findViewById(R.id.txt_e);
        
        useLayouts[0] = findViewById(R.id.lay_UseBad);
        useLayouts[1] = findViewById(R.id.lay_UseGood);
        useLayouts[2] = findViewById(R.id.lay_UseExcellent);
        useLayouts[0].setOnClickListener(this);
        useLayouts[1].setOnClickListener(this);
        useLayouts[2].setOnClickListener(this);

        helpFeedbackLayout =findViewById(R.id.lay_helpFeedback);
        InstructionsLayout =findViewById(R.id.lay_instructions);
        // The stored flag picks which panel shows: rating panel until feedback is given, more-apps
        // panel afterwards.
        if (prefs.getBoolean("feedBack",false) == true){
            helpFeedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppRel).setVisibility(View.VISIBLE);
        }else {
            helpFeedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.moreAppRel).setVisibility(View.GONE);
        }

        findViewById(R.id.lay_TabBad).setOnClickListener(this);
        findViewById(R.id.lay_TabGood).setOnClickListener(this);
        findViewById(R.id.lay_TabExcelent).setOnClickListener(this);

        // The font is loaded from assets once and reused for every label below.
        typeface = Typeface.createFromAsset(getAssets(), "ufontscom_book_antiqua_bold_italic.ttf");
        headingText.setTypeface(typeface);
        more_text.setTypeface(typeface);
        shareText.setTypeface(typeface);

        moreButton.setTypeface(typeface, Typeface.BOLD);
        shareButton.setTypeface(typeface, Typeface.BOLD);
        removeWatermarkText.setTypeface(typeface, Typeface.BOLD);


        ((TextView) findViewById(R.id.txt_helpTitle)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_g)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_b)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_e)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_g_h)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_b_h)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_e_h)).setTypeface(typeface);

        ((TextView) findViewById(R.id.txt1)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt3)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt4)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt5)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt6)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt7)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt8)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt9)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt0)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt11)).setTypeface(typeface);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish follows onBackPressed so the activity ends even if back handling does not
                // close it.
                ShareActivityNew.this.onBackPressed();
                finish();
            }
        });

        // The preview pane is made square from the screen width. Example: a 1080 by 1920 screen
        // gives a 1080 by 1080 pane.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        RelativeLayout.LayoutParams lp;
        lp = (RelativeLayout.LayoutParams) layRel.getLayoutParams();
        lp.width = (screenWidth);
        lp.height = (screenWidth);
        layRel.setLayoutParams(lp);


        // Without a data URI, imageUri and whichActivity stay null: the preview stays empty, the
        // heading keeps its layout text and the watermark row is hidden.
        if (getIntent() != null && getIntent().getData() != null) {
            imageUri = getIntent().getData();
            whichActivity = getIntent().getStringExtra("WhichActivity");

            previewImage.setImage(ImageSource.uri(imageUri));
            headingText.setText(getResources().getString(R.string.SaveAndShare));
        }

        // Watermark removal is offered only to non-premium users whose WhichActivity extra equals
        // "saveAndShare", ignoring case; with no extra it is not offered.
        if ((mainApplication != null && mainApplication.isPremium()) || !"saveAndShare".equalsIgnoreCase(whichActivity)) {
            findViewById(R.id.rwm_rel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rwm_rel).setVisibility(View.VISIBLE);
        }

        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the tab activity exists, it is told to refresh pictures and designs and
                // show its first page, each with argument 2, before being brought forward. The
                // reorder-to-front and clear-top flags reuse that instance instead of stacking a
                // new one, and this screen finishes either way.
                if (textTabFirst != null) {
                    textTabFirst.refreshPictures(2);
                    textTabSecond.refreshDesigns(2);
                    textTabFirst.showFirstPage(2);
                    Intent intent = new Intent(getApplicationContext(), TextTabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), TextTabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a MainApplication, sharing goes through the ad manager's interstitial, with
                // this activity passed as the item-select listener; otherwise the image is shared
                // at once.
                if (mainApplication != null) {
                    mainApplication.adManager.showInterstitial(ShareActivityNew.this, ShareActivityNew.this);
                } else {
                    shareImage();
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the developer page built from the dev_name string resource, without
                // catching a missing handler.
                String url = "https://play.google.com" + "/store/apps/developer?id=" + getResources().getString(R.string.dev_name);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.setData(Uri.parse(url));
                startActivity(goToMarket);
            }
        });

        removeWatermarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks PremiumActivity to show its reward-video dialog of WATERMARK type; the
                // outcome returns under code 1111 and is handled in onActivityResult.
                Intent intent = new Intent(ShareActivityNew.this, PremiumActivity.class);
                intent.putExtra("showRewardVideoDialog", true);
                intent.putExtra("rewardVideoDialogType", PremiumActivity.RewardVideoDialogType.WATERMARK);
                startActivityForResult(intent, 1111);
            }
        });
    }
}
