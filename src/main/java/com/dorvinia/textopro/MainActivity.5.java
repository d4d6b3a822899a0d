package com.dorvinia.textopro;

import android.graphics.RectF;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.appcompat.app.AppCompatActivity;

import utils.DeviceInfo;
import java.util.ArrayList;
import app.model.TextStyle2;

import app.model.CrashReporter;
import org.json.JSONException;
import org.json.JSONObject;
import shadow.OnShadowChanged;
import stroke.OnStrokeChanged;
import textlayer.OnTextLayerChanged;
import textlayer.OnTextLayerRemoved;
import textlayer.OnTextLayerSelected;

public class MainActivity extends AppCompatActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        OnTextLayerSelected,
        OnTextLayerChanged,
        OnTextLayerRemoved,
        ColorPickerCallbacks.OnColorPicked,
        FontPickerCallbacks.OnFontPicked,
        OnShadowChanged,
        OnStrokeChanged {

    EditText activeEditText = null;
    ImageView backgroundImage;
    RelativeLayout firstTextLayout;
    RelativeLayout bottomLayout;
    RelativeLayout colorOptionsPanel;
    RelativeLayout bottomLayout2;
    RelativeLayout backgroundTab;
    RelativeLayout mainLayout;
    RelativeLayout editorLayout;

    Button applyButton;
    Button cancelButton;
    Button doneButton;

    ImageView fontsIcon;
    ImageView filtersIcon;
    ImageView sizeIcon;
    ImageView stickersIcon;

    float scaleFactor;

    ArrayList<TextStyle2> textItems;
    ArrayList<TextStyle2> textItems1;
    ArrayList<TextStyle2> textItems2;
    ArrayList<TextStyle2> textItems3;
    ArrayList<TextStyle2> textItems4;

    int columnCount = 5;
    int layer2MaxLines = 5;
    int layer3MaxLines = 5;
    int fourthSpacing = 5;
    int fifthSpacing = 5;

    // Fits the active text into the layer bounds and stores the resulting size on every style item of that layer.
    private void fitTextToLayer(int layerWidth, int layerHeight,
                                ArrayList<TextStyle2> itemsToUpdate, int outlineWidthToStore) {
        int availableWidth = layerWidth - DeviceInfo.dpToPx(this, 10.0F);
        int availableHeight = layerHeight - DeviceInfo.dpToPx(this, 75.0F);

        // Layout sizes are 0 before the first layout pass, and a layer smaller than the margins
        // leaves no room, so nothing is resized or stored in either case.
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }

        RectF layerBounds = new RectF(0, 0, availableWidth, availableHeight);
        int alignment = activeEditText.getGravity();
        TextPaint paint = activeEditText.getPaint();
        SpannableString spanText = new SpannableString(activeEditText.getText().toString());
        // An empty style list falls back to the view's current text size in pixels.
        TextStyle2 firstItem = itemsToUpdate.size() > 0 ? itemsToUpdate.get(0) : null;
        int outlineWidth = firstItem != null
                ? firstItem.getOutlineWidth()
                : (int) activeEditText.getTextSize();
        SpannableStringBuilder spannedText = buildSpannedText(itemsToUpdate, outlineWidth, spanText, true);
        int stackerHeight = findWordLineIndex(itemsToUpdate, 5, 400, spannedText, layerBounds, paint, alignment, spanText);

        // The size applied is the fitted value minus this layer's stored amount, and that amount
        // is added back before storing. A fitted 60 with a stored 5 sets 55 px and stores 60 px,
        // which is 30 dp at a density of 2.0.
        int finalTextSize = stackerHeight - outlineWidthToStore;
        activeEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize);

        // This reads back the size the view actually applied, truncated to whole pixels.
        int currentTextSize = (int) Float.valueOf(activeEditText.getTextSize()).floatValue();
        int storedOutlineWidth = outlineWidthToStore + currentTextSize;
        // The stored value is in dp and truncated, so it can be up to 1 dp below the pixel size.
        finalTextSize = (int) DeviceInfo.pxToDp(this, storedOutlineWidth);

        // The list updated here is chosen by the view's tag, not taken from itemsToUpdate. The
        // tags are distinct, so at most one branch runs.
        if (activeEditText.getTag().equals("text_tv")) {
            for (int i = 0; i < textItems.size(); i++) {
                textItems.get(i).setOutlineWidth(finalTextSize);
            }
            refreshSpans(spanText, textItems);
        }
        if (activeEditText.getTag().equals("text_tv1")) {
            for (int i = 0; i < textItems1.size(); i++) {
                textItems1.get(i).setOutlineWidth(finalTextSize);
            }
            refreshSpans(spanText, textItems1);
        }
        if (activeEditText.getTag().equals("text_tv2")) {
            for (int i = 0; i < textItems2.size(); i++) {
                textItems2.get(i).setOutlineWidth(finalTextSize);
            }
            refreshSpans(spanText, textItems2);
        }
        if (activeEditText.getTag().equals("text_tv3")) {
            for (int i = 0; i < textItems3.size(); i++) {
                textItems3.get(i).setOutlineWidth(finalTextSize);
            }
            refreshSpans(spanText, textItems3);
        }
        if (activeEditText.getTag().equals("text_tv4")) {
            for (int i = 0; i < textItems4.size(); i++) {
                textItems4.get(i).setOutlineWidth(finalTextSize);
            }
            refreshSpans(spanText, textItems4);
        }
    }

    private int getTopId(String pipsId) {
        try {
            // A plain number is not a JSON object, so it throws and is parsed directly below. A
            // string that is neither a JSON object nor an integer ends in NumberFormatException.
            return (Integer) new JSONObject(pipsId).get("topId");
        } catch (JSONException e) {
            CrashReporter.recordError(e, "Exception");
            e.printStackTrace();
            return Integer.parseInt(pipsId);
        }
    }

    private void fitActiveText() {
        // Each tag is paired with its container, its style list and its stored amount. A tag
        // matching none of them leaves the text unchanged.
        if (activeEditText.getTag().equals("text_tv")) {
            fitTextToLayer(firstTextLayout.getWidth(), firstTextLayout.getHeight(), textItems, columnCount);
        } else if (activeEditText.getTag().equals("text_tv1")) {
            fitTextToLayer(bottomLayout.getWidth(), bottomLayout.getHeight(), textItems1, layer2MaxLines);
        } else if (activeEditText.getTag().equals("text_tv2")) {
            fitTextToLayer(colorOptionsPanel.getWidth(), colorOptionsPanel.getHeight(), textItems2, layer3MaxLines);
        } else if (activeEditText.getTag().equals("text_tv3")) {
            fitTextToLayer(bottomLayout2.getWidth(), bottomLayout2.getHeight(), textItems3, fourthSpacing);
        } else if (activeEditText.getTag().equals("text_tv4")) {
            fitTextToLayer(backgroundTab.getWidth(), backgroundTab.getHeight(), textItems4, fifthSpacing);
        }
    }

    // Hides every child except the first one.
    private void hideChildren(RelativeLayout l) {
        for (int i = 1; i < l.getChildCount(); i++) {
            // INVISIBLE keeps the children's space in the layout, so views placed relative to them
            // do not move.
            l.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    // Shows every child except the first one.
    private void showChildren(RelativeLayout l) {
        for (int i = 1; i < l.getChildCount(); i++) {
            l.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }
}
