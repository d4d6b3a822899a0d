/*
 * Tests the share screen that opens after a picture is saved. savedPicture writes a red PNG to the
 * pictures folder and sets MainActivity.overlayBitmap to a blue bitmap, and the tests expect a
 * re-save to write that blue bitmap. Reading the file's first pixel therefore shows whether the
 * screen rewrote the file. savedPicture must run before open, and returnFromPremium feeds a
 * premium result back through the remove-watermark button. waitForResave polls until the watermark
 * row hides, then the pixel and banner are checked.
 */
package com.dorvinia.textopro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import utils.ImageSaver;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityNewTest {
    /**
     * Every pixel of the 8x8 bitmap is the one colour, and PNG at quality 100 is lossless, so
     * pixel (0,0) read back from disk equals the colour exactly.
     */
    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A saved, watermarked picture (red), with the clean render (blue) kept by the editor. */
    private static File savedPicture() throws Exception {
        // mkdirs is needed because FileOutputStream fails when the folder does not exist yet.
        File dir = ImageSaver.getFolder(RuntimeEnvironment.getApplication(), "TextO");
        dir.mkdirs();
        File file = new File(dir, "Image_1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            filled(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set before the activity opens because the tests expect a later re-save to write this
        // blue bitmap over the red file.
        MainActivity.overlayBitmap = filled(Color.BLUE);
        return file;
    }

    private static ShareActivityNew open(File picture) {
        // The "saveAndShare" extra is what makes the remove-watermark row visible; the last check
        // of the first test opens the screen without it and finds the row GONE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivityNew.class)
                .setData(Uri.fromFile(picture)).putExtra("WhichActivity", "saveAndShare");
        // setup() runs create, start, resume and makes the activity visible, so its views can be
        // found and clicked at once.
        return Robolectric.buildActivity(ShareActivityNew.class, intent).setup().get();
    }

    /**
     * isGetRewarded decides the outcome: false leaves the file red, true makes the screen re-save
     * it.
     */
    private static Intent premiumResult(boolean rewarded) {
        return new Intent().putExtra("isGetRewarded", rewarded)
                .putExtra("rewardVideoDialogType", PremiumActivity.RewardVideoDialogType.WATERMARK);
    }

    /** Remove watermark opens the premium screen for 1111 with WATERMARK; its result comes back. */
    private static void returnFromPremium(ShareActivityNew activity, Intent result) {
        activity.findViewById(R.id.remove_watermark).performClick();
        // Pops the intent the click started for a result, so the request code and dialog type it
        // carried can be checked before the reply is sent.
        org.robolectric.shadows.ShadowActivity.IntentForResult premium = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1111, premium.requestCode);
        assertEquals(PremiumActivity.RewardVideoDialogType.WATERMARK, premium.intent.getSerializableExtra("rewardVideoDialogType"));
        // receiveResult delivers the result to onActivityResult with the request code 1111 that
        // was checked above.
        shadowOf(activity).receiveResult(premium.intent, Activity.RESULT_OK, result);
    }

    /**
     * Polls at most 100 times with 20 ms sleeps (about 2 s), idling the main looper each time so
     * work posted back from the re-save runs. It stops once rwm_rel is no longer VISIBLE and does
     * not fail on timeout; the asserts that follow do.
     */
    private static void waitForResave(Activity activity) throws InterruptedException {
        View removeWatermark = activity.findViewById(R.id.rwm_rel);
        for (int i = 0; i < 100 && removeWatermark.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static int pixel(File file) {
        // Decodes the file from disk, so the check sees what was written rather than any bitmap in
        // memory.
        return BitmapFactory.decodeFile(file.getPath()).getPixel(0, 0);
    }

    @Test
    public void aRewardedResultResavesThePictureWithoutTheWatermark() throws Exception {
        File picture = savedPicture();
        ShareActivityNew activity = open(picture);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rwm_rel).getVisibility());

        // A result without a reward is handled on the next idle, and the file must still hold the
        // red watermarked picture.
        returnFromPremium(activity, premiumResult(false));
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, pixel(picture));

        returnFromPremium(activity, premiumResult(true));
        waitForResave(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.rwm_rel).getVisibility());
        assertEquals(Color.BLUE, pixel(picture));

        // with no WhichActivity extra, removing the watermark is not offered
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), ShareActivityNew.class).setData(Uri.fromFile(picture));
        assertEquals(View.GONE, Robolectric.buildActivity(ShareActivityNew.class, plain).setup().get().findViewById(R.id.rwm_rel).getVisibility());
    }

    @Test
    public void aPremiumResultResavesAndRemovesTheBanner() throws Exception {
        File picture = savedPicture();
        ShareActivityNew activity = open(picture);
        ViewGroup banner = activity.findViewById(R.id.ad_container);
        // The banner holds one ad view before the purchase.
        assertEquals(1, banner.getChildCount());
        ((MainApplication) activity.getApplication()).billingStore.setPurchased(true);
        // The result intent carries no reward extra, so the re-save here is driven by the purchase
        // flag set just above.
        returnFromPremium(activity, new Intent());
        waitForResave(activity);
        assertEquals(Color.BLUE, pixel(picture));
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void shareOpensTheChooserWithThePicture() throws Exception {
        ShareActivityNew activity = open(savedPicture());
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The chooser shares a content Uri, not the file Uri the activity was opened with, and its
        // path still ends in the saved file name.
        assertEquals("content", shared.getScheme());
        assertEquals(true, shared.getPath().endsWith("Image_1.png"));
    }

    @Test
    public void ratingSendsFeedbackOnceThenShowsMoreApps() throws Exception {
        File picture = savedPicture();
        ShareActivityNew activity = open(picture);
        View moreApps = activity.findViewById(R.id.moreAppRel);
        // More apps stays hidden until feedback has been sent.
        assertEquals(View.GONE, moreApps.getVisibility());
        activity.findViewById(R.id.lay_good).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_UseGood).getVisibility());
        // lay_good reveals lay_UseGood, and lay_TabGood in it starts a mailto ACTION_SENDTO for a
        // result.
        activity.findViewById(R.id.lay_TabGood).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult mail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
        assertEquals("mailto", mail.intent.getData().getScheme());
        shadowOf(activity).receiveResult(mail.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, moreApps.getVisibility());
        // A newly opened share screen also shows more apps, so the feedback state outlasts the
        // first activity.
        assertEquals(View.VISIBLE, open(picture).findViewById(R.id.moreAppRel).getVisibility());
    }

    @Test
    public void moreAppsOpensTheDeveloperPageAndHomeReturnsToTheTabs() throws Exception {
        // The tab activity is set up first so its static firstFragment has a view whose grid can
        // be watched.
        TextTabActivity home = Robolectric.setupActivity(TextTabActivity.class);
        ShadowLooper.idleMainLooper();
        android.widget.GridView pictures = TextTabActivity.firstFragment.getView().findViewById(R.id.gridview);
        ShareActivityNew activity = open(savedPicture());
        activity.findViewById(R.id.more).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(true, page.getDataString().contains(activity.getString(R.string.dev_name)));

        // The grid is empty before home is pressed and holds one item afterwards, while the share
        // activity finishes itself.
        assertEquals(0, pictures.getAdapter().getCount());
        activity.findViewById(R.id.home).performClick();
        assertEquals(TextTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, pictures.getAdapter().getCount());
        assertEquals(true, activity.isFinishing());
    }
}
