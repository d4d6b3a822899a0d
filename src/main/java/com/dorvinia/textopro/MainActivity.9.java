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
import shadow.OnShadowChanged;
import sticker.StickerBorderCallback;
import app.storage.Quote;
import app.storage.QuotesDatabase;
import stroke.OnStrokeChanged;
import textlayer.OnTextLayerChanged;
import textlayer.OnTextLayerRemoved;
import textlayer.OnTextLayerSelected;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen that hosts up to five text layers (canvasLayout and layerBTab to layerETab) and
 * receives the selection, change, removal, color, shadow, stroke and sticker border callbacks for
 * them.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        OnTextLayerSelected,
        OnTextLayerChanged,
        OnTextLayerRemoved,
        OnColorPicked,
        OnShadowChanged,
        OnStrokeChanged,
        StickerBorderCallback {

    /**
     * Static, so it is shared by every instance of this activity; adding a layer always resets it
     * to 1.
     */
    static int activeMode = 1;

    //Text Layer
    EditText layerA, layerB, layerC, layerD, layerE;

    ImageView shadowIcon, fontsIcon, filtersIcon, bannerImage, colorIcon, backgroundIcon;

    int currentColumn;
    QuotesDatabase dbHelper;

    Button addButton, doneButton;

    Typeface boldFont;
    Typeface currentFont;

    LinearLayout bottomPanel;

    TextWatcher mTextEditorWatcher;

    float textScale;
    TextView titleText;

    //Layer containers
    RelativeLayout canvasLayout;
    RelativeLayout layerBTab, layerCTab, layerDTab, layerETab;
    RelativeLayout canvasLayout2;

    RelativeLayout.LayoutParams layoutParams;

    //Bottom Bar
    LinearLayout bottomBar;

    /**
     * arrayList to arrayList5 belong to the five layers in order; each is cleared and refilled by
     * loadTemplateLayers when its layer is added.
     */
    ArrayList arrayList;
    ArrayList arrayList2;
    ArrayList arrayList3;
    ArrayList arrayList4;
    ArrayList arrayList5;

    //Variables
    String currentTemplate = "t1";

    /**
     * Asset path of the font given to each layer, kept per layer in the same A to E order.
     */
    String fontPathA = "", fontPathB = "", fontPathC = "", fontPathD = "", fontPathE = "";

    EditText edtActive = null;
    int len = 0;

    boolean fontTabOpen = false;
    boolean shadowTabOpen = false;
    boolean colorTabOpen = false;
    boolean canSelect = true;

    /**
     * Line counts passed to fitTextToLayer: columnNo for the first layer, layerNLines for the
     * others.
     */
    int columnNo = 5;
    int layer2Lines = 5;
    int layer3Lines = 5;
    int layer4Lines = 5;
    int layer5Lines = 5;

    //Aspect Ratio use in Adding Images
    double ratio = 0.0;


    // Shows the first hidden text layer, styled from the first quote of the current column
    protected void addTextLayer() {


        // Closes the bottom bar and clears the tab flags, so no font, shadow or color tab stays
        // open over the new layer.
        bottomBar.setVisibility(View.GONE);
        fontTabOpen = false;
        shadowTabOpen = false;
        colorTabOpen = false;

        if (edtActive != null) {
            edtActive.setCursorVisible(false);
        }


        layoutParams = new RelativeLayout.LayoutParams(dpToPx(200), dpToPx(200));
        layoutParams.width = (int) dpToPx(200);
        layoutParams.height = (int) dpToPx(200);


        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


        List<Quote> quotes = dbHelper.getQuotesByColumn(currentColumn);
        if (quotes.size() != 0) {

            currentTemplate = quotes.get(0).getTemplate();


            String defaultText = getResources().getString(R.string.default_txt);


            int gravity = quotes.get(0).getGravity();
            // Size is stored as text and truncated to an int, then scaled by display density:
            // "24.7" on a density of 2.0 gives 24 * 2.0 = 48 px.
            int size = (int) Float.parseFloat(quotes.get(0).getSize());
            // Color is a signed decimal ARGB int, so "-16777216" is opaque black (0xFF000000).
            int color = Integer.parseInt(quotes.get(0).getColor());


            String fontPath = quotes.get(0).getFont();
            // Throws if the stored font path is not among the app assets.
            Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);


            int shadowColor = 0;
            String shadowXVar = quotes.get(0).getShadowDx();
            String shadowYVar = quotes.get(0).getShadowDy();
            String shadowBlurVar = quotes.get(0).getShadowRadious();
            // Despite its name, this holds the shadow color, parsed below as a signed ARGB int.
            String shadowRadi = quotes.get(0).getShadowColor();


            Shader shader = null;

            String shaderVar = quotes.get(0).getShader();

            String xVar = quotes.get(0).getX();
            float x = Float.parseFloat(xVar);

            String yVar = quotes.get(0).getY();
            float y = Float.parseFloat(yVar);

            String rotation = quotes.get(0).getRotation();
            float rot = Float.parseFloat(rotation);

            float shadowX = Float.parseFloat(shadowXVar);
            float shadowY = Float.parseFloat(shadowYVar);
            float shadowBlr = Float.parseFloat(shadowBlurVar);

            shadowColor = Integer.parseInt(shadowRadi);

            String scaleVar = quotes.get(0).getScale();

            // Scale is stored as "width-height", e.g. "600-400" gives sX 600 and sY 400. A value
            // without a "-" throws when scaleArr[1] is read.
            String[] scaleArr = scaleVar.split("-");

            int sX = (int) Float.parseFloat(scaleArr[0]);
            int sY = (int) Float.parseFloat(scaleArr[1]);


            // The literal string "null" means no shader; anything else names a drawable, tiled
            // with mirroring in both directions.
            if (!shaderVar.equals("null")) {
                int drawableId = getResources().getIdentifier(shaderVar, "drawable",
                        getPackageName());

                Bitmap img = BitmapFactory.decodeResource(this.getResources(), drawableId);
                shader = new BitmapShader(img, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

            }

            if (canvasLayout.getVisibility() != View.VISIBLE) {

                fontPathA = fontPath;

                // Only the exact string "0" counts as no stored position: the view goes back to
                // its layout position and only the size changes. With a position, new params
                // replace the old ones, so earlier layout rules are dropped.
                if (!xVar.equals("0")) {
                    canvasLayout.setX(x);
                    canvasLayout.setY(y);

                    layoutParams = new RelativeLayout.LayoutParams(sX, sY);

                    canvasLayout.setLayoutParams(layoutParams);
                }
                else {

                    canvasLayout.setTranslationX(0);
                    canvasLayout.setTranslationY(0);

                    canvasLayout.getLayoutParams().width = sX;
                    canvasLayout.getLayoutParams().height = sY;

                }

                // Rotation is applied in both cases, so a layer reused from an earlier template
                // never keeps the old angle.
                canvasLayout.setRotation(rot);
                canvasLayout.postInvalidate();
                canvasLayout.requestLayout();

                layerA.setText(defaultText);
                layerA.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);

                layerA.setTypeface(typeface);

                layerA.setTextColor(color);

                layerA.setShadowLayer(shadowX, shadowY, shadowBlr, shadowColor);

                layerA.getPaint().setShader(shader);
                // These are Android gravity values: 0x31 is top and center horizontal, 0x33 top
                // and left, 0x35 top and right, 0x11 center. Only the horizontal part is kept, and
                // any other value leaves the layer's gravity unchanged.
                if (gravity == 0x31) {
                    layerA.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 0x33) {
                    layerA.setGravity(Gravity.LEFT);
                } else if (gravity == 0x35) {
                    layerA.setGravity(Gravity.RIGHT);
                } else if (gravity == 0x11) {
                    layerA.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                layerA.addTextChangedListener(mTextEditorWatcher);

                showChildren(canvasLayout);

                edtActive = layerA;

                canvasLayout.setVisibility(View.VISIBLE);

                canvasLayout.bringToFront();

                // Cleared first so the list holds only the entries of the current template, not
                // those from the last time this layer was used.
                arrayList.clear();
                loadTemplateLayers(arrayList, false);
                // Fits the text to the stored box size, using the line count of this layer.
                fitTextToLayer((int) sX, (int) sY, arrayList, columnNo);
                canvasLayout.postInvalidate();
                canvasLayout.requestLayout();


            } else if (layerBTab.getVisibility() != View.VISIBLE) {

                fontPathB = fontPath;

                if (!xVar.equals("0")) {
                    layerBTab.setX(x);
                    layerBTab.setY(y);

                    layoutParams = new RelativeLayout.LayoutParams(sX, sY);

                    layerBTab.setLayoutParams(layoutParams);
                }
                else {

                    layerBTab.setTranslationX(0);
                    layerBTab.setTranslationY(0);

                    layerBTab.getLayoutParams().width = sX;
                    layerBTab.getLayoutParams().height = sY;

                }

                layerBTab.setRotation(rot);
                layerBTab.postInvalidate();
                layerBTab.requestLayout();

                layerB.setText(defaultText);
                layerB.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);

                layerB.setTypeface(typeface);

                layerB.setTextColor(color);

                layerB.setShadowLayer(shadowX, shadowY, shadowBlr, shadowColor);

                layerB.getPaint().setShader(shader);


                if (gravity == 0x31) {
                    layerB.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 0x33) {
                    layerB.setGravity(Gravity.LEFT);
                } else if (gravity == 0x35) {
                    layerB.setGravity(Gravity.RIGHT);
                } else if (gravity == 0x11) {
                    layerB.setGravity(Gravity.CENTER_HORIZONTAL);
                }


                layerB.addTextChangedListener(mTextEditorWatcher);

                // The new layer's children are shown and only those of the layer just before it in
                // the chain are hidden.
                showChildren(layerBTab);
                hideChildren(canvasLayout);

                edtActive = layerB;

                layerBTab.setVisibility(View.VISIBLE);

                layerBTab.bringToFront();

                arrayList2.clear();
                loadTemplateLayers(arrayList2, false);
                fitTextToLayer((int) sX, (int) sY, arrayList2, layer2Lines);
                layerBTab.postInvalidate();
                layerBTab.requestLayout();


            } else if (layerCTab.getVisibility() != View.VISIBLE) {

                fontPathC = fontPath;

                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


                if (!xVar.equals("0")) {
                    layerCTab.setX(x);
                    layerCTab.setY(y);

                    layoutParams = new RelativeLayout.LayoutParams(sX, sY);

                    layerCTab.setLayoutParams(layoutParams);
                }
                else {

                    layerCTab.setTranslationX(0);
                    layerCTab.setTranslationY(0);

                    layerCTab.getLayoutParams().width = sX;
                    layerCTab.getLayoutParams().height = sY;

                }

                layerCTab.setRotation(rot);
                layerCTab.postInvalidate();
                layerCTab.requestLayout();

                layerC.setText(defaultText);
                layerC.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);

                layerC.setTypeface(typeface);

                layerC.setTextColor(color);

                layerC.setShadowLayer(shadowX, shadowY, shadowBlr, shadowColor);
                layerC.getPaint().setShader(shader);


                if (gravity == 0x31) {
                    layerC.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 0x33) {
                    layerC.setGravity(Gravity.LEFT);
                } else if (gravity == 0x35) {
                    layerC.setGravity(Gravity.RIGHT);
                } else if (gravity == 0x11) {
                    layerC.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                layerC.addTextChangedListener(mTextEditorWatcher);

                showChildren(layerCTab);
                hideChildren(layerBTab);

                edtActive = layerC;

                layerCTab.setVisibility(View.VISIBLE);

                layerCTab.bringToFront();

                arrayList3.clear();
                loadTemplateLayers(arrayList3, false);
                fitTextToLayer((int) sX, (int) sY, arrayList3, layer3Lines);
                layerCTab.postInvalidate();
                layerCTab.requestLayout();


            } else if (layerDTab.getVisibility() != View.VISIBLE) {

                fontPathD = fontPath;

                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


                if (!xVar.equals("0")) {
                    layerDTab.setX(x);
                    layerDTab.setY(y);

                    layoutParams = new RelativeLayout.LayoutParams(sX, sY);

                    layerDTab.setLayoutParams(layoutParams);
                }
                else {

                    layerDTab.setTranslationX(0);
                    layerDTab.setTranslationY(0);

                    layerDTab.getLayoutParams().width = sX;
                    layerDTab.getLayoutParams().height = sY;

                }

                layerDTab.setRotation(rot);
                layerDTab.postInvalidate();
                layerDTab.requestLayout();

                layerD.setText(defaultText);
                layerD.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);


                layerD.setTypeface(typeface);

                layerD.setTextColor(color);

                layerD.setShadowLayer(shadowX, shadowY, shadowBlr, shadowColor);

                layerD.getPaint().setShader(shader);

                if (gravity == 0x31) {
                    layerD.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 0x33) {
                    layerD.setGravity(Gravity.LEFT);
                } else if (gravity == 0x35) {
                    layerD.setGravity(Gravity.RIGHT);
                } else if (gravity == 0x11) {
                    layerD.setGravity(Gravity.CENTER_HORIZONTAL);
                }


                layerD.addTextChangedListener(mTextEditorWatcher);

                showChildren(layerDTab);
                hideChildren(layerCTab);

                edtActive = layerD;

                layerDTab.setVisibility(View.VISIBLE);

                layerDTab.bringToFront();

                arrayList4.clear();
                loadTemplateLayers(arrayList4, false);
                fitTextToLayer((int) sX, (int) sY, arrayList4, layer4Lines);
                layerDTab.postInvalidate();
                layerDTab.requestLayout();


            } else if (layerETab.getVisibility() != View.VISIBLE) {

                fontPathE = fontPath;
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


                if (!xVar.equals("0")) {
                    layerETab.setX(x);
                    layerETab.setY(y);

                    layoutParams = new RelativeLayout.LayoutParams(sX, sY);

                    layerETab.setLayoutParams(layoutParams);
                }
                else {

                    layerETab.setTranslationX(0);
                    layerETab.setTranslationY(0);

                    layerETab.getLayoutParams().width = sX;
                    layerETab.getLayoutParams().height = sY;

                }

                layerETab.setRotation(rot);
                layerETab.postInvalidate();
                layerETab.requestLayout();

                layerE.setText(defaultText);
                layerE.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);

                layerE.setTypeface(typeface);

                layerE.setTextColor(color);

                layerE.setShadowLayer(shadowX, shadowY, shadowBlr, shadowColor);

                layerE.getPaint().setShader(shader);

                if (gravity == 0x31) {
                    layerE.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 0x33) {
                    layerE.setGravity(Gravity.LEFT);
                } else if (gravity == 0x35) {
                    layerE.setGravity(Gravity.RIGHT);
                } else if (gravity == 0x11) {
                    layerE.setGravity(Gravity.CENTER_HORIZONTAL);
                }


                layerE.addTextChangedListener(mTextEditorWatcher);

                showChildren(layerETab);
                hideChildren(layerDTab);

                edtActive = layerE;

                layerETab.setVisibility(View.VISIBLE);

                layerETab.bringToFront();
                arrayList5.clear();
                loadTemplateLayers(arrayList5, false);
                fitTextToLayer((int) sX, (int) sY, arrayList5, layer5Lines);
                layerETab.postInvalidate();
                layerETab.requestLayout();


            } else {
                // All five containers are visible. The steps below still run, on the layer that
                // was already active.
                Toast.makeText(getApplicationContext(), "You cant add more than 5 text", Toast.LENGTH_SHORT).show();
            }

            // Leaves the active layer unfocused and not selectable, with no cursor; len records
            // its starting text length.
            canSelect = true;
            edtActive.clearFocus();
            edtActive.setSelectAllOnFocus(false);
            edtActive.setTextIsSelectable(false);
            edtActive.setCursorVisible(false);
            len = edtActive.length();
            activeMode = 1;
            // Brought to front last so it stays above the layer just raised by bringToFront.
            canvasLayout2.bringToFront();
        }

    }


}
