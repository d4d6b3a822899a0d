package com.dorvinia.textopro;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.dorvinia.textopro.OnColorPicked;
import com.dorvinia.textopro.OnFontPicked;
import app.model.CrashReporter;
import saver.ImageSaver;
import shadow.OnShadowChanged;
import app.storage.Quote;
import app.storage.QuotesDatabase;
import stroke.OnStrokeChanged;
import textlayer.OnTextLayerChanged;
import textlayer.OnTextLayerRemoved;
import textlayer.OnTextLayerSelected;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Editor screen for up to five text layers. It handles its own clicks and seek bar changes, plus
 * the layer, color, font, shadow and stroke callbacks.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        OnTextLayerSelected,
        OnTextLayerChanged,
        OnTextLayerRemoved,
        OnColorPicked,
        OnFontPicked,
        OnShadowChanged,
        OnStrokeChanged {
    ImageView bannerImage;
    RelativeLayout bottomLayout;
    ImageView backgroundImage;
    EditText activeEditText = null;
    EditText layer1Edit;
    EditText layer2Edit;
    float scaleFactor;
    /**
     * Set from the first layer's X string when layers load.
     */
    String defaultAngle = "0.0f";
    /**
     * Set from the first layer's Y string when layers load.
     */
    String defaultOffsetText = "0.0f";
    int currentCategory;
    Button actionButton;
    RelativeLayout.LayoutParams layerParams;
    String layer1Rotation = "0";
    String currentTemplate = "t1";
    /**
     * For layers 2 to 5, the Width and Height fields hold the stored X and Y strings, not sizes.
     */
    String layer2Width = "0.0f";
    String layer2Height = "0.0f";
    RelativeLayout colorOptionsPanel;
    private ImageSaver.SaveCallback colorListener;
    ArrayList textItems;
    ArrayList textItems1;
    ArrayList textItems2;
    ArrayList textItems3;
    ArrayList textItems4;
    QuotesDatabase colorPicker;

    Button cancelButton;
    Button applyButton2;
    RelativeLayout backgroundTab;
    Typeface currentTypeface;
    TextView shadowPunchLabel;
    RelativeLayout firstTextLayout;
    RelativeLayout bottomLayout2;
    String firstFontName = "";
    String fontPathTwo = "";
    ImageView iconImage;
    String fontPathThree = "";
    String fontPathFour = "";
    String fifthFontName = "";
    /**
     * "null" is the same sentinel checked before building a shader. Each field holds one layer's
     * shader name.
     */
    String defaultStrA = "null";
    String defaultStrB = "null";
    String defaultStrC = "null";
    String defaultStrD = "null";
    String defaultStrE = "null";
    int categoryId = 1;
    String heightValue = "200";
    int textLength = 0;
    TextWatcher textWatcher;
    boolean fontPickerOpen = false;
    boolean hasFocusedField = false;
    boolean colorPickerOpen = false;
    boolean canSelect = true;
    double angleOffset = 0.0;
    LinearLayout bottomBar;
    /**
     * Box sizes are kept as strings of whole pixels, e.g. "200".
     */
    String layer1BoxWidth = "200";
    String layer2Rotation = "0";
    String layer2BoxWidth = "200";
    String layer2BoxHeight = "200";
    String layer3Width = "0.0f";
    String layer3Height = "0.0f";
    String layer3Rotation = "0";
    String layer3BoxWidth = "200";
    String layer3BoxHeight = "200";
    EditText layer3Edit;
    String layer4Width = "0.0f";
    String layer4Height = "0.0f";
    String layer4Rotation = "0";
    String layer4BoxWidth = "200";
    String layer4BoxHeight = "200";
    EditText layer4Edit;
    String layer5Width = "0.0f";
    String layer5Height = "0.0f";
    String layer5Rotation = "0";
    String layer5BoxWidth = "200";
    String layer5BoxHeight = "200";
    EditText layer5Edit;
    Typeface boldTypeface;

    /**
     * Loads the stored text layers of the current category into the five layer views
     * and returns a mapping from each layer's target id to its layout.
     */
    @SuppressWarnings({"WrongConstant", "rawtypes", "unchecked"})
    protected HashMap buildTextLayers(String s) {
        // Pickers and the bottom bar are closed before loading, even when no rows are found.
        bottomBar.setVisibility(View.GONE);
        fontPickerOpen = false;
        hasFocusedField = false;
        colorPickerOpen = false;

        // No field is active before the first load.
        if (activeEditText != null) {
            activeEditText.setCursorVisible(false);
        }

        // Row order decides which of the five layer views each row fills.
        List quotes = colorPicker.getQuotesByColumn(categoryId);
        HashMap layoutMap = new HashMap();

        // With no rows, the layer views keep whatever they showed before.
        if (quotes.size() == 0) {
            return layoutMap;
        }

        // Iterate over each quote (one per text layer)
        for (int i = 0; i < quotes.size(); i++) {
            // The template is stored as "t" plus a number, so "t3" gives category 3. Any other
            // non-digit text makes parseInt throw. After the loop, both fields hold the last row's
            // values.
            currentCategory = Integer.parseInt(
                    (currentTemplate = ((Quote) quotes.get(i)).getTemplate()).replace("t", ""));

            String textValue = ((Quote) quotes.get(i)).getTextValue();
            int gravity     = ((Quote) quotes.get(i)).getGravity();
            // The size is truncated, then scaled by display density. For example "20.7" becomes
            // 20, which is 40px at density 2.0.
            int textSize    = (int) Float.parseFloat(((Quote) quotes.get(i)).getSize());
            // The color is a signed decimal ARGB int, so opaque colors are negative, e.g.
            // "-16777216" is 0xFF000000.
            int textColor   = Integer.parseInt(((Quote) quotes.get(i)).getColor());
            String fontPath = ((Quote) quotes.get(i)).getFont();
            // Throws if the stored font path is not an asset.
            Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);

            String shadowDx    = ((Quote) quotes.get(i)).getShadowDx();
            String shadowDy    = ((Quote) quotes.get(i)).getShadowDy();
            String shadowRad   = ((Quote) quotes.get(i)).getShadowRadious();
            String shadowColor = ((Quote) quotes.get(i)).getShadowColor();
            String shader      = ((Quote) quotes.get(i)).getShader();
            String layerX      = ((Quote) quotes.get(i)).getX();
            String layerY      = ((Quote) quotes.get(i)).getY();
            String rotation    = ((Quote) quotes.get(i)).getRotation();

            float x          = Float.parseFloat(layerX);
            float y          = Float.parseFloat(layerY);
            float angle      = Float.parseFloat(rotation);
            float shadowDxF  = Float.parseFloat(shadowDx);
            float shadowDyF  = Float.parseFloat(shadowDy);
            float shadowRadF = Float.parseFloat(shadowRad);
            int shadowColorI = Integer.parseInt(shadowColor);

            // Used as the map key unless the scale string gives an id.
            int targetId = i;
            int width;
            int height;
            // Scale is stored as "width-height-id", e.g. "300.0-150.0-7", which gives a 300 by 150
            // box keyed by 7. With only two parts the key stays the row index. With fewer than
            // two, indexing throws.
            String[] bounds = ((Quote) quotes.get(i)).getScale().split("-");
            if (bounds.length > 2) {
                try {
                    width    = (int) Float.parseFloat(bounds[0]);
                    height   = (int) Float.parseFloat(bounds[1]);
                    targetId = Integer.parseInt(bounds[2]);
                } catch (NumberFormatException e) {
                    CrashReporter.recordError(e, "Exception");
                    e.printStackTrace();
                    width  = (int) Float.parseFloat(bounds[0]);
                    height = (int) Float.parseFloat(bounds[1]);
                }
            } else {
                width  = (int) Float.parseFloat(bounds[0]);
                height = (int) Float.parseFloat(bounds[1]);
            }

            String textBold      = ((Quote) quotes.get(i)).getTextBold();
            String textItalic    = ((Quote) quotes.get(i)).getTextItalic();
            String textUnderline = ((Quote) quotes.get(i)).getTextUnderline();
            String textStrik     = ((Quote) quotes.get(i)).getTextStrik();

            BitmapShader textShader = null;
            // The literal string "null" marks a row without a texture. The shader then stays null,
            // and setShader(null) clears any texture left from an earlier load.
            if (!shader.equals("null")) {
                int resId = getResources().getIdentifier(shader, "drawable", getPackageName());
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                // MIRROR flips each repeated tile, so the texture joins at its edges without
                // seams.
                textShader = new BitmapShader(bmp,
                        Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
            }

            // Populate the correct layer view for this quote row
            if (i == 0) {
                // The raw strings are kept, so later saves reproduce them exactly.
                defaultAngle      = layerX;
                defaultOffsetText = layerY;
                firstFontName     = fontPath;
                layer1Rotation    = rotation;
                layer1BoxWidth    = String.valueOf(width);
                heightValue       = String.valueOf(height);

                // Only the exact string "0" means no saved position. That keeps the current params
                // and clears translation. "0.0" takes the positioned branch.
                if (!layerX.equals("0")) {
                    firstTextLayout.setX(x);
                    firstTextLayout.setY(y);
                    // Fresh LayoutParams carry no RelativeLayout rules, so any rules on the
                    // previous params are dropped.
                    layerParams = new RelativeLayout.LayoutParams(width, height);
                    firstTextLayout.setLayoutParams(layerParams);
                } else {
                    firstTextLayout.setTranslationX(0);
                    firstTextLayout.setTranslationY(0);
                    // These params are changed in place, which does not trigger layout by itself.
                    // The requestLayout call below is what applies them.
                    firstTextLayout.getLayoutParams().width = width;
                    firstTextLayout.getLayoutParams().height = height;
                }

                firstTextLayout.setRotation(angle);
                // postInvalidate redraws for the new rotation. requestLayout applies the size
                // change.
                firstTextLayout.postInvalidate();
                firstTextLayout.requestLayout();

                layer1Edit.setText(textValue);
                layer1Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSize * getResources().getDisplayMetrics().density);
                layer1Edit.setTypeface(typeface);
                layer1Edit.setTextColor(textColor);
                layer1Edit.setShadowLayer(shadowDxF, shadowDyF, shadowRadF, shadowColorI);
                layer1Edit.getPaint().setShader(textShader);
                defaultStrA = shader;

                // 49, 51 and 53 are Gravity.TOP combined with center-horizontal, left and right,
                // and 17 is Gravity.CENTER. Only the horizontal part is applied. Any other value
                // leaves the gravity from before.
                if (gravity == 49) {
                    layer1Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 51) {
                    layer1Edit.setGravity(Gravity.LEFT);
                } else if (gravity == 53) {
                    layer1Edit.setGravity(Gravity.RIGHT);
                } else if (gravity == 17) {
                    layer1Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                if (textBold.equals("yes")) {
                    // 1 is Typeface.BOLD and 2 is ITALIC. The style is ORed onto the current
                    // typeface, so this must follow setTypeface(typeface). The italic step then
                    // keeps bold.
                    layer1Edit.setTypeface(layer1Edit.getTypeface(), layer1Edit.getTypeface().getStyle() | 1);
                }
                if (textItalic.equals("yes")) {
                    layer1Edit.setTypeface(layer1Edit.getTypeface(), layer1Edit.getTypeface().getStyle() | 2);
                }
                if (textUnderline.equals("yes")) {
                    // 8 is Paint.UNDERLINE_TEXT_FLAG and 16 is STRIKE_THRU_TEXT_FLAG, added to the
                    // existing flags.
                    layer1Edit.setPaintFlags(layer1Edit.getPaintFlags() | 8);
                }
                if (textStrik.equals("yes")) {
                    layer1Edit.setPaintFlags(layer1Edit.getPaintFlags() | 16);
                }

                // The watcher is attached after setText, so loading the stored text does not reach
                // it.
                layer1Edit.addTextChangedListener(textWatcher);
                // The last layer loaded becomes the active one.
                activeEditText = layer1Edit;
                firstTextLayout.setVisibility(View.VISIBLE);
                hideChildren(firstTextLayout);
                // Keys come from the scale string. Two rows with the same id leave only the later
                // layout in the map.
                layoutMap.put(targetId, firstTextLayout);
                // The layer index runs 1 to 5, matching the view filled above.
                loadLayersForField(textItems, s, layer1Edit, 1);
            } else if (i == 1) {
                layer2Width   = layerX;
                layer2Height  = layerY;
                layer2Rotation = rotation;
                fontPathTwo   = fontPath;
                layer2BoxWidth  = String.valueOf(width);
                layer2BoxHeight = String.valueOf(height);

                if (!layerX.equals("0")) {
                    bottomLayout.setX(x);
                    bottomLayout.setY(y);
                    layerParams = new RelativeLayout.LayoutParams(width, height);
                    bottomLayout.setLayoutParams(layerParams);
                } else {
                    bottomLayout.setTranslationX(0);
                    bottomLayout.setTranslationY(0);
                    bottomLayout.getLayoutParams().width = width;
                    bottomLayout.getLayoutParams().height = height;
                }

                bottomLayout.setRotation(angle);
                bottomLayout.postInvalidate();
                bottomLayout.requestLayout();

                layer2Edit.setText(textValue);
                layer2Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSize * getResources().getDisplayMetrics().density);
                layer2Edit.setTypeface(typeface);
                layer2Edit.setTextColor(textColor);
                layer2Edit.setShadowLayer(shadowDxF, shadowDyF, shadowRadF, shadowColorI);
                layer2Edit.getPaint().setShader(textShader);
                defaultStrB = shader;

                if (gravity == 49) {
                    layer2Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 51) {
                    layer2Edit.setGravity(Gravity.LEFT);
                } else if (gravity == 53) {
                    layer2Edit.setGravity(Gravity.RIGHT);
                } else if (gravity == 17) {
                    layer2Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                if (textBold.equals("yes")) {
                    layer2Edit.setTypeface(layer2Edit.getTypeface(), layer2Edit.getTypeface().getStyle() | 1);
                }
                if (textItalic.equals("yes")) {
                    layer2Edit.setTypeface(layer2Edit.getTypeface(), layer2Edit.getTypeface().getStyle() | 2);
                }
                if (textUnderline.equals("yes")) {
                    layer2Edit.setPaintFlags(layer2Edit.getPaintFlags() | 8);
                }
                if (textStrik.equals("yes")) {
                    layer2Edit.setPaintFlags(layer2Edit.getPaintFlags() | 16);
                }

                layer2Edit.addTextChangedListener(textWatcher);
                activeEditText = layer2Edit;
                bottomLayout.setVisibility(View.VISIBLE);
                hideChildren(bottomLayout);
                layoutMap.put(targetId, bottomLayout);
                loadLayersForField(textItems1, s, layer2Edit, 2);
            } else if (i == 2) {
                layer3Width    = layerX;
                layer3Height   = layerY;
                layer3Rotation = rotation;
                fontPathThree  = fontPath;
                layer3BoxWidth  = String.valueOf(width);
                layer3BoxHeight = String.valueOf(height);

                if (!layerX.equals("0")) {
                    colorOptionsPanel.setX(x);
                    colorOptionsPanel.setY(y);
                    layerParams = new RelativeLayout.LayoutParams(width, height);
                    colorOptionsPanel.setLayoutParams(layerParams);
                } else {
                    colorOptionsPanel.setTranslationX(0);
                    colorOptionsPanel.setTranslationY(0);
                    colorOptionsPanel.getLayoutParams().width = width;
                    colorOptionsPanel.getLayoutParams().height = height;
                }

                colorOptionsPanel.setRotation(angle);
                colorOptionsPanel.postInvalidate();
                colorOptionsPanel.requestLayout();

                layer3Edit.setText(textValue);
                layer3Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSize * getResources().getDisplayMetrics().density);
                layer3Edit.setTypeface(typeface);
                layer3Edit.setTextColor(textColor);
                layer3Edit.setShadowLayer(shadowDxF, shadowDyF, shadowRadF, shadowColorI);
                layer3Edit.getPaint().setShader(textShader);
                defaultStrC = shader;

                if (gravity == 49) {
                    layer3Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 51) {
                    layer3Edit.setGravity(Gravity.LEFT);
                } else if (gravity == 53) {
                    layer3Edit.setGravity(Gravity.RIGHT);
                } else if (gravity == 17) {
                    layer3Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                if (textBold.equals("yes")) {
                    layer3Edit.setTypeface(layer3Edit.getTypeface(), layer3Edit.getTypeface().getStyle() | 1);
                }
                if (textItalic.equals("yes")) {
                    layer3Edit.setTypeface(layer3Edit.getTypeface(), layer3Edit.getTypeface().getStyle() | 2);
                }
                if (textUnderline.equals("yes")) {
                    layer3Edit.setPaintFlags(layer3Edit.getPaintFlags() | 8);
                }
                if (textStrik.equals("yes")) {
                    layer3Edit.setPaintFlags(layer3Edit.getPaintFlags() | 16);
                }

                layer3Edit.addTextChangedListener(textWatcher);
                activeEditText = layer3Edit;
                colorOptionsPanel.setVisibility(View.VISIBLE);
                hideChildren(colorOptionsPanel);
                layoutMap.put(targetId, colorOptionsPanel);
                loadLayersForField(textItems2, s, layer3Edit, 3);
            } else if (i == 3) {
                layer4Width    = layerX;
                layer4Height   = layerY;
                layer4Rotation = rotation;
                fontPathFour   = fontPath;
                layer4BoxWidth  = String.valueOf(width);
                layer4BoxHeight = String.valueOf(height);

                if (!layerX.equals("0")) {
                    bottomLayout2.setX(x);
                    bottomLayout2.setY(y);
                    layerParams = new RelativeLayout.LayoutParams(width, height);
                    bottomLayout2.setLayoutParams(layerParams);
                } else {
                    bottomLayout2.setTranslationX(0);
                    bottomLayout2.setTranslationY(0);
                    bottomLayout2.getLayoutParams().width = width;
                    bottomLayout2.getLayoutParams().height = height;
                }

                bottomLayout2.setRotation(angle);
                bottomLayout2.postInvalidate();
                bottomLayout2.requestLayout();

                layer4Edit.setText(textValue);
                layer4Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSize * getResources().getDisplayMetrics().density);
                layer4Edit.setTypeface(typeface);
                layer4Edit.setTextColor(textColor);
                layer4Edit.setShadowLayer(shadowDxF, shadowDyF, shadowRadF, shadowColorI);
                layer4Edit.getPaint().setShader(textShader);
                defaultStrD = shader;

                if (gravity == 49) {
                    layer4Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 51) {
                    layer4Edit.setGravity(Gravity.LEFT);
                } else if (gravity == 53) {
                    layer4Edit.setGravity(Gravity.RIGHT);
                } else if (gravity == 17) {
                    layer4Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                if (textBold.equals("yes")) {
                    layer4Edit.setTypeface(layer4Edit.getTypeface(), layer4Edit.getTypeface().getStyle() | 1);
                }
                if (textItalic.equals("yes")) {
                    layer4Edit.setTypeface(layer4Edit.getTypeface(), layer4Edit.getTypeface().getStyle() | 2);
                }
                if (textUnderline.equals("yes")) {
                    layer4Edit.setPaintFlags(layer4Edit.getPaintFlags() | 8);
                }
                if (textStrik.equals("yes")) {
                    layer4Edit.setPaintFlags(layer4Edit.getPaintFlags() | 16);
                }

                layer4Edit.addTextChangedListener(textWatcher);
                activeEditText = layer4Edit;
                bottomLayout2.setVisibility(View.VISIBLE);
                hideChildren(bottomLayout2);
                layoutMap.put(targetId, bottomLayout2);
                loadLayersForField(textItems3, s, layer4Edit, 4);
            } else if (i == 4) {
                layer5Width    = layerX;
                layer5Height   = layerY;
                layer5Rotation = rotation;
                fifthFontName  = fontPath;
                layer5BoxWidth  = String.valueOf(width);
                layer5BoxHeight = String.valueOf(height);

                if (!layerX.equals("0")) {
                    backgroundTab.setX(x);
                    backgroundTab.setY(y);
                    layerParams = new RelativeLayout.LayoutParams(width, height);
                    backgroundTab.setLayoutParams(layerParams);
                } else {
                    backgroundTab.setTranslationX(0);
                    backgroundTab.setTranslationY(0);
                    backgroundTab.getLayoutParams().width = width;
                    backgroundTab.getLayoutParams().height = height;
                }

                backgroundTab.setRotation(angle);
                backgroundTab.postInvalidate();
                backgroundTab.requestLayout();

                layer5Edit.setText(textValue);
                layer5Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSize * getResources().getDisplayMetrics().density);
                layer5Edit.setTypeface(typeface);
                layer5Edit.setTextColor(textColor);
                layer5Edit.setShadowLayer(shadowDxF, shadowDyF, shadowRadF, shadowColorI);
                layer5Edit.getPaint().setShader(textShader);
                defaultStrE = shader;

                if (gravity == 49) {
                    layer5Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 51) {
                    layer5Edit.setGravity(Gravity.LEFT);
                } else if (gravity == 53) {
                    layer5Edit.setGravity(Gravity.RIGHT);
                } else if (gravity == 17) {
                    layer5Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                if (textBold.equals("yes")) {
                    layer5Edit.setTypeface(layer5Edit.getTypeface(), layer5Edit.getTypeface().getStyle() | 1);
                }
                if (textItalic.equals("yes")) {
                    layer5Edit.setTypeface(layer5Edit.getTypeface(), layer5Edit.getTypeface().getStyle() | 2);
                }
                if (textUnderline.equals("yes")) {
                    layer5Edit.setPaintFlags(layer5Edit.getPaintFlags() | 8);
                }
                if (textStrik.equals("yes")) {
                    layer5Edit.setPaintFlags(layer5Edit.getPaintFlags() | 16);
                }

                layer5Edit.addTextChangedListener(textWatcher);
                activeEditText = layer5Edit;
                backgroundTab.setVisibility(View.VISIBLE);
                hideChildren(backgroundTab);
                layoutMap.put(targetId, backgroundTab);
                loadLayersForField(textItems4, s, layer5Edit, 5);
            } else {
                // Rows past the fifth are skipped with a message each. activeEditText still points
                // at the last loaded layer.
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.more_than5).toString(),
                        Toast.LENGTH_SHORT).show();
            }

            // This runs after every row, including skipped ones. activeEditText is non-null here,
            // because row 0 always sets it.
            canSelect = true;
            activeEditText.clearFocus();
            activeEditText.setSelectAllOnFocus(false);
            activeEditText.setTextIsSelectable(false);
            activeEditText.setCursorVisible(false);
            // This ends as the length of the last loaded layer's text.
            textLength = activeEditText.length();
        }

        return layoutMap;
    }
}
