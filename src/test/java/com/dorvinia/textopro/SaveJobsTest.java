/*
 * Robolectric tests for the editor's save flows. Saving a design writes rows to the quotes,
 * select_text and component_info tables and reopens from the designs tab as it was; saving a
 * picture writes a watermarked PNG and opens the share screen. Other tests cover back handling and
 * the premium and failed-save cases. The helpers drive MainActivity through simulated clicks and
 * touches (composeDesign, chooseSave, savePicture), wait for background work by polling while
 * idling the main looper (waitFor), and read the app's QuotesDatabase with raw SQL (rows, column).
 * State is shared through static members of MainActivity, TextTabActivity and the EditorTest
 * helpers.
 */
package com.dorvinia.textopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.storage.QuotesDatabase;
import utils.ImageSaver;

@RunWith(RobolectricTestRunner.class)
public class SaveJobsTest {
    /** Design rows get ids after the 26 seeded templates. */
    private static final int FIRST_DESIGN = 27;

    /**
     * The supplier is polled up to 300 times, 20 ms apart, idling the main looper each time so
     * that callbacks posted by background work (toasts, dialogs) run. This waits at most about 6 s
     * plus idle time. On timeout it returns null, so a caller's assertion fails instead of
     * hanging.
     */
    private static <T> T waitFor(Supplier<T> result) {
        T value = result.get();
        for (int i = 0; i < 300 && value == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt the loop stops and returns the last value read, which may be null.
                break;
            }
            ShadowLooper.idleMainLooper();
            value = result.get();
        }
        return value;
    }

    /** One finger tap on the text at offset; the confirmed single tap comes after the double-tap wait. */
    private static void tapText(EditText text, int offset) {
        Layout layout = text.getLayout();
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        float y = text.getTotalPaddingTop() + layout.getLineBaseline(0) - 2;
        EditorTest.touch(text, MotionEvent.ACTION_DOWN, x, y);
        EditorTest.touch(text, MotionEvent.ACTION_UP, x, y);
        // 400 ms is longer than Android's default 300 ms double-tap timeout.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Types the text, then colours the word at offset through the range ("punch") colour tab. */
    private static void colourWord(MainActivity editor, EditText text, String typed, int offset, int swatch) {
        // The looper is idled after setText so that getLayout in tapText is not null.
        text.setText(typed);
        ShadowLooper.idleMainLooper();
        tapText(text, offset);
        // The order matters: the tap selects the word first, and the swatch then colours that
        // range. In "Sale today", offset 7 is inside "today", so the range stored is [5, 10).
        editor.findViewById(R.id.tabpunchrel).performClick();
        editor.findViewById(swatch).performClick();
    }

    /** Taps a sticker thumbnail of the birthday strip. */
    private static View addSticker(MainActivity editor, int index) {
        // The birthday container's first child is the thumbnail strip. Each sticker added goes in
        // as the last child of the fortext canvas, which is why the last child is returned.
        ViewGroup strip = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.birthday_sticker)).getChildAt(0);
        strip.getChildAt(index).performClick();
        ViewGroup canvas = editor.findViewById(R.id.fortext);
        return canvas.getChildAt(canvas.getChildCount() - 1);
    }

    /**
     * The touch goes down at (10, 10) in the view's own coordinates and moves by (dx, dy), so the
     * view should end up offset by that amount.
     */
    private static void drag(View view, float dx, float dy) {
        EditorTest.touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        EditorTest.touch(view, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy);
        EditorTest.touch(view, MotionEvent.ACTION_UP, 10 + dx, 10 + dy);
    }

    /**
     * On template 1, with the second background picked: "Sale today" with "today" red, a second
     * layer "Big news" with "news" blue and the whole layer patterned, bold and underlined, and two
     * stickers, the second dragged away from the first. Returns the two stickers.
     */
    private static View[] composeDesign(MainActivity editor) {
        // The looper is idled after opening the background panel so that the recycler has children
        // before its second item (child 1) is clicked.
        editor.findViewById(R.id.rel_background).performClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.res_recyclerview_)).getChildAt(1)).getChildAt(0).performClick();
        // This colours "today" red on the first layer. rel_write_text then adds a second layer,
        // text1. The text-tab buttons sh1, bold and underline then apply to the whole of text1.
        colourWord(editor, editor.findViewById(R.id.text), "Sale today", 7, R.id.c1);
        editor.findViewById(R.id.rel_write_text).performClick();
        colourWord(editor, editor.findViewById(R.id.text1), "Big news", 5, R.id.c3);
        editor.findViewById(R.id.tabtxtrel).performClick();
        for (int id : new int[]{R.id.sh1, R.id.bold, R.id.underline}) editor.findViewById(id).performClick();
        View first = addSticker(editor, 0);
        View second = addSticker(editor, 1);
        drag(second, 30, 20);
        return new View[]{first, second};
    }

    /**
     * The done button opens the save dialog. Going by the tests, text_delete_template saves the
     * design and text_open_template saves the picture.
     */
    private static Dialog chooseSave(MainActivity editor, int option) {
        editor.findViewById(R.id.done_add_quotes).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        return dialog;
    }

    /**
     * The supplier returns null until the latest toast equals the saved message, so waitFor keeps
     * polling until the background save reports success.
     */
    private static void saveDesign(MainActivity editor) {
        chooseSave(editor, R.id.text_delete_template);
        String saved = editor.getString(R.string.txt_cretTemplate);
        assertEquals(saved, waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()) ? saved : null));
    }

    /** The picture option; the first time the user allows the image permission it asks for. */
    private static Intent savePicture(MainActivity editor) {
        // The result array is all zeros, which is PERMISSION_GRANTED. Clearing the started
        // activities drops any queued before the grant. The poll then skips intents without an
        // explicit component.
        chooseSave(editor, R.id.text_open_template);
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (asked != null) {
            shadow.grantPermissions(asked.requestedPermissions);
            editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            shadow.clearNextStartedActivities();
        }
        return waitFor(() -> {
            Intent next = shadow.getNextStartedActivity();
            return next != null && next.getComponent() != null ? next : null;
        });
    }

    /**
     * Every column is read as a string from the app's QuotesDatabase singleton, and
     * try-with-resources closes the cursor even if a read throws.
     */
    private static List<String[]> rows(String sql, String... args) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = QuotesDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The table, column and where clause are concatenated into the SQL, so only test constants go
     * there, while the values are bound as args. Returning null for no row lets waitFor keep
     * polling.
     */
    private static String column(String table, String name, String where, String... args) {
        List<String[]> found = rows("SELECT " + name + " FROM " + table + " WHERE " + where, args);
        return found.isEmpty() ? null : found.get(0)[0];
    }

    /** The colour of the span set over [start, end) of the text, or 0. */
    private static int rangeColour(EditText text, int start, int end) {
        Spanned spanned = text.getText();
        for (ForegroundColorSpan span : spanned.getSpans(start, end, ForegroundColorSpan.class)) {
            if (spanned.getSpanStart(span) == start && spanned.getSpanEnd(span) == end) return span.getForegroundColor();
        }
        return 0;
    }

    /**
     * Stickers are returned in child order, which matches the order they were added, so index i
     * lines up with composeDesign's returned array.
     */
    private static List<View> stickers(MainActivity editor) {
        List<View> found = new ArrayList<>();
        ViewGroup canvas = editor.findViewById(R.id.fortext);
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof StickerView) found.add(canvas.getChildAt(i));
        }
        return found;
    }

    /** What a text layer shows: text, colour, size, pattern, format, shadow, alignment, and its box's place. */
    private static List<Object> look(EditText text) {
        // The list is compared with equals, so after reopening every float (size, shadow radius,
        // box position and size) must match exactly.
        View box = (View) text.getParent();
        return java.util.Arrays.asList(text.getText().toString(), text.getCurrentTextColor(), text.getTextSize(),
                text.getPaint().getShader() != null, text.getTypeface().getStyle(), text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG, text.getShadowRadius(), text.getShadowColor(), text.getGravity(),
                box.getX(), box.getY(), box.getRotation(), box.getWidth(), box.getHeight());
    }

    private static Bitmap picture(Intent share) {
        // The intent's data is read as a file path, so the URI is expected to use the file scheme.
        return BitmapFactory.decodeFile(share.getData().getPath());
    }

    @Test
    public void saveTheDesignWritesARowPerLayerRangeAndSticker() {
        MainActivity editor = EditorTest.openEditor("main");
        String design = String.valueOf(FIRST_DESIGN);
        // After the canvas is cleared, saving shows the add_quotes toast and writes no design row.
        editor.findViewById(R.id.delete).performClick();
        chooseSave(editor, R.id.text_delete_template);
        assertEquals(editor.getString(R.string.add_quotes), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("SELECT * FROM quotes WHERE collum_id = ?", design).size());

        editor.findViewById(R.id.rel_write_text).performClick();
        View[] stickers = composeDesign(editor);

        saveDesign(editor);

        List<String[]> layers = rows("SELECT text_value, user_image, logo_image FROM quotes WHERE collum_id = ? ORDER BY id", design);
        assertEquals(2, layers.size());
        assertEquals("Sale today", layers.get(0)[0]);
        assertEquals("Big news", layers.get(1)[0]);
        assertTrue(new File(layers.get(0)[1]).isFile() && new File(layers.get(0)[2]).isFile());
        // text_id is 1 for the first layer and 2 for the second. "today" is stored as [5, 10) in
        // red and "news" as [4, 8) in blue.
        assertEquals(String.valueOf(Color.RED), column("select_text", "color", "collum_id = ? AND text_id = ? AND start = ? AND end = ?", design, "1", "5", "10"));
        assertEquals(String.valueOf(Color.BLUE), column("select_text", "color", "collum_id = ? AND text_id = ? AND start = ? AND end = ?", design, "2", "4", "8"));
        // Stickers are stored as type STICKER with res_id stk_b1 and stk_b2 in thumbnail order.
        // Positions are stored as text and compared within 0.5 px.
        List<String[]> saved = rows("SELECT res_id, x, y FROM component_info WHERE template = ? AND type = ? ORDER BY comp_id", design, "STICKER");
        assertEquals(2, saved.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("stk_b" + (i + 1), saved.get(i)[0]);
            assertEquals(stickers[i].getX(), Float.parseFloat(saved.get(i)[1]), 0.5f);
            assertEquals(stickers[i].getY(), Float.parseFloat(saved.get(i)[2]), 0.5f);
        }

        // saved again on a template, the design (id after the first's two rows) records no picture
        editor.findViewById(R.id.re_template).performClick();
        PictureJobsTest.tapStrip(editor, 0);
        saveDesign(editor);
        // 27 + 2 gives collum_id 29. column returns null until that row exists, so waitFor keeps
        // polling, and an empty user_image means no picture was recorded.
        assertEquals("", waitFor(() -> column("quotes", "user_image", "collum_id = ?", String.valueOf(FIRST_DESIGN + 2))));
    }

    @Test
    public void aSavedDesignReopensFromTheDesignsTabAsItWasSaved() {
        MainActivity editor = EditorTest.openEditor("main");
        View[] stickers = composeDesign(editor);
        int[] layers = {R.id.text, R.id.text1};
        // The looper is idled before capturing so that the box sizes and positions in look are
        // laid out.
        ShadowLooper.idleMainLooper();
        List<Object> before = new ArrayList<>();
        for (int id : layers) before.add(look(editor.findViewById(id)));
        int background = EditorTest.backgroundPixel();
        saveDesign(editor);
        // The first back closes the text panel; the second asks, and "no" is the button labelled Yes.
        editor.onBackPressed();
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();

        // The designs grid belongs to TextTabActivity's static second fragment. Clicking item 0
        // only queues the editor intent, so the test builds that activity itself and settles it
        // before comparing.
        GridView designs = TextTabActivity.secondFragment.getView().findViewById(R.id.gridview);
        designs.performItemClick(designs.getAdapter().getView(0, null, designs), 0, 0);
        Intent open = shadowOf(TextTabActivity.instance).getNextStartedActivity();
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        EditorTest.settle();

        assertEquals(background, EditorTest.backgroundPixel());
        for (int i = 0; i < layers.length; i++) assertEquals(before.get(i), look(reopened.findViewById(layers[i])));
        EditText text = reopened.findViewById(R.id.text);
        assertEquals(Color.RED, rangeColour(text, 5, 10));
        assertEquals(Color.BLUE, rangeColour(reopened.findViewById(R.id.text1), 4, 8));
        List<View> again = stickers(reopened);
        assertEquals(2, again.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(stickers[i].getX(), again.get(i).getX(), 0.5f);
            assertEquals(stickers[i].getY(), again.get(i).getY(), 0.5f);
        }
    }

    @Test
    public void saveThePictureWatermarksItAndOpensTheShareScreen() {
        MainActivity editor = EditorTest.openEditor("main");
        Intent share = savePicture(editor);

        // The first picture save asks for READ_MEDIA_IMAGES, and the file lands as a PNG in the
        // TextO folder.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(ShareActivityNew.class.getName(), share.getComponent().getClassName());
        assertEquals("saveAndShare", share.getStringExtra("WhichActivity"));
        File file = new File(share.getData().getPath());
        assertEquals(ImageSaver.getFolder(editor, "TextO"), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        Bitmap saved = picture(share);
        // The point 2 px in from the bottom-right corner shows the editorPanel colour and differs
        // from the overlay, while the top-left point (2, 2) equals the overlay. This places the
        // watermark near the bottom right only.
        int w = saved.getWidth() - 2, h = saved.getHeight() - 2;
        assertEquals(editor.getColor(R.color.editorPanel), saved.getPixel(w, h));
        assertNotEquals(saved.getPixel(w, h), MainActivity.overlayBitmap.getPixel(w, h));
        assertEquals(saved.getPixel(2, 2), MainActivity.overlayBitmap.getPixel(2, 2));

        ShareActivityNew screen = Robolectric.buildActivity(ShareActivityNew.class, share).setup().get();
        // rwm_rel is visible on the share screen for this unpaid picture.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rwm_rel).getVisibility());
    }

    @Test
    public void backClosesPanelsFirstThenAsksBeforeLeaving() throws Exception {
        MainActivity editor = EditorTest.openEditor("main");
        // The pictures grid is captured before leaving the editor so that its count can be
        // compared afterwards.
        GridView pictures = TextTabActivity.firstFragment.getView().findViewById(R.id.gridview);
        tapText(editor.findViewById(R.id.text), 0);
        View textPanel = editor.findViewById(R.id.alledit_ll);
        assertEquals(View.VISIBLE, textPanel.getVisibility());
        // Closing the panel must not show a dialog, so the latest dialog stays the same object.
        Dialog before = ShadowDialog.getLatestDialog();

        editor.onBackPressed();
        assertEquals(View.GONE, textPanel.getVisibility());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // In the exit dialog the view "yes" is labelled No and only closes it.
        editor.findViewById(R.id.back_arrow_add_quotes).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.exitAddquotePage), ((TextView) exit.findViewById(R.id.msg)).getText().toString());
        exit.findViewById(R.id.yes).performClick();
        assertFalse(exit.isShowing());
        assertFalse(editor.isFinishing());

        // A 4×4 PNG is written into the pictures folder. The grid still counts 0 until the exit is
        // confirmed and 1 after, so the list is refreshed on leaving.
        File picture = new File(ImageSaver.getFolder(editor, "TextO"), "Image_1.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(0, pictures.getAdapter().getCount());
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(1, pictures.getAdapter().getCount());
    }

    @Test
    public void premiumPicturesHaveNoWatermarkAndAFailedSaveIsReported() throws Exception {
        MainActivity editor = EditorTest.openEditor("main");
        ((MainApplication) editor.getApplication()).billingStore.setPurchased(true);
        Bitmap saved = picture(savePicture(editor));
        int w = saved.getWidth() - 2, h = saved.getHeight() - 2;
        assertEquals(MainActivity.overlayBitmap.getPixel(w, h), saved.getPixel(w, h));

        // A file where the pictures folder should be makes the next save fail.
        File folder = ImageSaver.getFolder(editor, "TextO");
        // The folder is emptied first because File.delete fails on a non-empty directory.
        // createNewFile then puts a plain file at the folder's path.
        for (File f : folder.listFiles()) f.delete();
        assertTrue(folder.delete() && folder.createNewFile());
        chooseSave(editor, R.id.text_open_template);
        String report = editor.getString(R.string.report_issue_msg);
        // The poll waits for a dialog whose msg is the report text. The save-options dialog either
        // has no msg view or shows other text, so it is skipped.
        Dialog error = waitFor(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView msg = shown.findViewById(R.id.msg);
            return msg != null && report.contentEquals(msg.getText()) ? shown : null;
        });
        assertTrue(error.isShowing());
        // After a failed save, the share screen is not started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
