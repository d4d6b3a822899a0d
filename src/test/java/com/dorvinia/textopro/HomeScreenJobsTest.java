/*
 * Robolectric tests of the home screen, TextTabActivity, and the work it does at launch and on its
 * tabs. They cover seeding the templates; listing, opening and deleting saved designs; listing
 * saved pictures; the new-design buttons, premium label, privacy link and exit dialog; and moving
 * pictures out of Template folders under DCIM. Helpers write rows straight into QuotesDatabase and
 * PNGs into ImageSaver folders, then launch the activity and read its grids, dialogs and started
 * intents through Robolectric shadows. A design spans three tables, quotes, select_text and
 * component_info, tied together by the same id. The tests reach the tab fragments through the
 * static TextTabActivity.firstFragment and secondFragment.
 */
package com.dorvinia.textopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import app.model.TextStyle;
import app.storage.Quote;
import app.storage.QuotesDatabase;
import app.storage.SelectText;
import utils.ImageSaver;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest {
    /**
     * Every helper goes through getInstance with the test application, the same context the
     * activities run under.
     */
    private static QuotesDatabase db() {
        return QuotesDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Counts rows by running SELECT * and reading the cursor size. table and where become part of
     * the SQL text, while args bind the ? placeholders, so passing "1" as where counts every row
     * in the table.
     */
    private static int count(String table, String where, String... args) {
        try (Cursor c = db().getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE " + where, args)) {
            return c.getCount();
        }
    }

    private static File png(File dir, String name) throws Exception {
        // Creates the folder if needed and writes a blank 4x4 PNG, which is enough wherever only a
        // decodable file is needed.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A design as the editor writes it: a text layer, a styled range and a sticker. */
    private static File saveDesign(int id) throws Exception {
        // The thumbnail is thumb_<id>.png in the Thumbnail folder. Its path becomes the last Quote
        // field, with an empty string in the field before it.
        File thumb = png(ImageSaver.getFolder(RuntimeEnvironment.getApplication(), "Thumbnail"), "thumb_" + id + ".png");
        db().insertQuote(new Quote("t1", id, 49, "10", "20", "0", "100-50", "Hello", "20", "-1", "windsong.ttf", "1", "1", "1", "-1", "null", "no", "no", "no", "no", "", thumb.getPath()));
        // One select_text row and one component_info row join the quote under the same id, so a
        // deletion can be checked across all three tables.
        db().insertSelectText(new SelectText(id, 1, "0", "5", "20", "-65536", "windsong.ttf", "0", "0", "0", "0", "null", "no", "no", "no", "no"));
        db().insertComponent(new TextStyle());
        // Changes every component_info row whose template is '0' to this design's id, which
        // includes the row just inserted from a fresh TextStyle.
        db().getWritableDatabase().execSQL("UPDATE component_info SET template = ? WHERE template = '0'", new Object[]{id});
        return thumb;
    }

    private static TextTabActivity launch() {
        // setupActivity runs create, start and resume. Idling the main looper afterwards lets
        // posted work, such as filling the grids, run before any assertion.
        TextTabActivity activity = Robolectric.setupActivity(TextTabActivity.class);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static GridView grid(TextTabActivity activity, androidx.fragment.app.Fragment fragment) {
        // Looks the grid up in the fragment's own view hierarchy rather than the activity's.
        return fragment.getView().findViewById(R.id.gridview);
    }

    /** A saved picture or design shows whole in its cell, 120dp tall. */
    private static int cellHeight(TextTabActivity activity) {
        // Converts 120dp to pixels the way DeviceInfo.dpToPx does, so at density 1 the cell height
        // is 120 px.
        return Math.round(120 * activity.getResources().getDisplayMetrics().density);
    }

    @Test
    public void firstRunSeedsTheTemplatesOnce() {
        launch();
        launch();
        // Even after two launches there are 26 template rows in quotes and in select_text, so
        // seeding happens only once.
        assertEquals(26, db().getQuoteCount());
        assertEquals(26, count("select_text", "1"));
        // getQuotesByColumn looks a row up by its id, and id 1 holds the template named t1.
        assertEquals("t1", ((Quote) db().getQuotesByColumn(1).get(0)).getTemplate());
    }

    @Test
    public void savedDesignsAreListedOpenedAndDeleted() throws Exception {
        File first = saveDesign(101);
        saveDesign(102);
        TextTabActivity activity = launch();
        GridView grid = grid(activity, TextTabActivity.secondFragment);
        // Only the two saved designs fill the grid; the 26 templates seeded at launch are not
        // among its cells.
        assertEquals(2, grid.getAdapter().getCount());
        // Newest first: the second design stands in the first cell.
        assertEquals(102, ((Quote) grid.getAdapter().getItem(0)).getCollumId());
        // The first cell is laid out at exactly the 120dp cell height.
        assertEquals(cellHeight(activity), grid.getChildAt(0).getHeight());

        // A freshly built view for position 1, which holds the older design 101, stands in for the
        // long-pressed cell.
        View cell = grid.getAdapter().getView(1, null, grid);
        // The long press opens a menu dialog; its delete entry then opens a yes/no confirmation,
        // and yes is clicked.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 1, 1);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.text_delete_template).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getCount());
        // Deleting 101 must remove its rows from all three tables (the sum is zero) and delete its
        // thumbnail file, while 102 stays.
        assertEquals(0, count("quotes", "collum_id = ?", "101") + count("select_text", "collum_id = ?", "101") + count("component_info", "template = ?", "101"));
        assertEquals(1, count("quotes", "collum_id = ?", "102"));
        assertFalse(first.exists());

        // Tapping the remaining design starts the editor with the design's id, as text, in the
        // positn extra.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("102", started.getStringExtra("positn"));
    }

    @Test
    public void designsTabShowsItsMessageWithoutDesignsAndReloadsOnRefresh() throws Exception {
        TextTabActivity activity = launch();
        // lay_main is the designs tab's message for when there are no designs, and it shows while
        // the database has none.
        View empty = TextTabActivity.secondFragment.getView().findViewById(R.id.lay_main);
        assertEquals(View.VISIBLE, empty.getVisibility());
        saveDesign(103);
        // refreshDesigns is called on a new instance that was never set up, yet the shown
        // fragment's grid and message change, so the reload does not depend on that instance's own
        // views.
        new TextTabActivity().refreshDesigns(2);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, grid(activity, TextTabActivity.secondFragment).getAdapter().getCount());
    }

    @Test
    public void savedPicturesAreListedAndOpenOnTheShareScreen() throws Exception {
        TextTabActivity activity = launch();
        GridView grid = grid(activity, TextTabActivity.firstFragment);
        // With no pictures saved yet, the pictures grid is hidden.
        assertEquals(View.GONE, grid.getVisibility());
        File folder = ImageSaver.getFolder(activity, "TextO");
        png(folder, "Image_1.png");
        File newest = png(folder, "Image_2.png");
        // Image_2 is dated one second later, so a list sorted newest first by modification time
        // puts it in cell 0.
        newest.setLastModified(System.currentTimeMillis() + 1000);
        new TextTabActivity().refreshPictures(2);
        assertEquals(2, grid.getAdapter().getCount());
        // Idling lets the grid lay out its cells before their height is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(cellHeight(activity), grid.getChildAt(0).getHeight());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivityNew.class.getName(), started.getComponent().getClassName());
        // The share screen receives the newest picture's file Uri as its data, and its
        // WhichActivity extra must not be saveAndShare in any letter case.
        assertEquals(Uri.fromFile(newest), started.getData());
        assertFalse("saveAndShare".equalsIgnoreCase(started.getStringExtra("WhichActivity")));
    }

    @Test
    public void newDesignButtonsOpenTheEditorAndCollapseTheMenu() {
        TextTabActivity activity = launch();
        FloatingActionsMenu menu = activity.findViewById(R.id.multiple_actions);
        // Each button is paired with the mode it must send: the template button with main, the
        // style button with main2.
        String[] modes = {"main", "main2"};
        int[] buttons = {R.id.btn_template, R.id.btn_style};
        for (int i = 0; i < 2; i++) {
            // The menu is expanded before each click, so every click has to collapse it again.
            menu.expand();
            activity.findViewById(buttons[i]).performClick();
            assertFalse(menu.isExpanded());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(modes[i], started.getStringExtra("positn"));
        }
    }

    @Test
    public void premiumLabelOpensThePaywallAndAPaidReturnDropsTheBanner() {
        // A controller is kept so that the activity can be paused and resumed later in the test.
        ActivityController<TextTabActivity> controller = Robolectric.buildActivity(TextTabActivity.class).setup();
        TextTabActivity activity = controller.get();
        TextView label = activity.findViewById(R.id.premium_txt);
        ViewGroup banner = activity.findViewById(R.id.ad_container);
        label.performClick();
        // The paywall is started for a result, and receiveResult then hands that result back by
        // hand.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PremiumActivity.class.getName(), started.getComponent().getClassName());

        // Unpaid: the banner stays.
        shadowOf(activity).receiveResult(started, android.app.Activity.RESULT_OK, new Intent());
        // RESULT_OK on its own does not remove the ad: without a purchase, the banner keeps its
        // one child.
        assertEquals(1, banner.getChildCount());

        ((MainApplication) activity.getApplication()).billingStore.setPurchased(true);
        label.performClick();
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, android.app.Activity.RESULT_OK, new Intent());
        // The banner is checked only after a pause and resume that follow the paid return. By then
        // it is empty and the label reads manage_premium.
        controller.pause().resume();
        assertEquals(0, banner.getChildCount());
        assertEquals(activity.getString(R.string.manage_premium), label.getText().toString());
    }

    @Test
    public void privacyOpensThePolicyOrTheConsentForm() {
        TextTabActivity activity = launch();
        // With privacy options not required, the label opens the policy link with ACTION_VIEW.
        activity.findViewById(R.id.txt_privacy).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_link), started.getDataString());

        ((MainApplication) RuntimeEnvironment.getApplication()).adManager.privacyOptionsRequired = true;
        // A second launch is needed to pick up the flag; after it the label shows
        // txt_privacy_settings instead.
        activity = launch();
        TextView privacy = activity.findViewById(R.id.txt_privacy);
        assertEquals(activity.getString(R.string.txt_privacy_settings), privacy.getText().toString());
        privacy.performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A click now shows a consent dialog and starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backShowsTheExitDialogWithItsAdAndNoClosesIt() {
        TextTabActivity activity = launch();
        // Back does not finish the screen. It opens an exit dialog with one ad view in
        // native_ad_container.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.native_ad_container)).getChildCount());
        // Pressing no dismisses the dialog and leaves the activity running.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void legacyPicturesAreMovedAndFailuresReported() throws Exception {
        // Moving the pictures needs READ_MEDIA_IMAGES, so it is granted before launch. The
        // executor override runs AsyncTask work inline, so the move finishes within launch().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Sets up the DCIM layout to be moved: a PNG under Template/.data and a thumbnail kept as
        // a serialized BitmapDataObject holding PNG bytes.
        File legacy = png(new File(dcim, "Template/.data"), "bg.png");
        BitmapDataObject data = new BitmapDataObject();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        data.imageByteArray = bytes.toByteArray();
        File ser = new File(legacy.getParentFile(), "thumb.ser");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(ser))) {
            out.writeObject(data);
        }
        // Design 202 points at a file that is never written, so one item of the move fails.
        String missing = new File(dcim, "Template/1data/gone.png").getPath();
        db().insertQuote(new Quote("t1", 201, 49, "0", "0", "0", "1-1", "a", "20", "-1", "windsong.ttf", "0", "0", "0", "0", "null", "no", "no", "no", "no", legacy.getPath(), ser.getPath()));
        db().insertQuote(new Quote("t1", 202, 49, "0", "0", "0", "1-1", "a", "20", "-1", "windsong.ttf", "0", "0", "0", "0", "null", "no", "no", "no", "no", missing, ""));

        TextTabActivity activity = launch();
        // Design 201 now points at the copy in the Background folder, and its thumbnail at a PNG
        // named after the .ser file.
        Quote moved = (Quote) db().getQuotesByColumn(201).get(0);
        File background = new File(ImageSaver.getFolder(activity, "Background"), "bg.png");
        assertEquals(background.getPath(), moved.getUserImage());
        assertTrue(background.exists());
        // The serialized thumbnail comes back as a PNG.
        assertEquals(new File(ImageSaver.getFolder(activity, "Thumbnail"), "thumb.png").getPath(), moved.getLogoImage());
        // One item failed, so nothing old is deleted and the report dialog offers an e-mail.
        assertTrue(legacy.exists());
        // The report dialog's header shows migrate_message. Pressing no starts an ACTION_SENDTO
        // intent, and main_rel is visible again afterwards.
        Dialog report = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.migrate_message), ((TextView) report.findViewById(R.id.header_text)).getText().toString());
        report.findViewById(R.id.no).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_rel).getVisibility());
    }

    @Test
    public void legacyPicturesWaitForThePermission() throws Exception {
        // No permission is granted before launch this time, so the move has to wait for the user's
        // answer.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File old = png(new File(dcim, "Template/.data"), "x.png");
        db().insertQuote(new Quote("t1", 301, 49, "0", "0", "0", "1-1", "a", "20", "-1", "windsong.ttf", "0", "0", "0", "0", "null", "no", "no", "no", "no", old.getPath(), ""));
        TextTabActivity activity = launch();
        // While it waits, main_rel stays hidden and the screen requests READ_MEDIA_IMAGES.
        assertEquals(View.GONE, activity.findViewById(R.id.main_rel).getVisibility());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The grant is first recorded in the shadow application, then the result is delivered with
        // 0, which is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        ShadowLooper.idleMainLooper();
        // With the only item moved, the row points at Background/x.png.
        assertEquals(new File(ImageSaver.getFolder(activity, "Background"), "x.png").getPath(), ((Quote) db().getQuotesByColumn(301).get(0)).getUserImage());
        // All moved, so the old file is gone.
        assertFalse(old.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_rel).getVisibility());
    }
}
