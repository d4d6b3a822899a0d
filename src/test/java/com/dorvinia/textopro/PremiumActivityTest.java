/*
 * Robolectric tests for the premium screen: the paywall's offers and purchase button, the
 * reward-video dialog that back brings up when the screen is opened from the share screen, the
 * result intent that dialog sends back, and the error dialog shown when the application is a plain
 * Application. Each test builds the activity with open. Before building it, a test may set state
 * on the MainApplication (reward availability, purchase) so that this state is in place when the
 * screen starts. Results are then read through the shadow activity and the latest shadow dialog.
 */
package com.dorvinia.textopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    /**
     * setup() runs create, start, resume and visible, so the views can be clicked and measured as
     * soon as this returns.
     */
    private static PremiumActivity open(Intent intent) {
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    /**
     * This is the intent the reward tests use. The WATERMARK type put here is expected to come
     * back unchanged in the result intent, as the second test asserts.
     */
    private static Intent fromShareScreen() {
        return new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class)
                .putExtra("showRewardVideoDialog", true)
                .putExtra("rewardVideoDialogType", PremiumActivity.RewardVideoDialogType.WATERMARK);
    }

    /**
     * The cast only holds under the default test application, so the test that configures a plain
     * Application never calls this.
     */
    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void paywallShowsItsOffersAndAnUnpaidPurchaseBuysNothing() {
        // With the reward flag off, closing the paywall must finish at once rather than offer the
        // dialog.
        PremiumActivity activity = open(new Intent().putExtra("showRewardVideoDialog", false));
        ViewGroup container = activity.findViewById(R.id.premiumViewContainer);
        List<String> shown = TextTabActivityTest.texts(container, new java.util.ArrayList<>());
        for (int id : new int[]{R.string.susbscribe_premium, R.string.sku_premium_monthly_subs, R.string.sku_premium_yearly_subs}) {
            assertTrue(shown.toString(), shown.contains(activity.getString(id)));
        }
        // A plain contains check would fail here, because these strings appear only inside longer
        // lines, so each shown text is searched instead.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains(activity.getString(R.string.remove_watermark))));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains(activity.getString(R.string.remove_ads))));

        // The casts below depend on this view order: the scroll view is the container's first
        // child, the paywall is its first child, and the paywall has the close icon first and the
        // purchase button last. Reordering the layout breaks them.
        ScrollView scroll = (ScrollView) container.getChildAt(0);
        ViewGroup paywall = (ViewGroup) scroll.getChildAt(0);
        Button purchase = (Button) paywall.getChildAt(paywall.getChildCount() - 1);
        // After scrolling to the bottom, the visible rect's height equals the button's full height
        // only if no part of the button is clipped.
        scroll.fullScroll(View.FOCUS_DOWN);
        Rect shownRect = new Rect();
        assertTrue(purchase.getGlobalVisibleRect(shownRect) && shownRect.height() == purchase.getHeight());
        // No purchase completes in the test, so the click must leave isPremium false.
        purchase.performClick();
        assertFalse(app().isPremium());

        // The close icon is the paywall's back; without the reward request it just returns.
        paywall.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backOffersTheRewardDialogAndAnUnrewardedWatchReturnsFalse() {
        // With the reward flag set, back hides the paywall container and shows the dialog instead
        // of finishing the activity.
        PremiumActivity activity = open(fromShareScreen());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.premiumViewContainer).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = TextTabActivityTest.texts(dialog.getWindow().getDecorView(), new java.util.ArrayList<>());
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.watchAd_msg1)));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.watch_ad)));

        // No reward is available by default, so watching ends the screen with isGetRewarded false.
        // The default of true passed to getBooleanExtra makes a missing extra fail the test.
        clickText(dialog, activity.getString(R.string.watch_ad));
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(activity.isFinishing());
        assertFalse(result.getBooleanExtra("isGetRewarded", true));
        assertEquals(PremiumActivity.RewardVideoDialogType.WATERMARK, result.getSerializableExtra("rewardVideoDialogType"));
    }

    @Test
    public void aRewardedWatchReturnsTrueAndDecliningReturnsFalse() {
        // Reward availability is set before the activity is built.
        app().rewardedVideoManager.setRewardAvailable(true);
        PremiumActivity activity = open(fromShareScreen());
        activity.onBackPressed();
        clickText(ShadowDialog.getLatestDialog(), activity.getString(R.string.watch_ad));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isGetRewarded", false));

        // A second activity is built in the same test, so the latest dialog now belongs to this
        // new instance.
        activity = open(fromShareScreen());
        activity.onBackPressed();
        clickText(ShadowDialog.getLatestDialog(), activity.getString(R.string.no1));
        assertTrue(activity.isFinishing());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isGetRewarded", true));
    }

    @Test
    public void aPaidUserIsNotOfferedTheRewardDialog() {
        // For a paid user, back finishes the screen directly and the paywall container stays
        // visible.
        app().billingStore.setPurchased(true);
        PremiumActivity activity = open(fromShareScreen());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumViewContainer).getVisibility());
    }

    @Test
    @Config(application = Application.class)
    public void withoutTheAppObjectTheErrorDialogOffersAReport() {
        // Under the plain Application the screen opens with its error dialog. The report button
        // starts an ACTION_SENDTO intent for result with code 4444, and a cancelled result
        // finishes the screen without a reward.
        PremiumActivity activity = open(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error), ((TextView) dialog.findViewById(R.id.header_text)).getText().toString());
        dialog.findViewById(R.id.no).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult mail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
        assertEquals(4444, mail.requestCode);
        shadowOf(activity).receiveResult(mail.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isGetRewarded", true));
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches text case-insensitively by substring, so
     * only Buttons are kept, which skips a message view holding the same words. get() throws if no
     * button matches, which fails the test.
     */
    private static void clickText(Dialog dialog, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
    }
}
