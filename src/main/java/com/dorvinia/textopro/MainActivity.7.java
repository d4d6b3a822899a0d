package com.dorvinia.textopro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import helpers.BitmapScaler;
import helpers.PermissionHelper;
import layers.OnTextLayerChanged;
import layers.OnTextLayerRemoved;
import layers.OnTextLayerSelected;
import app.model.CrashReporter;
import app.model.CrashlyticsLogger;
import app.model.ShadowSpan;
import app.model.ShaderSpan;
import app.model.TextStyle;
import app.model.TextStyle2;
import app.model.TypefaceSpan;
import shadow.OnShadowChanged;
import app.storage.QuotesDatabase;
import stroke.OnStrokeChanged;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        OnTextLayerSelected,
        OnTextLayerChanged,
        OnTextLayerRemoved,
        DragTouchListener.TouchCallback,
        StickerView.StickerBorderCallback,
        OnShadowChanged, OnStrokeChanged {
    RelativeLayout mainContainer;
    RelativeLayout canvasLayout2;
    RelativeLayout parentLayout;
    HorizontalScrollView birthdayScroll, cartoonScroll, colorScroll;
    ImageView backgroundImage, filtersIcon, bannerImage, shadowIcon, clearImage;
    EditText layer2Edit, layer3Edit;
    RelativeLayout bottomLayout3;
    RelativeLayout bottomLayout2;
    LinearLayout bottomBar;
    LinearLayout collapsedBar;
    RelativeLayout bottomLayout;
    String defaultFontSize = "20";
    // Font asset paths of the text fields
    String firstFontName = "", fontPathTwo = "", fontPathThree = "", fontPathFour = "", fifthFontName = "";
    // Texture drawable names of the text fields ("null" when none)
    String default_str_a = "null", default_str_b = "null", default_str_c = "null", default_str_d = "null", default_str_e = "null";
    /**
     * One list of styled ranges per text field, matched by tag: text_tv, then text_tv1 to
     * text_tv4.
     */
    ArrayList<TextStyle2> textItems, textItems1, textItems2, textItems3, textItems4;
    boolean canSelect = true;
    RelativeLayout slidePanel;
    Button closeButton;
    int savedSelectionStart, savedSelectionEnd;
    RelativeLayout alignPanel, colorOptionsPanel;
    RelativeLayout textPanel;
    RelativeLayout fontPanel;
    Typeface currentTypeface;
    Button applyButton2, cancelButton;
    EditText activeEditText = null;
    float aspectRatio, scaleFactor, rotationAngle;
    boolean fontPickerOpen = false, hasFocusedField = false, colorPickerOpen = false;
    private boolean isBusy = false;
    /**
     * Range handed to refreshText; saveTextSelection resets it to the whole text unless a field
     * has focus.
     */
    int selStart = 0, selEnd = 0;
    // Activity Result
    private ActivityResultLauncher pickImageLauncher;
    private ActivityResultLauncher imageLauncher;

    /**
     * Compares the window's visible frame with the root view's bottom edge; a gap above 128 dp
     * counts as an open keyboard. At density 2.0 the threshold is 256 px.
     */
    private boolean isKeyboardShown(View rootView) {
        final int softkeyboardHeight = 128;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softkeyboardHeight * dm.density;
    }

    /**
     * Returns true when the string does not parse as a JSON object. The parse failure is also sent
     * to the crash reporter, so each non-JSON value produces one report.
     */
    private boolean isInvalidJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
        } catch (JSONException e) {
            CrashReporter.recordError(e, "Exception");
            e.printStackTrace();
            return true;
        }
        return false;
    }
