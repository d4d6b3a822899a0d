/*
 * Robolectric tests of the editor's picture work: the template, background and frame strips;
 * gallery and cloud pictures passed through the crop screen; stickers and the layer list; the
 * eyedropper; effect filters; and the JSON that stores sticker settings. Each test opens the
 * editor with EditorTest.openEditor and drives it with clicks and synthetic touches. Results are
 * checked mostly by one pixel of the shown background or by a text colour. The fixture PNGs have
 * known colour regions, so the colour found at a corner shows which part of the picture a crop or
 * render kept. Activities that the editor starts are built by hand and their results fed back with
 * receiveResult.
 */
package com.dorvinia.textopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.woxthebox.draglistview.DragListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.OverlayItem;
import app.model.TextStyle;
import app.storage.Quote;
import app.storage.QuotesDatabase;
import cloud.CloudImages;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import render.ImageRenderer;
import utils.ImageSaver;

@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {
    /** Taps the strip cell at this position, as a finger would, after laying the strip out. */
    static ImageView tapStrip(MainActivity editor, int position) {
        RecyclerView strip = editor.findViewById(R.id.res_recyclerview_);
        // Measures and lays out the strip at 1080 x 200 px so the RecyclerView binds its visible
        // cells. findViewHolderForAdapterPosition only finds holders for cells that have been laid
        // out.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        // The tapped view is the cell's R.id.image child, returned so the caller can check what it
        // shows.
        ImageView cell = strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
        cell.performClick();
        // settle lets the picture loading started by the tap post its result back.
        EditorTest.settle();
        return cell;
    }

    @Test
    public void templateStripSetsTemplateThreesBackgroundAndTextStyle() {
        MainActivity editor = EditorTest.openEditor("main");
        editor.findViewById(R.id.re_template).performClick();
        // Position 2 is the third template, so both the cell and the background must show t3's
        // top-left pixel.
        ImageView thumbnail = tapStrip(editor, 2);
        int templateThree = EditorTest.drawablePixel(R.drawable.t3);
        assertEquals(templateThree, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(templateThree, EditorTest.backgroundPixel());
        EditText text = editor.findViewById(R.id.text);
        assertEquals(-15064270, text.getCurrentTextColor());
    }

    @Test
    public void backgroundStripChangesTheBackgroundAndKeepsTheText() {
        MainActivity editor = EditorTest.openEditor("main");
        EditText text = editor.findViewById(R.id.text);
        int color = text.getCurrentTextColor();
        editor.findViewById(R.id.rel_background).performClick();
        // Position 4 holds st5.
        tapStrip(editor, 4);
        assertEquals(EditorTest.drawablePixel(R.drawable.st5), EditorTest.backgroundPixel());
        // Changing the background keeps both the text and its colour.
        assertEquals(editor.getString(R.string.tab_write), text.getText().toString());
        assertEquals(color, text.getCurrentTextColor());
    }

    /** A picture whose left half is red and right half blue. */
    static File halfRedPicture(File folder) throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Columns 0 to 99 are painted red and 100 to 199 stay blue, so the left half is a 100 x
        // 100 red square.
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) picture.setPixel(x, y, Color.RED);
        folder.mkdirs();
        File file = new File(folder, "half.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Crops to the left half on the crop screen the editor started, and hands the result back. */
    static void cropLeftHalf(MainActivity editor) {
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1921, crop.requestCode);
        // Robolectric only records started activities, so the crop screen is built from the
        // editor's own intent and its result is passed back by hand.
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        View cropView = cropper.findViewById(R.id.crop_image);
        // Edge coordinates are set directly in place of dragging: far outside the view on the
        // left, top and bottom, and the right edge at half the crop view's width.
        Edge.LEFT.setCoordinate(-10000);
        Edge.TOP.setCoordinate(-10000);
        Edge.BOTTOM.setCoordinate(10000);
        Edge.RIGHT.setCoordinate(cropView.getWidth() / 2f);
        cropper.findViewById(R.id.crop_done).performClick();
        // The cropper's result intent goes back to the editor as RESULT_OK under the crop's
        // request code.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        EditorTest.settle();
    }

    static Bitmap background() {
        // Returns the background bitmap as shown, taken from the first child of the static
        // gpuImageView.
        return ((BitmapDrawable) ((ImageView) MainActivity.gpuImageView.getChildAt(0)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPictureAsksPermissionThenIsCroppedToTheBackground() throws Exception {
        // The source picture sits in the public Pictures folder, outside the app's own storage.
        File png = halfRedPicture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        MainActivity editor = EditorTest.openEditor("main2");
        editor.findViewById(R.id.img_gallery).performClick();
        // The first tap on the gallery button asks for READ_MEDIA_IMAGES instead of opening the
        // picker.
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        // -1 is PERMISSION_DENIED, and the denial brings up a rationale dialog.
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The permission is granted in the shadow before the positive button asks again. The
        // second result, 0 for granted, must then open the picker under request code 1920.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        asked = shadowOf(editor).getLastRequestedPermission();
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1920, picker.requestCode);
        // The picker result carries the file Uri of the half-red picture.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        cropLeftHalf(editor);
        Bitmap shown = background();
        // After the crop to the left half, both opposite corners are red and the picture is
        // square, like the 100 x 100 red area.
        assertEquals(Color.RED, shown.getPixel(0, 0));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() - 1, shown.getHeight() - 1));
        assertEquals(shown.getWidth(), shown.getHeight());
    }

    /**
     * Collects the StickerView children of the fortext canvas in child order and skips every other
     * kind of child.
     */
    static List<StickerView> stickers(MainActivity editor) {
        List<StickerView> found = new ArrayList<>();
        ViewGroup canvas = editor.findViewById(R.id.fortext);
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof StickerView) found.add((StickerView) canvas.getChildAt(i));
        }
        return found;
    }

    @Test
    public void stickersAreAddedSelectedDraggedNudgedDuplicatedDeletedAndTinted() {
        MainActivity editor = EditorTest.openEditor("main");
        editor.findViewById(R.id.rel_sticker).performClick();
        ViewGroup birthday = editor.findViewById(R.id.birthday_sticker);
        ((ViewGroup) birthday.getChildAt(0)).getChildAt(0).performClick();
        // One birthday sticker has been added; the cartoon tab is opened next and its second
        // sticker added, giving two stickers.
        editor.findViewById(R.id.tabcartoon).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.cartoon_sticker).getVisibility());
        ViewGroup cartoon = editor.findViewById(R.id.cartoon_sticker);
        ((ViewGroup) cartoon.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(2, stickers(editor).size());

        StickerView first = stickers(editor).get(0);
        float x = first.getX();
        // A drag from x 10 to x 40 must move the sticker by 30 and select it, so only the touched
        // sticker shows its border.
        EditorTest.touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        EditorTest.touch(first, MotionEvent.ACTION_MOVE, 40, 10);
        EditorTest.touch(first, MotionEvent.ACTION_UP, 40, 10);
        assertTrue(first.getBorderVisbilty());
        assertFalse(stickers(editor).get(1).getBorderVisbilty());
        assertEquals(x + 30, first.getX(), 0.1f);
        x = first.getX();
        View right = editor.findViewById(R.id.right);
        // Three down/up presses on the right arrow nudge the selected sticker; only the direction
        // is checked, not the step size.
        for (int i = 0; i < 3; i++) {
            EditorTest.touch(right, MotionEvent.ACTION_DOWN, 1, 1);
            EditorTest.touch(right, MotionEvent.ACTION_UP, 1, 1);
        }
        assertTrue(first.getX() > x);

        // Duplicate appends a copy as the third sticker, and clicking the copy's child 2 removes
        // it again.
        editor.findViewById(R.id.duplicate).performClick();
        assertEquals(3, stickers(editor).size());
        StickerView copy = stickers(editor).get(2);
        copy.getChildAt(2).performClick();
        assertEquals(2, stickers(editor).size());

        // Touching the first sticker again selects it, so the hue and transparency bars act on it.
        EditorTest.touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        EditorTest.touch(first, MotionEvent.ACTION_UP, 10, 10);
        ImageView image = (ImageView) first.getChildAt(1);
        ((SeekBar) editor.findViewById(R.id.hue_seekBar)).setProgress(90);
        ((SeekBar) editor.findViewById(R.id.trans_seekBar)).setProgress(100);
        // A quarter turn of hue shows the sticker's red as green.
        ColorMatrix turn = new ColorMatrix();
        ((ColorMatrixColorFilter) image.getColorFilter()).getColorMatrix(turn);
        // The 4x5 colour matrix is stored row by row, so entries 0, 5 and 10 are the weights of
        // input red in output red, green and blue. Scaling them by 255 gives the colour that pure
        // red turns into.
        float[] m = turn.getArray();
        // Negative weights are clamped to 0 before the comparison with green 91 and no red or
        // blue.
        assertEquals(Color.rgb(0, 91, 0), Color.rgb(Math.max(0, Math.round(255 * m[0])), Math.max(0, Math.round(255 * m[5])), Math.max(0, Math.round(255 * m[10]))));
        // Transparency 100 becomes an image alpha of 100 out of 255.
        assertEquals(100, image.getImageAlpha());
    }

    @Test
    public void framesStripShowsTheFramesAndATapLoadsNothing() {
        MainActivity editor = EditorTest.openEditor("main");
        int before = EditorTest.backgroundPixel();
        editor.findViewById(R.id.rel_frame).performClick();
        // The frames tab shows scroll_all and a strip with two items.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.scroll_all).getVisibility());
        RecyclerView strip = editor.findViewById(R.id.res_recyclerview_);
        assertEquals(2, strip.getAdapter().getItemCount());
        tapStrip(editor, 1);
        // Tapping a frame must leave the background pixel unchanged.
        assertEquals(before, EditorTest.backgroundPixel());
    }

    @Test
    public void eyedropperOnARedAreaTurnsTheActiveTextRed() throws Exception {
        // The design has a red picture and blue text; -16776961 is Color.BLUE as a signed int.
        EditorTest.saveDesign(160, Color.RED, "-16776961");
        MainActivity editor = EditorTest.openEditor("160");
        EditText text = editor.findViewById(R.id.text);
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        // The dropper button captures the canvas first, which settle waits for, and then starts
        // PickColorImageActivity.
        editor.findViewById(R.id.dropcolor_picker).performClick();
        EditorTest.settle();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(PickColorImageActivity.class.getName(), started.getComponent().getClassName());
        PickColorImageActivity dropper = Robolectric.buildActivity(PickColorImageActivity.class, started).setup().get();
        // The first child of the dropper's content view is the ImageView showing the captured
        // picture.
        ImageView shown = (ImageView) ((ViewGroup) dropper.findViewById(android.R.id.content)).getChildAt(0);
        float[] corner = {1, 1};
        // Point (1, 1) of the picture is mapped through the image matrix into view coordinates, so
        // the tap lands on red whatever the picture's scale and offset.
        shown.getImageMatrix().mapPoints(corner);
        EditorTest.touch(shown, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        EditorTest.touch(shown, MotionEvent.ACTION_UP, corner[0], corner[1]);
        // The picked colour reaches the editor's text as soon as the finger lifts.
        assertEquals(Color.RED, text.getCurrentTextColor());
        // a second tap before the screen has closed picks again without the captured canvas
        EditorTest.touch(shown, MotionEvent.ACTION_UP, corner[0], corner[1]);
        assertEquals(Color.RED, text.getCurrentTextColor());
    }

    @Test
    public void cloudPictureIsDownloadedCroppedAndShownAndAnEmptyChoiceShowsTheError() throws Exception {
        // The picker is expected to list the files in the app's CloudImages external folder.
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir("CloudImages");
        // Writing half.png, renaming it to a.png and writing half.png again leaves two files,
        // a.png and half.png.
        halfRedPicture(folder).renameTo(new File(folder, "a.png"));
        halfRedPicture(folder);
        MainActivity editor = EditorTest.openEditor("main2");
        editor.findViewById(R.id.img_cloudImg).performClick();
        ShadowActivity.IntentForResult cloud = shadowOf(editor).getNextStartedActivityForResult();
        // The cloud picker is expected under request code 1922.
        assertEquals(1922, cloud.requestCode);
        CloudImages picker = Robolectric.buildActivity(CloudImages.class, cloud.intent).setup().get();
        // The list is the second child of the picker's root layout.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(2, list.getCount());
        // Row 1 is chosen. Its picture is downloaded, then sent to the crop screen, which
        // cropLeftHalf handles.
        shadowOf(list).performItemClick(1);
        shadowOf(editor).receiveResult(cloud.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        EditorTest.settle();
        cropLeftHalf(editor);
        // After the crop to the left half, the top-right pixel is red as well.
        assertEquals(Color.RED, background().getPixel(background().getWidth() - 1, 0));

        editor.findViewById(R.id.img_cloudImg).performClick();
        cloud = shadowOf(editor).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(CloudImages.class, cloud.intent).setup().get();
        // Backing out of the picker gives an empty result. Fed back as RESULT_OK, it must show an
        // error dialog and start no crop.
        picker.onBackPressed();
        shadowOf(editor).receiveResult(cloud.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    /** Runs the main looper for this long, so animations and delayed posts finish. */
    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags a row of the layer list by a finger to this height in the list, and drops it. */
    static void drag(DragListView layers, int row, float toY) {
        View rowView = layers.getRecyclerView().findViewHolderForAdapterPosition(row).itemView;
        // The drag starts at the vertical centre of the row's current position.
        float y = rowView.getY() + rowView.getHeight() / 2f;
        EditorTest.touch(layers, MotionEvent.ACTION_DOWN, 10, y);
        // Moves in 20 px steps toward toY until within 20 px of it, and the UP event then lands
        // exactly on toY. From y 150 to 1, the MOVEs go to 130, 110 and so on down to 10, seven in
        // all.
        for (float step = Math.signum(toY - y) * 20; Math.abs(toY - y) > 20; y += step) EditorTest.touch(layers, MotionEvent.ACTION_MOVE, 10, y + step);
        EditorTest.touch(layers, MotionEvent.ACTION_UP, 10, toY);
        // A second of looper time lets the drop animation and the reorder that follows it finish.
        idleFor(1000);
    }

    @Test
    public void layerListShowsTheLayersReordersThemByDragLocksTextAndHides() {
        MainActivity editor = EditorTest.openEditor("main");
        editor.findViewById(R.id.rel_sticker).performClick();
        ViewGroup birthday = editor.findViewById(R.id.birthday_sticker);
        ((ViewGroup) birthday.getChildAt(0)).getChildAt(0).performClick();
        ((ViewGroup) birthday.getChildAt(0)).getChildAt(1).performClick();
        editor.findViewById(R.id.btn_layControls).performClick();
        // The panel opens with an animation, so half a second is run before its visibility is
        // checked.
        idleFor(500);
        View panel = editor.findViewById(R.id.lay_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        DragListView layers = editor.findViewById(R.id.drag_list_view);
        List<StickerView> added = stickers(editor);
        View text = editor.findViewById(R.id.rl);
        RecyclerView rows = layers.getRecyclerView();
        // Three rows: the two birthday stickers and the text layer.
        assertEquals(3, rows.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image1);
            assertNotNull(thumbnail.getDrawable());
            assertEquals(255, thumbnail.getImageAlpha());
        }
        // Rows list the top of the stack first: the last sticker added leads and the text layer
        // comes last.
        assertEquals(added.get(1), ((Pair) layers.getAdapter().getItemList().get(0)).second);
        assertEquals(text, ((Pair) layers.getAdapter().getItemList().get(2)).second);

        // Dragging the text row from position 2 to the top must make it the canvas's last child,
        // drawn above the stickers.
        drag(layers, 2, 1);
        ViewGroup canvas = editor.findViewById(R.id.fortext);
        assertEquals(text, canvas.getChildAt(canvas.getChildCount() - 1));

        EditText first = editor.findViewById(R.id.text);
        // After the drag, row 0 is the text, and locking it stops its EditText from taking focus.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_lock).performClick();
        assertFalse(first.requestFocus());
        // Row 1 is now the second sticker, and locking it clears that sticker's unlocked flag.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_lock).performClick();
        assertFalse(added.get(1).unlocked);

        // lay_frame closes the panel, which is GONE once its animation has run.
        editor.findViewById(R.id.lay_frame).performClick();
        idleFor(500);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A 200 x 100 picture in four colours: red, blue (top), green, yellow (bottom). */
    static File quarters() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
        // x / 100 picks the column and 2 * (y / 50) the row, so pixel (150, 75) gets colors[1 +
        // 2], which is yellow.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) picture.setPixel(x, y, colors[x / 100 + 2 * (y / 50)]);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quarters.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static ActivityController<CropActivity> cropScreen(OverlayItem item) {
        // The item goes in as CROP_DATA_MODAL with isDeleted true, and the crop screen must return
        // isDeleted in its result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("CROP_DATA_MODAL", item).putExtra("isDeleted", true);
        return Robolectric.buildActivity(CropActivity.class, intent).setup();
    }

    @Test
    public void cropWindowMapsToPictureFractionsThatTheRendererCuts() throws Exception {
        File picture = quarters();
        // The item has only a file path, no Uri, and zero position and scale.
        CropActivity crop = cropScreen(new OverlayItem(null, picture.getPath(), 0, 0, 0, 0)).get();
        View cropView = crop.findViewById(R.id.crop_image);
        // Left and top at half the view, with right and bottom far outside it, select the
        // bottom-right quarter.
        Edge.LEFT.setCoordinate(cropView.getWidth() / 2f);
        Edge.TOP.setCoordinate(cropView.getHeight() / 2f);
        Edge.RIGHT.setCoordinate(10000);
        Edge.BOTTOM.setCoordinate(10000);
        crop.findViewById(R.id.crop_done).performClick();
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(result.getBooleanExtra("isDeleted", false));
        OverlayItem item = result.getParcelableExtra("CROP_DATA_MODAL");
        // Position and scale come back as fractions of the picture: the crop starts halfway across
        // and down and spans half in each direction.
        assertEquals(0.5f, item.getPositionX(), 0.01f);
        assertEquals(0.5f, item.getPositionY(), 0.01f);
        assertEquals(0.5f, item.getScaleX(), 0.01f);
        assertEquals(0.5f, item.getScaleY(), 0.01f);
        // Rendering cuts 100 x 50 out of the 200 x 100 picture, and its top-left pixel is from the
        // yellow quarter.
        Bitmap cut = ImageRenderer.render(item, crop);
        assertEquals(100, cut.getWidth());
        assertEquals(50, cut.getHeight());
        assertEquals(Color.YELLOW, cut.getPixel(0, 0));

        // Cancel returns nothing; a picture that cannot be read closes the screen at once.
        CropActivity cancelled = cropScreen(new OverlayItem(null, picture.getPath(), 0, 0, 0, 0)).get();
        cancelled.findViewById(R.id.crop_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // With a Uri to a file that does not exist, the crop screen is already finishing when
        // setup returns.
        assertTrue(cropScreen(new OverlayItem(Uri.fromFile(new File("/missing.png")), null, 0, 0, 0, 0)).get().isFinishing());
    }

    @Test
    public void eachEffectIdChoosesItsFilterAndTheBarShowsOnlyForAdjustableOnes() {
        MainActivity editor = EditorTest.openEditor("main");
        editor.findViewById(R.id.rel_filter).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.scroll_of_all_effects).getVisibility());
        // The three arrays run in parallel: effects[i] is effect i + 2, paired with its expected
        // filter class and with whether the strength bar shows.
        int[] effects = {R.id.effect2, R.id.effect3, R.id.effect4, R.id.effect5, R.id.effect6, R.id.effect7, R.id.effect8, R.id.effect9, R.id.effect10, R.id.effect11};
        Class<?>[] filters = {GPUImageGaussianBlurFilter.class, GPUImageSepiaToneFilter.class, GPUImageRGBFilter.class, GPUImageGrayscaleFilter.class, GPUImageFalseColorFilter.class,
                GPUImageSoftLightBlendFilter.class, GPUImagePixelationFilter.class, GPUImageHueFilter.class, GPUImageDarkenBlendFilter.class, GPUImageAlphaBlendFilter.class};
        boolean[] adjustable = {true, true, true, false, false, false, true, true, false, true};
        SeekBar strength = editor.findViewById(R.id.sb_effects);
        for (int i = 0; i < effects.length; i++) {
            editor.findViewById(effects[i]).performClick();
            GPUImageFilter filter = editor.currentFilter;
            assertEquals(filters[i], filter.getClass());
            // Two-input blend filters must already hold their second bitmap, read by reflection.
            if (filter instanceof GPUImageTwoInputFilter) assertNotNull(ReflectionHelpers.getField(filter, "bitmap"));
            assertEquals(adjustable[i] ? View.VISIBLE : View.GONE, strength.getVisibility());
        }
        // The same effect again keeps the filter as it is, strength included.
        strength.setProgress(80);
        GPUImageFilter alpha = editor.currentFilter;
        editor.findViewById(R.id.effect11).performClick();
        // Clicking the effect that is already active keeps the same filter object, and the bar
        // stays at 80.
        assertSame(alpha, editor.currentFilter);
        assertEquals(80, strength.getProgress());

        // The bar sets the strength; effect1 shows the picture as it is, and the same kind then applies again.
        editor.findViewById(R.id.effect3).performClick();
        GPUImageFilter sepia = editor.currentFilter;
        // The sepia intensity is read by reflection before and after the bar is lowered to 20, and
        // it must fall.
        float intensity = ReflectionHelpers.getField(sepia, "intensity");
        strength.setProgress(20);
        assertTrue((float) ReflectionHelpers.getField(sepia, "intensity") < intensity);
        editor.findViewById(R.id.effect1).performClick();
        // effect1 clears the filter and hides the bar, and effect3 clicked afterwards creates a
        // sepia filter again.
        assertNull(editor.currentFilter);
        assertEquals(View.GONE, strength.getVisibility());
        editor.findViewById(R.id.effect3).performClick();
        assertEquals(GPUImageSepiaToneFilter.class, editor.currentFilter.getClass());
    }

    static int jsonInt(StickerView sticker, String key) throws Exception {
        // Reads one integer from the sticker's stored settings JSON.
        return new JSONObject(sticker.getComponentInfo().getSettingsJson()).getInt(key);
    }

    @Test
    public void stickerJsonCarriesTopIdHueAndAlphaIntoSelectionAndReopening() throws Exception {
        Quote design = new Quote("t2", 180, 49, "10", "20", "0", "200-100", "Stickers", "20", "-1", "windsong.ttf", "1", "1", "1", "-1", "null", "no", "no", "no", "no", "", "");
        QuotesDatabase database = QuotesDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.insertQuote(design);
        TextStyle stored = new TextStyle();
        stored.setTemplateId(180);
        stored.setWidth(100);
        stored.setHeight(100);
        stored.setImageName("stk_b2");
        stored.setType("STICKER");
        stored.setOrder(7);
        // The stored sticker's settings are topId 2, hue 90 and alpha 100.
        stored.setSettingsJson("{\"topId\":2,\"hue\":90,\"alpha\":100}");
        database.insertComponent(stored);
        MainActivity editor = EditorTest.openEditor("180");
        StickerView reopened = stickers(editor).get(0);
        // On reopening, the sticker image gets alpha 100 and a colour filter from the stored
        // settings.
        assertEquals(100, ((ImageView) reopened.getChildAt(1)).getImageAlpha());
        assertNotNull(((ImageView) reopened.getChildAt(1)).getColorFilter());

        editor.findViewById(R.id.rel_sticker).performClick();
        ViewGroup birthday = editor.findViewById(R.id.birthday_sticker);
        ((ViewGroup) birthday.getChildAt(0)).getChildAt(0).performClick();
        StickerView added = stickers(editor).get(1);
        SeekBar hue = editor.findViewById(R.id.hue_seekBar);
        SeekBar alpha = editor.findViewById(R.id.trans_seekBar);
        // A newly added sticker puts the bars at hue 1 and alpha 255, and its JSON gets topId 2.
        assertEquals(1, hue.getProgress());
        assertEquals(255, alpha.getProgress());
        assertEquals(2, jsonInt(added, "topId"));
        hue.setProgress(30);
        alpha.setProgress(200);
        // Moving the bars writes the new values into the selected sticker's JSON at once.
        assertEquals(30, jsonInt(added, "hue"));
        assertEquals(200, jsonInt(added, "alpha"));

        EditorTest.touch(reopened, MotionEvent.ACTION_DOWN, 5, 5);
        EditorTest.touch(reopened, MotionEvent.ACTION_UP, 5, 5);
        // Selecting the reopened sticker loads its stored hue 90 and alpha 100 onto the bars
        // without changing the other sticker's JSON.
        assertEquals(90, hue.getProgress());
        assertEquals(100, alpha.getProgress());
        assertEquals(30, jsonInt(added, "hue"));
    }
}
