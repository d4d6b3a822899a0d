package com.dorvinia.textopro;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage.Quote;
import app.storage.QuotesDatabase;
import shadow.OnShadowChanged;
import stroke.OnStrokeChanged;
import textlayer.LayerController;
import textlayer.OnTextLayerChanged;
import textlayer.OnTextLayerRemoved;
import textlayer.OnTextLayerSelected;
import app.model.CrashReporter;
import app.model.TextStyle;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        OnTextLayerSelected,
        OnTextLayerChanged,
        OnTextLayerRemoved,
        DragTouchListener.TouchCallback, StickerView.StickerBorderCallback,
        OnShadowChanged,
        OnStrokeChanged {
    public static GPUImageView gpuImageView;
    static SeekBar effectSeekBar1;
    SelectText.SelectionCallback filterAdjuster;
    HorizontalScrollView horizontalScroll;
    HorizontalScrollView secondHorizontalScroll;
    HorizontalScrollView thirdHorizontalScroll;
    EditText layer1Edit, layer2Edit, layer3Edit, layer4Edit, layer5Edit;
    String currentImageName;
    ImageView imageView;
    SeekBar hueSeekBar;
    SeekBar alphaSeekBar2;
    ImageView secondImageView;
    Button closeButton;
    RelativeLayout closeMSG;
    int currentCategory;
    QuotesDatabase database;
    Bitmap bitmap;
    LayerController layerController;
    ImageView thirdImageView;
    Button button;
    Button secondButton;
    Typeface currentTypeface;
    LinearLayout mainBottomPanel, colorToolsLayout;
    ImageView filtersIcon, addTextIcon, templatesIcon, backgroundsIcon, stickersIcon;
    RelativeLayout addTextTab, templatesTab, backgroundsTab, stickersTab, tabLayout5, filtersTab;
    RelativeLayout containerLayout;
    RelativeLayout firstTextLayout, bottomLayout, colorOptionsPanel, bottomLayout2, backgroundTab;
    ArrayList textItems;
    ArrayList textItems1;
    ArrayList textItems2;
    ArrayList textItems3;
    ArrayList textItems4;
    RelativeLayout textPanel;
    RelativeLayout.LayoutParams layerParams;
    LinearLayout collapsedBar;
    LinearLayout bottomBar;

    String defaultAngle = "0.0f";
    String defaultOffsetText = "0.0f";
    String layer1Rotation = "0";
    String defaultSize = "20";
    String layer1BoxWidth = "200";
    String heightValue = "200";
    String currentTemplate = "t1";
    String layer2Width = "0.0f";
    String layer2Height = "0.0f";
    String layer2Rotation = "0";
    String layer2BoxWidth = "200";
    String layer2BoxHeight = "200";
    String layer3Width = "0.0f";
    String layer3Height = "0.0f";
    String layer3Rotation = "0";
    String layer3BoxWidth = "200";
    String layer3BoxHeight = "200";
    String layer4Width = "0.0f";
    String layer4Height = "0.0f";
    String layer4Rotation = "0";
    String layer4BoxWidth = "200";
    String layer4BoxHeight = "200";
    String layer5Width = "0.0f";
    String layer5Height = "0.0f";
    String layer5Rotation = "0";
    String layer5BoxWidth = "200";
    String layer5BoxHeight = "200";
    String firstFontName = "";
    String fontPathTwo = "";
    String fontPathThree = "";
    String fontPathFour = "";
    String fifthFontName = "";
    /**
     * The string "null" is the no-shader sentinel tested in applyTemplate, not a Java null.
     */
    String defaultStrA = "null";
    String defaultStrB = "null";
    String defaultStrC = "null";
    String defaultStrD = "null";
    String defaultStrE = "null";
    int categoryId = 1;
    EditText activeEditText = null;

    /**
     * applyTemplate compares layer text with this exact string to decide whether a layer is still
     * untouched.
     */
    String placeholderText = "Tap on word to highlight";
    int columnCount = 5;
    int layer2MaxLines = 5;
    int layer3MaxLines = 5;
    int fourthSpacing = 5;
    int fifthSpacing = 5;


    boolean isAutoSave = true;

    boolean keyboardOpen = false;



    @Override
    public void onTouchMoveCallback(View view) {

    }

    /**
     * Deleting a layer also hides the close button and its message, since they belong to the
     * selection that was removed.
     */
    @Override
    public void onDelete(View view) {
        closeButton.setVisibility(View.GONE);
        closeMSG.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        effectSeekBar1.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (filterAdjuster != null) {
            this.filterAdjuster.onValueChanged(progress);
        }
        gpuImageView.requestRender();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (filterAdjuster != null) {
            this.filterAdjuster.onValueChanged(seekBar.getProgress());
        }
        gpuImageView.requestRender();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Applies the style of the first stored quote for categoryId to exactly one text layer: the
     * first visible one, checked in the fixed order firstTextLayout, bottomLayout,
     * colorOptionsPanel, bottomLayout2, backgroundTab. If none is visible, only the bottom bar is
     * hidden and the parsed values are discarded.
     */
    protected void applyTemplate() {
        bottomBar.setVisibility(View.GONE);
        // An empty result makes the quotes.get(0) calls below throw IndexOutOfBoundsException.
        List<Quote> quotes = database.getQuotesByColumn(categoryId);
        currentTemplate = quotes.get(0).getTemplate();
        // Every 't' is removed, not only a leading one, so "t1" gives 1. Any other non-digit left
        // over makes parseInt throw NumberFormatException.
        String modifiedString = currentTemplate.replace("t", "");
        int number = Integer.parseInt(modifiedString);
        currentCategory = number;
        quotes.get(0).getTextValue();
        // Parsed as float and then truncated, so a stored size of "20.7" becomes 20.
        int size = (int) Float.parseFloat(quotes.get(0).getSize());
        int color = Integer.parseInt(quotes.get(0).getColor());
        String fontPath = quotes.get(0).getFont();
        int gravity = quotes.get(0).getGravity();
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
        String shadowPositionX = quotes.get(0).getShadowDx();
        String shadowPositionY = quotes.get(0).getShadowDy();
        String shadowRadius = quotes.get(0).getShadowRadious();
        String shadowColorStr = quotes.get(0).getShadowColor();
        String shaderPath = quotes.get(0).getShader();
        String positionX = quotes.get(0).getX();
        String positionY = quotes.get(0).getY();
        String rotation = quotes.get(0).getRotation();
        float layerPosX = Float.parseFloat(positionX);
        float layerPosY = Float.parseFloat(positionY);
        float layerRotation = Float.parseFloat(rotation);
        float shadowX = Float.parseFloat(shadowPositionX);
        float shadowY = Float.parseFloat(shadowPositionY);
        float shadowRadiusFloat = Float.parseFloat(shadowRadius);
        int shadowColor = Integer.parseInt(shadowColorStr);
        // Scale must be stored as "W-H", for example "200.0-150.0", which gives a 200 by 150 box.
        // A string without '-' throws ArrayIndexOutOfBoundsException. A leading minus sign gives
        // an empty first part, and parseFloat throws on it.
        String[] boxSize = quotes.get(0).getScale().split("-");
        int boxWidth = (int) Float.parseFloat(boxSize[0]);
        int boxHeight = (int) Float.parseFloat(boxSize[1]);
        BitmapShader bitmapShader = null;
        // The literal string "null" marks "no shader". This is the same sentinel the
        // defaultStrA..E fields start with.
        if (!shaderPath.equals("null")) {
            int bitmapShaderPath = getResources().getIdentifier(shaderPath, "drawable", getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapShaderPath);
            // MIRROR on both axes tiles the drawable over text larger than the bitmap without
            // visible seams.
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        }

        if (firstTextLayout.getVisibility() == View.VISIBLE) {
            defaultAngle = positionX;
            defaultOffsetText = positionY;
            firstFontName = fontPath;
            layer1Rotation = rotation;
            layer1BoxWidth = String.valueOf(boxWidth);
            heightValue = String.valueOf(boxHeight);
            String currentText = String.valueOf(layer1Edit.getText());
            defaultStrA = shaderPath;
            // While the layer still shows the placeholder, a stored X of exactly "0" keeps the
            // layer where it is and only resets its offset. The comparison is textual, so "0.0"
            // takes the positioning path instead.
            if (currentText.equals(placeholderText)) {
                if (!positionX.equals("0")) {
                    firstTextLayout.setX(layerPosX);
                    firstTextLayout.setY(layerPosY);
                    // New LayoutParams carry no RelativeLayout rules, so any alignment the layer
                    // had from its previous params is dropped.
                    layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                    firstTextLayout.setLayoutParams(layerParams);
                } else {
                    firstTextLayout.setTranslationX(0);
                    firstTextLayout.setTranslationY(0);
                    // The existing params are resized in place rather than set again. The
                    // requestLayout call that follows is what makes the new size take effect.
                    firstTextLayout.getLayoutParams().width = boxWidth;
                    firstTextLayout.getLayoutParams().height = boxHeight;
                }
            } else {
                firstTextLayout.setX(layerPosX);
                firstTextLayout.setY(layerPosY);
                layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                firstTextLayout.setLayoutParams(layerParams);
            }
            firstTextLayout.setRotation(layerRotation);
            firstTextLayout.postInvalidate();
            firstTextLayout.requestLayout();
            // Only the style comes from the template. The layer keeps the text it already had.
            layer1Edit.setText(currentText);
            // The stored size is in dp-like units scaled by screen density. Size 20 at density 2.0
            // gives 40 px.
            layer1Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);
            layer1Edit.setTypeface(typeface);
            layer1Edit.setTextColor(color);
            layer1Edit.setShadowLayer(shadowX, shadowY, shadowRadiusFloat, shadowColor);
            layer1Edit.getPaint().setShader(bitmapShader);
            // These are Android Gravity values: 49 is TOP|CENTER_HORIZONTAL, 51 is TOP|LEFT, 53 is
            // TOP|RIGHT and 17 is CENTER. Only the horizontal part is applied. Any other value
            // leaves the current gravity unchanged.
            if (gravity == 49) {
                layer1Edit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (gravity == 51) {
                layer1Edit.setGravity(Gravity.LEFT);
            } else if (gravity == 53) {
                layer1Edit.setGravity(Gravity.RIGHT);
            } else if (gravity == 17) {
                layer1Edit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = layer1Edit;
            attachKeyboardListener(layer1Edit);
            // The item list is rebuilt from the layer's text before fitTextToLayer receives that
            // same list.
            refreshLayers(textItems, String.valueOf(layer1Edit.getText()));
            fitTextToLayer(boxWidth, boxHeight, textItems, columnCount);
            firstTextLayout.postInvalidate();
            firstTextLayout.requestLayout();
        } else if (bottomLayout.getVisibility() == View.VISIBLE) {
            layer2Width = positionX;
            layer2Height = positionY;
            fontPathTwo = fontPath;
            layer2Rotation = rotation;
            layer2BoxWidth = String.valueOf(boxWidth);
            layer2BoxHeight = String.valueOf(boxHeight);
            String currentText = String.valueOf(layer2Edit.getText());
            defaultStrB = shaderPath;
            if (currentText.equals(placeholderText)) {
                if (!positionX.equals("0")) {
                    bottomLayout.setX(layerPosX);
                    bottomLayout.setY(layerPosY);
                    layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                    bottomLayout.setLayoutParams(layerParams);
                } else {
                    bottomLayout.setTranslationX(0);
                    bottomLayout.setTranslationY(0);
                    bottomLayout.getLayoutParams().width = boxWidth;
                    bottomLayout.getLayoutParams().height = boxHeight;
                }
            } else {
                bottomLayout.setX(layerPosX);
                bottomLayout.setY(layerPosY);
                layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                bottomLayout.setLayoutParams(layerParams);
            }
            bottomLayout.setRotation(layerRotation);
            bottomLayout.postInvalidate();
            bottomLayout.requestLayout();
            layer2Edit.setText(currentText);
            layer2Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);
            layer2Edit.setTypeface(typeface);
            layer2Edit.setTextColor(color);
            layer2Edit.setShadowLayer(shadowX, shadowY, shadowRadiusFloat, shadowColor);
            layer2Edit.getPaint().setShader(bitmapShader);
            if (gravity == 49) {
                layer2Edit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (gravity == 51) {
                layer2Edit.setGravity(Gravity.LEFT);
            } else if (gravity == 53) {
                layer2Edit.setGravity(Gravity.RIGHT);
            } else if (gravity == 17) {
                layer2Edit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = layer2Edit;
            attachKeyboardListener(layer2Edit);
            refreshLayers(textItems1, String.valueOf(layer2Edit.getText()));
            fitTextToLayer(boxWidth, boxHeight, textItems1, layer2MaxLines);
            bottomLayout.postInvalidate();
            bottomLayout.requestLayout();
        } else if (colorOptionsPanel.getVisibility() == View.VISIBLE) {
            layer3Width = positionX;
            layer3Height = positionY;
            fontPathThree = fontPath;
            layer3Rotation = rotation;
            layer3BoxWidth = String.valueOf(boxWidth);
            layer3BoxHeight = String.valueOf(boxHeight);
            String currentText = String.valueOf(layer3Edit.getText());
            defaultStrC = shaderPath;
            if (currentText.equals(placeholderText)) {
                if (!positionX.equals("0")) {
                    colorOptionsPanel.setX(layerPosX);
                    colorOptionsPanel.setY(layerPosY);
                    layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                    colorOptionsPanel.setLayoutParams(layerParams);
                } else {
                    colorOptionsPanel.setTranslationX(0);
                    colorOptionsPanel.setTranslationY(0);
                    colorOptionsPanel.getLayoutParams().width = boxWidth;
                    colorOptionsPanel.getLayoutParams().height = boxHeight;
                }
            } else {
                colorOptionsPanel.setX(layerPosX);
                colorOptionsPanel.setY(layerPosY);
                layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                colorOptionsPanel.setLayoutParams(layerParams);
            }
            colorOptionsPanel.setRotation(layerRotation);
            colorOptionsPanel.postInvalidate();
            colorOptionsPanel.requestLayout();
            layer3Edit.setText(currentText);
            layer3Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);
            layer3Edit.setTypeface(typeface);
            layer3Edit.setTextColor(color);
            layer3Edit.setShadowLayer(shadowX, shadowY, shadowRadiusFloat, shadowColor);
            layer3Edit.getPaint().setShader(bitmapShader);
            if (gravity == 49) {
                layer3Edit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (gravity == 51) {
                layer3Edit.setGravity(Gravity.LEFT);
            } else if (gravity == 53) {
                layer3Edit.setGravity(Gravity.RIGHT);
            } else if (gravity == 17) {
                layer3Edit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = layer3Edit;
            attachKeyboardListener(layer3Edit);
            refreshLayers(textItems2, String.valueOf(layer3Edit.getText()));
            fitTextToLayer(boxWidth, boxHeight, textItems2, layer3MaxLines);
            colorOptionsPanel.postInvalidate();
            colorOptionsPanel.requestLayout();
        } else if (bottomLayout2.getVisibility() == View.VISIBLE) {
            layer4Width = positionX;
            layer4Height = positionY;
            fontPathFour = fontPath;
            layer4Rotation = rotation;
            layer4BoxWidth = String.valueOf(boxWidth);
            layer4BoxHeight = String.valueOf(boxHeight);
            String currentText = String.valueOf(layer4Edit.getText());
            defaultStrD = shaderPath;
            if (currentText.equals(placeholderText)) {
                if (!positionX.equals("0")) {
                    bottomLayout2.setX(layerPosX);
                    bottomLayout2.setY(layerPosY);
                    layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                    bottomLayout2.setLayoutParams(layerParams);
                } else {
                    bottomLayout2.setTranslationX(0);
                    bottomLayout2.setTranslationY(0);
                    bottomLayout2.getLayoutParams().width = boxWidth;
                    bottomLayout2.getLayoutParams().height = boxHeight;
                }
            } else {
                bottomLayout2.setX(layerPosX);
                bottomLayout2.setY(layerPosY);
                layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                bottomLayout2.setLayoutParams(layerParams);
            }
            bottomLayout2.setRotation(layerRotation);
            bottomLayout2.postInvalidate();
            bottomLayout2.requestLayout();
            layer4Edit.setText(currentText);
            layer4Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);
            layer4Edit.setTypeface(typeface);
            layer4Edit.setTextColor(color);
            layer4Edit.setShadowLayer(shadowX, shadowY, shadowRadiusFloat, shadowColor);
            layer4Edit.getPaint().setShader(bitmapShader);
            if (gravity == 49) {
                layer4Edit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (gravity == 51) {
                layer4Edit.setGravity(Gravity.LEFT);
            } else if (gravity == 53) {
                layer4Edit.setGravity(Gravity.RIGHT);
            } else if (gravity == 17) {
                layer4Edit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = layer4Edit;
            attachKeyboardListener(layer4Edit);
            refreshLayers(textItems3, String.valueOf(layer4Edit.getText()));
            fitTextToLayer(boxWidth, boxHeight, textItems3, fourthSpacing);
            bottomLayout2.postInvalidate();
            bottomLayout2.requestLayout();
        } else if (backgroundTab.getVisibility() == View.VISIBLE) {
            layer5Width = positionX;
            layer5Height = positionY;
            fifthFontName = fontPath;
            layer5Rotation = rotation;
            layer5BoxWidth = String.valueOf(boxWidth);
            layer5BoxHeight = String.valueOf(boxHeight);
            String currentText = String.valueOf(layer5Edit.getText());
            defaultStrE = shaderPath;
            if (currentText.equals(placeholderText)) {
                if (!positionX.equals("0")) {
                    backgroundTab.setX(layerPosX);
                    backgroundTab.setY(layerPosY);
                    layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                    backgroundTab.setLayoutParams(layerParams);
                } else {
                    backgroundTab.setTranslationX(0);
                    backgroundTab.setTranslationY(0);
                    backgroundTab.getLayoutParams().width = boxWidth;
                    backgroundTab.getLayoutParams().height = boxHeight;
                }
            } else {
                backgroundTab.setX(layerPosX);
                backgroundTab.setY(layerPosY);
                layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                backgroundTab.setLayoutParams(layerParams);
            }
            backgroundTab.setRotation(layerRotation);
            backgroundTab.postInvalidate();
            backgroundTab.requestLayout();
            layer5Edit.setText(currentText);
            layer5Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);
            layer5Edit.setTypeface(typeface);
            layer5Edit.setTextColor(color);
            layer5Edit.setShadowLayer(shadowX, shadowY, shadowRadiusFloat, shadowColor);
            layer5Edit.getPaint().setShader(bitmapShader);
            if (gravity == 49) {
                layer5Edit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (gravity == 51) {
                layer5Edit.setGravity(Gravity.LEFT);
            } else if (gravity == 53) {
                layer5Edit.setGravity(Gravity.RIGHT);
            } else if (gravity == 17) {
                layer5Edit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = layer5Edit;
            attachKeyboardListener(layer5Edit);
            refreshLayers(textItems4, String.valueOf(layer5Edit.getText()));
            fitTextToLayer(boxWidth, boxHeight, textItems4, fifthSpacing);
            backgroundTab.postInvalidate();
            backgroundTab.requestLayout();
        }
    }

    /**
     * Highlights the item at selectedIndex and resets all others. This depends on the layout
     * shape: child 1 of scroll_of_all_effects must be a HorizontalScrollView whose first child is
     * a LinearLayout of RelativeLayouts. Otherwise the casts throw ClassCastException.
     */
    public void highlightEffect(int selectedIndex) {
        LinearLayout effectsRoot = findViewById(R.id.scroll_of_all_effects);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) effectsRoot.getChildAt(1);
        LinearLayout fontsContainer = (LinearLayout) horizontalScrollView.getChildAt(0);
        RelativeLayout tempChild;
        for (int i1 = 0; i1 < fontsContainer.getChildCount(); i1++) {
            tempChild = (RelativeLayout) fontsContainer.getChildAt(i1);
            {
                if (selectedIndex == i1) {
                    tempChild.setBackground(getResources().getDrawable(R.drawable.gradient_selected));
                } else {
                    tempChild.setBackground(getResources().getDrawable(R.drawable.gradient));
                }
            }
        }
    }

    /**
     * Index 0 of font_layout is skipped and never restyled, so a selectedIndex of 0 resets every
     * button. Each child from 1 on must be a RelativeLayout whose first child is a Button.
     */
    public void highlightFont(int selectedIndex) {
        LinearLayout fontsContainer = findViewById(R.id.font_layout);
        RelativeLayout tempChild;
        Button btn;
        for (int i1 = 1; i1 < fontsContainer.getChildCount(); i1++) {
            tempChild = (RelativeLayout) fontsContainer.getChildAt(i1);
            btn = (Button) tempChild.getChildAt(0);
            {
                if (selectedIndex == i1) {
                    btn.setBackground(getResources().getDrawable(R.drawable.gradient_selected));
                } else {
                    btn.setBackground(getResources().getDrawable(R.drawable.btnback));
                }
            }
        }
    }

    // Binary search for the largest value that still fits; returns the last fitting candidate
    private int fitsTextWithRefLimit(ArrayList lines, int lowerBound, int upperBound, SpannableStringBuilder spannable, RectF refRect, TextPaint paint, int maxLines, SpannableString dummySpan) {
        int low = lowerBound;
        int high = upperBound - 1;
        int mid = lowerBound;
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflows int. With
            // bounds 10 and 50, the first probe is (10 + 49) >>> 1 = 29.
            mid = (low + high) >>> 1;
            int fits = fitsTextHeightWithSpans(lines, mid, spannable, refRect, paint, maxLines, dummySpan);
            if (fits < 0) {
                int next = mid + 1;
                mid = low;
                low = next;
            } else if (fits > 0) {
                high = mid - 1;
                mid = high;
            } else {
                return mid;
            }
        }
        return mid;
    }

    // Binary search for the largest value that still fits; returns the last fitting candidate
    private int fitsTextSingleLine(int lowerBound, int upperBound, String textToTest, RectF refRect, TextPaint paint, int maxLines) {
        int low = lowerBound;
        int high = upperBound - 1;
        int mid = low;
        while (low <= high) {
            mid = (low + high) >>> 1;
            int fits = fitsTextHeight(mid, textToTest, refRect, paint, maxLines);
            if (fits < 0) {
                int next = mid + 1;
                mid = low;
                low = next;
            } else if (fits > 0) {
                mid--;
                high = mid;
            } else {
                return mid;
            }
        }
        return mid;
    }

    private int findWordLineIndex(ArrayList lines, int lowerBound, int upperBound, SpannableStringBuilder spanned, RectF rect, TextPaint paint, int maxLines, SpannableString wordSpan) {
        return fitsTextWithRefLimit(lines, lowerBound, upperBound, spanned, rect, paint, maxLines, wordSpan);
    }

    private int findTextSizeIndex(int lowerBound, int upperBound, String text, RectF rect, TextPaint paint, int maxLines) {
        return fitsTextSingleLine(lowerBound, upperBound, text, rect, paint, maxLines);
    }

    /**
     * Uses the system display density, not this activity's resources, and truncates. 3 dp at
     * density 2.625 gives 7.875, which becomes 7 px.
     */
    public static int dpToPx(int dp) {
        int px = (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        return px;
    }

    /**
     * Each call adds another global layout listener to the editor's tree, and nothing here removes
     * one. applyTemplate calls this every time it runs.
     */
    public void attachKeyboardListener(EditText editTextsTextEditor) {

        editTextsTextEditor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass. keyboardOpen turns this into a single
                // hide event, so the hide branch runs once per keyboard close rather than on every
                // pass.
                boolean isKeyboardVisible = isKeyboardShown(editTextsTextEditor.getRootView());
                if (isKeyboardVisible) {
                    // Keyboard is shown: show the cursor of the active text
                    activeEditText.setCursorVisible(true);
                    keyboardOpen = true;
                } else {
                    if (keyboardOpen) {
                        // Keyboard was just hidden
                        editTextsTextEditor.setShowSoftInputOnFocus(false);
                        gpuImageView.performClick();
                        keyboardOpen = false;
                    }
                }
            }
        });
    }

    @Override
    public void onImageSelected(int index, String path) {
        currentImageName = path;
    }

    /**
     * Called when a drag starts on a layer. It collapses all bottom panels and resets every tab to
     * its unselected look, so the canvas is unobstructed while dragging.
     */
    @Override
    public void onTouchCallback(View view) {
        hideStickerBorders();
        if (activeEditText != null) { // Hide the sibling views of the active text
            // The active text's parent must be a ViewGroup. Child 0 stays visible, and every child
            // from index 1 on is hidden.
            int count = ((ViewGroup) activeEditText.getParent()).getChildCount();
            for (int i = 1; i < count; i++) {
                ((ViewGroup) activeEditText.getParent()).getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }

        mainBottomPanel.setVisibility(View.GONE);
        colorToolsLayout.setVisibility(View.GONE);
        addTextTab.setBackgroundResource(R.drawable.trans);
        templatesTab.setBackgroundResource(R.drawable.trans);
        backgroundsTab.setBackgroundResource(R.drawable.trans);
        stickersTab.setBackgroundResource(R.drawable.trans);
        tabLayout5.setBackgroundResource(R.drawable.trans);
        filtersTab.setBackgroundResource(R.drawable.trans);

        addTextIcon.setBackgroundResource(R.drawable.add_textbox);
        templatesIcon.setBackgroundResource(R.drawable.templates);
        backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
        filtersIcon.setBackgroundResource(R.drawable.tab_filters);
        stickersIcon.setBackgroundResource(R.drawable.stickers);

        bottomBar.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.GONE);
        closeMSG.setVisibility(View.GONE);

        // The text panel is swapped for its collapsed bar only if it was open, so a closed panel
        // stays closed.
        if (textPanel.getVisibility() == View.VISIBLE) {
            collapsedBar.setVisibility(View.VISIBLE);
            textPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchUpCallback(View view) throws JSONException {
        if (isAutoSave == true) {
            closeButton.setVisibility(View.VISIBLE);
            closeMSG.setVisibility(View.VISIBLE);
            closeButton.setBackgroundResource(R.drawable.slide_down);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            closeMSG.setVisibility(View.GONE);
            closeButton.setBackgroundResource(R.drawable.slide_up);
        }

        // The view must be a StickerView, or the cast throws ClassCastException.
        TextStyle textInfo = ((StickerView) view).getComponentInfo();
        // These defaults remain when the JSON cannot be parsed. If "hue" parses but "alpha" is
        // missing, hue keeps its parsed value and alpha stays 255.
        int currentHue = 1, currentAlpha = 255;
        try {
            // The font path field of a sticker holds a JSON object with integer "hue" and "alpha"
            // entries. A fractional value makes the (int) cast throw ClassCastException, which
            // this catch does not handle.
            JSONObject jsonObj = new JSONObject(textInfo.getFontPath());
            currentHue = (int) jsonObj.get("hue");
            currentAlpha = (int) jsonObj.get("alpha");
        } catch (JSONException e) {
            CrashReporter.recordError(e, "Exception");
            e.printStackTrace();
        }

        hueSeekBar.setProgress(currentHue);
        alphaSeekBar2.setProgress(currentAlpha);
    }
}
