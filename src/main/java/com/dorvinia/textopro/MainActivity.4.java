package com.dorvinia.textopro;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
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

import app.model.CrashReporter;
import app.model.CrashlyticsLogger;
import app.model.TextStyle;
import app.model.TextStyle2;
import app.model.TypefaceSpan;
import shadow.OnShadowChanged;
import app.storage.Quote;
import app.storage.QuotesDatabase;
import app.storage.SelectText;
import stroke.OnStrokeChanged;
import textlayer.OnTextLayerChanged;
import textlayer.OnTextLayerRemoved;
import textlayer.OnTextLayerSelected;
import util.BitmapScaler;
import util.DeviceInfo;
import util.ImageSaver;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Editor screen for up to five text layers plus stickers on one canvas. It reacts to layer, color,
 * shadow and stroke changes and saves the canvas as a template in the quotes database.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        OnTextLayerSelected, OnTextLayerChanged, OnTextLayerRemoved, ColorPickerCallbacks.OnColorPicked, StickerView.StickerBorderCallback,
        OnShadowChanged, OnStrokeChanged {

    /**
     * Static, so the background mode and bitmap are shared by every instance of this activity and
     * survive its recreation.
     */
    static public String backgroundMode = "0";
    static public Bitmap backgroundBitmap;
    int selectedColor;
    double angleOffset = 0.0;
    /**
     * Position, rotation, size and box values are kept as strings because they are passed straight
     * into Quote rows.
     */
    String defaultAngle = "0.0f", defaultOffsetText = "0.0f", layer1Rotation = "0", defaultSize = "20", layer1BoxWidth = "200", heightValue = "200", currentTemplate = "t1";
    String layer2Width = "0.0f", layer2Height = "0.0f", layer2Rotation = "0", defaultFontSize = "20", layer2BoxWidth = "200";
    String layer3Width = "0.0f", layer3Height = "0.0f", layer3Rotation = "0", defaultOffset = "20", layer3BoxWidth = "200";
    String layer4Width = "0.0f", layer4Height = "0.0f", layer4Rotation = "0", shadowRadiusText3 = "20";
    String layer5Width = "0.0f", layer5Height = "0.0f", layer5Rotation = "0", textSizeE = "20";

    /**
     * An empty font name means no font chosen. It is replaced by DroidSans.ttf when a template is
     * saved.
     */
    String firstFontName = "", fontPathTwo = "", fontPathThree = "", fontPathFour = "", fifthFontName = "";
    /**
     * Stroke values start as the literal text "null" and are stored as is when a layer has no
     * stroke.
     */
    String defaultStrA = "null", defaultStrB = "null", defaultStrC = "null", defaultStrD = "null", defaultStrE = "null";

    String alignStrA = "", alignStrB = "";
    /**
     * The edit field whose text applyTextStyles rewrites.
     */
    EditText activeEditText = null;

    //Layer 1 controls
    EditText layer1Edit;
    //Layer 2 controls
    EditText layer2Edit;
    //Layer 3 controls
    EditText layer3Edit;
    //Layer 4 controls
    EditText layer4Edit;
    //Layer 5 controls
    EditText layer5Edit;
    Button actionButton2, applyButton2, cancelButton;
    LinearLayout captureLayout;
    RelativeLayout firstTextLayout, bottomLayout, colorOptionsPanel, bottomLayout2, backgroundTab, canvasLayout2;
    QuotesDatabase colorPicker;
    ImageView shadowIcon, stickersIcon, templatesIcon, bannerImage;
    // Typefaces
    Typeface currentTypeface, boldTypeface;

    float scaleFactor;

    // Style spans of each text layer
    ArrayList textItems, textItems1, textItems2, textItems3, textItems4;
    TextView mTextView;
    ImageView backgroundImage;
    Bitmap bitmap;

    // Callbacks
    private ImageSaver.SaveCallback colorListener;

    /**
     * Applies each recorded span of one layer to sb and writes the result into activeEditText,
     * which must be set before this is called.
     */
    private void applyTextStyles(SpannableString sb, ArrayList textA) {
        for (int i = 0; i < textA.size(); i++) {
            // getWidth and getHeight are used as the start and end of the span. A span whose end
            // is beyond the current text length is skipped, so spans recorded for longer text are
            // dropped rather than thrown out by setSpan.
            if (((TextStyle2) textA.get(i)).getHeight() <= activeEditText.getText().length()) {
                try {
                    // The stored size is scaled by display density into pixels and truncated. For
                    // example, 20 at density 3.0 gives a 60 px span.
                    sb.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, (int) (((TextStyle2) textA.get(i)).getOutlineWidth() * this.getResources().getDisplayMetrics().density), null, null), ((TextStyle2) textA.get(i)).getWidth(), ((TextStyle2) textA.get(i)).getHeight(), 0);
                    Typeface tf;
                    // An empty font name keeps the typeface the edit field already has instead of
                    // loading an asset.
                    if (((TextStyle2) textA.get(i)).getFontName().equals("")) {
                        tf = activeEditText.getTypeface();
                    } else {
                        tf = Typeface.createFromAsset(this.getAssets(), ((TextStyle2) textA.get(i)).getFontName());
                    }
                    sb.setSpan(new TypefaceSpan(tf), ((TextStyle2) textA.get(i)).getWidth(), ((TextStyle2) textA.get(i)).getHeight(), 0);
                } catch (Exception e) {
                    CrashReporter.recordError(e, "Exception");
                    e.printStackTrace();
                }
            }
        }


        // The styled text is copied through a builder and written back into the active field, and
        // the swatches are refreshed only after the new text is set.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder().append(sb);
        CharSequence charSequence = spannableStringBuilder.subSequence(0, spannableStringBuilder.length());
        activeEditText.setText(charSequence);
        refreshSwatches();


    }

        /**
         * Saves the current canvas as a new template. Nothing is saved and a hint is shown when
         * none of the five text layers is visible.
         */
        private void createTemplate() {
            if (firstTextLayout.getVisibility() == View.VISIBLE ||bottomLayout.getVisibility() == View.VISIBLE ||colorOptionsPanel.getVisibility() == View.VISIBLE || bottomLayout2.getVisibility() == View.VISIBLE  || backgroundTab.getVisibility() == View.VISIBLE) {
                // The new template id is one above the highest quote id in the database, and every
                // sticker, quote and span row below shares it, so all rows of one save can be
                // found together.
                selectedColor = colorPicker.getMaxQuoteId() + 1;

                final ProgressDialog progressDialog = ProgressDialog.show(MainActivity.this,"",getString(R.string.plzwait2),true);
                progressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            captureBitmaps("");

                            // The background image is saved only in background modes "1" and "2".
                            // In any other mode alignStrA keeps its earlier value.
                            if (backgroundMode.equals("1")|| backgroundMode.equals("2")) {
                                String fileName = "background_" + System.currentTimeMillis() + ".png";
                                alignStrA = ImageSaver.saveBitmap(MainActivity.this, backgroundBitmap, fileName, "Background", new CrashlyticsLogger());
                            }
                            // The thumbnail is a 150 by 150 scaled copy of the captured canvas
                            // bitmap.
                            Bitmap bitmap2 = BitmapScaler.scaleBitmap(bitmap, 150, 150, new CrashlyticsLogger());
                            String fileName2 = "thumb_" + System.currentTimeMillis() + ".png";

                            alignStrB = ImageSaver.saveBitmap(MainActivity.this, bitmap2, fileName2, "Thumbnail", new CrashlyticsLogger());

                            // Keeps the wait dialog on screen for two more seconds after the files
                            // are written, even when saving was fast.
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReporter.recordError(e, "Exception");
                        }
                        // The dialog is dismissed even if capture or saving threw, so the template
                        // rows are still written, with whatever paths alignStrA and alignStrB held
                        // before.
                        progressDialog.dismiss();
                    }
                }).start();

                // All database writes happen in this listener, after the worker thread has saved
                // the images, so alignStrA and alignStrB already hold the paths written into every
                // Quote row.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Save the stickers on the canvas
                        int count = canvasLayout2.getChildCount();
                        TextStyle component = null;
                        for (int i = 0; i < count; i++) {
                            View curChild = canvasLayout2.getChildAt(i);
                            if (curChild instanceof StickerView) {
                                try {
                                    component = ((StickerView) curChild).getComponentInfo();
                                } catch (JSONException e) {
                                    CrashReporter.recordError(e, "Exception");
                                    e.printStackTrace();
                                }

                                // Each sticker row is tied to the template id, marked with the
                                // text "STICKER", and stores its child position on the canvas in
                                // the stroke color field.
                                component.setStartIndex(selectedColor);
                                component.setText("STICKER");
                                component.setStrokeColor(i);
                                colorPicker.insertComponent(component);

                            }
                        }

                        // Number given to the next visible text layer
                        int tS = 1;
                        if (firstTextLayout.getVisibility() == View.VISIBLE) {
                            tS = 2;
                            String text = String.valueOf(layer1Edit.getText());
                            int textS = (int) layer1Edit.getTextSize();
                            // The text size is read in pixels, converted to dp and truncated
                            // before it is stored. For example, 60 px at density 3.0 is stored as
                            // "20".
                            float textSize = DeviceInfo.pxToDp(MainActivity.this, textS);
                            defaultSize = String.valueOf((int) textSize);
                            String sColor = String.valueOf(layer1Edit.getCurrentTextColor());
                            String fontName;
                            // A layer with no font chosen is saved as DroidSans.ttf, and the field
                            // itself is set to it, so later saves of this layer use the same font.
                            if (firstFontName.equals("")) {
                                firstFontName = "DroidSans.ttf";
                                fontName = String.valueOf("DroidSans.ttf");
                            } else {
                                fontName = String.valueOf(firstFontName);
                            }
                            // The child index records the layer's stacking order on the canvas. It
                            // is stored together with the size as "width-height-index", for
                            // example "300-120-2".
                            int index = canvasLayout2.indexOfChild(firstTextLayout);
                            String shadowDx = String.valueOf(layer1Edit.getShadowDx());
                            String shadowDy = String.valueOf(layer1Edit.getShadowDy());
                            String shadowColor = String.valueOf(layer1Edit.getShadowColor());
                            String shadowRadius = String.valueOf(layer1Edit.getShadowRadius());
                            String strokePath = String.valueOf(defaultStrA);
                            // The layer's on-screen X and Y positions are saved into these fields
                            // and stored in the quote.
                            defaultAngle = "" + firstTextLayout.getX();
                            defaultOffsetText = "" + firstTextLayout.getY();

                            // Bold is "yes" only when the style is exactly BOLD, and italic is
                            // "yes" only when it is BOLD_ITALIC. A bold italic layer is saved as
                            // bold "no", italic "yes", and a plain italic layer as "no" for both.
                            String isBold = (layer1Edit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                            String isItalic = (layer1Edit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                            String isUnderlineSet = ((layer1Edit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                            // The isShadowSet value is taken from the strike-through paint flag.
                            String isShadowSet = ((layer1Edit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";

                            // The quote holds the whole layer state as strings, with the
                            // background path and thumbnail path appended to every row.
                            colorPicker.insertQuote(new Quote(currentTemplate, selectedColor, layer1Edit.getGravity(), defaultAngle, defaultOffsetText, layer1Rotation, firstTextLayout.getWidth() + "-" + firstTextLayout.getHeight() + "-" + index, text, defaultSize, sColor, fontName, shadowDx, shadowDy, shadowRadius, shadowColor, strokePath, isBold, isItalic, isUnderlineSet, isShadowSet, alignStrA, alignStrB));
                            for (int i = 0; i < textItems.size(); i++) {
                                TextStyle2 item = (TextStyle2) textItems.get(i);
                                // Boolean span properties are written as the strings "true" or
                                // "false", unlike the "yes"/"no" used for the quote.
                                colorPicker.insertSelectText(new SelectText(selectedColor, 1, "" + item.getWidth(), "" + item.getHeight(), "" + item.getOutlineWidth(), "" + item.getFontSize(), "" + item.getFontName(), "" + item.getLetterSpacing(), "" + item.getLineSpacing(), "" + item.getShadowRadius(), "" + item.getAlignment(), "" + item.getText(), "" + item.isBold(), "" + item.isItalic(), "" + item.isUnderline(), "" + item.isShadow()));
                            }
                        }

                        // Layers 2 to 5 repeat the layer 1 steps with their own fields, and each
                        // one takes the current tS and then increments it.
                        if (bottomLayout.getVisibility() == View.VISIBLE) {
                            String text = String.valueOf(layer2Edit.getText());

                            // The pixel size is truncated to an int before conversion, so
                            // fractional pixels are lost.
                            int textS = Float.valueOf(layer2Edit.getTextSize()).intValue();
                            float textSize = DeviceInfo.pxToDp(MainActivity.this, textS);
                            defaultFontSize = String.valueOf((int) textSize);
                            String sColor = String.valueOf(layer2Edit.getCurrentTextColor());

                            String fontName;
                            if (fontPathTwo.equals("")) {
                                fontPathTwo = "DroidSans.ttf";
                                fontName = String.valueOf("DroidSans.ttf");
                            } else {
                                fontName = String.valueOf(fontPathTwo);
                            }
                            int index = canvasLayout2.indexOfChild(bottomLayout);
                            String shadowDx = String.valueOf(layer2Edit.getShadowDx());
                            String shadowDy = String.valueOf(layer2Edit.getShadowDy());
                            String shadowColor = String.valueOf(layer2Edit.getShadowColor());
                            String shadowRadius = String.valueOf(layer2Edit.getShadowRadius());
                            String strokePath = String.valueOf(defaultStrB);
                            layer2Width = "" + bottomLayout.getX();
                            layer2Height = "" + bottomLayout.getY();
                            String isBold = (layer2Edit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                            String isItalic = (layer2Edit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                            String isUnderlineSet = ((layer2Edit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                            String isShadowSet = ((layer2Edit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";

                            colorPicker.insertQuote(new Quote(currentTemplate, selectedColor, layer2Edit.getGravity(), layer2Width, layer2Height, layer2Rotation, bottomLayout.getWidth() + "-" + bottomLayout.getHeight() + "-" + index, text, defaultFontSize, sColor, fontName, shadowDx, shadowDy, shadowRadius, shadowColor, strokePath, isBold, isItalic, isUnderlineSet, isShadowSet, alignStrA, alignStrB));
                            for (int j = 0; j < textItems1.size(); j++) {
                                TextStyle2 item = (TextStyle2) textItems1.get(j);
                                colorPicker.insertSelectText(new SelectText(selectedColor, tS, "" + item.getWidth(), "" + item.getHeight(), "" + item.getOutlineWidth(), "" + item.getFontSize(), "" + item.getFontName(), "" + item.getLetterSpacing(), "" + item.getLineSpacing(), "" + item.getShadowRadius(), "" + item.getAlignment(), "" + item.getText(), "" + item.isBold(), "" + item.isItalic(), "" + item.isUnderline(), "" + item.isShadow()));
                            }
                            tS = tS + 1;
                        }

                        if (colorOptionsPanel.getVisibility() == View.VISIBLE) {
                            String text = String.valueOf(layer3Edit.getText());

                            int textS = Float.valueOf(layer3Edit.getTextSize()).intValue();
                            float textSize = DeviceInfo.pxToDp(MainActivity.this, textS);
                            defaultOffset = String.valueOf((int) textSize);
                            String sColor = String.valueOf(layer3Edit.getCurrentTextColor());
                            String fontName;
                            if (fontPathThree.equals("")) {
                                fontPathThree = "DroidSans.ttf";
                                fontName = String.valueOf("DroidSans.ttf");
                            } else {
                                fontName = String.valueOf(fontPathThree);
                            }

                            int index = canvasLayout2.indexOfChild(colorOptionsPanel);
                            String shadowDx = String.valueOf(layer3Edit.getShadowDx());
                            String shadowDy = String.valueOf(layer3Edit.getShadowDy());
                            String shadowColor = String.valueOf(layer3Edit.getShadowColor());
                            String shadowRadius = String.valueOf(layer3Edit.getShadowRadius());
                            String strokePath = String.valueOf(defaultStrC);
                            layer3Width = "" + colorOptionsPanel.getX();
                            layer3Height = "" + colorOptionsPanel.getY();
                            String isBold = (layer3Edit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                            String isItalic = (layer3Edit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                            String isUnderlineSet = ((layer3Edit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                            String isShadowSet = ((layer3Edit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";

                            colorPicker.insertQuote(new Quote(currentTemplate, selectedColor, layer3Edit.getGravity(), layer3Width, layer3Height, layer3Rotation, colorOptionsPanel.getWidth() + "-" + colorOptionsPanel.getHeight() + "-" + index, text, defaultOffset, sColor, fontName, shadowDx, shadowDy, shadowRadius, shadowColor, strokePath, isBold, isItalic, isUnderlineSet, isShadowSet, alignStrA, alignStrB));
                            for (int j = 0; j < textItems2.size(); j++) {
                                TextStyle2 item = (TextStyle2) textItems2.get(j);
                                colorPicker.insertSelectText(new SelectText(selectedColor, tS, "" + item.getWidth(), "" + item.getHeight(), "" + item.getOutlineWidth(), "" + item.getFontSize(), "" + item.getFontName(), "" + item.getLetterSpacing(), "" + item.getLineSpacing(), "" + item.getShadowRadius(), "" + item.getAlignment(), "" + item.getText(), "" + item.isBold(), "" + item.isItalic(), "" + item.isUnderline(), "" + item.isShadow()));
                            }
                            tS = tS + 1;
                        }


                        if (bottomLayout2.getVisibility() == View.VISIBLE) {
                            String text = String.valueOf(layer4Edit.getText());

                            int textS = Float.valueOf(layer4Edit.getTextSize()).intValue();
                            float textSize = DeviceInfo.pxToDp(MainActivity.this, textS);
                            shadowRadiusText3 = String.valueOf((int) textSize);
                            String sColor = String.valueOf(layer4Edit.getCurrentTextColor());
                            String fontName;
                            if (fontPathFour.equals("")) {
                                fontPathFour = "DroidSans.ttf";
                                fontName = String.valueOf("DroidSans.ttf");
                            } else {
                                fontName = String.valueOf(fontPathFour);
                            }
                            int index = canvasLayout2.indexOfChild(bottomLayout2);
                            String shadowDx = String.valueOf(layer4Edit.getShadowDx());
                            String shadowDy = String.valueOf(layer4Edit.getShadowDy());
                            String shadowColor = String.valueOf(layer4Edit.getShadowColor());
                            String shadowRadius = String.valueOf(layer4Edit.getShadowRadius());
                            String strokePath = String.valueOf(defaultStrD);
                            layer4Width = "" + bottomLayout2.getX();
                            layer4Height = "" + bottomLayout2.getY();
                            String isBold = (layer4Edit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                            String isItalic = (layer4Edit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                            String isUnderlineSet = ((layer4Edit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                            String isShadowSet = ((layer4Edit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                            colorPicker.insertQuote(new Quote(currentTemplate, selectedColor, layer4Edit.getGravity(), layer4Width, layer4Height, layer4Rotation, bottomLayout2.getWidth() + "-" + bottomLayout2.getHeight() + "-" + index, text, shadowRadiusText3, sColor, fontName, shadowDx, shadowDy, shadowRadius, shadowColor, strokePath, isBold, isItalic, isUnderlineSet, isShadowSet, alignStrA, alignStrB));
                            for (int j = 0; j < textItems3.size(); j++) {
                                TextStyle2 item = (TextStyle2) textItems3.get(j);
                                colorPicker.insertSelectText(new SelectText(selectedColor, tS, "" + item.getWidth(), "" + item.getHeight(), "" + item.getOutlineWidth(), "" + item.getFontSize(), "" + item.getFontName(), "" + item.getLetterSpacing(), "" + item.getLineSpacing(), "" + item.getShadowRadius(), "" + item.getAlignment(), "" + item.getText(), "" + item.isBold(), "" + item.isItalic(), "" + item.isUnderline(), "" + item.isShadow()));
                            }
                            tS = tS + 1;
                        }


                        // Layer 5 is the last one, so tS is not incremented after it.
                        if (backgroundTab.getVisibility() == View.VISIBLE) {
                            String text = String.valueOf(layer5Edit.getText());

                            int textS = Float.valueOf(layer5Edit.getTextSize()).intValue();
                            float textSize = DeviceInfo.pxToDp(MainActivity.this, textS);
                            textSizeE = String.valueOf((int) textSize);
                            String sColor = String.valueOf(layer5Edit.getCurrentTextColor());
                            String fontName;
                            if (fifthFontName.equals("")) {
                                fifthFontName = "DroidSans.ttf";
                                fontName = String.valueOf("DroidSans.ttf");
                            } else {
                                fontName = String.valueOf(fifthFontName);
                            }
                            int index = canvasLayout2.indexOfChild(backgroundTab);
                            String shadowDx = String.valueOf(layer5Edit.getShadowDx());
                            String shadowDy = String.valueOf(layer5Edit.getShadowDy());
                            String shadowColor = String.valueOf(layer5Edit.getShadowColor());
                            String shadowRadius = String.valueOf(layer5Edit.getShadowRadius());
                            String strokePath = String.valueOf(defaultStrE);
                            layer5Width = "" + backgroundTab.getX();
                            layer5Height = "" + backgroundTab.getY();
                            String isBold = (layer5Edit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                            String isItalic = (layer5Edit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                            String isUnderlineSet = ((layer5Edit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                            String isShadowSet = ((layer5Edit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                            colorPicker.insertQuote(new Quote(currentTemplate, selectedColor, layer5Edit.getGravity(), layer5Width, layer5Height, layer5Rotation, backgroundTab.getWidth() + "-" + backgroundTab.getHeight() + "-" + index, text, textSizeE, sColor, fontName, shadowDx, shadowDy, shadowRadius, shadowColor, strokePath, isBold, isItalic, isUnderlineSet, isShadowSet, alignStrA, alignStrB));
                            for (int j = 0; j < textItems4.size(); j++) {
                                TextStyle2 item = (TextStyle2) textItems4.get(j);
                                colorPicker.insertSelectText(new SelectText(selectedColor, tS, "" + item.getWidth(), "" + item.getHeight(), "" + item.getOutlineWidth(), "" + item.getFontSize(), "" + item.getFontName(), "" + item.getLetterSpacing(), "" + item.getLineSpacing(), "" + item.getShadowRadius(), "" + item.getAlignment(), "" + item.getText(), "" + item.isBold(), "" + item.isItalic(), "" + item.isUnderline(), "" + item.isShadow()));
                            }
                        }

                        // Shown after all rows for the template are inserted.
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.txt_cretTemplate), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(this, getResources().getString(R.string.add_quotes), Toast.LENGTH_SHORT).show();
            }
        }
    }