private void requestPictureChooser(Map<String, Boolean> result) {
        PermissionHelper.PermissionType permissionType = PermissionHelper.PermissionType.IMAGE;
        if (PermissionHelper.hasPermission(this, permissionType)) {
            BitmapScaler.pickImage(this,getResources().getString(R.string.select_picture), new CrashlyticsLogger());
        } else {
            // The busy flag is passed as it was before this call, and it is set afterwards whether
            // or not permission was already held.
            PermissionHelper.requestPermission(this, getResources().getString(R.string.app_name), isBusy, permissionType, pickImageLauncher);
        }
        isBusy = true;
    }
    private void requestGalleryAccess(Map<String, Boolean> result) {
        PermissionHelper.PermissionType permissionType = PermissionHelper.PermissionType.IMAGE;
        if (PermissionHelper.hasPermission(this, permissionType)) {
            saveImage();
        } else {
            PermissionHelper.requestPermission(this, getResources().getString(R.string.app_name), isBusy, permissionType, imageLauncher);
        }
        isBusy = true;
    }

    /**
     * Adds stored stickers to the canvas and interleaves them with the given views by sorted key.
     * A visible layout is brought to the front when its turn comes, so the entry with the highest
     * key ends up on top.
     */
    private void loadStickers(int layerId, HashMap<Integer,Object> map) {
        QuotesDatabase database = QuotesDatabase.getInstance(getApplicationContext());
        ArrayList<TextStyle> arrayList = database.getComponents(layerId, "STICKER");
        // The rows are already in the list, so the database can be closed before they are used.
        database.close();
        HashMap<Integer, Object> mapChecker = new HashMap<>();
        if(arrayList.size() > 0) {
            // Only the first row's font path decides which ordering scheme applies to every stored
            // sticker.
            if (isInvalidJson(arrayList.get(0).getFontPath())) {
                // Stored stickers go before (1) or after (2) the given views
                int lastId = getTopId(arrayList.get(0).getFontPath());
                // When the id is neither 1 nor 2, mapChecker stays empty and nothing is added or
                // reordered.
                if (lastId == 1) {
                    int position = 0;
                    for (int i = 0; i < arrayList.size(); i++) {
                        TextStyle data = arrayList.get(i);
                        mapChecker.put(i, data);
                        position++;
                    }
                    for (int i : map.keySet()) {
                        Object viewData = map.get(i);
                        mapChecker.put(position, viewData);
                        position++;
                    }
                }
                if (lastId == 2) {
                    int position = 0;
                    for (int i : map.keySet()) {
                        Object viewData = map.get(i);
                        mapChecker.put(position, viewData);
                        position++;
                    }
                    for (int i = 0; i < arrayList.size(); i++) {
                        TextStyle data = arrayList.get(i);
                        mapChecker.put(position, data);
                        position++;
                    }
                }

            } else {
                // Stored stickers are keyed by their stroke colour value here. A view in map with
                // the same key replaces that sticker, because putAll runs afterwards.
                for (TextStyle data : arrayList) {
                    mapChecker.put(data.getStrokeColor(), data);
                }
                mapChecker.putAll(map);
            }
        }else{
            mapChecker.putAll(map);
        }
        List<Integer> mapKeyList = new ArrayList<>(mapChecker.keySet());
        Collections.sort(mapKeyList);
        for (int i = 0; i < mapKeyList.size(); i++) {
            Object viewClass = mapChecker.get(mapKeyList.get(i));
            if (viewClass instanceof TextStyle) {
                StickerView textLayerSticker = new StickerView(this);
                canvasLayout2.addView(textLayerSticker);
                // The container size is read after the sticker is attached, from the canvas's
                // current width and height.
                textLayerSticker.setContainerSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                try {
                    textLayerSticker.setComponentInfo(((TextStyle) viewClass));
                } catch (JSONException e) {
                    CrashReporter.recordError(e, "Exception");
                    e.printStackTrace();
                }
                textLayerSticker.setOnTouchListener(new DragTouchListener()
                        .setEnabled(true)
                        .setCallback(this));
                textLayerSticker.setBorderVisibility(false);
            } else if (viewClass instanceof RelativeLayout) {
                // indexOfChild gives -1 for a view that is not on this canvas, and getChildAt then
                // returns null, which the check below skips.
                int viewIndex = canvasLayout2.indexOfChild(((RelativeLayout) viewClass));
                if (((RelativeLayout) viewClass).getVisibility() == View.VISIBLE) {
                    if (canvasLayout2.getChildAt(viewIndex) != null) {
                        canvasLayout2.getChildAt(viewIndex).bringToFront();
                    }
                }
            }
        }
    }

    /**
     * With no focus, the saved range stays as the whole text (0 to length) and no style entry is
     * recorded. The keyboard is hidden in every case.
     */
    private void saveTextSelection() {
        selStart = 0;
        selEnd = (activeEditText.getText()).length();
        if (activeEditText.isFocused()) {
            savedSelectionStart = activeEditText.getSelectionStart();
            savedSelectionEnd = activeEditText.getSelectionEnd();
            int start1 = activeEditText.getSelectionStart();
            int end1 = activeEditText.getSelectionEnd();

            // Min and max put a backwards drag in order, and clamping to 0 absorbs the -1 an
            // EditText reports when it has no selection.
            selStart = Math.max(0, Math.min(start1, end1));
            selEnd = Math.max(0, Math.max(start1, end1));
            // An empty selection records no entry, but the panel is still shown and the text
            // refreshed.
            if (selStart == selEnd) {
            } else {
                TextStyle2 textItem = new TextStyle2();
                textItem.setStart(selStart);
                textItem.setEnd(selEnd);
                // The pixel size is stored as dp. 40 px at density 2.0 is kept as 20, and
                // applyTextColor multiplies it back.
                int fs = (int) (activeEditText.getTextSize() / getResources().getDisplayMetrics().density);
                textItem.setTextSize(fs);
                textItem.setColor(activeEditText.getCurrentTextColor());
                String fontPathX = "", drawableName = "";
                // The tag selects both the font path and the texture of the field. A tag outside
                // text_tv to text_tv4 leaves both as empty strings.
                if (activeEditText.getTag().equals("text_tv")) {
                    fontPathX = firstFontName;
                } else if(activeEditText.getTag().equals("text_tv1")){
                    fontPathX = fontPathTwo;
                }else if(activeEditText.getTag().equals("text_tv2")){
                    fontPathX = fontPathThree;
                }else if(activeEditText.getTag().equals("text_tv3")){
                    fontPathX = fontPathFour;
                }else if(activeEditText.getTag().equals("text_tv4")){
                    fontPathX = fifthFontName;
                }
                if (activeEditText.getTag().equals("text_tv")) {
                    drawableName = default_str_a;
                }else if(activeEditText.getTag().equals("text_tv1")){
                    drawableName = default_str_b;
                }else if(activeEditText.getTag().equals("text_tv2")){
                    drawableName = default_str_c;
                }else if(activeEditText.getTag().equals("text_tv3")){
                    drawableName = default_str_d;
                }else if(activeEditText.getTag().equals("text_tv4")){
                    drawableName = default_str_e;
                }
                textItem.setFontPath(fontPathX);
                textItem.setShadowDx(activeEditText.getShadowDx());
                textItem.setShadowDy(activeEditText.getShadowDy());
                textItem.setShadowRadius(activeEditText.getShadowRadius());
                textItem.setShadowColor(activeEditText.getShadowColor());
                textItem.setTexture(drawableName);
                textItem.setBold(false);
                textItem.setItalic(false);
                textItem.setUnderline(false);
                textItem.setStrikethrough(false);
                // Entries count as duplicates only when start and end match exactly. Overlapping
                // but different ranges are all kept, and later ones are applied over earlier ones.
                if (activeEditText.getTag().equals("text_tv")) {
                    boolean alreadyExist = false;
                    if (this.textItems.size() > 0) {
                        for (int i = 0; i < this.textItems.size(); i++) {
                            if (this.textItems.get(i).getStart() == selStart && this.textItems.get(i).getEnd() == selEnd) {
                                alreadyExist = true;
                            }
                        }
                    }
                    if (!alreadyExist) {
                        this.textItems.add(textItem);
                    }
                }else if(activeEditText.getTag().equals("text_tv1")){
                    boolean alreadyExist = false;
                    if (this.textItems1.size() > 0) {
                        for (int i = 0; i < this.textItems1.size(); i++) {
                            if (this.textItems1.get(i).getStart() == selStart && this.textItems1.get(i).getEnd() == selEnd) {
                                alreadyExist = true;
                            }
                        }
                    }
                    if (!alreadyExist) {
                        this.textItems1.add(textItem);
                    }
                } else if(activeEditText.getTag().equals("text_tv2")){
                    boolean alreadyExist = false;
                    if (this.textItems2.size() > 0) {
                        for (int i = 0; i < this.textItems2.size(); i++) {
                            if (this.textItems2.get(i).getStart() == selStart && this.textItems2.get(i).getEnd() == selEnd) {
                                alreadyExist = true;
                            }
                        }
                    }
                    if (!alreadyExist) {
                        this.textItems2.add(textItem);
                    }
                }else if(activeEditText.getTag().equals("text_tv3")){
                    boolean alreadyExist = false;
                    if (this.textItems3.size() > 0) {
                        for (int i = 0; i < this.textItems3.size(); i++) {
                            if (this.textItems3.get(i).getStart() == selStart && this.textItems3.get(i).getEnd() == selEnd) {
                                alreadyExist = true;
                            }
                        }
                    }
                    if (!alreadyExist) {
                        this.textItems3.add(textItem);
                    }
                }else if(activeEditText.getTag().equals("text_tv4")){
                    boolean alreadyExist = false;
                    if (this.textItems4.size() > 0) {
                        for (int i = 0; i < this.textItems4.size(); i++) {
                            if (this.textItems4.get(i).getStart() == selStart && this.textItems4.get(i).getEnd() == selEnd) {
                                alreadyExist = true;
                            }
                        }
                    }
                    if (!alreadyExist) {
                        this.textItems4.add(textItem);
                    }
                }
            }
            if (textPanel.getVisibility() != View.VISIBLE) {
                collapsedBar.setVisibility(View.GONE);
                textPanel.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
            }
            refreshText();
        }
        View view = MainActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    public Bitmap overlayBitmap(Bitmap bitmapSrcest, Bitmap bitmapMsk) {

        // The result takes the mask's size and config. The source is centred horizontally only
        // when it is narrower, and it is cropped on the right otherwise.
        Bitmap result = Bitmap.createBitmap(bitmapMsk.getWidth(), bitmapMsk.getHeight(), bitmapMsk.getConfig());
        float startX = 0;
        if (bitmapSrcest.getWidth() < bitmapMsk.getWidth()) {
            // Integer division rounds down. A 101 px mask over a 50 px source gives startX 25.
            startX = (bitmapMsk.getWidth() - bitmapSrcest.getWidth()) / 2;
        }
        float startY = 0;
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmapSrcest, startX, startY, null);
        // The mask is drawn second, so it covers the source wherever it is opaque.
        canvas.drawBitmap(bitmapMsk, 0f, 0f, null);
        return result;
    }

    /**
     * Returns -1 when the styled text fits inside rect at fontSize and 1 when it does not, which
     * allows use as a comparison while searching for a size. The caller's paint keeps the tested
     * size afterwards.
     */
    public int fitsTextHeightWithSpans(ArrayList<TextStyle2> structList, int fontSize, final SpannableStringBuilder spannableStringBuilder, final RectF rect, final TextPaint paint, int gravity, SpannableString spannableString) {
        // StaticLayout measures with this paint, so the size must be set before the layout is
        // built.
        paint.setTextSize(fontSize);
        RectF r = new RectF();
        int height;
        float rectWidth = rect.width();
        StaticLayout staticLayout = null;
        SpannableStringBuilder spannable = buildSpannedText(structList, fontSize, spannableString, false);
        // decide alignment
        if (gravity == (Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL)) {
            staticLayout = new StaticLayout(spannable, paint, (int) rectWidth, Alignment.ALIGN_CENTER, 1.0f, 0, true);
        } else {
            // 49, 51 and 53 are TOP combined with CENTER_HORIZONTAL, LEFT and RIGHT in Gravity's
            // bit values. Gravity must be one of these or the centred value above, because
            // getHeight below needs a layout.
            if (gravity == 49) {
                staticLayout = new StaticLayout(spannable, paint, (int) rectWidth, Alignment.ALIGN_CENTER, 1.0f, 0, true);

            } else if (gravity == 51) {
                staticLayout = new StaticLayout(spannable, paint, (int) rectWidth, Alignment.ALIGN_NORMAL, 1.0f, 0, true);
            } else if (gravity == 53) {
                staticLayout = new StaticLayout(spannable, paint, (int) rectWidth, Alignment.ALIGN_OPPOSITE, 1.0f, 0, true);
            }
        }

        height = staticLayout.getHeight();
        r.bottom = height;
        r.right = rectWidth;
        // r runs from (0,0) to (width, height), so the test only passes when rect's left and top
        // are at or before the origin. Height then decides the result.
        r.offsetTo(0, 0);
        if (rect.contains(r))
            // Text fits in this size
            return -1;
        return 1;
    }

    /**
     * Same fit test as the spanned version, applied to plain text.
     */
    public int fitsTextHeight(int fontSize, String mText, final RectF rect, final TextPaint paint, int gravity) {
        paint.setTextSize(fontSize);
        RectF r = new RectF();

        StaticLayout staticLayout = null;
        int height;
        float rectWidth = rect.width();

        // decide alignment
        if (gravity == (Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL)) {
            staticLayout = new StaticLayout(mText, paint, (int) rectWidth, Alignment.ALIGN_CENTER, 1.0f, 0, true);
        } else {
            if (gravity == 49) {
                staticLayout = new StaticLayout(mText, paint, (int) rectWidth, Alignment.ALIGN_CENTER, 1.0f, 0, true);

            } else if (gravity == 51) {
                staticLayout = new StaticLayout(mText, paint, (int) rectWidth, Alignment.ALIGN_NORMAL, 1.0f, 0, true);
            } else if (gravity == 53) {
                staticLayout = new StaticLayout(mText, paint, (int) rectWidth, Alignment.ALIGN_OPPOSITE, 1.0f, 0, true);
            }
        }
        height = staticLayout.getHeight();
        r.bottom = height;
        r.right = rectWidth;
        // A StaticLayout has at least one line, so the last-line index is never negative.
        Log.i("Ascent", staticLayout.getLineAscent(staticLayout.getLineCount() - 1) + "...." + staticLayout.getLineDescent(staticLayout.getLineCount() - 1));
        r.offsetTo(0, 0);
        if (rect.contains(r))
            // Text fits in this size
            return -1;
        return 1;
    }
    /**
     * Besides hiding every sticker's border, this closes the slide panel and its close button if
     * they are open.
     */
    public void hideStickerBorders() {
        int childCount = canvasLayout2.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = canvasLayout2.getChildAt(i);
            if (childAt instanceof StickerView) {
                ((StickerView) childAt).setBorderVisibility(false);
            }
        }
        if (this.slidePanel.getVisibility() == View.VISIBLE) {
            this.closeButton.setVisibility(View.GONE);
            this.slidePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Every stored range of the active field takes the new colour, and all spans are rebuilt from
     * the plain text. Spans set earlier and not kept in the list are dropped.
     */
    public void applyTextColor(int color) {
        ArrayList<TextStyle2> spanDataArray = null;
        // toString keeps the characters only, so the rebuild starts from unstyled text.
        SpannableString spannableString = new SpannableString(activeEditText.getText().toString());
        if (activeEditText.getTag().equals("text_tv")) {
            // If the field has no stored ranges, spanDataArray stays null and the field is reset
            // to unstyled text.
            if (textItems.size() > 0) {
                for (int i = 0; i < textItems.size(); i++) {
                    TextStyle2 firstDataModel = (TextStyle2) textItems.get(i);
                    firstDataModel.setColor(color);
                    textItems.set(i, firstDataModel);
                    spanDataArray = textItems;
                }
            }
        } else if(activeEditText.getTag().equals("text_tv1")){
            if (textItems1.size() > 0) {
                for (int i = 0; i < textItems1.size(); i++) {
                    TextStyle2 firstDataModel = (TextStyle2) textItems1.get(i);
                    firstDataModel.setColor(color);
                    textItems1.set(i, firstDataModel);
                    spanDataArray = textItems1;
                }
            }
        } else if(activeEditText.getTag().equals("text_tv2")){
            for (int i = 0; i < this.textItems2.size(); i++) {
                TextStyle2 firstDataModel = (TextStyle2) this.textItems2.get(i);
                firstDataModel.setColor(color);
                this.textItems2.set(i, firstDataModel);
                spanDataArray = this.textItems2;
            }
        }else if(activeEditText.getTag().equals("text_tv3")){
            for (int i = 0; i < this.textItems3.size(); i++) {
                TextStyle2 firstDataModel = (TextStyle2) this.textItems3.get(i);
                firstDataModel.setColor(color);
                this.textItems3.set(i, firstDataModel);
                spanDataArray = this.textItems3;
            }
        } else if(activeEditText.getTag().equals("text_tv4")){
            for (int i = 0; i < this.textItems4.size(); i++) {
                TextStyle2 firstDataModel = (TextStyle2) this.textItems4.get(i);
                firstDataModel.setColor(color);
                this.textItems4.set(i, firstDataModel);
                spanDataArray = this.textItems4;
            }
        }

        if (spanDataArray != null) {
            for (int i = 0; i < spanDataArray.size(); i++) {
                // Ranges that end past the current text length are skipped, because setSpan would
                // reject them after the text got shorter.
                if (spanDataArray.get(i).getEnd() <= activeEditText.getText().length()) {
                    try {
                        // The stored dp size goes back to pixels. 20 at density 2.0 gives 40 px.
                        spannableString.setSpan(new TextAppearanceSpan(null, 0, (int) (spanDataArray.get(i).getTextSize() * getResources().getDisplayMetrics().density), null, null), spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), 0);
                        spannableString.setSpan(new ForegroundColorSpan(spanDataArray.get(i).getColor()), spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // An empty font path keeps the field's current typeface instead of loading
                        // an asset.
                        Typeface typeface = spanDataArray.get(i).getFontPath().equals("") ? activeEditText.getTypeface()
                                : Typeface.createFromAsset(this.getAssets(), spanDataArray.get(i).getFontPath());
                        spannableString.setSpan(new TypefaceSpan(typeface), spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), 0);
                        ShadowSpan shadowSpan = new ShadowSpan(spanDataArray.get(i).getShadowRadius(), spanDataArray.get(i).getShadowDx(), spanDataArray.get(i).getShadowDy(), spanDataArray.get(i).getShadowColor());
                        spannableString.setSpan(shadowSpan, spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), 0);
                        BitmapShader shader = null;
                        // The texture is looked up as a drawable resource by name. The literal
                        // string "null" means no texture, and a null shader is then passed to
                        // ShaderSpan.
                        if (!spanDataArray.get(i).getTexture().equals("null")) {
                            String drawableName = spanDataArray.get(i).getTexture();
                            int resID = getResources().getIdentifier(drawableName, "drawable", getPackageName());
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resID);
                            shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        } else shader = null;
                        spannableString.setSpan(new ShaderSpan(shader), spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), 0);
                        // Apply the effects on the selected range of text
                        if (spanDataArray.get(i).isBold()) {
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), 0);
                        }
                        if (spanDataArray.get(i).isItalic()) {
                            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), 0);
                        }
                        if (spanDataArray.get(i).isUnderline()) {
                            spannableString.setSpan(new UnderlineSpan(), spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), 0);
                        }
                        if (spanDataArray.get(i).isStrikethrough()) {
                            spannableString.setSpan(new StrikethroughSpan(), spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), 0);
                        }
                    } catch (Exception e) {
                        CrashReporter.recordError(e, "Exception");
                        e.printStackTrace();
                    }
                }
            }
        }
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder().append(spannableString);
        CharSequence charSequence = ssBuilder.subSequence(0, ssBuilder.length());
        activeEditText.setText(charSequence);
    }

    /**
     * Enabling makes this field the active one and resets the picker flags. The cursor stays
     * hidden and text selection stays off while it is active. Disabling leaves activeEditText
     * unchanged. The argument is returned unchanged.
     */
    public boolean setTextEditable(final boolean editable, EditText editText) {
        if (editable) {
            editText.setClickable(true);
            editText.setFocusable(true);
            editText.requestFocus();
            editText.setEnabled(true);
            editText.setTextIsSelectable(false);
            editText.setCursorVisible(false);
            // Set OnTouchListener
            editText.setOnTouchListener(touchListener);
            canSelect = true;
            fontPickerOpen = false;
            hasFocusedField = false;
            colorPickerOpen = false;
            activeEditText = (EditText) editText;
            attachKeyboardListener(activeEditText);
            activeEditText.setSelectAllOnFocus(false);
            activeEditText.setTextIsSelectable(false);
            activeEditText.setCursorVisible(false);
        } else {
            editText.setClickable(false);
            editText.setEnabled(false);
            editText.setOnTouchListener(null);
            canSelect = false;
        }
        return editable;
    }

}
