/*
 * Drives the editor in MainActivity through its on-screen controls to test text layers: adding up
 * to five, focus and keyboard, the move, rotate, scale and delete handles, whole-text styling,
 * styling of one selected word through spans, and the style ranges kept in textItems and
 * textItems1. The helpers build on EditorTest's openEditor, touch and settle. Most tests begin
 * with editorWithSecondLayer and writeHelloWorld, which leave "Hello world" in the second layer,
 * with "world" at offsets 6 to 11. Style ranges are read straight from the activity's lists, and
 * saveTextStyle is reached by reflection.
 */
package com.dorvinia.textopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.model.ShaderSpan;
import app.model.ShadowSpan;
import app.model.TypefaceSpan;

/** The editor's text jobs (issue 5), driven through the controls of activity_main. */
@RunWith(RobolectricTestRunner.class)
public class TextJobsTest {
    /**
     * Parallel arrays: index i holds layer i's container and its EditText, with index 0 the
     * template's own first layer.
     */
    private static final int[] BOXES = {R.id.rl, R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4};
    private static final int[] TEXTS = {R.id.text, R.id.text1, R.id.text2, R.id.text3, R.id.text4};

    /**
     * Template 1 in the editor with a second text layer added from the add-text tab. From here on
     * a font's ListProcessTask works at once and ends on the next idle, so none outlives a test.
     */
    private static MainActivity editorWithSecondLayer() {
        MainActivity editor = EditorTest.openEditor("main");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(editor, R.id.rel_write_text);
        ShadowLooper.idleMainLooper();
        return editor;
    }

    private static void click(MainActivity editor, int id) {
        View view = editor.findViewById(id);
        // Failing on a hidden view matters because performClick would still fire listeners on a
        // control the user could not reach; the message names the resource.
        assertTrue(editor.getResources().getResourceEntryName(id) + " is on screen", view.isShown());
        view.performClick();
    }

