/*
 * Robolectric tests of the editor, MainActivity, opened in three modes: a template ("main"),
 * backgrounds only ("main2"), and a saved design given by its numeric id. openEditor launches the
 * home screen first and then starts the editor with the mode in the "positn" extra. settle then
 * pumps the main looper so pictures loaded in the background post their results before anything is
 * asserted. Checks read the shown background through the static MainActivity.gpuImageView.
 * PictureJobsTest reuses these static helpers.
 */
package com.dorvinia.textopro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.storage.Quote;
import app.storage.QuotesDatabase;
import utils.ImageSaver;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /** Opens the editor from a launched home screen, as its buttons and tabs do, and lets it load. */
    static MainActivity openEditor(String mode) {
        // The home screen is set up and then discarded; only the editor built after it is
        // returned.
        Robolectric.setupActivity(TextTabActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("positn", mode);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return editor;
    }

    /** Background work (picture loading, saving) runs on threads that post back. */
    static void settle() {
        // Fifty rounds of idling, each followed by a 20 ms sleep, give background threads about
        // one second in all to finish and post back. An interrupt ends the wait early.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One touch event dispatched to the view, as a finger on the screen gives it. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and metaState is 0. The event comes from a pool,
        // so it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A design as the editor saves it: one text layer on a picture of one colour. */
    static void saveDesign(int id, int pictureColor, String textColor) throws Exception {
        // The picture goes into the same Background folder that ImageSaver uses, named bg<id>.png,
        // for example bg150.png for id 150.
        File background = new File(ImageSaver.getFolder(RuntimeEnvironment.getApplication(), "Background"), "bg" + id + ".png");
        background.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(pictureColor);
        try (FileOutputStream out = new FileOutputStream(background)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The last two Quote fields both point at the same picture file. textColor is the colour's
        // signed int written as text, so "-65536" is Color.RED, as the third test asserts.
        QuotesDatabase.getInstance(RuntimeEnvironment.getApplication()).insertQuote(new Quote("t1", id, 49, "10", "20", "0", "200-100", "Sale today", "20", textColor, "windsong.ttf", "1", "1", "1", "-1", "null", "no", "no", "no", "no", background.getPath(), background.getPath()));
    }

    static int backgroundPixel() {
        // The first child of the static gpuImageView is the ImageView showing the background, and
        // its top-left pixel tells which picture is on screen.
        ImageView shown = (ImageView) MainActivity.gpuImageView.getChildAt(0);
        return ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0);
    }

    static int drawablePixel(int id) {
        // Decodes a bundled drawable so its top-left pixel can be compared with what the editor
        // shows.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id).getPixel(0, 0);
    }

    @Test
    public void templateModeShowsTemplateOneWithItsTextLayer() {
        MainActivity editor = openEditor("main");
        assertEquals(drawablePixel(R.drawable.t1), backgroundPixel());
        EditText text = editor.findViewById(R.id.text);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl).getVisibility());
        assertEquals(editor.getString(R.string.tab_write), text.getText().toString());
        assertEquals(-16514044, text.getCurrentTextColor());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.re_template).getVisibility());
    }

    @Test
    public void styleModeOpensOnTheBackgroundsWithoutText() {
        MainActivity editor = openEditor("main2");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rel_background).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.rl).getVisibility());
    }

    @Test
    public void aSavedDesignOpensWithItsBackgroundAndText() throws Exception {
        saveDesign(150, Color.BLUE, "-65536");
        // Passing a numeric mode opens the design stored under that id, here 150, and its blue
        // picture and red text.
        MainActivity editor = openEditor("150");
        assertEquals(Color.BLUE, backgroundPixel());
        EditText text = editor.findViewById(R.id.text);
        assertEquals("Sale today", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
    }
}
