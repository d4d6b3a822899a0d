package com.dorvinia.textopro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.OnTextLayerChanged;
import listener.OnTextLayerRemoved;
import listener.OnTextLayerSelected;
import app.model.CrashReporter;
import app.model.TextStyle;
import app.model.TextStyle2;
import app.picker.ResourcePickerAdapter;
import shadow.OnShadowChanged;
import app.storage.QuotesDatabase;
import app.storage.SelectText;
import stroke.OnStrokeChanged;
import util.DeviceInfo;
import util.ImageSaver;
import com.wang.avi.AVLoadingIndicatorView;
import java.util.ArrayList;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main editing screen. It receives layer selection, change and removal events, drag and border
 * callbacks, and shadow and stroke changes.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        OnTextLayerSelected,
        OnTextLayerChanged,
        OnTextLayerRemoved,
        DragTouchListener.TouchCallback,
        StickerView.StickerBorderCallback,
        OnShadowChanged,
        OnStrokeChanged {

    public static RelativeLayout canvasLayout;
    public static GPUImageView gpuImageView;
    public static Bitmap canvasBitmap;
    static int activeMode = 1;
    RelativeLayout bottomLayout;
    EditText layer1Edit;
    Typeface boldItalicFont;
    EditText layer2Edit;
    RecyclerView frameRecycler;
    EditText layer3Edit;
    EditText layer4Edit;
    EditText layer5Edit;
    ImageView toolIcon;
    ImageView optionIcon;
    SeekBar hueSeekBar;
    String currentMode;
    ImageView actionIcon;
    SeekBar alphaSeekBar2;
    ImageView menuIcon;
    ImageView panelIcon;
    AVLoadingIndicatorView loadingIndicator;
    ImageView previewIcon;
    Button closeButton;
    ImageView overlayIcon;
    RelativeLayout slidePanel;
    int currentCategory;
    ImageView badgeIcon;
    Button applyButton;
    ImageView thumbIcon;
    QuotesDatabase colorPicker;
    ImageView bannerImage;
    float canvasScale;
    ImageView headerIcon;
    ImageView backgroundImage;
    float inverseRatio;
    ImageView firstIcon;
    int canvasWidth;
    int activeId;
    Button applyButton2;
    float displayWidth;
    float displayRatio;
    Button doneButton;
    Typeface currentTypeface;
    ImageView deleteHandle1;
    private ImageSaver.SaveCallback colorListener;
    LinearLayout bottomPanel;
    LinearLayout colorToolsLayout;
    ImageView addTextIcon;
    RelativeLayout addTextTab;
    ImageView templatesIcon;
    RelativeLayout templatesTab;
    ImageView backgroundsIcon;
    RelativeLayout backgroundsTab;
    ImageView stickersIcon;
    RelativeLayout stickersTab;
    ImageView filtersIcon;
    RelativeLayout tabLayout5;
    RelativeLayout filtersTab;
    RelativeLayout bottomLayout2;
    ImageView effectIcon;
    RelativeLayout decorationTab;
    ImageView cloudImage;
    RelativeLayout canvasLayout2;
    /**
     * Must stay "t" plus digits, because updateLayerList parses the number from it.
     */
    String currentTemplate = "t1";
    /**
     * The string "null" marks a layer with no text set.
     */
    String layer1Text = "null";
    String layer2Text = "null";
    String layer3Text = "null";
    String layer4Text = "null";
    String layer5Text = "null";
    String alignText = "";

    int categoryId = 1;
    EditText activeEditText = null;

    /**
     * refreshLayers compares field text against this exact string.
     */
    String placeholderText = "Tap on word to highlight";
    /**
     * columnCount and the four values after it are the pixel offsets added to each field's text
     * size for outline width.
     */
    int columnCount = 5;
    int layer2MaxLines = 5;
    int layer3MaxLines = 5;
    int fourthSpacing = 5;
    int fifthSpacing = 5;

    boolean isAutoSave = true;
    float indicatorX = 0.0F;
    float indicatorY = 0.0F;

    /**
     * Every id must exist in the current content view, or the cast call fails with a
     * NullPointerException. Call it only after the layout is set.
     */
    private void applyTypeface() {
        ((TextView) findViewById(R.id.header_textt)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.wrt_txt)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.tep_txt)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.bak_txt)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.stkr_txt)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.flt_txt)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.for_txt)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.font_txt)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.co_txt)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.shw_txt)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.shdr_txt)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.txtbirthday)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.txtcartoon)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.txtdecorative)).setTypeface(boldItalicFont);
        ((TextView) findViewById(R.id.txtmixstk)).setTypeface(boldItalicFont);

    }

    // Sizes the canvas to a square of the screen width (or 2100px when the screen is exactly that wide).
    private void setupCanvas(Bitmap bitmap) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidth = (float) displayMetrics.widthPixels;
        displayWidth = screenWidth;
        displayRatio = 1.0F;
        inverseRatio = 1.0F;

        int targetWidth;
        int targetHeight;
        float baseRatio = 1.0F;
        float baseSize = 2100.0F;

        // Both bounds together mean an exact match with 2100.
        if (baseSize <= screenWidth && baseSize >= screenWidth) {
            targetWidth = (int) baseSize;
            targetHeight = (int) baseSize;
        } else {
            targetWidth = (int) screenWidth;
            targetHeight = (int) (screenWidth * baseRatio);
        }

        // baseRatio is 1.0 and both sides are truncated the same way, so canvasScale is 1.0. For
        // example, a 1080 px screen gives a 1080 x 1080 canvas.
        canvasScale = (float) targetWidth / targetHeight;

        // Passing false skips bilinear filtering when scaling.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);

        // Edits the existing params object directly.
        ViewGroup.LayoutParams params = canvasLayout.getLayoutParams();
        params.height = targetHeight;
        params.width = targetWidth;

        // The scaled copy, not the caller's bitmap, is what canvasBitmap holds afterwards.
        canvasBitmap = resizedBitmap;

        gpuImageView.setRatio(canvasScale);
        gpuImageView.setImage(resizedBitmap);
    }

    // Removes a layer covering exactly this range, otherwise adds a new one for it.
    private void updateLayerList(ArrayList layers, int id1, int id2) {

        if (layers.size() <= 0) {

            if (currentMode.equals("main")) {
                // currentTemplate must be "t" followed only by digits. "t1" gives template 1, and
                // any other leftover text throws NumberFormatException.
                int templateNumber = Integer.parseInt(currentTemplate.replace("t", ""));
                // Equal ends mean an empty range, so no layer is created for it.
                if (id1 != id2) {

                    addDefaultLayer(layers, id1, id2, templateNumber);
                }
            } else if (id1 != id2) {
                // Outside main mode a non-empty range goes to saveTextStyle instead of adding a
                // layer.
                saveTextStyle();
            }

        } else {

            boolean shouldAdd = true;
            for (int i = 0; i < layers.size(); i++) {

                // TextStyle2 width and height hold a range's start and end here, as
                // addDefaultLayer and addCopyLayer set them from id1 and id2. Every entry matching
                // both ends is removed, with one refreshText per removal.
                if (((TextStyle2) layers.get(i)).getWidth() == id1 && ((TextStyle2) layers.get(i)).getHeight() == id2) {

                    layers.remove(i);
                    refreshText();
                    shouldAdd = false;
                }
            }

            // When nothing was removed the list is still non-empty here, so addCopyLayer always
            // has a last entry to copy. Any removal clears shouldAdd, so a matching range is only
            // ever toggled off.
            if (shouldAdd && id1 != id2) {

                addCopyLayer(layers, id1, id2);
            }
        }
    }

    private void loadTemplateLayers(ArrayList fontProperties, boolean forceReload) {
        List<SelectText> layerList;
        layerList = colorPicker.getSelectTextsByColumn(currentCategory);
        for (int j = 0; j < layerList.size(); j++) {
            TextStyle2 textStyle = new TextStyle2();

            // With forceReload the stored start and end are used. Otherwise every row gets the
            // fixed range 15 to 24.
            if (forceReload) {
                textStyle.setWidth(Integer.parseInt(layerList.get(j).getStart()));
                textStyle.setHeight(Integer.parseInt(layerList.get(j).getEnd()));
            } else {
                textStyle.setWidth(15);
                textStyle.setHeight(24);
            }

            // The active field's tag picks which EditText size is the base. Both the stored size
            // and the pixel text size are cut to int before converting, so "12.7" plus 40.5 px
            // gives pxToDp(52). A tag outside text_tv..text_tv4 leaves the outline width at the
            // TextStyle2 default.
            if (activeEditText.getTag().equals("text_tv")) {
                float baseSize = Float.valueOf(layer1Edit.getTextSize());
                textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
            } else if (activeEditText.getTag().equals("text_tv1")) {
                float baseSize = Float.valueOf(layer2Edit.getTextSize());
                textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
            } else if (activeEditText.getTag().equals("text_tv2")) {
                float baseSize = Float.valueOf(layer3Edit.getTextSize());
                textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
            } else if (activeEditText.getTag().equals("text_tv3")) {
                float baseSize = Float.valueOf(layer4Edit.getTextSize());
                textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
            } else if (activeEditText.getTag().equals("text_tv4")) {
                float baseSize = Float.valueOf(layer5Edit.getTextSize());
                textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
            }

            // Stored columns feed these properties in this pairing: color into font size, shadow
            // dx/dy into letter and line spacing, shadow color into text, strike into shadow.
            // refreshLayers, loadLayersForField and addDefaultLayer repeat it, so change all four
            // together. parseInt and parseFloat throw NumberFormatException on bad text, and
            // Boolean.valueOf yields false for anything but "true" in any case.
            textStyle.setFontSize(Integer.parseInt(layerList.get(j).getColor()));
            textStyle.setFontName(layerList.get(j).getFont());
            textStyle.setLetterSpacing(Float.parseFloat(layerList.get(j).getShadowDx()));
            textStyle.setLineSpacing(Float.parseFloat(layerList.get(j).getShadowDy()));
            textStyle.setShadowRadius(Float.parseFloat(layerList.get(j).getShadowRadious()));
            textStyle.setAlignment(Integer.parseInt(layerList.get(j).getShader()));
            textStyle.setText(layerList.get(j).getShadowColor());
            textStyle.setBold(Boolean.valueOf(layerList.get(j).getTextBold()));
            textStyle.setItalic(Boolean.valueOf(layerList.get(j).getTextItalic()));
            textStyle.setUnderline(Boolean.valueOf(layerList.get(j).getTextUnderline()));
            textStyle.setShadow(Boolean.valueOf(layerList.get(j).getTextStrik()));

            fontProperties.add(textStyle);
        }

        refreshText();
    }

    private void refreshLayers(ArrayList fontProperties, String editTextValue) {

        // While the field still shows the placeholder, the list is rebuilt from scratch using the
        // stored ranges.
        if (editTextValue.equals(placeholderText)) {
            fontProperties.clear();
            loadTemplateLayers(fontProperties, true);
        } else  {
            List<SelectText> layerList;
            layerList = colorPicker.getSelectTextsByColumn(currentCategory);


            // Each entry keeps its range but is restyled from the first stored row only. If either
            // list is empty nothing is replaced, yet refreshText still runs.
            if (layerList.size() > 0 && fontProperties.size() > 0) {

                for (int m = 0; m < fontProperties.size(); m++) {
                    TextStyle2 textStyle = new TextStyle2();

                    textStyle.setWidth(((TextStyle2) fontProperties.get(m)).getWidth());
                    textStyle.setHeight(((TextStyle2) fontProperties.get(m)).getHeight());

                    getResources();

                    if (activeEditText.getTag().equals("text_tv")) {
                        float baseSize = Float.valueOf(layer1Edit.getTextSize());
                        // Uses the fixed per-field offset instead of the stored size. A 48 px text
                        // size with offset 5 gives pxToDp(53).
                        textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) columnCount + (int) baseSize));
                    } else if (activeEditText.getTag().equals("text_tv1")) {
                        float baseSize = Float.valueOf(layer2Edit.getTextSize());
                        textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) layer2MaxLines + (int) baseSize));
                    } else if (activeEditText.getTag().equals("text_tv2")) {
                        float baseSize = Float.valueOf(layer3Edit.getTextSize());
                        textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) layer3MaxLines + (int) baseSize));
                    } else if (activeEditText.getTag().equals("text_tv3")) {
                        float baseSize = Float.valueOf(layer4Edit.getTextSize());
                        textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) fourthSpacing + (int) baseSize));
                    } else if (activeEditText.getTag().equals("text_tv4")) {
                        float baseSize = Float.valueOf(layer5Edit.getTextSize());
                        textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) fifthSpacing + (int) baseSize));
                    }

                    textStyle.setFontSize(Integer.parseInt(layerList.get(0).getColor()));
                    textStyle.setFontName(layerList.get(0).getFont());
                    textStyle.setLetterSpacing(Float.parseFloat(layerList.get(0).getShadowDx()));
                    textStyle.setLineSpacing(Float.parseFloat(layerList.get(0).getShadowDy()));
                    textStyle.setShadowRadius(Float.parseFloat(layerList.get(0).getShadowRadious()));
                    textStyle.setAlignment(Integer.parseInt(layerList.get(0).getShader()));
                    textStyle.setText(layerList.get(0).getShadowColor());
                    textStyle.setBold(Boolean.valueOf(layerList.get(0).getTextBold()));
                    textStyle.setItalic(Boolean.valueOf(layerList.get(0).getTextItalic()));
                    textStyle.setUnderline(Boolean.valueOf(layerList.get(0).getTextUnderline()));
                    textStyle.setShadow(Boolean.valueOf(layerList.get(0).getTextStrik()));

                    // Replacing in place keeps each entry's index and order.
                    fontProperties.set(m, textStyle);
                }
            }

            refreshText();
        }
    }

    private void loadLayersForField(ArrayList fontProperties, String variant, EditText targetEditText, int targetId) {
        List<SelectText> layerList;
        // Reads rows by categoryId, not currentCategory, and keeps only rows whose text id equals
        // targetId.
        layerList = colorPicker.getSelectTextsByColumn(categoryId);
        for (int j = 0; j < layerList.size(); j++) {
            if (layerList.get(j).getTextId() == targetId) {
                TextStyle2 textStyle = new TextStyle2();
                textStyle.setWidth(Integer.parseInt(layerList.get(j).getStart()));
                textStyle.setHeight(Integer.parseInt(layerList.get(j).getEnd()));
                getResources();
                // Only the "default" variant adds the field's pixel text size and converts. Any
                // other variant takes the stored size as is, truncated to int.
                if (variant.equals("default")) {
                    float baseSize = Float.valueOf(targetEditText.getTextSize());
                    textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
                } else {
                    textStyle.setOutlineWidth((int) Float.parseFloat(layerList.get(j).getSize()));
                }
                textStyle.setFontSize(Integer.parseInt(layerList.get(j).getColor()));
                textStyle.setFontName(layerList.get(j).getFont());
                textStyle.setLetterSpacing(Float.parseFloat(layerList.get(j).getShadowDx()));
                textStyle.setLineSpacing(Float.parseFloat(layerList.get(j).getShadowDy()));
                textStyle.setShadowRadius(Float.parseFloat(layerList.get(j).getShadowRadious()));
                textStyle.setAlignment(Integer.parseInt(layerList.get(j).getShader()));
                textStyle.setText(layerList.get(j).getShadowColor());
                textStyle.setBold(Boolean.valueOf(layerList.get(j).getTextBold()));
                textStyle.setItalic(Boolean.valueOf(layerList.get(j).getTextItalic()));
                textStyle.setUnderline(Boolean.valueOf(layerList.get(j).getTextUnderline()));
                textStyle.setShadow(Boolean.valueOf(layerList.get(j).getTextStrik()));
                fontProperties.add(textStyle);
            }
        }
        refreshText();
    }

    private void addDefaultLayer(ArrayList layerObjects, int id1, int id2, int templateId) {
        List<SelectText> layerList;
        layerList = colorPicker.getSelectTextsByColumn(templateId);
        TextStyle2 textStyle = new TextStyle2();
        textStyle.setWidth(id1);
        textStyle.setHeight(id2);

        if (activeEditText.getTag().equals("text_tv")) {
            float baseSize = Float.valueOf(layer1Edit.getTextSize());
            textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) columnCount + (int) baseSize));
        } else if (activeEditText.getTag().equals("text_tv1")) {
            float baseSize = Float.valueOf(layer2Edit.getTextSize());
            textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) layer2MaxLines + (int) baseSize));
        } else if (activeEditText.getTag().equals("text_tv2")) {
            float baseSize = Float.valueOf(layer3Edit.getTextSize());
            textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) layer3MaxLines + (int) baseSize));
        } else if (activeEditText.getTag().equals("text_tv3")) {
            float baseSize = Float.valueOf(layer4Edit.getTextSize());
            textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) fourthSpacing + (int) baseSize));
        } else if (activeEditText.getTag().equals("text_tv4")) {
            float baseSize = Float.valueOf(layer5Edit.getTextSize());
            textStyle.setOutlineWidth((int) DeviceInfo.pxToDp(this, (int) fifthSpacing + (int) baseSize));
        }

        // Throws IndexOutOfBoundsException when the template has no stored rows. The style always
        // comes from its first row.
        textStyle.setFontSize(Integer.parseInt(layerList.get(0).getColor()));
        textStyle.setFontName(layerList.get(0).getFont());
        textStyle.setLetterSpacing(Float.parseFloat(layerList.get(0).getShadowDx()));
        textStyle.setLineSpacing(Float.parseFloat(layerList.get(0).getShadowDy()));
        textStyle.setShadowRadius(Float.parseFloat(layerList.get(0).getShadowRadious()));
        textStyle.setAlignment(Integer.parseInt(layerList.get(0).getShader()));
        textStyle.setText(layerList.get(0).getShadowColor());
        textStyle.setBold(Boolean.valueOf(layerList.get(0).getTextBold()));
        textStyle.setItalic(Boolean.valueOf(layerList.get(0).getTextItalic()));
        textStyle.setUnderline(Boolean.valueOf(layerList.get(0).getTextUnderline()));
        textStyle.setShadow(Boolean.valueOf(layerList.get(0).getTextStrik()));

        layerObjects.add(textStyle);
        refreshText();
    }

    private void addCopyLayer(ArrayList layerObjects, int id1, int id2) {
        TextStyle2 textStyle = new TextStyle2();
        textStyle.setWidth(id1);
        textStyle.setHeight(id2);
        // Every property is copied from the last entry, so a new range inherits the most recently
        // added style.
        textStyle.setOutlineWidth(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getOutlineWidth());
        textStyle.setFontSize(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getFontSize());
        textStyle.setFontName(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getFontName());
        textStyle.setLetterSpacing(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getLetterSpacing());
        textStyle.setLineSpacing(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getLineSpacing());
        textStyle.setShadowRadius(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getShadowRadius());
        textStyle.setAlignment(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getAlignment());
        textStyle.setText(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getText());
        textStyle.setBold(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).isBold());
        textStyle.setItalic(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).isItalic());
        textStyle.setUnderline(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).isUnderline());
        textStyle.setShadow(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).isShadow());
        layerObjects.add(textStyle);
        refreshText();
    }
    private void selectAllText(final EditText edit) {
        android.text.Selection.removeSelection(edit.getText());
        hideKeyboard();
        edit.setSelectAllOnFocus(true);
        edit.setTextIsSelectable(false);
        edit.setCursorVisible(true);
        // Selects the whole text, from 0 to its length, after the keyboard is hidden.
        edit.setSelection(0, edit.getText().length());
    }
    private void addStickerText(String path) throws JSONException {
        hueSeekBar.setProgress(1);
        alphaSeekBar2.setProgress(255);
        activeMode = 2;
        TextStyle textStyle = new TextStyle();
        // Places a 140 dp box centred on the canvas: half the width minus 70 dp. Integer division
        // applies, so with canvasWidth 1080 and density 3 this gives 540 - 210 = 330.
        textStyle.setOffsetX(canvasWidth / 2 - DeviceInfo.dpToPx(this, 70.0f));
        // activeId / 2 serves as the vertical centre, using integer division.
        textStyle.setOffsetY(activeId / 2 - DeviceInfo.dpToPx(this, 70.0f));
        textStyle.setAngle(DeviceInfo.dpToPx(this, 140.0f));
        textStyle.setTextColor(DeviceInfo.dpToPx(this, 140.0f));
        textStyle.setLetterSpacing(0.0f);
        textStyle.setFontName(path);
        textStyle.setText("STICKER");

        JSONObject jsonObject = new JSONObject();

        // topId records activeMode, which is set to 2 just above.
        jsonObject.put("topId", activeMode);
        jsonObject.put("hue", 1);
        jsonObject.put("alpha", 255);
        textStyle.setFontPath(jsonObject.toString());
        StickerView stickerView = new StickerView(this);
        stickerView.setComponentInfo(textStyle);
        canvasLayout2.addView(stickerView);
        // getWidth and getHeight return 0 until canvasLayout2 has been laid out.
        stickerView.setParentSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
        stickerView.setOnTouchListener(new DragTouchListener().setRotateEnabled(true).setCallback(this));
        canvasLayout2.bringToFront();
        stickerView.setBorderVisibility(true);
        // The close button is shown either way. The flag only decides whether the panel starts
        // open (slide_down icon) or hidden (slide_up icon).
        if (isAutoSave) {
            closeButton.setVisibility(View.VISIBLE);
            slidePanel.setVisibility(View.VISIBLE);
            closeButton.setBackgroundResource(R.drawable.slide_down);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            slidePanel.setVisibility(View.GONE);
            closeButton.setBackgroundResource(R.drawable.slide_up);
        }

        int hue = 1;
        int alpha = 255;
        // Reads hue and alpha back from the JSON just stored in font path. Both were put as ints
        // and parse back as Integer, so the casts hold. If reading fails, the seek bars fall back
        // to 1 and 255.
        JSONObject jsonObject0 = new JSONObject(textStyle.getFontPath());
        try {
            hue = (Integer) jsonObject0.get("hue");
            alpha = (Integer) jsonObject0.get("alpha");
        } catch (JSONException e) {
            CrashReporter.recordError(e,"Exception");
            e.printStackTrace();

        }
        hueSeekBar.setProgress(hue);
        alphaSeekBar2.setProgress(alpha);
    }
    private void focusAndShowKeyboard(final EditText edit) {
        android.text.Selection.removeSelection(edit.getText());
        edit.setCursorVisible(true);
        edit.requestFocus();
        edit.setFocusable(true);
        // Puts the caret after the last character.
        int pos = edit.getText().length();
        edit.setSelection(pos, pos);
        InputMethodManager inputMgr =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request that the input method may ignore.
        inputMgr.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void clearCurrentText2() {
        // Resets the active field's text to the string "null", the same value these fields start
        // with. It is not a Java null. An unknown tag changes nothing.
        if (activeEditText.getTag().equals("text_tv")) {
            layer1Text = "null";
        } else if (activeEditText.getTag().equals("text_tv1")) {
            layer2Text = "null";
        } else if (activeEditText.getTag().equals("text_tv2")) {
            layer3Text = "null";
        } else if (activeEditText.getTag().equals("text_tv3")) {
            layer4Text = "null";
        } else if (activeEditText.getTag().equals("text_tv4")) {
            layer5Text = "null";
        }
    }

    // Centers the loading indicator over the given layout, in screen coordinates of the canvas.
    private void updateIndicatorPosition(RelativeLayout reference) {
        float localX = reference.getX();
        float localY = reference.getY();
        // The size is halved in int before the cast, so a width of 301 gives 150. Indicator width
        // and height are 0 before layout.
        float cornerX = localX + ((float) (reference.getWidth() / 2));
        float cornerY = localY + ((float) (reference.getHeight() / 2));
        float globalX = cornerX + canvasLayout.getX();
        float globalY = cornerY + canvasLayout.getY();
        float indicatorWidth = loadingIndicator.getWidth();
        float indicatorHeight = loadingIndicator.getHeight();
        // Only stores the position, and the indicator itself is not moved here.
        indicatorX = globalX - indicatorWidth / 2.0F;
        indicatorY = globalY - indicatorHeight / 2.0F;
    }

    private void setCurrentText(String setTxt) {
        // Tags text_tv through text_tv4 map to layers 1 through 5. An unknown tag stores nothing.
        if (activeEditText.getTag().equals("text_tv")) {
            layer1Text = setTxt;
        } else if (activeEditText.getTag().equals("text_tv1")) {
            layer2Text = setTxt;
        } else if (activeEditText.getTag().equals("text_tv2")) {
            layer3Text = setTxt;
        } else if (activeEditText.getTag().equals("text_tv3")) {
            layer4Text = setTxt;
        } else if (activeEditText.getTag().equals("text_tv4")) {
            layer5Text = setTxt;
        }
    }


    private void selectBackgroundsTab() {
        addTextTab.setBackgroundResource(R.drawable.trans);
        templatesTab.setBackgroundResource(R.drawable.trans);
        // Gray marks the selected tab, and the others are reset to trans.
        backgroundsTab.setBackgroundResource(R.drawable.gray);
        stickersTab.setBackgroundResource(R.drawable.trans);
        tabLayout5.setBackgroundResource(R.drawable.trans);
        filtersTab.setBackgroundResource(R.drawable.trans);
        addTextIcon.setBackgroundResource(R.drawable.add_textbox);
        templatesIcon.setBackgroundResource(R.drawable.templates);
        backgroundsIcon.setBackgroundResource(R.drawable.backgrounds_1);
        filtersIcon.setBackgroundResource(R.drawable.tab_filters);
        stickersIcon.setBackgroundResource(R.drawable.stickers);
        colorToolsLayout.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.VISIBLE);
        effectIcon.setVisibility(View.VISIBLE);
        cloudImage.setVisibility(View.VISIBLE);
        // "backgrd" selects which resources the picker lists.
        ResourcePickerAdapter backgroundsAdapter = new ResourcePickerAdapter(this, "backgrd");
        frameRecycler.setAdapter(backgroundsAdapter);
        frameRecycler.setHasFixedSize(true);
        frameRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The horizontal manager set last is the one in effect.
        LinearLayoutManager layoutManager0 = new LinearLayoutManager(this);
        layoutManager0.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameRecycler.setLayoutManager(layoutManager0);
    }

}