    private static void drag(View view, float x, float y, float toX, float toY) {
        // One move event is enough for the handles, which act on the difference between the down
        // and move points; for example 100,100 to 150,130 shifts the layer by 50 and 30.
        EditorTest.touch(view, MotionEvent.ACTION_DOWN, x, y);
        EditorTest.touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        EditorTest.touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * A tap on the field where it puts the cursor at offset, then the wait that confirms a single
     * tap: the app then selects the word around that offset. (The test host's text layout puts
     * only a few offsets under a finger, such as either end of the text.)
     */
    private static void tapWordAt(EditText edit, int offset) {
        // Scans every second pixel, row by row, and taps the first point whose offset matches; if
        // none matches, the test fails instead of tapping the wrong word.
        for (int y = 0; y < edit.getHeight(); y += 2) {
            for (int x = 0; x < edit.getWidth(); x += 2) {
                if (edit.getOffsetForPosition(x, y) == offset) {
                    EditorTest.touch(edit, MotionEvent.ACTION_DOWN, x, y);
                    EditorTest.touch(edit, MotionEvent.ACTION_UP, x, y);
                    // Advancing the clock by 400 ms lets the delayed single-tap confirmation run,
                    // which is what selects the word.
                    ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
                    return;
                }
            }
        }
        throw new AssertionError("no place in the field puts the cursor at " + offset);
    }

    /** What the keyboard does: the typed text replaces the selection. */
    private static void type(EditText edit, String typed) {
        // A cursor position of 1 puts the cursor after the committed text, as a keyboard does.
        edit.onCreateInputConnection(new EditorInfo()).commitText(typed, 1);
    }

    /** The second layer's "edit" label, "Hello world" typed over its text, and the text tools opened. */
    private static EditText writeHelloWorld(MainActivity editor) {
        click(editor, R.id.edit1);
        EditText text = editor.findViewById(R.id.text1);
        // Selecting all first makes the typed text replace the default text instead of being
        // inserted into it.
        text.selectAll();
        type(text, "Hello world");
        // A drag of zero length on the move handle opens the text tools without shifting the
        // layer.
        drag(editor.findViewById(R.id.move1), 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        return text;
    }

    private static void slide(MainActivity editor, int seekBarId, float fraction) {
        SeekBar bar = editor.findViewById(seekBarId);
        assertTrue(bar.isShown());
        // Maps the fraction onto the track between the paddings; for example width 300 with 20
        // padding each side and 0.5 gives x = 20 + 0.5 * 260 = 150.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        EditorTest.touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        EditorTest.touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    /** In the open AmbilWarna dialog: a hue from its bar, full saturation and value, then OK. */
    private static void pickHue(MainActivity editor, float heightFraction) {
        ShadowLooper.idleMainLooper();
        // The idle above lets the picker dialog show, so it is the latest alert dialog.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View hue = picker.findViewById(editor.getResources().getIdentifier("ambilwarna_viewHue", "id", editor.getPackageName()));
        EditorTest.touch(hue, MotionEvent.ACTION_DOWN, 1, hue.getMeasuredHeight() * heightFraction);
        View square = picker.findViewById(editor.getResources().getIdentifier("ambilwarna_viewSatBri", "id", editor.getPackageName()));
        // The top right corner of the square gives full saturation and full value, so only the hue
        // bar position decides the colour.
        EditorTest.touch(square, MotionEvent.ACTION_DOWN, square.getMeasuredWidth(), 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * getSpans also returns spans that merely overlap the range, so only a span with exactly these
     * bounds is returned, or null when there is none.
     */
    private static <T> T spanOver(EditText edit, Class<T> type, int start, int end) {
        Editable text = edit.getText();
        for (T span : text.getSpans(start, end, type)) {
            if (text.getSpanStart(span) == start && text.getSpanEnd(span) == end) {
                return span;
            }
        }
        return null;
    }

    @Test
    public void theAddTextTabShowsTheNextHiddenLayerUpToFive() {
        MainActivity editor = EditorTest.openEditor("main");
        // Each click of the add-text tab reveals layers 1 to 4 in order with the default text.
        for (int i = 1; i < 5; i++) {
            click(editor, R.id.rel_write_text);
            EditText text = editor.findViewById(TEXTS[i]);
            assertEquals(View.VISIBLE, editor.findViewById(BOXES[i]).getVisibility());
            assertEquals(editor.getString(R.string.default_txt), text.getText().toString());
            // styled from template 1's first quote, as layer 1 is
            assertEquals(-16514044, text.getCurrentTextColor());
        }
        // A fifth click finds no hidden layer left and only shows the toast.
        click(editor, R.id.rel_write_text);
        assertEquals("You cant add more than 5 text", ShadowToast.getTextOfLatestToast());

        // On the "main2" template the first click reveals layer 0 itself, with the write-tab text
        // in white, and layer 1 stays hidden.
        MainActivity free = EditorTest.openEditor("main2");
        click(free, R.id.rel_write_text);
        EditText first = free.findViewById(R.id.text);
        assertEquals(View.VISIBLE, free.findViewById(R.id.rl).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.rl1).getVisibility());
        assertEquals(free.getString(R.string.tab_write), first.getText().toString());
        assertEquals(Color.WHITE, first.getCurrentTextColor());
    }

    @Test
    public void aTapOrTheEditLabelGivesTheLayerFocusAndTheKeyboard() {
        MainActivity editor = editorWithSecondLayer();
        InputMethodManager keyboard = (InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText text = editor.findViewById(R.id.text1);
        // Focus is moved to the first layer first so the tap must take it to the second.
        editor.findViewById(R.id.text).requestFocus();
        EditorTest.touch(text, MotionEvent.ACTION_DOWN, 20, 20);
        EditorTest.touch(text, MotionEvent.ACTION_UP, 20, 20);
        assertTrue(text.isFocused());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(text, editor.activeEditText);

        editor.findViewById(R.id.text).requestFocus();
        keyboard.hideSoftInputFromWindow(text.getWindowToken(), 0);
        // The keyboard is hidden first so the edit label has to show it again.
        click(editor, R.id.edit1);
        assertTrue(text.isFocused());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The edit label puts the cursor at the end of the text.
        assertEquals(text.length(), text.getSelectionStart());
        int rangeStart = editor.textItems1.get(0).getStart();
        text.selectAll();
        type(text, "Hello world");
        assertEquals("Hello world", text.getText().toString());
        // one character shorter than "Tap to write": the template's range behind it moved back by one
        assertEquals(rangeStart - 1, editor.textItems1.get(0).getStart());
    }

    @Test
    public void theHandlesMoveRotateResizeAndDeleteALayer() {
        MainActivity editor = editorWithSecondLayer();
        View box = editor.findViewById(R.id.rl1);
        EditText text = editor.findViewById(R.id.text1);
        // Starting position and size are kept to measure each handle's change and to check the
        // reset after deletion.
        float x = box.getTranslationX(), y = box.getTranslationY();
        int width = box.getLayoutParams().width, height = box.getLayoutParams().height;

        drag(editor.findViewById(R.id.move1), 100, 100, 150, 130);
        assertEquals(x + 50, box.getTranslationX(), 0.01);
        assertEquals(y + 30, box.getTranslationY(), 0.01);

        Rect onScreen = new Rect();
        box.getGlobalVisibleRect(onScreen);
        // Dragging from the right middle to the bottom centre of the box turns the handle about
        // the centre, so the rotation has to change.
        drag(editor.findViewById(R.id.rotate1), onScreen.right, onScreen.centerY(), onScreen.centerX(), onScreen.bottom);
        assertNotEquals(0f, box.getRotation(), 0.01);

        // The scale handle adds the drag's 40 and 20 to the layout width and height.
        drag(editor.findViewById(R.id.scale1), 100, 100, 140, 120);
        assertEquals(width + 40, box.getLayoutParams().width);
        assertEquals(height + 20, box.getLayoutParams().height);

        click(editor, R.id.delete1);
        assertEquals(View.GONE, box.getVisibility());
        // Deleting hides the box and clears the layer's stored ranges.
        assertTrue(editor.textItems1.isEmpty());

        click(editor, R.id.gpuimage);
        // After a tap on the picture the add-text tab brings the deleted layer back reset: default
        // text, first position, no rotation, first width and one range.
        click(editor, R.id.rel_write_text);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(editor.getString(R.string.default_txt), text.getText().toString());
        assertEquals(x, box.getTranslationX(), 0.01);
        assertEquals(0f, box.getRotation(), 0.01);
        assertEquals(width, box.getLayoutParams().width);
        assertEquals(1, editor.textItems1.size());
    }

    @Test
    public void aTapOnAnEarlierLayerBringsBackItsHandles() {
        MainActivity editor = editorWithSecondLayer();
        // Adding a third layer hides the first layer's handles.
        click(editor, R.id.rel_write_text);
        EditText first = editor.findViewById(R.id.text);
        View box = editor.findViewById(R.id.rl), move = editor.findViewById(R.id.move);
        assertFalse(move.isShown());
        EditorTest.touch(first, MotionEvent.ACTION_DOWN, 20, 20);
        EditorTest.touch(first, MotionEvent.ACTION_UP, 20, 20);
        // A tap on the first layer shows its handles and hides those of the third layer.
        assertTrue(editor.findViewById(R.id.delete).isShown());
        assertFalse(editor.findViewById(R.id.move2).isShown());
        float x = box.getTranslationX();
        drag(move, 100, 100, 150, 130);
        assertEquals(x + 50, box.getTranslationX(), 0.01);

        // Back from the eyedropper without picking: the handles it hid come back with a tap.
        editor.findViewById(R.id.dropcolor_picker).performClick();
        // Opening the eyedropper hides the handles, and a single touch down on the layer shows
        // them again.
        EditorTest.settle();
        assertFalse(move.isShown());
        EditorTest.touch(first, MotionEvent.ACTION_DOWN, 20, 20);
        assertTrue(move.isShown());
    }

    @Test
    public void theStyleToolsChangeTheWholeText() {
        MainActivity editor = editorWithSecondLayer();
        EditText text = writeHelloWorld(editor);

        click(editor, R.id.la_fonts);
        click(editor, R.id.fnt3);
        // Font 3 is applied to the whole text at once, and the loading view stays up until the
        // idle lets the fit finish.
        assertEquals(editor.portLligatFont, text.getTypeface());
        // the fit runs in ListProcessTask behind the loading view
        assertEquals(View.VISIBLE, editor.findViewById(R.id.aviView).getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, editor.findViewById(R.id.aviView).getVisibility());

        click(editor, R.id.la_color);
        click(editor, R.id.c1);
        click(editor, R.id.colorpicker);
        // Swatch c1 selects the layer's colour first; the picker's hue at a third of its bar gives
        // blue, and pressing c1 again gives red.
        pickHue(editor, 1 / 3f);
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        click(editor, R.id.c1);
        assertEquals(Color.RED, text.getCurrentTextColor());

        click(editor, R.id.la_size);
        ShadowLooper.idleMainLooper();
        slide(editor, R.id.opacity_seek, 0.5f);
        // Opacity at half the slider gives alpha about 255 * 0.5 = 127.5, so 128 within 1, with
        // the red channels kept.
        assertEquals(128, Color.alpha(text.getCurrentTextColor()), 1);
        assertEquals(Color.RED & 0xffffff, text.getCurrentTextColor() & 0xffffff);

        click(editor, R.id.la_shadow);
        ShadowLooper.idleMainLooper();
        float radius = text.getShadowRadius();
        slide(editor, R.id.shadow_seekBar, 1f);
        // The shadow radius grows when its slider is at the end, and choosing a shadow colour
        // afterwards leaves the radius as it was.
        assertTrue(text.getShadowRadius() > radius);
        radius = text.getShadowRadius();
        click(editor, R.id.sd_color);
        pickHue(editor, 2 / 3f);
        assertEquals(Color.GREEN, text.getShadowColor());
        assertEquals(radius, text.getShadowRadius(), 0.01);

        click(editor, R.id.la_shader);
        click(editor, R.id.sh2);
        // Shader 2 puts a shader on the whole text's paint, and the plain shader button removes
        // it.
        assertNotNull(text.getPaint().getShader());
        click(editor, R.id.sh);
        assertNull(text.getPaint().getShader());

        click(editor, R.id.la_size);
        click(editor, R.id.bold);
        // Bold then italic combine into BOLD_ITALIC on the typeface, while underline and strike
        // are paint flags.
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        click(editor, R.id.italic);
        assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());
        click(editor, R.id.underline);
        click(editor, R.id.strike);
        int flags = Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG;
        assertEquals(flags, text.getPaintFlags() & flags);
        click(editor, R.id.g3);
        // g3 right-aligns and g2 centres the text.
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(editor, R.id.g2);
        assertEquals(Gravity.CENTER_HORIZONTAL, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // no range was styled
        assertEquals(0, text.getText().getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void aTappedWordIsStyledAloneThroughSpans() {
        MainActivity editor = editorWithSecondLayer();
        EditText text = writeHelloWorld(editor);
        click(editor, R.id.la_color);
        click(editor, R.id.c1);

        // Offset 11 is the end of "Hello world", so the tap selects "world", offsets 6 to 11.
        tapWordAt(text, 11);
        click(editor, R.id.tabpunchrel);
        // On the range tab, c3 colours only "world" blue through a span, and the whole text stays
        // red.
        click(editor, R.id.c3);
        assertEquals(Color.BLUE, spanOver(text, ForegroundColorSpan.class, 6, 11).getForegroundColor());
        assertEquals(0, text.getText().getSpans(0, 6, ForegroundColorSpan.class).length);
        assertEquals(Color.RED, text.getCurrentTextColor());

        click(editor, R.id.la_shadow);
        click(editor, R.id.tabshadowpunch);
        ShadowLooper.idleMainLooper();
        slide(editor, R.id.shadow_seekBar, 1f);
        // Shadow at full slider on the range tab gives the span a radius of 10.
        assertEquals(10f, spanOver(text, ShadowSpan.class, 6, 11).Radius, 0.01);
        click(editor, R.id.la_shader);
        click(editor, R.id.tabshaderpunch);
        click(editor, R.id.sh2);
        assertNotNull(spanOver(text, ShaderSpan.class, 6, 11));
        // The newest stored range records the texture name of shader 2.
        assertEquals("shs2", editor.textItems1.get(editor.textItems1.size() - 1).getTextureName());
        click(editor, R.id.la_size);
        click(editor, R.id.tabformatpunch);
        click(editor, R.id.bold);
        click(editor, R.id.underline);
        click(editor, R.id.strike);
        assertEquals(Typeface.BOLD, spanOver(text, StyleSpan.class, 6, 11).getStyle());
        assertNotNull(spanOver(text, UnderlineSpan.class, 6, 11));
        assertNotNull(spanOver(text, StrikethroughSpan.class, 6, 11));
        // Bold, underline and strike on the range tab become spans over 6 to 11 only.
        assertEquals(0, text.getText().getSpans(0, 6, StyleSpan.class).length);
        ShadowLooper.idleMainLooper();
        slide(editor, R.id.opacity_seek, 0.5f);
        // Opacity on the range tab halves the alpha of the span's blue, not the text's red.
        int halfBlue = spanOver(text, ForegroundColorSpan.class, 6, 11).getForegroundColor();
        assertEquals(128, Color.alpha(halfBlue), 1);
        assertEquals(Color.BLUE & 0xffffff, halfBlue & 0xffffff);

        // a font for the range rebuilds every span from the kept range
        click(editor, R.id.la_fonts);
        click(editor, R.id.tabfontpunch);
        click(editor, R.id.fnt3);
        // After the range font, the colour and bold spans come back with the same values as
        // before.
        assertNotNull(spanOver(text, TypefaceSpan.class, 6, 11));
        assertEquals(halfBlue, spanOver(text, ForegroundColorSpan.class, 6, 11).getForegroundColor());
        assertEquals(Typeface.BOLD, spanOver(text, StyleSpan.class, 6, 11).getStyle());

        // back on the whole-text tab a swatch colours the text around the range
        click(editor, R.id.la_color);
        click(editor, R.id.tabtxtrel);
        click(editor, R.id.c2);
        // A whole-text swatch recolours only the text outside the range; the span keeps its half
        // blue.
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        assertEquals(halfBlue, spanOver(text, ForegroundColorSpan.class, 6, 11).getForegroundColor());
    }

    @Test
    public void aSwatchPressedAfterTheLayerWasDeletedStylesNoLayer() {
        MainActivity editor = EditorTest.openEditor("main2");
        click(editor, R.id.rel_write_text);
        // The tools are opened on layer 0 before it is deleted, so the swatch is pressed with no
        // visible layer.
        drag(editor.findViewById(R.id.move), 0, 0, 0, 0);
        click(editor, R.id.delete);
        click(editor, R.id.la_color);
        click(editor, R.id.c1);
        // Every layer stays hidden after the swatch.
        for (int box : BOXES) {
            assertEquals(View.GONE, editor.findViewById(box).getVisibility());
        }
    }

    @Test
    public void rangesAreStoredInOrderOnceAndFollowTyping() throws Exception {
        MainActivity editor = EditorTest.openEditor("main2");
        click(editor, R.id.rel_write_text);
        ShadowLooper.idleMainLooper();
        EditText text = editor.findViewById(R.id.text);
        click(editor, R.id.edit);
        text.selectAll();
        type(text, "Hello world");
        // saveTextStyle is private, so it is called by reflection to store a range for the current
        // selection.
        Method saveTextStyle = MainActivity.class.getDeclaredMethod("saveTextStyle");
        saveTextStyle.setAccessible(true);

        // saveTextStyle: a backwards selection is stored in order, the same range only once
        Selection.setSelection(text.getText(), 11, 6);
        saveTextStyle.invoke(editor);
        Selection.setSelection(text.getText(), 6, 11);
        saveTextStyle.invoke(editor);
        assertEquals(1, editor.textItems.size());
        assertEquals(6, editor.textItems.get(0).getStart());
        assertEquals(11, editor.textItems.get(0).getEnd());
        assertEquals(0xFF000000, editor.textItems.get(0).getTextColor());

        // typing before a range moves it; typing inside it, a space too, stretches it
        Selection.setSelection(text.getText(), 0);
        // Inserting "Big " (4 characters) before the range moves it from 6..11 to 10..15.
        type(text, "Big ");
        assertEquals(10, editor.textItems.get(0).getStart());
        assertEquals(15, editor.textItems.get(0).getEnd());
        Selection.setSelection(text.getText(), 13);
        // An X typed at 13, inside 10..15, stretches the end to 16, and a space at 11 stretches it
        // to 17 with the start kept at 10.
        type(text, "X");
        assertEquals(16, editor.textItems.get(0).getEnd());
        Selection.setSelection(text.getText(), 11);
        type(text, " ");
        assertEquals("Big Hello w orXld", text.getText().toString());
        assertEquals(10, editor.textItems.get(0).getStart());
        assertEquals(17, editor.textItems.get(0).getEnd());

        // deleting the first letter of a range at 0 shortens it
        Selection.setSelection(text.getText(), 0, 3);
        // A second range 0..3 is stored; deleting its first character leaves it at 0..2.
        saveTextStyle.invoke(editor);
        Selection.setSelection(text.getText(), 0, 1);
        type(text, "");
        assertEquals(0, editor.textItems.get(1).getStart());
        assertEquals(2, editor.textItems.get(1).getEnd());

        // no selection (-1) is clamped to an empty range at 0
        Selection.removeSelection(text.getText());
        // With no selection the stored range becomes 0..0, a third item.
        saveTextStyle.invoke(editor);
        assertEquals(3, editor.textItems.size());
        assertEquals(0, editor.textItems.get(2).getStart());
        assertEquals(0, editor.textItems.get(2).getEnd());

        // emptying the text drops every range
        text.selectAll();
        // Deleting all the text drops every range.
        type(text, "");
        assertTrue(editor.textItems.isEmpty());
    }
}
