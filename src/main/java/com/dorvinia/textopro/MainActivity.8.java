package com.dorvinia.textopro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

import shadow.OnShadowChanged;
import stroke.ItemSelectListener;
import app.model.CrashReporter;
import app.model.ShaderSpan;
import app.model.ShadowSpan;
import app.model.TextStyle2;
import app.model.TypefaceSpan;
import textlayer.ColorPickListener;
import textlayer.EditorCallback;
import textlayer.OnBackgroundSelectedListener;

/**
 * Up to five text layers are kept as parallel fields: firstTextLayout, editorLayout, bottomPanel,
 * bottomLayout and colorOptionsPanel, with editText to editText5, textStylesList to
 * textStylesList5, fontName to fontName5 and maxLines1 to maxLines5 in the same order.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, EditorCallback, ColorPickListener, OnBackgroundSelectedListener, ColorPickerCallbacks.OnColorPicked, FontPickerCallbacks.OnFontPicked, OnShadowChanged, ItemSelectListener {

    EditText editText;
    EditText editText2;
    EditText editText3;
    Typeface typeface;
    EditText editText4;
    EditText editText5;
    ImageView iconImage;
    ListProcessTask lpTask;
    int stateCode;
    ImageView fontsIcon;
    Button cancelButton;
    Button applyButton2;
    LinearLayout progressIndicator;
    TextWatcher textWatcher;
    ImageView filtersIcon;
    ImageView backgroundImage;

    RelativeLayout backgroundTab;
    RelativeLayout firstTextLayout;
    float floatSetting;
    RelativeLayout editorLayout;
    RelativeLayout bottomPanel;
    RelativeLayout bottomLayout;
    ArrayList textStylesList;
    RelativeLayout colorOptionsPanel;
    RelativeLayout.LayoutParams rlp;
    ArrayList textStylesList2;
    ArrayList textStylesList3;
    ArrayList textStylesList4;
    LinearLayout bottomBar;
    ArrayList textStylesList5;

    String fontName = "";
    String fontName2 = "";
    String fontName3 = "";
    String fontName4 = "";
    String fontName5 = "";

    /**
     * Stays null until the first layer is shown.
     */
    EditText activeEditText = null;

    int selectedColor2 = Color.WHITE;
    int textLength = 0;

    boolean fontPickerOpen = false;
    boolean hasFocusedField = false;
    boolean colorPickerOpen = false;
    boolean canSelect = true;

    /**
     * Each layer allows five lines unless changed.
     */
    int maxLines1 = 5;
    int maxLines2 = 5;
    int maxLines3 = 5;
    int maxLines4 = 5;
    int maxLines5 = 5;


    private class ListProcessTask extends AsyncTask<ArrayList, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            highlightSelectedTab();
            showLoading();
        }

        @Override
        protected String doInBackground(ArrayList... lists) {

            // Only the first list passed to execute is used.
            ArrayList textStylesList = lists[0];
            try {

                autoSizeText(textStylesList);
                // The sleep runs before onPostExecute, so the loading indicator stays for at least
                // a second; an interrupt is recorded and the method still returns null.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                CrashReporter.recordError(e, "Exception");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            fitActiveText();
            hideLoading();
        }
    }


    /**
     * Sets the given font name on every style entry of the active layer, rebuilds all spans from
     * those entries, then starts a background sizing pass.
     */
    public void applyStyles(String fontName) {
        SpannableString spanString = new SpannableString(activeEditText.getText().toString());

        ArrayList tempList = null;
        // activeEditText must be non-null with a non-null tag; tags text_tv through text_tv4
        // select textStylesList through textStylesList5.
        if (activeEditText.getTag().equals("text_tv")) {
            for (int i = 0; i < textStylesList.size(); i++) {
                TextStyle2 i2 = (TextStyle2) textStylesList.get(i);
                i2.setFontName(fontName);
                textStylesList.set(i, i2);

                tempList = textStylesList;
            }

        } else if (activeEditText.getTag().equals("text_tv1")) {
            for (int i = 0; i < textStylesList2.size(); i++) {
                TextStyle2 i2 = (TextStyle2) textStylesList2.get(i);
                i2.setFontName(fontName);
                textStylesList2.set(i, i2);

                tempList = textStylesList2;
            }

        } else if (activeEditText.getTag().equals("text_tv2")) {
            for (int i = 0; i < textStylesList3.size(); i++) {
                TextStyle2 i2 = (TextStyle2) textStylesList3.get(i);
                i2.setFontName(fontName);
                textStylesList3.set(i, i2);

                tempList = textStylesList3;
            }
        } else if (activeEditText.getTag().equals("text_tv3")) {
            for (int i = 0; i < textStylesList4.size(); i++) {
                TextStyle2 i2 = (TextStyle2) textStylesList4.get(i);
                i2.setFontName(fontName);
                textStylesList4.set(i, i2);

                tempList = textStylesList4;
            }
        } else if (activeEditText.getTag().equals("text_tv4")) {
            for (int i = 0; i < textStylesList5.size(); i++) {
                TextStyle2 i2 = (TextStyle2) textStylesList5.get(i);
                i2.setFontName(fontName);
                textStylesList5.set(i, i2);

                tempList = textStylesList5;
            }
        }

        // tempList is assigned only inside a loop body, so it stays null both when the tag matches
        // none of the five and when the matched list is empty; either case falls to
        // highlightFont(0).
        ArrayList ts = tempList;

        if (ts != null) {

            for (int i = 0; i < ts.size(); i++) {

                // Each entry spans from getWidth() to getHeight(); entries whose end is past the
                // current text length are skipped, so setSpan is never given an end beyond the
                // text.
                if ((((TextStyle2) ts.get(i)).getHeight()) <= activeEditText.getText().length()) {

                    try {

                        // The outline width is scaled by density to a pixel size, e.g. 12 at
                        // density 2.0 gives a 24 px span.
                        spanString.setSpan(new TextAppearanceSpan(null, 0, (int) (((TextStyle2) ts.get(i)).getOutlineWidth() * getResources().getDisplayMetrics().density), null, null), ((TextStyle2) ts.get(i)).getWidth(), ((TextStyle2) ts.get(i)).getHeight(), 0); // set size

                        // getFontSize() is the value passed to ForegroundColorSpan, so it is read
                        // as a color int.
                        spanString.setSpan(new ForegroundColorSpan(((TextStyle2) ts.get(i)).getFontSize()), ((TextStyle2) ts.get(i)).getWidth(), ((TextStyle2) ts.get(i)).getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color


                        Typeface t;
                        // An empty font name falls back to the active field's current typeface
                        // instead of an asset.
                        if (!((TextStyle2) ts.get(i)).getFontName().equals(""))
                            t = (Typeface.createFromAsset(getAssets(),
                                    ((TextStyle2) ts.get(i)).getFontName()));
                        else {
                            t = activeEditText.getTypeface();

                        }
                        spanString.setSpan(new TypefaceSpan(t), ((TextStyle2) ts.get(i)).getWidth(), ((TextStyle2) ts.get(i)).getHeight(), 0);

                        spanString.setSpan(new ShadowSpan(((TextStyle2) ts.get(i)).getShadowRadius(), ((TextStyle2) ts.get(i)).getLetterSpacing(), ((TextStyle2) ts.get(i)).getLineSpacing(), ((TextStyle2) ts.get(i)).getAlignment()), ((TextStyle2) ts.get(i)).getWidth(), ((TextStyle2) ts.get(i)).getHeight(), 0);


                        BitmapShader bitmapShader = null;
                        // The literal string "null" means no texture; a ShaderSpan is still set,
                        // with a null shader.
                        if (!((TextStyle2) ts.get(i)).getText().equals("null")) {

                            String drawableName = (((TextStyle2) ts.get(i)).getText());

                            int imageResourceId = getResources().getIdentifier(drawableName
                                    , "drawable", getPackageName());


                            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), imageResourceId);
                            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        }
                        spanString.setSpan(new ShaderSpan(bitmapShader), ((TextStyle2) ts.get(i)).getWidth(), ((TextStyle2) ts.get(i)).getHeight(), 0);

                        if (((TextStyle2) ts.get(i)).isBold())
                            spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), ((TextStyle2) ts.get(i)).getWidth(), ((TextStyle2) ts.get(i)).getHeight(), 0);
                        if (((TextStyle2) ts.get(i)).isItalic())
                            spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), ((TextStyle2) ts.get(i)).getWidth(), ((TextStyle2) ts.get(i)).getHeight(), 0);
                        if (((TextStyle2) ts.get(i)).isUnderline())
                            spanString.setSpan(new UnderlineSpan(), ((TextStyle2) ts.get(i)).getWidth(), ((TextStyle2) ts.get(i)).getHeight(), 0);


                        if (((TextStyle2) ts.get(i)).isShadow())
                            spanString.setSpan(new StrikethroughSpan(), ((TextStyle2) ts.get(i)).getWidth(), ((TextStyle2) ts.get(i)).getHeight(), 0);


                    } catch (Exception ex) {
                        CrashReporter.recordError(ex, "Exception");
                        ex.printStackTrace();
                    }
                }
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder().append(spanString);
            // A full-length subSequence gives a copy of the styled text to set on the field.
            CharSequence charSequence = spannableStringBuilder.subSequence(0, spannableStringBuilder.length());
            activeEditText.setText(charSequence);


            // An AsyncTask instance can run only once, so a fresh task is made for each pass.
            // While one is still running, this call starts none, and the new list is not processed
            // in the background.
            if (lpTask.getStatus() != AsyncTask.Status.RUNNING) {
                lpTask = new ListProcessTask();
                lpTask.execute(ts);
            }
        } else {
            highlightFont(0);
        }
    }


    // Shows the first hidden text layer (at most five) with the given text.
    protected void addText(String s) {

        // Pickers are closed and the previous field's cursor hidden before another layer becomes
        // active.
        bottomBar.setVisibility(View.GONE);
        fontPickerOpen = false;

        hasFocusedField = false;
        colorPickerOpen = false;
        if (activeEditText != null)
            activeEditText.setCursorVisible(false);


        rlp = new RelativeLayout.LayoutParams(dpToPx(200), dpToPx(200));
        rlp.width = dpToPx(200);
        rlp.height = dpToPx(200);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);


        // Empty input is replaced by the tab_write string so a new layer never starts blank.
        if (s.equals("")) {
            s = getResources().getString(R.string.tab_write).toString();
        }


        int textbox_width = dpToPx(200);
        int textbox_height = dpToPx(200);

        // A hidden layer may have been moved, resized or rotated earlier, so its position, size
        // and rotation are reset before reuse.
        if (firstTextLayout.getVisibility() != View.VISIBLE) {
            firstTextLayout.setTranslationX(0);
            firstTextLayout.setTranslationY(0);

            firstTextLayout.getLayoutParams().width = textbox_width;
            firstTextLayout.getLayoutParams().height = textbox_height;

            firstTextLayout.setRotation(0);
            firstTextLayout.postInvalidate();
            firstTextLayout.requestLayout();


            editText.setText(s);
            // 20 times density in pixels is 20 dp, e.g. 40 px at density 2.0; being in px, it does
            // not follow the user's font scale.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * getResources().getDisplayMetrics().density);
            editText.setTypeface(typeface);

            // Records the font file name for this layer; the typeface field itself is what gets
            // applied.
            fontName = "DroidSans.ttf";

            editText.setTextColor(selectedColor2);

            editText.setShadowLayer(3, 3, 3, Color.DKGRAY);


            // The paint is reused between uses of the layer, so any shader left from earlier
            // styling is cleared.
            editText.getPaint().setShader(null);

            editText.setGravity(Gravity.CENTER_HORIZONTAL);

            editText.addTextChangedListener(textWatcher);
            showChildren(firstTextLayout);
            activeEditText = editText;

            firstTextLayout.setVisibility(View.VISIBLE);
            firstTextLayout.bringToFront();


            // The text is fitted to the 200 dp box, with maxLines1 as the line limit.
            fitTextToLayer(textbox_width, textbox_height, (ArrayList) textStylesList, maxLines1);
            firstTextLayout.postInvalidate();
            firstTextLayout.requestLayout();
        } else if (editorLayout.getVisibility() != View.VISIBLE) {
            editorLayout.setTranslationX(0);
            editorLayout.setTranslationY(0);

            editorLayout.getLayoutParams().width = textbox_width;
            editorLayout.getLayoutParams().height = textbox_height;

            editorLayout.setRotation(0);
            editorLayout.postInvalidate();
            editorLayout.requestLayout();

            editText2.setText(s);
            editText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * getResources().getDisplayMetrics().density);
            editText2.setTypeface(typeface);

            fontName2 = "DroidSans.ttf";

            editText2.setTextColor(selectedColor2);

            editText2.setShadowLayer(3, 3, 3, Color.DKGRAY);

            editText2.getPaint().setShader(null);


            editText2.setGravity(Gravity.CENTER_HORIZONTAL);


            editText2.addTextChangedListener(textWatcher);
            showChildren(editorLayout);
            // Only the controls of the layer just before this one in the fixed order are hidden.
            hideChildren(firstTextLayout);
            activeEditText = editText2;

            editorLayout.setVisibility(View.VISIBLE);
            editorLayout.bringToFront();
            fitTextToLayer(textbox_width, textbox_height, (ArrayList) textStylesList2, maxLines2);
            editorLayout.postInvalidate();
            editorLayout.requestLayout();
        } else if (bottomPanel.getVisibility() != View.VISIBLE) {
            bottomPanel.setTranslationX(0);
            bottomPanel.setTranslationY(0);

            bottomPanel.getLayoutParams().width = textbox_width;
            bottomPanel.getLayoutParams().height = textbox_height;

            bottomPanel.setRotation(0);
            bottomPanel.postInvalidate();
            bottomPanel.requestLayout();


            editText3.setText(s);
            editText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * getResources().getDisplayMetrics().density);
            editText3.setTypeface(typeface);

            fontName3 = "DroidSans.ttf";

            editText3.setTextColor(selectedColor2);
            editText3.setShadowLayer(3, 3, 3, Color.DKGRAY);

            editText3.getPaint().setShader(null);


            editText3.setGravity(Gravity.CENTER_HORIZONTAL);


            editText3.addTextChangedListener(textWatcher);
            showChildren(bottomPanel);
            hideChildren(editorLayout);
            activeEditText = editText3;

            bottomPanel.setVisibility(View.VISIBLE);
            bottomPanel.bringToFront();
            fitTextToLayer(textbox_width, textbox_height, (ArrayList) textStylesList3, maxLines3);
            bottomPanel.postInvalidate();
            bottomPanel.requestLayout();
        } else if (bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setTranslationX(0);
            bottomLayout.setTranslationY(0);

            bottomLayout.getLayoutParams().width = textbox_width;
            bottomLayout.getLayoutParams().height = textbox_height;

            bottomLayout.setRotation(0);
            bottomLayout.postInvalidate();
            bottomLayout.requestLayout();


            editText4.setText(s);
            editText4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * getResources().getDisplayMetrics().density);
            editText4.setTypeface(typeface);

            fontName4 = "DroidSans.ttf";

            editText4.setTextColor(selectedColor2);
            editText4.setShadowLayer(3, 3, 3, Color.DKGRAY);


            editText4.getPaint().setShader(null);


            editText4.setGravity(Gravity.CENTER_HORIZONTAL);


            editText4.addTextChangedListener(textWatcher);


            showChildren(bottomLayout);
            hideChildren(bottomPanel);
            activeEditText = editText4;

            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.bringToFront();
            fitTextToLayer(textbox_width, textbox_height, (ArrayList) textStylesList4, maxLines4);
            bottomLayout.postInvalidate();
            bottomLayout.requestLayout();
        } else if (colorOptionsPanel.getVisibility() != View.VISIBLE) {
            colorOptionsPanel.setTranslationX(0);
            colorOptionsPanel.setTranslationY(0);

            colorOptionsPanel.getLayoutParams().width = textbox_width;
            colorOptionsPanel.getLayoutParams().height = textbox_height;

            colorOptionsPanel.setRotation(0);
            colorOptionsPanel.postInvalidate();
            colorOptionsPanel.requestLayout();


            editText5.setText(s);
            editText5.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * getResources().getDisplayMetrics().density);
            editText5.setTypeface(typeface);

            fontName5 = "DroidSans.ttf";

            editText5.setTextColor(selectedColor2);

            editText5.setShadowLayer(3, 3, 3, Color.DKGRAY);


            editText5.getPaint().setShader(null);


            editText5.setGravity(Gravity.CENTER_HORIZONTAL);

            editText5.addTextChangedListener(textWatcher);
            showChildren(colorOptionsPanel);
            hideChildren(bottomLayout);
            activeEditText = editText5;

            colorOptionsPanel.setVisibility(View.VISIBLE);
            colorOptionsPanel.bringToFront();

            fitTextToLayer(textbox_width, textbox_height, (ArrayList) textStylesList5, maxLines5);
            colorOptionsPanel.postInvalidate();
            colorOptionsPanel.requestLayout();
        } else {
            Toast.makeText(getApplicationContext(), "You cant add more than 5 text", Toast.LENGTH_SHORT).show();
        }

        // This runs in every branch, including the toast case, so activeEditText must already be
        // set when all five layers are visible.
        canSelect = true;
        activeEditText.clearFocus();
        activeEditText.setSelectAllOnFocus(false);
        activeEditText.setTextIsSelectable(false);
        activeEditText.setCursorVisible(false);

        textLength = activeEditText.length();
    }


}
