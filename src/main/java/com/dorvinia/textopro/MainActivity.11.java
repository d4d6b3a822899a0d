package com.dorvinia.textopro;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.wang.avi.AVLoadingIndicatorView;
import java.util.ArrayList;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import app.model.CrashReporter;
import model.CustomTypefaceSpan;
import app.model.OverlayItem;
import model.ShaderItem;
import app.model.ShaderSpan;
import app.model.ShadowSpan;
import org.json.JSONException;
import shadow.OnShadowChanged;
import storage.ImageSaver;
import stroke.OnStrokeChanged;
import textlayer.OnTextLayerChanged;
import textlayer.OnTextLayerRemoved;
import textlayer.OnTextLayerSelected;

/**
 * Editor screen that keeps up to five text layers, picked by the tags "text_tv" to "text_tv4" on
 * the active EditText. Each layer's styled runs are rebuilt as spans from its ShaderItem list
 * whenever a setting changes.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnTextLayerSelected, OnTextLayerChanged, OnTextLayerRemoved, ColorPickerCallbacks.OnColorPicked, FontPickerCallbacks.OnFontPicked, OnShadowChanged, OnStrokeChanged {
    /**
     * These static bitmaps outlive the activity instance. A later capture overwrites them, so hold
     * your own reference if you need an earlier result.
     */
    static Bitmap cachedBitmap;
    public static RelativeLayout canvasLayout;
    public static GPUImageView gpuImageView;
    public static Bitmap colorBitmap;
    static Bitmap backgroundBitmap;
    RelativeLayout containerLayout;
    HorizontalScrollView horizontalScrollView;
    String currentImageName;
    AVLoadingIndicatorView loadingIndicator;
    Button saveButton;
    ImageView toolIcon;
    ImageView editIcon;
    ImageView closeIcon;
    int viewWidth;
    int viewHeight;
    Button cancelButton;
    float positionX;
    TextView titleText;
    TextView subtitleText;
    float positionY;
    Button applyButton;
    Typeface defaultTypeface;
    private ImageSaver.SaveResult saveResult;
    ImageView doneIcon;
    ImageView menuIcon;
    float scaleFactor;
    RelativeLayout toolbarLayout;
    RelativeLayout optionsLayout;
    /**
     * textItems belongs to tag "text_tv" and textItems1 to textItems4 to "text_tv1" to "text_tv4".
     * Every rebuild method picks its list by that tag.
     */
    ArrayList<ShaderItem> textItems;
    ArrayList<ShaderItem> textItems1;
    ArrayList<ShaderItem> textItems2;
    ArrayList<ShaderItem> textItems3;
    ArrayList<ShaderItem> textItems4;
    String rotationValue = "0";
    String widthValue = "200";
    String heightValue = "200";
    String sizeValue = "200";
    String fontPath = "";
    String textContent = "";
    int categoryId = 1;
    EditText activeEditText = null;
    boolean isInitialState = true;
    /**
     * All five per-layer values start at 5, the same fallback that autoSizeText uses when its
     * result is not positive.
     */
    int textSize2 = 5;
    int columnCount = 5;
    int layer2MaxLines = 5;
    int layer3MaxLines = 5;
    int fourthSpacing = 5;
    int fifthSpacing = 5;
    float indicatorX = 0.0F;
    float indicatorY = 0.0F;

    /**
     * Rebuilds every span of the active layer from its ShaderItem list, starting from the plain
     * text so earlier spans are dropped. The EditText's tag must be one of the five layer tags.
     */
    public void refreshText() {
        resetOptionViews();
        SpannableStringBuilder spString = null;
        SpannableString str = new SpannableString(this.activeEditText.getText().toString());
        ArrayList<ShaderItem> shaderItem = null;
        if (this.activeEditText.getTag().equals("text_tv")) {
            shaderItem = this.textItems;
        } else if (this.activeEditText.getTag().equals("text_tv1")) {
            shaderItem = this.textItems1;
        } else if (this.activeEditText.getTag().equals("text_tv2")) {
            shaderItem = this.textItems2;
        } else if (this.activeEditText.getTag().equals("text_tv3")) {
            shaderItem = this.textItems3;
        } else if (this.activeEditText.getTag().equals("text_tv4")) {
            shaderItem = this.textItems4;
        }


        // Each item styles the range from getWidth() to getHeight(). Later items are set on top of
        // earlier ones where their ranges overlap.
        for (int j = 0; j < shaderItem.size(); j++) {
            // Items whose end lies past the current text length are skipped, because setSpan
            // rejects ranges outside the string. Deleting text therefore hides those runs without
            // removing them from the list.
            if (shaderItem.get(j).getHeight() <= this.activeEditText.getText().length()) {
                try {

                    // Text size is the item's outline width in dp turned into whole pixels. For
                    // example, 12 at density 2.0 gives 24 px, and 12 at density 1.5 gives 18 px.
                    str.setSpan(new TextAppearanceSpan((String) null, 0, (int) (shaderItem.get(j).getOutlineWidth() * getResources().getDisplayMetrics().density), (ColorStateList) null, (ColorStateList) null), shaderItem.get(j).getWidth(), shaderItem.get(j).getHeight(), 0);
                    // The run's colour is the value returned by getFontSize().
                    str.setSpan(new ForegroundColorSpan(shaderItem.get(j).getFontSize()), shaderItem.get(j).getWidth(), shaderItem.get(j).getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Typeface font = null;
                    // An empty font name keeps the EditText's current typeface. Any other name is
                    // loaded as an asset path.
                    if (shaderItem.get(j).getFontName().equals("")) {
                        font = this.activeEditText.getTypeface();
                    } else {
                        font = Typeface.createFromAsset(getAssets(), shaderItem.get(j).getFontName());
                    }
                    str.setSpan(new CustomTypefaceSpan(font), shaderItem.get(j).getWidth(), shaderItem.get(j).getHeight(), 0);
                    str.setSpan(new ShadowSpan(shaderItem.get(j).getShadowRadius(), shaderItem.get(j).getLetterSpacing(), shaderItem.get(j).getLineSpacing(), shaderItem.get(j).getAlignment()), shaderItem.get(j).getWidth(), shaderItem.get(j).getHeight(), 0);
                    Bitmap b = null;
                    BitmapShader shader2 = null;
                    // The literal string "null" marks a run with no texture. The ShaderSpan then
                    // gets a null shader.
                    if (!shaderItem.get(j).getText().equals("null")) {
                        String sname1 = shaderItem.get(j).getText();
                        int resId1 = getResources().getIdentifier(sname1, "drawable", getPackageName());
                        b = BitmapFactory.decodeResource(getResources(), resId1);
                        // MIRROR tiling repeats the drawable in both directions, so a texture
                        // smaller than the text still covers it.
                        shader2 = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    }
                    str.setSpan(new ShaderSpan(shader2), shaderItem.get(j).getWidth(), shaderItem.get(j).getHeight(), 0);
                    // StyleSpan 1 is Typeface.BOLD and 2 is Typeface.ITALIC.
                    StyleSpan spanBold = new StyleSpan(1);
                    StyleSpan spanItalic = new StyleSpan(2);
                    if (shaderItem.get(j).isBold()) {
                        str.setSpan(new StyleSpan(1), shaderItem.get(j).getWidth(), shaderItem.get(j).getHeight(), 0);
                    } else {
                        str.removeSpan(spanBold);
                    }
                    if (shaderItem.get(j).isItalic()) {
                        str.setSpan(new StyleSpan(2), shaderItem.get(j).getWidth(), shaderItem.get(j).getHeight(), 0);
                    } else {
                        str.removeSpan(spanItalic);
                    }
                    if (shaderItem.get(j).isUnderline()) {
                        str.setSpan(new UnderlineSpan(), shaderItem.get(j).getWidth(), shaderItem.get(j).getHeight(), 0);
                    } else {
                        str.removeSpan(new UnderlineSpan());
                    }
                    // The isShadow() flag drives a strikethrough span, not a shadow. The shadow
                    // values go through ShadowSpan above.
                    if (shaderItem.get(j).isShadow()) {
                        str.setSpan(new StrikethroughSpan(), shaderItem.get(j).getWidth(), shaderItem.get(j).getHeight(), 0);
                    } else {
                        str.removeSpan(new StrikethroughSpan());
                    }
                } catch (Exception ex) {
                    CrashReporter.recordError(ex, "Exception");
                    ex.printStackTrace();
                }
            }
        }
        // The text is replaced with a full-length copy of the rebuilt string. Any span not rebuilt
        // here is lost.
        spString = new SpannableStringBuilder().append(str);
        CharSequence styledText = spString.subSequence(0, spString.length());
        this.activeEditText.setText(styledText);
    }


    /**
     * Sets the texture drawable name on every item of the active layer, then rebuilds that layer's
     * spans. Pass "null" to clear the texture.
     */
    public void applyTextToTags(String strPoloaroid) {
        ArrayList<ShaderItem> spString1 = null;
        SpannableString str = new SpannableString(this.activeEditText.getText().toString());
        if (this.activeEditText.getTag().equals("text_tv")) {
            spString1 = null;
            // Items are changed in place, so the stored list itself carries the new texture name.
            for (int j = 0; j < this.textItems.size(); j++) {
                ShaderItem shaderItem = this.textItems.get(j);
                shaderItem.setText(strPoloaroid);
                this.textItems.set(j, shaderItem);
                spString1 = this.textItems;
            }
        } else if (this.activeEditText.getTag().equals("text_tv1")) {
            spString1 = null;
            for (int j2 = 0; j2 < this.textItems1.size(); j2++) {
                ShaderItem shaderItem2 = this.textItems1.get(j2);
                shaderItem2.setText(strPoloaroid);
                this.textItems1.set(j2, shaderItem2);
                spString1 = this.textItems1;
            }
        } else if (this.activeEditText.getTag().equals("text_tv2")) {
            spString1 = null;
            for (int j3 = 0; j3 < this.textItems2.size(); j3++) {
                ShaderItem shaderItem3 = this.textItems2.get(j3);
                shaderItem3.setText(strPoloaroid);
                this.textItems2.set(j3, shaderItem3);
                spString1 = this.textItems2;
            }
        } else if (this.activeEditText.getTag().equals("text_tv3")) {
            spString1 = null;
            for (int j4 = 0; j4 < this.textItems3.size(); j4++) {
                ShaderItem shaderItem4 = this.textItems3.get(j4);
                shaderItem4.setText(strPoloaroid);
                this.textItems3.set(j4, shaderItem4);
                spString1 = this.textItems3;
            }
        } else if (this.activeEditText.getTag().equals("text_tv4")) {
            spString1 = null;
            for (int j5 = 0; j5 < this.textItems4.size(); j5++) {
                ShaderItem shaderItem5 = this.textItems4.get(j5);
                shaderItem5.setText(strPoloaroid);
                this.textItems4.set(j5, shaderItem5);
                spString1 = this.textItems4;
            }
        }

        // spString1 stays null when the tag matches no layer or the layer's list is empty. In both
        // cases the text is reset with no spans.
        if (spString1 != null) {
            for (int k = 0; k < spString1.size(); k++) {
                if (spString1.get(k).getHeight() <= this.activeEditText.getText().length()) {
                    try {
                        str.setSpan(new TextAppearanceSpan((String) null, 0, (int) (spString1.get(k).getOutlineWidth() * getResources().getDisplayMetrics().density), (ColorStateList) null, (ColorStateList) null), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        str.setSpan(new ForegroundColorSpan(spString1.get(k).getFontSize()), spString1.get(k).getWidth(), spString1.get(k).getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Typeface font = null;
                        if (spString1.get(k).getFontName().equals("")) {
                            font = this.activeEditText.getTypeface();
                        } else {
                            font = Typeface.createFromAsset(getAssets(), spString1.get(k).getFontName());
                        }
                        str.setSpan(new CustomTypefaceSpan(font), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        str.setSpan(new ShadowSpan(spString1.get(k).getShadowRadius(), spString1.get(k).getLetterSpacing(), spString1.get(k).getLineSpacing(), spString1.get(k).getAlignment()), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        Bitmap b = null;
                        BitmapShader shader2 = null;
                        if (!spString1.get(k).getText().equals("null")) {
                            int resId1 = getResources().getIdentifier(spString1.get(k).getText(), "drawable", getPackageName());
                            b = BitmapFactory.decodeResource(getResources(), resId1);
                            shader2 = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        }
                        str.setSpan(new ShaderSpan(shader2), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        if (spString1.get(k).isBold()) {
                            str.setSpan(new StyleSpan(1), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        }
                        if (spString1.get(k).isItalic()) {
                            str.setSpan(new StyleSpan(2), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        }
                        if (spString1.get(k).isUnderline()) {
                            str.setSpan(new UnderlineSpan(), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        }
                        if (spString1.get(k).isShadow()) {
                            str.setSpan(new StrikethroughSpan(), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        }
                    } catch (Exception ex) {
                        CrashReporter.recordError(ex, "Exception");
                        ex.printStackTrace();
                    }
                }
            }
        }
        if (!strPoloaroid.equals("null")) {

            int resId = getResources().getIdentifier(strPoloaroid, "drawable", getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

        }
        // The text is replaced with a full-length copy of the rebuilt string, as in refreshText.
        SpannableStringBuilder spString = new SpannableStringBuilder().append(str);
        CharSequence styledText = spString.subSequence(0, spString.length());
        this.activeEditText.setText(styledText);
    }


    /**
     * Writes one shadow radius, letter spacing, line spacing and alignment to every item of the
     * active layer, then rebuilds its spans. No single run can keep different values.
     */
    public void applyShadowStyle(float radius, float letterSpacing, float lineSpacing, int alignment) {
        ArrayList<ShaderItem> spString1 = null;
        SpannableString str = new SpannableString(this.activeEditText.getText().toString());
        if (this.activeEditText.getTag().equals("text_tv")) {
            spString1 = null;
            // Items are changed in place, so the stored list keeps the new values for later
            // rebuilds.
            for (int j = 0; j < this.textItems.size(); j++) {
                ShaderItem shaderItem = this.textItems.get(j);
                shaderItem.setShadowRadius(radius);
                shaderItem.setLetterSpacing(letterSpacing);
                shaderItem.setLineSpacing(lineSpacing);
                shaderItem.setAlignment(alignment);
                this.textItems.set(j, shaderItem);
                spString1 = this.textItems;
            }
        } else if (this.activeEditText.getTag().equals("text_tv1")) {
            spString1 = null;
            for (int j2 = 0; j2 < this.textItems1.size(); j2++) {
                ShaderItem shaderItem2 = this.textItems1.get(j2);
                shaderItem2.setShadowRadius(radius);
                shaderItem2.setLetterSpacing(letterSpacing);
                shaderItem2.setLineSpacing(lineSpacing);
                shaderItem2.setAlignment(alignment);
                this.textItems1.set(j2, shaderItem2);
                spString1 = this.textItems1;
            }
        } else if (this.activeEditText.getTag().equals("text_tv2")) {
            spString1 = null;
            for (int j3 = 0; j3 < this.textItems2.size(); j3++) {
                ShaderItem shaderItem3 = this.textItems2.get(j3);
                shaderItem3.setShadowRadius(radius);
                shaderItem3.setLetterSpacing(letterSpacing);
                shaderItem3.setLineSpacing(lineSpacing);
                shaderItem3.setAlignment(alignment);
                this.textItems2.set(j3, shaderItem3);
                spString1 = this.textItems2;
            }
        } else if (this.activeEditText.getTag().equals("text_tv3")) {
            spString1 = null;
            for (int j4 = 0; j4 < this.textItems3.size(); j4++) {
                ShaderItem shaderItem4 = this.textItems3.get(j4);
                shaderItem4.setShadowRadius(radius);
                shaderItem4.setLetterSpacing(letterSpacing);
                shaderItem4.setLineSpacing(lineSpacing);
                shaderItem4.setAlignment(alignment);
                this.textItems3.set(j4, shaderItem4);
                spString1 = this.textItems3;
            }
        } else if (this.activeEditText.getTag().equals("text_tv4")) {
            spString1 = null;
            for (int j5 = 0; j5 < this.textItems4.size(); j5++) {
                ShaderItem shaderItem5 = this.textItems4.get(j5);
                shaderItem5.setShadowRadius(radius);
                shaderItem5.setLetterSpacing(letterSpacing);
                shaderItem5.setLineSpacing(lineSpacing);
                shaderItem5.setAlignment(alignment);
                this.textItems4.set(j5, shaderItem5);
                spString1 = this.textItems4;
            }
        }

        // spString1 is null when the tag matches no layer or the list is empty, which leaves the
        // text with no spans.
        if (spString1 != null) {
            for (int k = 0; k < spString1.size(); k++) {
                if (spString1.get(k).getHeight() <= this.activeEditText.getText().length()) {
                    try {
                        str.setSpan(new TextAppearanceSpan((String) null, 0, (int) (spString1.get(k).getOutlineWidth() * getResources().getDisplayMetrics().density), (ColorStateList) null, (ColorStateList) null), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        str.setSpan(new ForegroundColorSpan(spString1.get(k).getFontSize()), spString1.get(k).getWidth(), spString1.get(k).getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Typeface font = null;
                        if (spString1.get(k).getFontName().equals("")) {
                            font = this.activeEditText.getTypeface();
                        } else {
                            font = Typeface.createFromAsset(getAssets(), spString1.get(k).getFontName());
                        }
                        str.setSpan(new CustomTypefaceSpan(font), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        str.setSpan(new ShadowSpan(spString1.get(k).getShadowRadius(), spString1.get(k).getLetterSpacing(), spString1.get(k).getLineSpacing(), spString1.get(k).getAlignment()), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        Bitmap b = null;
                        BitmapShader shader = null;
                        if (!spString1.get(k).getText().equals("null")) {
                            int resId = getResources().getIdentifier(spString1.get(k).getText(), "drawable", getPackageName());
                            b = BitmapFactory.decodeResource(getResources(), resId);
                            shader = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        }
                        str.setSpan(new ShaderSpan(shader), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        if (spString1.get(k).isBold()) {
                            str.setSpan(new StyleSpan(1), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        }
                        if (spString1.get(k).isItalic()) {
                            str.setSpan(new StyleSpan(2), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        }
                        if (spString1.get(k).isUnderline()) {
                            str.setSpan(new UnderlineSpan(), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        }
                        if (spString1.get(k).isShadow()) {
                            str.setSpan(new StrikethroughSpan(), spString1.get(k).getWidth(), spString1.get(k).getHeight(), 0);
                        }
                    } catch (Exception ex) {
                        CrashReporter.recordError(ex, "Exception");
                        ex.printStackTrace();
                    }
                }
            }
        }
        // The text is replaced with a full-length copy of the rebuilt string, as in refreshText.
        SpannableStringBuilder spString4 = new SpannableStringBuilder().append(str);
        CharSequence styledText = spString4.subSequence(0, spString4.length());
        this.activeEditText.setText(styledText);
    }


    /**
     * Works out a size difference for the active layer and stores it in that layer's field. An
     * empty list leaves every field unchanged.
     */
    public void autoSizeText(ArrayList<ShaderItem> shaderItems) {
        if (shaderItems.size() > 0) {
            int fontSize = (int) this.activeEditText.getTextSize();
            // The first item's outline width, in dp, is the pixel size the measurement starts
            // from.
            int min_font_size = (int) (shaderItems.get(0).getOutlineWidth() * getResources().getDisplayMetrics().density);
            // The stored value is the measured result minus the current text size in pixels. For
            // example, a result of 52 with a 40 px text size gives 12.
            this.textSize2 = measureTextHeight(fontSize, min_font_size, shaderItems) - fontSize;
            // A result of zero or less is replaced by 5, so the stored value is always positive.
            if (this.textSize2 <= 0) {
                this.textSize2 = 5;
            }

            // The tag picks which of the five per-layer fields receives the value. A tag outside
            // the five changes only textSize2.
            if (this.activeEditText.getTag().equals("text_tv")) {
                this.columnCount = this.textSize2;
            } else if (this.activeEditText.getTag().equals("text_tv1")) {
                this.layer2MaxLines = this.textSize2;
            } else if (this.activeEditText.getTag().equals("text_tv2")) {
                this.layer3MaxLines = this.textSize2;
            } else if (this.activeEditText.getTag().equals("text_tv3")) {
                this.fourthSpacing = this.textSize2;
            } else if (this.activeEditText.getTag().equals("text_tv4")) {
                this.fifthSpacing = this.textSize2;
            }
        }
    }

    /**
     * The tapped view's tag, as a string, is what gets added. Other stickers' borders are hidden
     * first, so only the new one can show as selected.
     */
    public void addSticker(View view) throws JSONException {
        hideStickerBorders();
        addStickerText(view.getTag().toString());
    }

    /**
     * Uses the active EditText's window token, so a text layer must have been made active first.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.activeEditText.getWindowToken(), 0);
    }

    /**
     * Returns the canvas layout drawn over the GPU image, and also keeps it in colorBitmap. The
     * name argument is not read.
     */
    public Bitmap captureCanvas(String name) {

        canvasLayout.setDrawingCacheEnabled(true);
        // The drawing cache is read while it is enabled and copied before being turned off again.
        backgroundBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.setDrawingCacheEnabled(false);
        try {
            cachedBitmap = Bitmap.createBitmap(gpuImageView.capture());
        } catch (InterruptedException e) {
            CrashReporter.recordError(e, "Exception");
            e.printStackTrace();
        }

        colorBitmap = overlayBitmap(cachedBitmap, backgroundBitmap);
        return colorBitmap;

    }

    @Override
    public void onItemSelected(int categoryId, String currentImageName) {
        this.categoryId = categoryId;
        this.isInitialState = false;
        this.currentImageName = currentImageName;
        applyTemplate();
    }

    /**
     * Applies spans from shaderItems onto str and returns a copy of it, so the caller's str is
     * changed too. minTextSize is used as pixels as given, with no density scaling.
     */
    public SpannableStringBuilder buildSpannedText(ArrayList<ShaderItem> shaderItems, int minTextSize, SpannableString str, boolean applyStyles) {
        SpannableStringBuilder spString = null;
        if (shaderItems.size() > 0) {
            for (int i = 0; i < shaderItems.size(); i++) {
                // Items ending past the active EditText's text length are skipped. That length can
                // differ from str's own length if the two texts differ.
                if (shaderItems.get(i).getHeight() <= this.activeEditText.getText().length()) {
                    try {
                        str.setSpan(new TextAppearanceSpan((String) null, 0, minTextSize, (ColorStateList) null, (ColorStateList) null), shaderItems.get(i).getWidth(), shaderItems.get(i).getHeight(), 0);

                        // With applyStyles false only the size span is set, and font, colour,
                        // shadow, texture and style runs are left off.
                        if (applyStyles) {
                            Typeface font = null;
                            if (shaderItems.get(i).getFontName().equals("")) {
                                font = this.activeEditText.getTypeface();
                            } else {
                                font = Typeface.createFromAsset(getAssets(), shaderItems.get(i).getFontName());
                            }


                            str.setSpan(new CustomTypefaceSpan(font), shaderItems.get(i).getWidth(), shaderItems.get(i).getHeight(), 0);

                            str.setSpan(new ForegroundColorSpan(shaderItems.get(i).getFontSize()), shaderItems.get(i).getWidth(), shaderItems.get(i).getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            str.setSpan(new ShadowSpan(shaderItems.get(i).getShadowRadius(), shaderItems.get(i).getLetterSpacing(), shaderItems.get(i).getLineSpacing(), shaderItems.get(i).getAlignment()), shaderItems.get(i).getWidth(), shaderItems.get(i).getHeight(), 0);

                            Bitmap b = null;
                            BitmapShader shader2 = null;
                            // The literal string "null" marks a run with no texture, and the
                            // ShaderSpan gets a null shader.
                            if (!shaderItems.get(i).getText().equals("null")) {
                                String sname1 = shaderItems.get(i).getText();
                                int resId1 = getResources().getIdentifier(sname1, "drawable", getPackageName());
                                b = BitmapFactory.decodeResource(getResources(), resId1);
                                shader2 = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                            }

                            str.setSpan(new ShaderSpan(shader2), shaderItems.get(i).getWidth(), shaderItems.get(i).getHeight(), 0);

                            StyleSpan spanBold = new StyleSpan(1);
                            StyleSpan spanItalic = new StyleSpan(2);


                            if (shaderItems.get(i).isBold()) {
                                str.setSpan(new StyleSpan(1), shaderItems.get(i).getWidth(), shaderItems.get(i).getHeight(), 0);
                            } else {
                                str.removeSpan(spanBold);
                            }
                            if (shaderItems.get(i).isItalic()) {
                                str.setSpan(new StyleSpan(2), shaderItems.get(i).getWidth(), shaderItems.get(i).getHeight(), 0);
                            } else {
                                str.removeSpan(spanItalic);
                            }
                            if (shaderItems.get(i).isUnderline()) {
                                str.setSpan(new UnderlineSpan(), shaderItems.get(i).getWidth(), shaderItems.get(i).getHeight(), 0);
                            } else {
                                str.removeSpan(new UnderlineSpan());
                            }

                            if (shaderItems.get(i).isShadow()) {
                                str.setSpan(new StrikethroughSpan(), shaderItems.get(i).getWidth(), shaderItems.get(i).getHeight(), 0);
                            } else {
                                str.removeSpan(new StrikethroughSpan());
                            }
                        }
                    } catch (Exception e) {
                        CrashReporter.recordError(e, "Exception");

                        e.printStackTrace();
                    }
                }
            }

        }
        // An empty list returns an unstyled copy of str.
        spString = new SpannableStringBuilder().append(str);
        return spString;

    }

    /**
     * The indicator is moved to indicatorX and indicatorY before i() is called, so set those
     * first.
     */
    void showLoading() {
        this.loadingIndicator.setVisibility(View.VISIBLE);
        this.loadingIndicator.setX(this.indicatorX);
        this.loadingIndicator.setY(this.indicatorY);
        this.loadingIndicator.i();
    }

    void hideLoading() {
        this.loadingIndicator.setVisibility(View.GONE);
        this.loadingIndicator.f();
    }

    @Override
    public void onImagePicked(Uri uri) {
        // A null Uri shows the error dialog and does not open CropActivity.
        if (uri != null) {

            // The crop item starts with only the image Uri and all four numeric values at zero.
            OverlayItem modal =
                    new OverlayItem(uri, null, 0.0F, 0.0F, 0.0F, 0.0F);
            Intent i = new Intent(MainActivity.this, CropActivity.class);
            i.putExtra("CROP_DATA_MODAL", modal);
            i.putExtra("isDeleted", false);
            // The result comes back under request code 1921, so the result handler must check that
            // same value.
            startActivityForResult(i, 1921);
        } else {
            showErrorDialog();
        }
    }

    @Override
    public void onSaveComplete() {
        // saveResult must be set before this runs, because its uri is sent as the share screen's
        // data.
        Intent i = new Intent(MainActivity.this, ShareActivityNew.class);
        i.setData(saveResult.uri);
        i.putExtra("WhichActivity", "saveAndShare");
        startActivity(i);
    }
}
