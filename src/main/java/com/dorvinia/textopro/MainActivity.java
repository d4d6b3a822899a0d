package com.dorvinia.textopro;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.wang.avi.AVLoadingIndicatorView;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import org.json.JSONException;
import org.json.JSONObject;
import yuku.ambilwarna.AmbilWarnaDialog;

import app.model.CrashReporter;
import app.model.CrashlyticsLogger;
import app.model.LayerListFragment;
import app.model.OverlayItem;
import app.model.RepeatTouchListener;
import app.model.ShaderSpan;
import app.model.ShadowSpan;
import app.model.TextStyle;
import app.model.TextStyle2;
import app.model.TypefaceSpan;
import app.picker.ResourcePickerAdapter;
import app.storage.Quote;
import app.storage.QuotesDatabase;
import app.storage.SelectText;
import callbacks.NavigationCallback;
import callbacks.PageNavigator;
import cloud.CloudImages;
import com.dorvinia.textopro.constants.TextoConstant;
import model.ImageComposer;
import render.ImageRenderer;
import utils.BitmapScaler;
import utils.DeviceInfo;
import utils.ImageSaver;
import utils.PermissionHelper;

/**
 * The editor screen: up to five text layers, stickers, backgrounds, templates and GPU filters on
 * one canvas.
 * Up to five text layers are kept as parallel fields: firstTextLayer, secondTextLayer,
 * thirdTextLayer, fourthTextLayer and fifthTextLayer, with layer1Edit to layer5Edit, textItems to
 * textItems4, fontPathA to fontPathE and sizeOffset1 to sizeOffset5 in the same order.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener,                       // onClick(View)
        SeekBar.OnSeekBarChangeListener,            // onProgressChanged, onStartTrackingTouch, onStopTrackingTouch
        app.listener.EditorCallback,                // onTemplateSelected(int, String)
        ColorPickerCallbacks.OnColorPicked,         // onColorSelected(int)
        app.listener.OnBackgroundSelectedListener,  // onBackgroundSelected(int, String)
        DragTouchListener.TouchCallback,            // onTouchCallback, onTouchMoveCallback, onTouchUpCallback(View)
        StickerView.StickerBorderCallback,          // onDelete(View)
        shadow.OnShadowChanged,                     // onImagePicked(Uri)
        stroke.OnStrokeChanged {                    // onSaveComplete()


    /**
     * This static keeps a reference to the latest created instance and is overwritten on each
     * onCreate.
     */
    static Context activityContext;
    static Boolean isFirstLaunch = Boolean.FALSE;
    HorizontalScrollView decorationScroll;
    //Layer 1 controls
    EditText layer1Edit;
    //Layer 2 controls
    EditText layer2Edit;
    //Layer 3 controls
    EditText layer3Edit;
    NavigationCallback navigationCallback;
    //Layer 4 controls
    EditText layer4Edit;
    private ColorDrawable backgroundDrawable;
    //Layer 5 controls
    EditText layer5Edit;
    private int boxTop;
    private int boxLeft;
    private int boxWidth;
    SeekBar alphaSeekBar;
    private int boxHeight;
    /**
     * This task must be created before the first font click, because onClick calls getStatus() on
     * it without a null check.
     */
    ListProcessTask autoSizeTask;
    ImageView backgroundImage;
    SeekBar hueSeekBar;
    String currentMode;
    SeekBar transparencySeekBar;
    SeekBar shadowSeekBar;
    int savedSelectionStart;
    Button alignLeftButton;
    Button closeButton;
    int savedSelectionEnd;
    Button alignCenterButton;
    RelativeLayout slidePanel;
    int currentLayer;
    ImageView previewIcon;
    Button alignRightButton;
    Button clearShaderButton;
    Button shaderButton1;
    ImageView overlayIcon;
    Button shaderButton2;
    PageNavigator pageNavigator;
    ImageView frameIcon;
    Button shaderButton3;
    ImageView logoIcon;
    Button shaderButton4;
    Button shaderButton5;
    Button shaderButton6;
    float inverseRatio;
    ImageView badgeIcon;
    Button shaderButton7;
    int canvasWidth;
    Button shaderButton8;
    int canvasHeight;
    Button shaderButton9;
    float maxImageWidth;
    Button shaderButton10;
    float maxImageHeight;
    Button boldButton;
    float scaleValue;
    Button italicButton;
    TextView editLabel;
    Button underlineButton;
    // Typefaces
    Typeface adobeCaslonItalicFont;
    LinearLayout bottomPanel;
    Button strikeButton;
    private MainApplication application;
    ImageView addTextIcon;
    RelativeLayout addTextTab;
    ImageView templatesIcon;
    TextWatcher textWatcher;
    // Activity Result
    private ActivityResultLauncher<String[]> pickImageLauncher;
    RelativeLayout templatesTab;
    ImageView backgroundsIcon;
    private ActivityResultLauncher<String[]> imageLauncher;
    RelativeLayout backgroundsTab;
    ImageView stickersIcon;
    RelativeLayout stickersTab;
    ImageView filtersIcon;
    RelativeLayout framesTab;
    ImageView cornerIcon;
    int selectionStartIndex;
    RelativeLayout filtersTab;
    int selectionEndIndex;
    /**
     * Style range lists, one for each text layer, in tag order from "text_tv" to "text_tv4".
     * textItems belongs to tag "text_tv" and textItems1 to textItems4 to "text_tv1" to "text_tv4".
     * Every rebuild method picks its list by that tag. Each is cleared and refilled by
     * loadTemplateLayers when its layer is added.
     */
    ArrayList<TextStyle2> textItems;
    RelativeLayout tabLayout3;
    ArrayList<TextStyle2> textItems1;
    RelativeLayout textPanel;
    ArrayList<TextStyle2> textItems2;
    RelativeLayout textCanvas;
    ArrayList<TextStyle2> textItems3;
    LinearLayout layersPanel;
    ArrayList<TextStyle2> textItems4;
    GestureDetector gestureDetector;
    // General purpose strings
    /*
     * Position, rotation, size and box values are kept as strings because they are passed straight
     * into Quote rows.
     * The move handle overwrites these with layer 1's X and Y, kept as strings.
     * Set from the first layer's X string when layers load.
     */
    String layer1X = "0.0f";
    /*
     * Set from the first layer's Y string when layers load.
     */
    String layer1Y = "0.0f";
    String layer1Rotation = "0";
    String layer1TextSize = "20";
    /*
     * Box sizes are kept as strings of whole pixels, e.g. "200".
     */
    String layer1BoxWidth = "200";
    String layer1BoxHeight = "200";
    String layer2X = "0.0f";
    String layer2Y = "0.0f";
    String layer2Rotation = "0";
    String layer2TextSize = "20";
    String layer2BoxWidth = "200";
    String layer2BoxHeight = "200";
    String layer3X = "0.0f";
    String layer3Rotation = "0";
    String layer3BoxWidth = "200";
    String layer4TextSize = "20";
    String layer4BoxHeight = "200";
    // Texture drawable names of the text fields ("null" when none)
    /**
     * "null" is the literal marker for a layer with no shader, one field for each layer from
     * text_tv to text_tv4.
     * The string "null" is the no-shader sentinel tested in applyTemplate, not a Java null.
     * These hold drawable names per layer, with "null" meaning no image, in the same order as the
     * tags text_tv to text_tv4.
     * Stroke values start as the literal text "null" and are stored as is when a layer has no
     * stroke.
     * These hold the literal text "null", not a null reference, and saveTextStyle passes them to
     * setText.
     */
    String shaderNameA = "null";
    String shaderNameB = "null";
    String shaderNameC = "null";
    String shaderNameD = "null";
    String shaderNameE = "null";
    String thumbnailPath = "";
    int categoryId = 1;
    /*
     * The edit field whose text applyTextStyles rewrites.
     * Stays null until the first layer is shown.
     */
    EditText activeEditText = null;
    /**
     * Opaque black is used as the color-dialog default until a color is picked or read from the
     * text.
     */
    int currentColor = Color.BLACK;
    int textLength = 0;
    /**
     * Range handed to refreshText; saveTextSelection resets it to the whole text unless a field
     * has focus.
     */
    int selectionStart = 0;
    int selectionEnd = 0;
    boolean hasFocusedField = false;
    boolean colorPickerOpen = false;
    boolean canSelect = true;
    boolean cursorEnabled = true;
    boolean firstSelection = true;
    boolean alphaTracking = true;
    int previousSelectionStart = 0;
    /**
     * Each mode key takes its default whole-field value here ("textshadow", "textshader",
     * "textformat"). Any other value routes the matching tools to the per-range style lists.
     */
    String shadowKey = "textshadow";
    String fillMode = "textshader";
    String formatMode = "textformat";
    /**
     * Both alphas start fully opaque (0xff). alphaValue is used in whole-field mode and
     * alphaValue2 in range mode.
     */
    private int alphaValue = 0xff;
    private int alphaValue2 = 0xff;

    /**
     * Runs autoSizeText on a background thread over the list passed to execute(). onPreExecute and
     * onPostExecute run on the UI thread, so the tab highlight and the loading view are updated
     * there. The result is always null.
     */
    private class ListProcessTask extends AsyncTask<ArrayList, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            highlightSelectedTab();
            showLoading();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            fitActiveText();
            hideLoading();
        }

        @Override
        protected String doInBackground(ArrayList... params) {
            ArrayList list = params[0];
            try {
                autoSizeText(list);
                // This holds the worker for one second after sizing, so onPostExecute, and with it
                // hideLoading, runs at least that long after the loading view appears.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                CrashReporter.recordError(e, "Exception");
                e.printStackTrace();
            }
            return null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        textItems = new ArrayList<>();
        textItems1 = new ArrayList<>();
        textItems2 = new ArrayList<>();
        textItems3 = new ArrayList<>();
        textItems4 = new ArrayList<>();
        // An AsyncTask can be executed only once, so each of these instances serves a single run.
        autoSizeTask = new ListProcessTask();
        pickColorTask = new PickColorTask();

        // Views must be looked up before the tab and seek-bar listeners below are attached to
        // them.
        initializeViews();
        activityContext = this;
        if (getApplication() instanceof MainApplication) {
            application = (MainApplication) getApplication();
        }
        // ActivityResult launchers have to be registered before the activity reaches STARTED,
        // which is why they are created in onCreate and not on demand.
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::requestPictureChooser
        );

        imageLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::requestGalleryAccess
        );

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // "positn" selects the mode. "main" shows the templates tab, "main2" hides it, and any
            // other value must parse as an integer category id, or parseInt throws. When the
            // intent has no extras, currentMode stays null.
            currentMode = bundle.getString("positn");
            if (currentMode.equals("main")) {
                templatesTab.setVisibility(View.VISIBLE);
                loadMainLayout();
            } else if (currentMode.equals("main2")) {
                templatesTab.setVisibility(View.GONE);
                loadMainLayout();
            } else {
                // categoryId keeps its default of 1 unless "positn" carries a number. It is the
                // value passed to ApplyImageTask below.
                categoryId = currentColumn = Integer.parseInt(currentMode);
            }
            // Bundle.getInt yields 0 for any of these keys that is absent.
            boxTop = bundle.getInt("top");
            boxLeft = bundle.getInt("left");
            boxWidth = bundle.getInt("width");
            boxHeight = bundle.getInt("height");
        }

        database = QuotesDatabase.getInstance(this);
        pageNavigator = new TextTabActivity();
        navigationCallback = new TextTabActivity();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // maxImageWidth holds the screen width in pixels, and maxImageHeight the screen height
        // minus 55 pixels.
        maxImageWidth = (float) screenWidth;
        int screenHeight = displayMetrics.heightPixels;
        maxImageHeight = (float) screenHeight - 55;

        canvasWidth = screenWidth;
        // The canvas is the screen height minus dpToPx(105). For a 2340 px tall screen where that
        // call returns 315, canvasHeight is 2025.
        canvasHeight = screenHeight - DeviceInfo.dpToPx(this, 105.0F);

        textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Length and cursor position are taken before the change so onTextChanged can tell
                // how far, and from where, the text moved.
                textLength = s.length();
                previousSelectionStart = activeEditText.getSelectionStart();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // charsAdded is the signed change in length since beforeTextChanged: typing one
                // letter into "Hello" (5 chars) gives 1, deleting two gives -2, and a same-length
                // replacement gives 0, which leaves every range untouched.
                int charsAdded = s.length() - textLength;
                int currentSelectionStart = activeEditText.getSelectionStart();
                // getSelectionStart() is -1 when the field has no cursor, so ranges are only
                // adjusted when the edit position is known and the length actually changed.
                if (currentSelectionStart >= 0 && charsAdded != 0) {

                    ArrayList<TextStyle2> textStyleList = null;

                    // The active field's tag decides which of the five style lists follows the
                    // edit: "text_tv" maps to textItems and "text_tv1" to "text_tv4" map to
                    // textItems1 to textItems4. The same mapping is repeated in every handler
                    // below.
                    if (activeEditText.getTag().equals("text_tv")) {
                        textStyleList = textItems;
                    } else if (activeEditText.getTag().equals("text_tv1")) {
                        textStyleList = textItems1;

                    } else if (activeEditText.getTag().equals("text_tv2")) {
                        textStyleList = textItems2;

                    } else if (activeEditText.getTag().equals("text_tv3")) {
                        textStyleList = textItems3;

                    } else if (activeEditText.getTag().equals("text_tv4")) {
                        textStyleList = textItems4;

                    }

                    // Shift the stored style ranges of the active layer by the edit
                    if (textStyleList.size() > 0) {
                        // In this watcher getStart() and getEnd() are a range's start and end
                        // offsets into the text. A range that contains the cursor has only
                        // its end moved; a range elsewhere has its start and end moved when they
                        // lie past the edit point.
                        for (int k = 0; k < textStyleList.size(); k++) {
                            if (currentSelectionStart >= textStyleList.get(k).getStart() && currentSelectionStart <= textStyleList.get(k).getEnd()) {

                                // If the edit leaves the range ending at the cursor and the
                                // character just before it is whitespace, the range is closed at
                                // that character, so text typed after a space does not take on the
                                // range's style. Else the end follows the edit, also at offset 0.
                                if (currentSelectionStart > 0 && textStyleList.get(k).getEnd() + charsAdded <= currentSelectionStart && Character.isWhitespace(s.charAt(currentSelectionStart - 1))) {
                                    TextStyle2 textStyle = textStyleList.get(k);
                                    textStyle.setEnd(currentSelectionStart - 1);
                                    textStyleList.set(k, textStyle);
                                } else if (textStyleList.get(k).getEnd() > currentSelectionStart || textStyleList.get(k).getEnd() >= previousSelectionStart) {
                                    TextStyle2 textStyle = textStyleList.get(k);
                                    textStyle.setEnd(textStyle.getEnd() + charsAdded);
                                    textStyleList.set(k, textStyle);
                                }
                            } else {
                                // Example: with "Hello world" and a range 6..11, inserting one
                                // character at the start leaves the cursor at 1. The range does
                                // not contain the cursor, so its start becomes 7 and its end
                                // becomes 12, and it still covers "world".
                                if (textStyleList.get(k).getStart() > currentSelectionStart || textStyleList.get(k).getStart() > previousSelectionStart) {
                                    TextStyle2 textStyle = textStyleList.get(k);
                                    textStyle.setStart(textStyle.getStart() + charsAdded);
                                    textStyleList.set(k, textStyle);
                                }
                                if (textStyleList.get(k).getEnd() > currentSelectionStart || textStyleList.get(k).getEnd() >= previousSelectionStart) {
                                    TextStyle2 textStyle = textStyleList.get(k);
                                    textStyle.setEnd(textStyle.getEnd() + charsAdded);
                                    textStyleList.set(k, textStyle);
                                }
                            }
                        }

                    }
                    // textLength is re-synced here so the next onTextChanged measures its change
                    // from the current length.
                    textLength = s.length();
                }

                // Once the field is empty, no character is left for any range to cover, so the
                // layer's whole style list is cleared.
                if (activeEditText.getTag().equals("text_tv")) {
                    if (s.length() <= 0) {
                        textItems.clear();
                    }
                } else if (activeEditText.getTag().equals("text_tv1")) {
                    if (s.length() <= 0) {
                        textItems1.clear();
                    }
                } else if (activeEditText.getTag().equals("text_tv2")) {
                    if (s.length() <= 0) {
                        textItems2.clear();
                    }
                } else if (activeEditText.getTag().equals("text_tv3")) {
                    if (s.length() <= 0) {
                        textItems3.clear();
                    }
                } else if (activeEditText.getTag().equals("text_tv4")) {
                    if (s.length() <= 0) {
                        textItems4.clear();
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        };


        // ApplyImageTask receives categoryId, which is 1 unless a numeric "positn" came in the
        // extras.
        new ApplyImageTask().execute(new Integer[]{categoryId});
        addTextTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sticker borders are hidden first, so the hue and transparency bars, which act
                // only on stickers with a visible border, stop affecting them once text editing
                // starts.
                hideStickerBorders();
                addTextTab.setBackgroundResource(R.drawable.gray);
                templatesTab.setBackgroundResource(R.drawable.trans);
                backgroundsTab.setBackgroundResource(R.drawable.trans);
                stickersTab.setBackgroundResource(R.drawable.trans);
                framesTab.setBackgroundResource(R.drawable.trans);
                filtersTab.setBackgroundResource(R.drawable.trans);

                addTextIcon.setBackgroundResource(R.drawable.add_textbox_1);
                templatesIcon.setBackgroundResource(R.drawable.templates);
                backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
                filtersIcon.setBackgroundResource(R.drawable.tab_filters);
                stickersIcon.setBackgroundResource(R.drawable.stickers);

                closeButton.setVisibility(View.GONE);

                slidePanel.setVisibility(View.GONE);
                stickersPanel.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);

                // "main2" adds text through addText("") and every other mode goes through
                // addTextLayer(), so currentMode must be set before this tab is tapped.
                if (currentMode.equals("main2")) {
                    addText("");
                } else {
                    addTextLayer();
                }

            }

        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // red, green and blue belong to this listener. They are set when a drag starts and
            // keep their values between drags, and they are 0 before the first touch.
            int red, green, blue;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change alpha. Programmatic setProgress calls, or calls made
                // while alphaTracking is false, are ignored.
                if (fromUser && alphaTracking) {
                    canSelect = true;
                    // Alpha is kept at least 1, so dragging to the far left never produces a
                    // zero-alpha color.
                    if (progress == 0) {
                        progress = 1;
                    }
                    captureSelection();
                    // In "textformat" the alpha applies to the whole field's text color. In any
                    // other format mode it is passed to applyTextColor for the styled ranges.
                    if (formatMode.equals("textformat")) {
                        alphaValue = progress;
                        refreshText();
                        activeEditText.setTextColor(Color.argb(alphaValue, this.red, this.green, this.blue));

                    } else {
                        alphaValue2 = progress;
                        applyTextColor(Color.argb(alphaValue2, this.red, this.green, this.blue));
                    }
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                alphaTracking = true;
                int intColor;
                if (activeEditText.getTag().equals("text_tv")) {
                    layer1Edit.getSelectionStart();
                    layer1Edit.getSelectionEnd();
                    // In "punchformat" the loop keeps the components of the last range's text
                    // color (getTextColor()). An empty list leaves the previous red, green and
                    // blue unchanged.
                    if (formatMode.equals("punchformat")) {
                        if (textItems.size() > 0) {
                            for (int k = 0; k < textItems.size(); k++) {
                                intColor = textItems.get(k).getTextColor();
                                red = Color.red(intColor);
                                green = Color.green(intColor);
                                blue = Color.blue(intColor);
                            }
                        }
                    } else {
                        int color = activeEditText.getCurrentTextColor();
                        red = Color.red(color);
                        green = Color.green(color);
                        blue = Color.blue(color);
                    }
                } else if (activeEditText.getTag().equals("text_tv1")) {
                    layer2Edit.getSelectionStart();
                    layer2Edit.getSelectionEnd();
                    if (formatMode.equals("punchformat")) {

                        if (textItems1.size() > 0) {
                            for (int k = 0; k < textItems1.size(); k++) {
                                intColor = textItems1.get(k).getTextColor();
                                red = Color.red(intColor);
                                green = Color.green(intColor);
                                blue = Color.blue(intColor);
                            }
                        }
                    } else {
                        int color = activeEditText.getCurrentTextColor();
                        red = Color.red(color);
                        green = Color.green(color);
                        blue = Color.blue(color);
                    }
                } else if (activeEditText.getTag().equals("text_tv2")) {
                    layer3Edit.getSelectionStart();
                    layer3Edit.getSelectionEnd();
                    if (formatMode.equals("punchformat")) {

                        if (textItems2.size() > 0) {
                            for (int k = 0; k < textItems2.size(); k++) {
                                intColor = textItems2.get(k).getTextColor();
                                red = Color.red(intColor);
                                green = Color.green(intColor);
                                blue = Color.blue(intColor);
                            }
                        }
                    } else {
                        int color = activeEditText.getCurrentTextColor();
                        red = Color.red(color);
                        green = Color.green(color);
                        blue = Color.blue(color);
                    }
                } else if (activeEditText.getTag().equals("text_tv3")) {
                    layer4Edit.getSelectionStart();
                    layer4Edit.getSelectionEnd();
                    if (formatMode.equals("punchformat")) {

                        if (textItems3.size() > 0) {
                            for (int k = 0; k < textItems3.size(); k++) {
                                intColor = textItems3.get(k).getTextColor();
                                red = Color.red(intColor);
                                green = Color.green(intColor);
                                blue = Color.blue(intColor);
                            }
                        }
                    } else {
                        int color = activeEditText.getCurrentTextColor();
                        red = Color.red(color);
                        green = Color.green(color);
                        blue = Color.blue(color);
                    }
                } else if (activeEditText.getTag().equals("text_tv4")) {
                    layer5Edit.getSelectionStart();
                    layer5Edit.getSelectionEnd();
                    if (formatMode.equals("punchformat")) {

                        if (textItems4.size() > 0) {
                            for (int k = 0; k < textItems4.size(); k++) {
                                intColor = textItems4.get(k).getTextColor();
                                red = Color.red(intColor);
                                green = Color.green(intColor);
                                blue = Color.blue(intColor);
                            }
                        }
                    } else {
                        int color = activeEditText.getCurrentTextColor();
                        red = Color.red(color);
                        green = Color.green(color);
                        blue = Color.blue(color);
                    }
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Hue changes go to every StickerView whose border is visible. There is no fromUser check,
        // so programmatic progress changes also apply.
        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int canvas_w;
                canvas_w = textCanvas.getChildCount();
                for (int i = 0; i < canvas_w; i++) {
                    View v = textCanvas.getChildAt(i);
                    if (v instanceof StickerView) {
                        StickerView sticker = (StickerView) v;
                        if (sticker.getBorderVisbilty()) {
                            sticker.setHueProg(progress);
                        }
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Transparency changes apply to the stickers with a visible border, in the same way as the
        // hue bar above.
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int canvas_w;
                canvas_w = textCanvas.getChildCount();
                for (int i = 0; i < canvas_w; i++) {
                    View v = textCanvas.getChildAt(i);
                    if (v instanceof StickerView) {
                        StickerView sticker = (StickerView) v;
                        if (sticker.getBorderVisbilty()) {
                            sticker.settransparency(progress);
                        }
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int intColor;
            float dx, dy, radius;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is halved with integer division before the float conversion, so 7
                // becomes 3.0. The same value is used for radius, dx and dy.
                float shadowSize = progress / 2;
                if (fromUser) {
                    canSelect = true;
                    captureSelection();
                    // A color of 0 counts as unset and becomes opaque black, so a shadow always
                    // shows while the bar is dragged.
                    if (intColor == 0) {
                        intColor = Color.BLACK;
                    }
                    // "textshadow" sets the shadow on the whole field. Any other key, such as
                    // "punchshadow", goes through applyShadowStyle for the styled ranges.
                    if (shadowKey.equals("textshadow")) {
                        activeEditText.setShadowLayer(shadowSize, shadowSize, shadowSize, intColor);

                    } else {
                        applyShadowStyle(shadowSize, shadowSize, shadowSize, intColor);

                    }

                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (activeEditText.getTag().equals("text_tv")) {
                    layer1Edit.getSelectionStart();
                    layer1Edit.getSelectionEnd();
                    // In range mode the starting shadow color is taken from the first range only.
                    // With an empty list, intColor keeps its last value.
                    if (shadowKey.equals("punchshadow")) {
                        if (textItems.size() > 0) {
                            TextStyle2 textStyle = textItems.get(0);
                            intColor = textStyle.getShadowColor();
                            dx = textStyle.getShadowDx();
                            dy = textStyle.getShadowDy();
                            radius = textStyle.getShadowRadius();
                        }

                    } else {
                        intColor = layer1Edit.getShadowColor();
                        dx = layer1Edit.getShadowDx();
                        dy = layer1Edit.getShadowDy();
                        radius = layer1Edit.getShadowRadius();
                    }

                } else if (activeEditText.getTag().equals("text_tv1")) {
                    layer2Edit.getSelectionStart();
                    layer2Edit.getSelectionEnd();
                    if (shadowKey.equals("punchshadow")) {
                        if (textItems1.size() > 0) {
                            TextStyle2 textStyle = textItems1.get(0);
                            intColor = textStyle.getShadowColor();
                            dx = textStyle.getShadowDx();
                            dy = textStyle.getShadowDy();
                            radius = textStyle.getShadowRadius();

                        }
                    } else {
                        intColor = layer2Edit.getShadowColor();
                        dx = layer2Edit.getShadowDx();
                        dy = layer2Edit.getShadowDy();
                        radius = layer2Edit.getShadowRadius();
                    }
                } else if (activeEditText.getTag().equals("text_tv2")) {
                    layer3Edit.getSelectionStart();
                    layer3Edit.getSelectionEnd();
                    if (shadowKey.equals("punchshadow")) {
                        if (textItems2.size() > 0) {
                            TextStyle2 textStyle = textItems2.get(0);
                            intColor = textStyle.getShadowColor();
                            dx = textStyle.getShadowDx();
                            dy = textStyle.getShadowDy();
                            radius = textStyle.getShadowRadius();

                        }
                    } else {
                        intColor = layer3Edit.getShadowColor();
                        dx = layer3Edit.getShadowDx();
                        dy = layer3Edit.getShadowDy();
                        radius = layer3Edit.getShadowRadius();
                    }
                } else if (activeEditText.getTag().equals("text_tv3")) {
                    layer4Edit.getSelectionStart();
                    layer4Edit.getSelectionEnd();
                    if (shadowKey.equals("punchshadow")) {
                        if (textItems3.size() > 0) {
                            TextStyle2 textStyle = textItems3.get(0);
                            intColor = textStyle.getShadowColor();
                            dx = textStyle.getShadowDx();
                            dy = textStyle.getShadowDy();
                            radius = textStyle.getShadowRadius();

                        }
                    } else {
                        intColor = layer4Edit.getShadowColor();
                        dx = layer4Edit.getShadowDx();
                        dy = layer4Edit.getShadowDy();
                        radius = layer4Edit.getShadowRadius();
                    }
                } else if (activeEditText.getTag().equals("text_tv4")) {
                    layer5Edit.getSelectionStart();
                    layer5Edit.getSelectionEnd();
                    if (shadowKey.equals("punchshadow")) {
                        if (textItems4.size() > 0) {
                            TextStyle2 textStyle = textItems4.get(0);
                            intColor = textStyle.getShadowColor();
                            dx = textStyle.getShadowDx();
                            dy = textStyle.getShadowDy();
                            radius = textStyle.getShadowRadius();

                        }
                    } else {
                        intColor = layer5Edit.getShadowColor();
                        dx = layer5Edit.getShadowDx();
                        dy = layer5Edit.getShadowDy();
                        radius = layer5Edit.getShadowRadius();
                    }
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        alignLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                canSelect = true;
                // Each replaces the field's whole gravity, vertical bits included.
                activeEditText.setGravity(Gravity.LEFT);
            }
        });
        alignCenterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                canSelect = true;
                activeEditText.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        });
        alignRightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                canSelect = true;
                activeEditText.setGravity(Gravity.RIGHT);
            }
        });

        ((Button) findViewById(R.id.sd_color)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;

                // The color dialog opens on the current shadow color: the field's own color in
                // "textshadow" mode, otherwise the first range's. If there are no ranges, it opens
                // on the last picked color.
                if (shadowKey.equals("textshadow")) {
                    currentColor = activeEditText.getShadowColor();
                } else {
                    ArrayList<TextStyle2> textStyleList;
                    if (activeEditText.getTag().equals("text_tv")) {
                        textStyleList = textItems;
                    } else if (activeEditText.getTag().equals("text_tv1")) {
                        textStyleList = textItems1;

                    } else if (activeEditText.getTag().equals("text_tv2")) {
                        textStyleList = textItems2;

                    } else if (activeEditText.getTag().equals("text_tv3")) {
                        textStyleList = textItems3;

                    } else if (activeEditText.getTag().equals("text_tv4")) {
                        textStyleList = textItems4;

                    } else {
                        textStyleList = null;
                    }
                    if (textStyleList.size() > 0) {
                        TextStyle2 textStyle = textStyleList.get(0);
                        currentColor = textStyle.getShadowColor();
                    }
                }

                new AmbilWarnaDialog(MainActivity.this, currentColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        captureSelection();
                        if (shadowKey.equals("textshadow")) {
                            // Only the color changes here; the field's existing radius and offsets
                            // are passed back unchanged.
                            activeEditText.setShadowLayer(activeEditText.getShadowRadius(), activeEditText.getShadowDx(), activeEditText.getShadowDy(), color);
                            currentColor = color;
                        } else {
                            ArrayList<TextStyle2> textStyleList;
                            if (activeEditText.getTag().equals("text_tv")) {
                                textStyleList = textItems;
                            } else if (activeEditText.getTag().equals("text_tv1")) {
                                textStyleList = textItems1;

                            } else if (activeEditText.getTag().equals("text_tv2")) {
                                textStyleList = textItems2;

                            } else if (activeEditText.getTag().equals("text_tv3")) {
                                textStyleList = textItems3;

                            } else if (activeEditText.getTag().equals("text_tv4")) {
                                textStyleList = textItems4;

                            } else {
                                textStyleList = null;
                            }
                            if (textStyleList.size() > 0) {
                                // In range mode the new color is applied with the radius and
                                // spacing values of the last range. With an empty list, pressing
                                // OK changes nothing.
                                applyShadowStyle(textStyleList.get(textStyleList.size() - 1).getShadowRadius(), textStyleList.get(textStyleList.size() - 1).getShadowDx(), textStyleList.get(textStyleList.size() - 1).getShadowDy(), color);
                                currentColor = color;

                            }
                        }
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }).show();
            }
        });

        clearShaderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only whole-field mode resets the layer's shader marker to "null". That literal
                // string, not a Java null, is what marks "no shader" for these fields.
                if (fillMode.equals("textshader")) {
                    if (activeEditText.getTag().equals("text_tv")) {
                        shaderNameA = "null";
                    } else if (activeEditText.getTag().equals("text_tv1")) {
                        shaderNameB = "null";
                    } else if (activeEditText.getTag().equals("text_tv2")) {
                        shaderNameC = "null";
                    } else if (activeEditText.getTag().equals("text_tv3")) {
                        shaderNameD = "null";
                    } else if (activeEditText.getTag().equals("text_tv4")) {
                        shaderNameE = "null";
                    }
                }
                canSelect = true;

                captureSelection();
                if (fillMode.equals("textshader")) {
                    // The shader is cleared on the paint itself and the view is redrawn and relaid
                    // out so the plain fill shows at once. In range mode the "null" key is passed
                    // to applyTextToTags.
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(null);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                } else {
                    applyTextToTags("null");
                }
                refreshSwatches();
            }
        });


        shaderButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sh1);
                // MIRROR tiling repeats the texture, flipped, beyond the bitmap's edges, so text
                // larger than the bitmap is still filled. The bitmap is decoded on every tap, even
                // in range mode where only the key is used.
                final BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(patternShader);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    // The "shs1" to "shs10" keys match the drawables sh1 to sh10. The same key
                    // goes to setCurrentShader in whole-field mode and to applyTextToTags in range
                    // mode.
                    setCurrentShader("shs1");
                } else {
                    applyTextToTags("shs1");
                }
                refreshSwatches();
            }
        });
        shaderButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sh2);
                final BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();

                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(patternShader);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentShader("shs2");
                } else {
                    applyTextToTags("shs2");
                }

                refreshSwatches();
            }
        });
        shaderButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;

                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sh3);
                final BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(patternShader);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentShader("shs3");
                } else {
                    applyTextToTags("shs3");
                }


                refreshSwatches();
            }
        });
        shaderButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sh4);
                final BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(patternShader);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentShader("shs4");
                } else {
                    applyTextToTags("shs4");
                }


                refreshSwatches();
            }
        });
        shaderButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sh5);
                final BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(patternShader);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentShader("shs5");
                } else {
                    applyTextToTags("shs5");
                }

                refreshSwatches();
            }
        });
        shaderButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sh6);
                final BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(patternShader);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentShader("shs6");
                } else {
                    applyTextToTags("shs6");
                }


                refreshSwatches();
            }
        });
        shaderButton7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sh7);
                final BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(patternShader);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentShader("shs7");
                } else {
                    applyTextToTags("shs7");
                }

                refreshSwatches();
            }
        });
        shaderButton8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sh8);
                final BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(patternShader);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentShader("shs8");
                } else {
                    applyTextToTags("shs8");
                }

                refreshSwatches();
            }
        });
        shaderButton9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sh9);
                final BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(patternShader);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentShader("shs9");
                } else {
                    applyTextToTags("shs9");
                }

                refreshSwatches();
            }
        });
        shaderButton10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sh10);
                final BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(patternShader);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentShader("shs10");
                } else {
                    applyTextToTags("shs10");
                }

                refreshSwatches();
            }
        });

        boldButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                captureSelection();
                if (formatMode.equals("textformat")) {
                    // getStyle() is compared exactly. BOLD becomes NORMAL, BOLD_ITALIC drops to
                    // NORMAL and then takes ITALIC back, so only italic remains, and any other
                    // style gets BOLD added.
                    if (activeEditText.getTypeface().getStyle() == Typeface.BOLD) {
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                    } else if (activeEditText.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                        activeEditText.setTypeface(activeEditText.getTypeface(), activeEditText.getTypeface().getStyle() | Typeface.ITALIC);
                    } else {
                        activeEditText.setTypeface(activeEditText.getTypeface(), activeEditText.getTypeface().getStyle() | Typeface.BOLD);
                    }
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    refreshText();
                } else {
                    if (activeEditText.getTag().equals("text_tv")) {

                        // In range mode each range flips its own bold flag, so when some ranges
                        // are bold and some are not, they swap states and do not all become bold.
                        for (int k = 0; k < textItems.size(); k++) {
                            TextStyle2 textStyle = textItems.get(k);
                            if (textStyle.isBold()) {
                                textStyle.setBold(false);
                            } else {
                                textStyle.setBold(true);
                            }
                            textItems.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {

                        for (int k = 0; k < textItems1.size(); k++) {
                            TextStyle2 textStyle = textItems1.get(k);
                            if (textStyle.isBold()) {
                                textStyle.setBold(false);
                            } else {
                                textStyle.setBold(true);
                            }
                            textItems1.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {

                        for (int k = 0; k < textItems2.size(); k++) {
                            TextStyle2 textStyle = textItems2.get(k);
                            if (textStyle.isBold()) {
                                textStyle.setBold(false);
                            } else {
                                textStyle.setBold(true);
                            }
                            textItems2.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {

                        for (int k = 0; k < textItems3.size(); k++) {
                            TextStyle2 textStyle = textItems3.get(k);
                            if (textStyle.isBold()) {
                                textStyle.setBold(false);
                            } else {
                                textStyle.setBold(true);
                            }
                            textItems3.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {

                        for (int k = 0; k < textItems4.size(); k++) {
                            TextStyle2 textStyle = textItems4.get(k);
                            if (textStyle.isBold()) {
                                textStyle.setBold(false);
                            } else {
                                textStyle.setBold(true);
                            }
                            textItems4.set(k, textStyle);
                        }
                    }
                    refreshText();
                }

            }
        });

        italicButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                captureSelection();
                if (formatMode.equals("textformat")) {
                    // The italic toggle mirrors the bold one: ITALIC clears, BOLD_ITALIC keeps
                    // only BOLD, and any other style gains ITALIC.
                    if (activeEditText.getTypeface().getStyle() == Typeface.ITALIC) {
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                    } else if (activeEditText.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                        activeEditText.setTypeface(activeEditText.getTypeface(), activeEditText.getTypeface().getStyle() | Typeface.BOLD);

                    } else {
                        activeEditText.setTypeface(activeEditText.getTypeface(), activeEditText.getTypeface().getStyle() | Typeface.ITALIC);
                    }
                    refreshText();
                } else {
                    if (activeEditText.getTag().equals("text_tv")) {

                        for (int k = 0; k < textItems.size(); k++) {
                            TextStyle2 textStyle = textItems.get(k);
                            if (textStyle.isItalic()) {
                                textStyle.setItalic(false);
                            } else {
                                textStyle.setItalic(true);
                            }
                            textItems.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {

                        for (int k = 0; k < textItems1.size(); k++) {
                            TextStyle2 textStyle = textItems1.get(k);
                            if (textStyle.isItalic()) {
                                textStyle.setItalic(false);
                            } else {
                                textStyle.setItalic(true);
                            }
                            textItems1.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {

                        for (int k = 0; k < textItems2.size(); k++) {
                            TextStyle2 textStyle = textItems2.get(k);
                            if (textStyle.isItalic()) {
                                textStyle.setItalic(false);
                            } else {
                                textStyle.setItalic(true);
                            }
                            textItems2.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {

                        for (int k = 0; k < textItems3.size(); k++) {
                            TextStyle2 textStyle = textItems3.get(k);
                            if (textStyle.isItalic()) {
                                textStyle.setItalic(false);
                            } else {
                                textStyle.setItalic(true);
                            }
                            textItems3.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {

                        for (int k = 0; k < textItems4.size(); k++) {
                            TextStyle2 textStyle = textItems4.get(k);
                            if (textStyle.isItalic()) {
                                textStyle.setItalic(false);
                            } else {
                                textStyle.setItalic(true);
                            }
                            textItems4.set(k, textStyle);
                        }
                    }
                    refreshText();
                }

            }
        });

        underlineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                captureSelection();
                if (formatMode.equals("textformat")) {
                    // 8 is Paint.UNDERLINE_TEXT_FLAG. Only that bit is toggled, and other paint
                    // flags are kept.
                    if ((activeEditText.getPaintFlags() & 8) == 8) {
                        activeEditText.setPaintFlags(activeEditText.getPaintFlags() & ~8);
                    } else {
                        activeEditText.setPaintFlags(activeEditText.getPaintFlags() | 8);
                    }
                    refreshText();
                } else {
                    if (activeEditText.getTag().equals("text_tv")) {

                        for (int k = 0; k < textItems.size(); k++) {
                            TextStyle2 textStyle = textItems.get(k);
                            if (textStyle.isUnderline()) {
                                textStyle.setUnderline(false);
                            } else {
                                textStyle.setUnderline(true);
                            }
                            textItems.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {

                        for (int k = 0; k < textItems1.size(); k++) {
                            TextStyle2 textStyle = textItems1.get(k);
                            if (textStyle.isUnderline()) {
                                textStyle.setUnderline(false);
                            } else {
                                textStyle.setUnderline(true);
                            }
                            textItems1.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {

                        for (int k = 0; k < textItems2.size(); k++) {
                            TextStyle2 textStyle = textItems2.get(k);
                            if (textStyle.isUnderline()) {
                                textStyle.setUnderline(false);
                            } else {
                                textStyle.setUnderline(true);
                            }
                            textItems2.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {

                        for (int k = 0; k < textItems3.size(); k++) {
                            TextStyle2 textStyle = textItems3.get(k);
                            if (textStyle.isUnderline()) {
                                textStyle.setUnderline(false);
                            } else {
                                textStyle.setUnderline(true);
                            }
                            textItems3.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {

                        for (int k = 0; k < textItems4.size(); k++) {
                            TextStyle2 textStyle = textItems4.get(k);
                            if (textStyle.isUnderline()) {
                                textStyle.setUnderline(false);
                            } else {
                                textStyle.setUnderline(true);
                            }
                            textItems4.set(k, textStyle);
                        }
                    }
                    refreshText();
                }

            }
        });

        strikeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                captureSelection();
                if (formatMode.equals("textformat")) {
                    // 16 is Paint.STRIKE_THRU_TEXT_FLAG, toggled without touching other flags. In
                    // range mode this button flips each range's isStrikethrough/setStrikethrough flag.
                    if ((activeEditText.getPaintFlags() & 16) == 16) {
                        activeEditText.setPaintFlags(activeEditText.getPaintFlags() & ~16);
                    } else {
                        activeEditText.setPaintFlags(activeEditText.getPaintFlags() | 16);
                    }
                    refreshText();
                } else {
                    if (activeEditText.getTag().equals("text_tv")) {

                        for (int k = 0; k < textItems.size(); k++) {
                            TextStyle2 textStyle = textItems.get(k);
                            if (textStyle.isStrikethrough()) {
                                textStyle.setStrikethrough(false);
                            } else {
                                textStyle.setStrikethrough(true);
                            }
                            textItems.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {

                        for (int k = 0; k < textItems1.size(); k++) {
                            TextStyle2 textStyle = textItems1.get(k);
                            if (textStyle.isStrikethrough()) {
                                textStyle.setStrikethrough(false);
                            } else {
                                textStyle.setStrikethrough(true);
                            }
                            textItems1.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {

                        for (int k = 0; k < textItems2.size(); k++) {
                            TextStyle2 textStyle = textItems2.get(k);
                            if (textStyle.isStrikethrough()) {
                                textStyle.setStrikethrough(false);
                            } else {
                                textStyle.setStrikethrough(true);
                            }
                            textItems2.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {

                        for (int k = 0; k < textItems3.size(); k++) {
                            TextStyle2 textStyle = textItems3.get(k);
                            if (textStyle.isStrikethrough()) {
                                textStyle.setStrikethrough(false);
                            } else {
                                textStyle.setStrikethrough(true);
                            }
                            textItems3.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {

                        for (int k = 0; k < textItems4.size(); k++) {
                            TextStyle2 textStyle = textItems4.get(k);
                            if (textStyle.isStrikethrough()) {
                                textStyle.setStrikethrough(false);
                            } else {
                                textStyle.setStrikethrough(true);
                            }
                            textItems4.set(k, textStyle);
                        }
                    }
                    refreshText();
                }

            }
        });
        // This static is reset on every creation of the activity.
        isFirstLaunch = Boolean.FALSE;

        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                if (!hasFocusedField) {
                    activeEditText.setCursorVisible(false);
                }
                // While a field has focus and the color picker is open, taps leave the keyboard
                // and selection alone. The same guard appears in every gesture callback here.
                if (hasFocusedField && colorPickerOpen) {
                } else {
                    if (canSelect) {
                        hideKeyboard();
                    }
                }
                // Returning false reports the gesture as not consumed to the code that feeds this
                // detector.
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!hasFocusedField) {
                    activeEditText.setCursorVisible(false);
                }
                if (hasFocusedField && colorPickerOpen) {
                } else {
                    if (canSelect) {
                        hideKeyboard();
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float X, float Y) {
                if (!hasFocusedField) {
                    activeEditText.setCursorVisible(false);
                }
                if (hasFocusedField && colorPickerOpen) {
                } else {
                    if (canSelect) {
                        hideKeyboard();
                    }
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (!hasFocusedField) {
                    activeEditText.setCursorVisible(false);
                }
                if (hasFocusedField && colorPickerOpen) {
                } else {
                    if (canSelect) {
                        hideKeyboard();
                    }

                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!hasFocusedField) {
                    activeEditText.setCursorVisible(false);
                }
                if (hasFocusedField && colorPickerOpen) {
                } else {
                    // When canSelect is set, a tap leaves editing mode: it drops the selection,
                    // hides the cursor and shows the text tools. Otherwise it shows the cursor and
                    // asks for the soft keyboard.
                    if (canSelect) {
                        Selection.removeSelection(activeEditText.getText());
                        activeEditText.setTextIsSelectable(false);
                        activeEditText.setSelectAllOnFocus(false);
                        activeEditText.setCursorVisible(false);
                        if (cursorEnabled) {
                            cursorEnabled = false;
                        }
                        showTextTools();

                    } else {
                        activeEditText.setSelectAllOnFocus(false);
                        activeEditText.setCursorVisible(true);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(activeEditText, InputMethodManager.SHOW_IMPLICIT);

                    }
                }
                return false;
            }

        });
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            // A double tap only clears focus from the active field. The event is still reported as
            // not consumed.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                activeEditText.clearFocus();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                activeEditText.clearFocus();
                return false;
            }

            // onSingleTapConfirmed fires only once the double-tap timeout has passed, so this
            // range handling never runs for the first tap of a double tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!hasFocusedField) {
                    activeEditText.setCursorVisible(true);
                }
                if (hasFocusedField && colorPickerOpen) {
                } else {
                    if (canSelect) {

                        firstSelection = false;
                        selectionStartIndex = 0;
                        selectionEndIndex = 0;

                        int start = activeEditText.getSelectionStart();
                        int end = activeEditText.getSelectionEnd();
                        // TextoConstant.getStart/getEnd adjust the raw selection bounds against
                        // the field's text before they are used. Only a non-empty range where
                        // start < end goes on to record a styled span.
                        start = TextoConstant.getStart(activeEditText.getText().toString(), start);
                        end = TextoConstant.getEnd(activeEditText.getText().toString(), end);
                        hideKeyboard();
                        if (start != end && start < end) {
                            activeEditText.setSelection(start, end);

                            if (activeEditText.getTag().equals("text_tv")) {

                                layer1Edit.getTextSize();

                                selectionStartIndex = layer1Edit.getSelectionStart();

                                // getSelectionStart/End give -1 when there is no selection, so
                                // both indices are clamped to 0 before they are used as offsets.
                                if (selectionStartIndex < 0) {
                                    selectionStartIndex = 0;
                                }
                                selectionEndIndex = layer1Edit.getSelectionEnd();
                                if (selectionEndIndex < 0) {
                                    selectionEndIndex = 0;
                                }
                                // A selection that spans the whole text (0 to length) adds no
                                // range entry. Styling for the whole text is applied to the field
                                // itself, not to the range list.
                                if (!(selectionStartIndex == 0 && selectionEndIndex == layer1Edit.length())) {
                                    updateLayerList(textItems, selectionStartIndex, selectionEndIndex);
                                }


                                // This scan only reads values, and its results are not kept, so it
                                // leaves the list unchanged.
                                for (int k = 0; k < textItems.size(); k++) {

                                    if (textItems.get(k).getStart() == selectionStartIndex) {
                                        if (textItems.get(k).getEnd() == selectionEndIndex) {
                                            textItems.get(k).getTextSize();
                                        }
                                    }
                                }

                            } else if (activeEditText.getTag().equals("text_tv1")) {

                                layer2Edit.getTextSize();
                                selectionStartIndex = layer2Edit.getSelectionStart();
                                if (selectionStartIndex < 0) {
                                    selectionStartIndex = 0;
                                }
                                selectionEndIndex = layer2Edit.getSelectionEnd();
                                if (selectionEndIndex < 0) {
                                    selectionEndIndex = 0;
                                }
                                if (!(selectionStartIndex == 0 && selectionEndIndex == layer2Edit.length())) {
                                    updateLayerList(textItems1, selectionStartIndex, selectionEndIndex);
                                }
                                for (int k = 0; k < textItems1.size(); k++) {

                                    if (textItems1.get(k).getStart() == selectionStartIndex) {
                                        if (textItems1.get(k).getEnd() == selectionEndIndex) {
                                            textItems1.get(k).getTextSize();
                                        }
                                    }
                                }

                            } else if (activeEditText.getTag().equals("text_tv2")) {

                                layer3Edit.getTextSize();
                                selectionStartIndex = layer3Edit.getSelectionStart();
                                if (selectionStartIndex < 0) {
                                    selectionStartIndex = 0;
                                }
                                selectionEndIndex = layer3Edit.getSelectionEnd();
                                if (selectionEndIndex < 0) {
                                    selectionEndIndex = 0;
                                }
                                if (!(selectionStartIndex == 0 && selectionEndIndex == layer3Edit.length())) {
                                    updateLayerList(textItems2, selectionStartIndex, selectionEndIndex);
                                }
                                for (int k = 0; k < textItems2.size(); k++) {

                                    if (textItems2.get(k).getStart() == selectionStartIndex) {
                                        if (textItems2.get(k).getEnd() == selectionEndIndex) {
                                            textItems2.get(k).getTextSize();
                                        }
                                    }
                                }

                            } else if (activeEditText.getTag().equals("text_tv3")) {

                                layer4Edit.getTextSize();
                                selectionStartIndex = layer4Edit.getSelectionStart();
                                if (selectionStartIndex < 0) {
                                    selectionStartIndex = 0;
                                }
                                selectionEndIndex = layer4Edit.getSelectionEnd();
                                if (selectionEndIndex < 0) {
                                    selectionEndIndex = 0;
                                }
                                if (!(selectionStartIndex == 0 && selectionEndIndex == layer4Edit.length())) {
                                    updateLayerList(textItems3, selectionStartIndex, selectionEndIndex);
                                }
                                for (int k = 0; k < textItems3.size(); k++) {

                                    if (textItems3.get(k).getStart() == selectionStartIndex) {
                                        if (textItems3.get(k).getEnd() == selectionEndIndex) {
                                            textItems3.get(k).getTextSize();
                                        }
                                    }
                                }

                            } else if (activeEditText.getTag().equals("text_tv4")) {

                                layer5Edit.getTextSize();
                                selectionStartIndex = layer5Edit.getSelectionStart();
                                if (selectionStartIndex < 0) {
                                    selectionStartIndex = 0;
                                }
                                selectionEndIndex = layer5Edit.getSelectionEnd();
                                if (selectionEndIndex < 0) {
                                    selectionEndIndex = 0;
                                }
                                if (!(selectionStartIndex == 0 && selectionEndIndex == layer5Edit.length())) {
                                    updateLayerList(textItems4, selectionStartIndex, selectionEndIndex);
                                }
                                for (int k = 0; k < textItems4.size(); k++) {

                                    if (textItems4.get(k).getStart() == selectionStartIndex) {
                                        if (textItems4.get(k).getEnd() == selectionEndIndex) {
                                            textItems4.get(k).getTextSize();
                                        }
                                    }
                                }

                            }
                            activeEditText.setSelection(selectionStartIndex, selectionEndIndex);

                        } else {
                            // An empty or collapsed selection falls back to selecting the entire
                            // text of the active layer's field.
                            activeEditText.setCursorVisible(false);
                            if (activeEditText.getTag().equals("text_tv")) {
                                selectAllText(layer1Edit);

                            } else if (activeEditText.getTag().equals("text_tv1")) {
                                selectAllText(layer2Edit);

                            } else if (activeEditText.getTag().equals("text_tv2")) {
                                selectAllText(layer3Edit);

                            } else if (activeEditText.getTag().equals("text_tv3")) {
                                selectAllText(layer4Edit);

                            } else if (activeEditText.getTag().equals("text_tv4")) {
                                selectAllText(layer5Edit);
                            }
                        }
                        // After a confirmed tap, focus, selection and every saved selection index
                        // are reset to 0, so the next tool action starts with no stale range.
                        activeEditText.clearFocus();
                        Selection.removeSelection(activeEditText.getText());
                        savedSelectionStart = 0;
                        savedSelectionEnd = 0;
                        selectionStartIndex = 0;
                        selectionEndIndex = 0;
                        selectionStart = 0;
                        selectionEnd = 0;
                        fitActiveText();
                    }
                }
                return false;
            }
        });


        // The button labels carry their own effect, so the underline and strike buttons show an
        // underline and a strikethrough.
        underlineButton.setPaintFlags(underlineButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        strikeButton.setPaintFlags(strikeButton.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The background starts as opaque black and is kept in a field so it can be reached after
        // being set on the main background view.
        backgroundDrawable = new ColorDrawable(Color.BLACK);
        RelativeLayout mainBackground = findViewById(R.id.main_background);
        mainBackground.setBackground(backgroundDrawable);
    }



    /**
     * These views and the seek bar are static, so they are shared by every MainActivity instance
     * and reachable as MainActivity fields.
     */
    public static RelativeLayout canvasLayout;
    public static RelativeLayout bottomToolbar;
    public static GPUImageView gpuImageView;
    static SeekBar effectSeekBar;

    /**
     * These five flags are overwritten in initializeViews with the result of setTextEditable for
     * one text box each. layer1Editable holds the first box, layer2Editable the second,
     * layer3Editable the third, layer4Editable the fourth and layer5Editable the fifth.
     */
    public static boolean layer1Editable = true;
    public static boolean layer2Editable = true;
    public static boolean layer3Editable = true;
    public static boolean layer4Editable = true;
    public static boolean layer5Editable = true;

    RelativeLayout birthdayTab;
    RelativeLayout decorationTab;
    RelativeLayout mixTab;

    RelativeLayout sizeLayout;
    RelativeLayout fontListLayout;
    RelativeLayout colorLayout;
    RelativeLayout shadowLayout;
    RelativeLayout shaderLayout;

    LinearLayout colorRow;


    RecyclerView frameRecycler;

    RelativeLayout colorPanel;
    ImageView galleryImage;
    ImageView cloudImage;
    RelativeLayout editorLayout;

    ImageView sizeIcon;
    ImageView fontsIcon;
    ImageView colorIcon;
    ImageView shadowIcon;
    ImageView shaderIcon;

    RelativeLayout tabTextLayout, punchColorTab, shadowPunchTab, shaderPunchTab, shaderTextTab, fontPunchTab, fontTextTab, formatTextTab, formatPunchTab;

    LinearLayout captureLayout;

    Animation zoomInAnimation, zoomOutAnimation;


    RelativeLayout mainLayout;

    RelativeLayout colorStickerLayout;

    ImageView colorSwatch1, colorSwatch2, colorSwatch3, colorSwatch4, colorPreview1, colorPreview2, colorPreview3, colorPreview4, colorPreview5, colorPreview6;
    HorizontalScrollView birthdayScroll, cartoonScroll, mixScroll;

    TextView formatTextLabel, formatPunchLabel, fontTextLabel, fontPunchLabel, shadowTextLabel, shadowPunchLabel, shaderTextLabel, shaderPunchLabel, colorTextLabel, punchLabel;

    Typeface boldItalicFont, droidSansFont, aspergitFont, majallaFont, mvBoliFont, portLligatFont, rodFont, aspergitFont2, windsongFont, walkwayBoldFont, sofiaFont, segoeFont, captureItFont, advertisingScriptBoldFont, advertisingScriptMonolineFont,
            beyondWonderlandFont, calliGravityFont, cosmicLoveFont, lesserConcernShadowFont, lesserConcernFont, queenOfHeavenFont, quigleyFont, squealerEmbossedFont, squealerFont, stillTimeFont, constantiaItalicFont, dejaVuSansBoldFont,
            aladinFont, aparajiFont, scratchyBoxFont, bundledFont1, bundledFont2, bundledFont3, bundledFont4, bundledFont5, bundledFont6, bundledFont7, bundledFont8, bundledFont9, bundledFont10, bundledFont11;

    Button duplicateButton, applyButton, layersButton;

    ImageView moveIcon, rotateIcon, scaleIcon, deleteIcon, moveIcon1, rotateIcon1, scaleIcon1, deleteIcon1, moveIcon2, rotateIcon2, scaleIcon2, deleteIcon2, moveIcon3, rotateIcon3, scaleIcon3, deleteIcon3, moveIcon4, rotateIcon4, scaleIcon4, deleteIcon4;

    TextView firstLabel, secondLabel, thirdLabel, fourthLabel, deleteHandle;


    float dp40InPx, dp100InPx;

    LinearLayout collapsedBar;
    RelativeLayout stickerControlsLayout, colorOpacityLayout, controlsLayout;
    RelativeLayout hueLayout;
    FrameLayout containerLayout;

    ImageView leftArrow, upArrow, rightArrow, downArrow;

    AVLoadingIndicatorView loadingIndicator;


/**
 * This binds every view of the editor screen, loads the bundled fonts and wires listeners.
 * findViewById only finds views once the layout is set, so this must run after setContentView.
 */
private void initializeViews() {
        dp40InPx = DeviceInfo.dpToPx(getApplicationContext(), 40.0f);
        dp100InPx = DeviceInfo.dpToPx(getApplication(), 100);

        // Both sticker zoom animations are loaded once here and reused instead of loading on each
        // use.
        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.sticker_scale_zoom_out);
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.sticker_scale_zoom_in);

    ImageView backButton = (ImageView) findViewById(R.id.back_arrow_add_quotes);
    bottomPanel = (LinearLayout) findViewById(R.id.scroll_all);
    canvasLayout = (RelativeLayout) findViewById(R.id.complete_img);
    editorLayout = (RelativeLayout) findViewById(R.id.top_option);
    bottomToolbar = (RelativeLayout) findViewById(R.id.rel_only_gpu);
    applyButton = (Button) findViewById(R.id.done_add_quotes);
    gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);
    colorRow = (LinearLayout) findViewById(R.id.format_alltype);
    containerLayout = (FrameLayout) findViewById(R.id.lay_container);
    layersButton = (Button) findViewById(R.id.btn_layControls);
    hueLayout = (RelativeLayout) findViewById(R.id.lay_hue);
    leftArrow = (ImageView) findViewById(R.id.left);
    upArrow = (ImageView) findViewById(R.id.top);
    rightArrow = (ImageView) findViewById(R.id.right);
    downArrow = (ImageView) findViewById(R.id.down);
    duplicateButton = (Button) findViewById(R.id.duplicate);
    // Clicks on this button and on the views registered with this below go to this activity's
    // onClick.
    layersButton.setOnClickListener(this);
    loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.aviView);
    // The spinner starts hidden. INVISIBLE keeps its layout space, so showing it later does not
    // shift the views around it.
    loadingIndicator.setVisibility(View.INVISIBLE);
        slidePanel = (RelativeLayout) findViewById(R.id.controller_sticker);
        closeButton = (Button) findViewById(R.id.control_btn_stkr);
        tabTextLayout = (RelativeLayout) findViewById(R.id.tabtxtrel);
        punchColorTab = (RelativeLayout) findViewById(R.id.tabpunchrel);
        shadowPunchTab = (RelativeLayout) findViewById(R.id.tabshadowpunch);
        textShadowTab = (RelativeLayout) findViewById(R.id.tabShadowtxt);
        shaderPunchTab = (RelativeLayout) findViewById(R.id.tabshaderpunch);
        shaderTextTab = (RelativeLayout) findViewById(R.id.tabshadertxt);
        fontPunchTab = (RelativeLayout) findViewById(R.id.tabfontpunch);
        fontTextTab = (RelativeLayout) findViewById(R.id.tabfonttxt);
        formatTextTab = (RelativeLayout) findViewById(R.id.tabformattxt);
        formatPunchTab = (RelativeLayout) findViewById(R.id.tabformatpunch);
        tabTextLayout.setOnClickListener(this);
        punchColorTab.setOnClickListener(this);
        shadowPunchTab.setOnClickListener(this);
        textShadowTab.setOnClickListener(this);
        shaderPunchTab.setOnClickListener(this);
        shaderTextTab.setOnClickListener(this);
        fontPunchTab.setOnClickListener(this);
        fontTextTab.setOnClickListener(this);
        formatTextTab.setOnClickListener(this);
        formatPunchTab.setOnClickListener(this);
        colorPreview1 = (ImageView) findViewById(R.id.img_format_txt);
        colorSwatch1 = (ImageView) findViewById(R.id.img_format_punch);
        colorSwatch2 = (ImageView) findViewById(R.id.img_font_txt);
        colorSwatch3 = (ImageView) findViewById(R.id.img_font_punch);
        colorSwatch4 = (ImageView) findViewById(R.id.img_shadow_txt);
        colorPreview2 = (ImageView) findViewById(R.id.img_shadow_punch);
        colorPreview3 = (ImageView) findViewById(R.id.img_shader_txt);
        colorPreview4 = (ImageView) findViewById(R.id.img_shader_punch);
        colorPreview5 = (ImageView) findViewById(R.id.img_color_txt);
        colorPreview6 = (ImageView) findViewById(R.id.img_color_punch);
        stickerControlsLayout = (RelativeLayout) findViewById(R.id.controlls_stkr);
        colorOpacityLayout = (RelativeLayout) findViewById(R.id.clr_opacity);
        // The sticker controls and colour opacity layouts are also routed to onClick.
        stickerControlsLayout.setOnClickListener(this);
        colorOpacityLayout.setOnClickListener(this);
        controlsLayout = (RelativeLayout) findViewById(R.id.controlls);
        colorStickerLayout = (RelativeLayout) findViewById(R.id.clr_stkr);
        formatTextLabel = (TextView) findViewById(R.id.txt_format);
        formatPunchLabel = (TextView) findViewById(R.id.punch_format);
        fontTextLabel = (TextView) findViewById(R.id.txt_font);
        fontPunchLabel = (TextView) findViewById(R.id.punch_font);
        shadowTextLabel = (TextView) findViewById(R.id.txt_shadow);
        shadowPunchLabel = (TextView) findViewById(R.id.punch_shadow);
        shaderTextLabel = (TextView) findViewById(R.id.txt_shader);
        shaderPunchLabel = (TextView) findViewById(R.id.punch_shader);
        colorTextLabel = (TextView) findViewById(R.id.txt_clr);
        punchLabel = (TextView) findViewById(R.id.txt_punch);

        formatTextLabel.setTypeface(boldItalicFont);
        formatPunchLabel.setTypeface(boldItalicFont);
        fontTextLabel.setTypeface(boldItalicFont);
        fontPunchLabel.setTypeface(boldItalicFont);
        shadowTextLabel.setTypeface(boldItalicFont);
        shadowPunchLabel.setTypeface(boldItalicFont);
        shaderTextLabel.setTypeface(boldItalicFont);
        shaderPunchLabel.setTypeface(boldItalicFont);
        colorTextLabel.setTypeface(boldItalicFont);
        punchLabel.setTypeface(boldItalicFont);


    applyButton.setOnClickListener(this);

    backButton.setOnClickListener(this);
    textCanvas = (RelativeLayout) findViewById(R.id.fortext);
    stickersPanel = (LinearLayout) findViewById(R.id.lay_sticker);
    frameRecycler = (RecyclerView) findViewById(R.id.res_recyclerview_);
    addTextTab = (RelativeLayout) findViewById(R.id.rel_write_text);
    backgroundsTab = (RelativeLayout) findViewById(R.id.rel_background);
    stickersTab = (RelativeLayout) findViewById(R.id.rel_sticker);
    framesTab = (RelativeLayout) findViewById(R.id.rel_frame);
    filtersTab = (RelativeLayout) findViewById(R.id.rel_filter);
    textPanel = (RelativeLayout) findViewById(R.id.alledit_ll);
    collapsedBar = (LinearLayout) findViewById(R.id.menu_ll);
    bottomBar = (LinearLayout) findViewById(R.id.scroll_of_all_effects);
    effectSeekBar = (SeekBar) findViewById(R.id.sb_effects);
    sizeLayout = (RelativeLayout) findViewById(R.id.la_size);
    fontListLayout = (RelativeLayout) findViewById(R.id.la_fonts);
    colorLayout = (RelativeLayout) findViewById(R.id.la_color);
    shadowLayout = (RelativeLayout) findViewById(R.id.la_shadow);
    shaderLayout = (RelativeLayout) findViewById(R.id.la_shader);
    mainLayout = (RelativeLayout) findViewById(R.id.main2);
    sizePanel = (RelativeLayout) findViewById(R.id.opacity_rel);
    fontPanel = (RelativeLayout) findViewById(R.id.font_rel);
    colorPanel = (RelativeLayout) findViewById(R.id.color_rel);
    shadowPanel = (RelativeLayout) findViewById(R.id.shadow_rel);
    shaderPanel = (RelativeLayout) findViewById(R.id.shader_rel);

    addTextIcon = (ImageView) findViewById(R.id.footer_text_image);
    stickersIcon = (ImageView) findViewById(R.id.footer_back1);
    templatesIcon = (ImageView) findViewById(R.id.list_of_quotes_image);
    backgroundsIcon = (ImageView) findViewById(R.id.footer_back);
    filtersIcon = (ImageView) findViewById(R.id.footer_back3);
    galleryImage = (ImageView) findViewById(R.id.img_gallery);
    cloudImage = (ImageView) findViewById(R.id.img_cloudImg);
    birthdayTab = (RelativeLayout) findViewById(R.id.tabbirthday);
    cartoonTab = (RelativeLayout) findViewById(R.id.tabcartoon);
    decorationTab = (RelativeLayout) findViewById(R.id.tabdecoration);
    mixTab = (RelativeLayout) findViewById(R.id.tabmix);
    birthdayScroll = (HorizontalScrollView) findViewById(R.id.birthday_sticker);
    cartoonScroll = (HorizontalScrollView) findViewById(R.id.cartoon_sticker);
    decorationScroll = (HorizontalScrollView) findViewById(R.id.decoration_sticker);
    mixScroll = (HorizontalScrollView) findViewById(R.id.mix_sticker);
    sizeIcon = (ImageView) findViewById(R.id.size);
    fontsIcon = (ImageView) findViewById(R.id.fonts);
    colorIcon = (ImageView) findViewById(R.id.color);
    shadowIcon = (ImageView) findViewById(R.id.shadow);
    shaderIcon = (ImageView) findViewById(R.id.shader);
    templatesTab = (RelativeLayout) findViewById(R.id.re_template);
    effectSeekBar.setOnSeekBarChangeListener(this);
    alphaSeekBar = (SeekBar) findViewById(R.id.opacity_seek);
    hueSeekBar = (SeekBar) findViewById(R.id.hue_seekBar);
    // Each initial progress is set before this activity is registered as listener, so these start
    // values do not fire onProgressChanged.
    hueSeekBar.setProgress(1);
    hueSeekBar.setOnSeekBarChangeListener(this);
    transparencySeekBar = (SeekBar) findViewById(R.id.trans_seekBar);
    // Alpha starts at 255, the top of the usual 0 to 255 alpha range.
    transparencySeekBar.setProgress(255);
    transparencySeekBar.setOnSeekBarChangeListener(this);
    shadowSeekBar = (SeekBar) findViewById(R.id.shadow_seekBar);
    shadowSeekBar.setProgress(1);
        shadowSeekBar.setOnSeekBarChangeListener(this);

        // These buttons are kept in locals only to set their preview typefaces below. Nothing in
        // this method registers a listener on them.
        Button f1 = (Button) findViewById(R.id.fnt1);
        Button f2 = (Button) findViewById(R.id.fnt2);
        Button f3 = (Button) findViewById(R.id.fnt3);
        Button f4 = (Button) findViewById(R.id.fnt4);
        Button f5 = (Button) findViewById(R.id.fnt5);
        Button f6 = (Button) findViewById(R.id.fnt6);
        Button f7= (Button) findViewById(R.id.fnt7);
        Button f8 = (Button) findViewById(R.id.fnt8);
        Button f9 = (Button) findViewById(R.id.fnt9);
        Button f10 = (Button) findViewById(R.id.fnt10);
        Button f11 = (Button) findViewById(R.id.fnt11);
        Button f12 = (Button) findViewById(R.id.fnt12);
        Button f13 = (Button) findViewById(R.id.fnt13);
        Button f14 = (Button) findViewById(R.id.fnt14);
        Button f15 = (Button) findViewById(R.id.fnt15);
        Button f16 = (Button) findViewById(R.id.fnt16);
        Button f17 = (Button) findViewById(R.id.fnt17);
        Button f18 = (Button) findViewById(R.id.fnt18);
        Button f19 = (Button) findViewById(R.id.fnt19);
        Button f20 = (Button) findViewById(R.id.fnt20);
        Button f21 = (Button) findViewById(R.id.fnt21);
        Button f22 = (Button) findViewById(R.id.fnt22);
        Button f23 = (Button) findViewById(R.id.fnt23);
        Button f24= (Button) findViewById(R.id.fnt24);
        Button f25 = (Button) findViewById(R.id.fnt25);
        Button f26 = (Button) findViewById(R.id.fnt26);
        Button f27 = (Button) findViewById(R.id.fnt27);
        Button f28 = (Button) findViewById(R.id.fnt28);
        Button f29 = (Button) findViewById(R.id.fnt29);
        Button f30 = (Button) findViewById(R.id.fnt30);
        Button f31 = (Button) findViewById(R.id.fnt31);
        Button f32 = (Button) findViewById(R.id.fnt32);
        Button f33 = (Button) findViewById(R.id.fnt33);
        Button f34 = (Button) findViewById(R.id.fnt34);
        Button f35 = (Button) findViewById(R.id.fnt35);
        Button f36 = (Button) findViewById(R.id.fnt36);
        Button f37 = (Button) findViewById(R.id.fnt37);
        Button f38 = (Button) findViewById(R.id.fnt38);
        Button f39 = (Button) findViewById(R.id.fnt39);
        Button f40 = (Button) findViewById(R.id.fnt40);

        alignLeftButton = (Button) findViewById(R.id.g1);
        alignCenterButton = (Button) findViewById(R.id.g2);
        alignRightButton = (Button) findViewById(R.id.g3);
        clearShaderButton = (Button) findViewById(R.id.sh);
        shaderButton1 = (Button) findViewById(R.id.sh1);
        shaderButton2 = (Button) findViewById(R.id.sh2);
        shaderButton3 = (Button) findViewById(R.id.sh3);
        shaderButton4 = (Button) findViewById(R.id.sh4);
        shaderButton5 = (Button) findViewById(R.id.sh5);
        shaderButton6 = (Button) findViewById(R.id.sh6);
        shaderButton7 = (Button) findViewById(R.id.sh7);
        shaderButton8 = (Button) findViewById(R.id.sh8);
        shaderButton9 = (Button) findViewById(R.id.sh9);
        shaderButton10 = (Button) findViewById(R.id.sh10);
        boldButton = (Button) findViewById(R.id.bold);
        italicButton = (Button) findViewById(R.id.italic);
        underlineButton = (Button) findViewById(R.id.underline);
        strikeButton = (Button) findViewById(R.id.strike);

        captureLayout = (LinearLayout) findViewById(R.id.logo_ll);

        // This typeface is loaded and applyTypeface is called before the remaining fonts are
        // loaded below.
        boldItalicFont = Typeface.createFromAsset(getAssets(), "ufontscom_book_antiqua_bold_italic.ttf");
        applyTypeface();

    droidSansFont = Typeface.createFromAsset(getAssets(), "DroidSans.ttf");
    aspergitFont = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        majallaFont = Typeface.createFromAsset(getAssets(), "majalla.ttf");
        mvBoliFont = Typeface.createFromAsset(getAssets(), "MVBOLI.TTF");
        portLligatFont = Typeface.createFromAsset(getAssets(), "PortLligatSans-Regular.ttf");
        rodFont = Typeface.createFromAsset(getAssets(), "ROD.TTF");
    aspergitFont2 = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        windsongFont = Typeface.createFromAsset(getAssets(), "windsong.ttf");
        walkwayBoldFont = Typeface.createFromAsset(getAssets(), "Walkway_Bold.ttf");
        sofiaFont = Typeface.createFromAsset(getAssets(), "Sofia-Regular.otf");
        segoeFont = Typeface.createFromAsset(getAssets(), "segoe.ttf");
        captureItFont = Typeface.createFromAsset(getAssets(), "Capture_it.ttf");
        advertisingScriptBoldFont = Typeface.createFromAsset(getAssets(), "Advertising Script Bold Trial.ttf");
        advertisingScriptMonolineFont = Typeface.createFromAsset(getAssets(), "Advertising Script Monoline Trial.ttf");
        beyondWonderlandFont = Typeface.createFromAsset(getAssets(), "Beyond Wonderland.ttf");
        calliGravityFont = Typeface.createFromAsset(getAssets(), "CalliGravity.ttf");
        cosmicLoveFont = Typeface.createFromAsset(getAssets(), "Cosmic Love.ttf");
        lesserConcernShadowFont = Typeface.createFromAsset(getAssets(), "lesser concern shadow.ttf");
        lesserConcernFont = Typeface.createFromAsset(getAssets(), "lesser concern.ttf");
        queenOfHeavenFont = Typeface.createFromAsset(getAssets(), "Queen of Heaven.ttf");
        quigleyFont = Typeface.createFromAsset(getAssets(), "QUIGLEYW.TTF");
        squealerEmbossedFont = Typeface.createFromAsset(getAssets(), "squealer embossed.ttf");
        squealerFont = Typeface.createFromAsset(getAssets(), "squealer.ttf");
        stillTimeFont = Typeface.createFromAsset(getAssets(), "still time.ttf");
        constantiaItalicFont = Typeface.createFromAsset(getAssets(), "Constantia Italic.ttf");
        dejaVuSansBoldFont = Typeface.createFromAsset(getAssets(), "DejaVuSans_Bold.ttf");
        aladinFont = Typeface.createFromAsset(getAssets(), "Aladin_Regular.ttf");
        adobeCaslonItalicFont = Typeface.createFromAsset(getAssets(), "Adobe Caslon Pro Italic.ttf");
        aparajiFont = Typeface.createFromAsset(getAssets(), "aparaji.ttf");
        arDecodeFont = Typeface.createFromAsset(getAssets(), "ARDECODE.ttf");
        scratchyBoxFont = Typeface.createFromAsset(getAssets(), "ufonts_com_ck_scratchy_box.ttf");
        bundledFont1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        bundledFont2 = Typeface.createFromAsset(getAssets(), "font2.ttf");
        bundledFont3 = Typeface.createFromAsset(getAssets(), "font3.ttf");
        bundledFont4 = Typeface.createFromAsset(getAssets(), "font4.ttf");
        bundledFont5 = Typeface.createFromAsset(getAssets(), "font5.ttf");
        bundledFont6 = Typeface.createFromAsset(getAssets(), "font6.ttf");
        bundledFont7 = Typeface.createFromAsset(getAssets(), "font7.ttf");
        bundledFont8 = Typeface.createFromAsset(getAssets(), "font8.ttf");
        bundledFont9 = Typeface.createFromAsset(getAssets(), "font9.TTF");
        bundledFont10 = Typeface.createFromAsset(getAssets(), "font10.ttf");
        bundledFont11 = Typeface.createFromAsset(getAssets(), "font11.ttf");

        // Buttons fnt1 to fnt40 each preview one font by showing itself in it. Position n in the
        // picker must stay paired with the typeface set on it here. fnt30 to fnt40 use font1.ttf
        // to font11.ttf in order, including font7.ttf at fnt36.
        f1.setTypeface(majallaFont);
        f2.setTypeface(mvBoliFont);
        f3.setTypeface(portLligatFont);
        f4.setTypeface(rodFont);
        f5.setTypeface(aspergitFont2);
        f6.setTypeface(windsongFont);
        f7.setTypeface(walkwayBoldFont);
        f8.setTypeface(sofiaFont);
        f9.setTypeface(segoeFont);
        f10.setTypeface(captureItFont);
        f11.setTypeface(advertisingScriptBoldFont);
        f12.setTypeface(advertisingScriptMonolineFont);
        f13.setTypeface(beyondWonderlandFont);
        f14.setTypeface(calliGravityFont);
        f15.setTypeface(cosmicLoveFont);
        f16.setTypeface(lesserConcernShadowFont);
        f17.setTypeface(lesserConcernFont);
        f18.setTypeface(queenOfHeavenFont);
        f19.setTypeface(quigleyFont);
        f20.setTypeface(squealerEmbossedFont);
        f21.setTypeface(squealerFont);
        f22.setTypeface(stillTimeFont);
        f23.setTypeface(constantiaItalicFont);
        f24.setTypeface(dejaVuSansBoldFont);
        f25.setTypeface(aladinFont);
        f26.setTypeface(adobeCaslonItalicFont);
        f27.setTypeface(aparajiFont);
        f28.setTypeface(arDecodeFont);
        f29.setTypeface(scratchyBoxFont);
        f30.setTypeface(bundledFont1);
        f31.setTypeface(bundledFont2);
        f32.setTypeface(bundledFont3);
        f33.setTypeface(bundledFont4);
        f34.setTypeface(bundledFont5);
        f35.setTypeface(bundledFont6);
        f36.setTypeface(bundledFont7);
        f37.setTypeface(bundledFont8);
        f38.setTypeface(bundledFont9);
        f39.setTypeface(bundledFont10);
        f40.setTypeface(bundledFont11);

    // The five bottom tabs all route to onClick, while gpuImageView's handler resets their
    // backgrounds to R.drawable.trans.
    templatesTab.setOnClickListener(this);
    backgroundsTab.setOnClickListener(this);
    stickersTab.setOnClickListener(this);
        framesTab.setOnClickListener(this);
    filtersTab.setOnClickListener(this);

    // First text box
    firstTextLayer = (RelativeLayout) findViewById(R.id.rl);
        layer1Edit = (EditText) findViewById(R.id.text);
        // The tags "text_tv" to "text_tv4" must stay equal to the strings compared in the
        // gpuImageView click handler. That handler picks the box to refill with placeholder text
        // by tag alone.
        layer1Edit.setTag("text_tv");
        // setTextEditable is called with true for each box, and its result is stored in the static
        // flag paired with that box.
        layer1Editable = setTextEditable(true, layer1Edit);
        moveIcon = (ImageView) findViewById(R.id.move);
        // All five boxes give their handles the same three tags, "move_iv", "rotate_iv" and
        // "scale_iv", and the same handleTouchListener. The tag tells the handle kind, not which box it
        // belongs to.
        moveIcon.setTag("move_iv");
        moveIcon.setOnTouchListener(handleTouchListener);
        rotateIcon = (ImageView) findViewById(R.id.rotate);
        rotateIcon.setTag("rotate_iv");
        rotateIcon.setOnTouchListener(handleTouchListener);
        deleteIcon = (ImageView) findViewById(R.id.delete);
        // In all five boxes the delete handle uses clearClickListener and the label uses
        // textClickListener, so one listener serves all five boxes.
        deleteIcon.setOnClickListener(clearClickListener);
        firstLabel = (TextView) findViewById(R.id.edit);
        firstLabel.setOnClickListener(textClickListener);
        scaleIcon = (ImageView) findViewById(R.id.scale);
        scaleIcon.setTag("scale_iv");
        scaleIcon.setOnTouchListener(handleTouchListener);

// Second text box
        secondTextLayer = (RelativeLayout) findViewById(R.id.rl1);
        layer2Edit = (EditText) findViewById(R.id.text1);
        layer2Edit.setTag("text_tv1");
        layer2Editable = setTextEditable(true, layer2Edit);
        moveIcon1 = (ImageView) findViewById(R.id.move1);
        moveIcon1.setTag("move_iv");
        moveIcon1.setOnTouchListener(handleTouchListener);
        rotateIcon1 = (ImageView) findViewById(R.id.rotate1);
        rotateIcon1.setTag("rotate_iv");
        rotateIcon1.setOnTouchListener(handleTouchListener);
        deleteIcon1 = (ImageView) findViewById(R.id.delete1);
        deleteIcon1.setOnClickListener(clearClickListener);
        secondLabel = (TextView) findViewById(R.id.edit1);
        secondLabel.setOnClickListener(textClickListener);
        scaleIcon1 = (ImageView) findViewById(R.id.scale1);
        scaleIcon1.setTag("scale_iv");
        scaleIcon1.setOnTouchListener(handleTouchListener);

// Third text box
        thirdTextLayer = (RelativeLayout) findViewById(R.id.rl2);
        layer3Edit = (EditText) findViewById(R.id.text2);
        layer3Edit.setTag("text_tv2");
        layer3Editable = setTextEditable(true, layer3Edit);
        moveIcon2 = (ImageView) findViewById(R.id.move2);
        moveIcon2.setTag("move_iv");
        moveIcon2.setOnTouchListener(handleTouchListener);
        rotateIcon2 = (ImageView) findViewById(R.id.rotate2);
        rotateIcon2.setTag("rotate_iv");
        rotateIcon2.setOnTouchListener(handleTouchListener);
        deleteIcon2 = (ImageView) findViewById(R.id.delete2);
        deleteIcon2.setOnClickListener(clearClickListener);
        thirdLabel = (TextView) findViewById(R.id.edit2);
        thirdLabel.setOnClickListener(textClickListener);
        scaleIcon2 = (ImageView) findViewById(R.id.scale2);
        scaleIcon2.setTag("scale_iv");
        scaleIcon2.setOnTouchListener(handleTouchListener);

// Fourth text box
        fourthTextLayer = (RelativeLayout) findViewById(R.id.rl3);
        layer4Edit = (EditText) findViewById(R.id.text3);
        layer4Edit.setTag("text_tv3");
        layer4Editable = setTextEditable(true, layer4Edit);
        moveIcon3 = (ImageView) findViewById(R.id.move3);
        moveIcon3.setTag("move_iv");
        moveIcon3.setOnTouchListener(handleTouchListener);
        rotateIcon3 = (ImageView) findViewById(R.id.rotate3);
        rotateIcon3.setTag("rotate_iv");
        rotateIcon3.setOnTouchListener(handleTouchListener);
        deleteIcon3 = (ImageView) findViewById(R.id.delete3);
        deleteIcon3.setOnClickListener(clearClickListener);
        fourthLabel = (TextView) findViewById(R.id.edit3);
        fourthLabel.setOnClickListener(textClickListener);
        scaleIcon3 = (ImageView) findViewById(R.id.scale3);
        scaleIcon3.setTag("scale_iv");
        scaleIcon3.setOnTouchListener(handleTouchListener);

// Fifth text box
        fifthTextLayer = (RelativeLayout) findViewById(R.id.rl4);
        layer5Edit = (EditText) findViewById(R.id.text4);
        layer5Edit.setTag("text_tv4");
        layer5Editable = setTextEditable(true, layer5Edit);
        moveIcon4 = (ImageView) findViewById(R.id.move4);
        moveIcon4.setTag("move_iv");
        moveIcon4.setOnTouchListener(handleTouchListener);
        rotateIcon4 = (ImageView) findViewById(R.id.rotate4);
        rotateIcon4.setTag("rotate_iv");
        rotateIcon4.setOnTouchListener(handleTouchListener);
        deleteIcon4 = (ImageView) findViewById(R.id.delete4);
        deleteIcon4.setOnClickListener(clearClickListener);
        deleteHandle = (TextView) findViewById(R.id.edit4);
        deleteHandle.setOnClickListener(textClickListener);
        scaleIcon4 = (ImageView) findViewById(R.id.scale4);
        scaleIcon4.setTag("scale_iv");
        scaleIcon4.setOnTouchListener(handleTouchListener);

        // Arrow buttons keep nudging the selection while held down
        leftArrow.setOnTouchListener(new RepeatTouchListener(200,100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            moveSelectedBorder("decX");
        }
    }));

        rightArrow.setOnTouchListener(new RepeatTouchListener(200,100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveSelectedBorder("incrX");
            }
        }));

        upArrow.setOnTouchListener(new RepeatTouchListener(200,100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveSelectedBorder("decY");
            }
        }));

        downArrow.setOnTouchListener(new RepeatTouchListener(200,100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveSelectedBorder("incrY");
            }
        }));


        // Setting a click listener makes the view clickable, so it consumes taps instead of
        // passing them to the views behind it. The empty body is what lets the row and the slide
        // panel swallow taps.
        colorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        slidePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAutoSave here tracks whether slidePanel is shown. When true, a tap hides the
                // panel and sets the slide_up icon. When false, a tap shows it and sets
                // slide_down.
                if (isAutoSave) {
                    closeButton.setBackgroundResource(R.drawable.slide_up);
                    slidePanel.setVisibility(View.GONE);
                    isAutoSave = false;
                } else {
                    closeButton.setBackgroundResource(R.drawable.slide_down);
                    slidePanel.setVisibility(View.VISIBLE);
                    isAutoSave = true;
                }
            }
        });


        // Duplicates every sticker whose border is currently shown
        duplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // childCount is read once before the loop, and addView appends at the end, so the
                // copies made here sit past the last index visited and are never duplicated again
                // in the same tap.
                int childCount = textCanvas.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = textCanvas.getChildAt(i);
                    if (childAt instanceof StickerView) {
                        StickerView stickerView = (StickerView) childAt;
                        if (stickerView.getBorderVisbilty()) {
                            // The copy starts from the original's component info. The original
                            // keeps its place and its own listeners.
                            StickerView duplicateStickerView = new StickerView(MainActivity.this);
                            // If setComponentInfo throws a JSONException, the error is recorded
                            // and the copy is still added to the canvas with whatever state it
                            // holds.
                            try {
                                duplicateStickerView.setComponentInfo(((StickerView) childAt).getComponentInfo());
                            } catch (JSONException e) {
                                CrashReporter.recordError(e, "Exception");
                                e.printStackTrace();
                            }
                            textCanvas.addView(duplicateStickerView);
                            // The original's border is hidden and the copy's border is shown, so
                            // after the tap the copy is the selected sticker and the original is
                            // not.
                            stickerView.setBorderVisibility(false);
                            // The copy gets the canvas size as it is at tap time. Each copy gets
                            // its own movable DragTouchListener, with this activity as the drag
                            // and border callback.
                            duplicateStickerView.setParentSize(textCanvas.getWidth(), textCanvas.getHeight());
                            duplicateStickerView.setOnTouchListener(new DragTouchListener().setMovable(true).setCallback(MainActivity.this));
                            duplicateStickerView.setStickerCallback(MainActivity.this);
                            duplicateStickerView.setBorderVisibility(true);
                        }
                    }
                }
            }
        });

        // Taps on the main layout are forwarded to gpuImageView, so tapping outside the image
        // deselects the same way as tapping the image.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuImageView.performClick();
            }
        });

        // A tap on the image clears the whole selection state. It hides sticker borders,
        // re-enables selection, collapses the bottom panels and resets every tab to its unselected
        // background and icon. It refills an emptied active text box, removes cursors and
        // selections, collapses the text panel and closes the keyboard.
        gpuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStickerBorders();
                // canSelect is set back to true so the next touch can select an item again.
                canSelect = true;
                bottomPanel.setVisibility(View.GONE);
                stickersPanel.setVisibility(View.GONE);
                addTextTab.setBackgroundResource(R.drawable.trans);
                templatesTab.setBackgroundResource(R.drawable.trans);
                backgroundsTab.setBackgroundResource(R.drawable.trans);
                stickersTab.setBackgroundResource(R.drawable.trans);
                framesTab.setBackgroundResource(R.drawable.trans);
                filtersTab.setBackgroundResource(R.drawable.trans);
                addTextIcon.setBackgroundResource(R.drawable.add_textbox);
                templatesIcon.setBackgroundResource(R.drawable.templates);
                backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
                filtersIcon.setBackgroundResource(R.drawable.tab_filters);
                stickersIcon.setBackgroundResource(R.drawable.stickers);
                // The slide toggle button and its panel are both removed from layout here, not
                // just collapsed.
                closeButton.setVisibility(View.GONE);
                slidePanel.setVisibility(View.GONE);

                // INVISIBLE keeps the bar's layout space, unlike the GONE used for the panels
                // above.
                bottomBar.setVisibility(View.INVISIBLE);
                colorPickerOpen = false;
                if (activeEditText != null) {

                    // The text is read from activeEditText but written to the box matched by tag.
                    // An empty box is given the R.string.tab_write text, so no box is left blank
                    // after deselecting.
                    if (activeEditText.getTag().equals("text_tv")) {
                        if (activeEditText.getText().toString().equals("")) {
                            layer1Edit.setText(getResources().getString(R.string.tab_write));

                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {

                        if (activeEditText.getText().toString().equals("")) {
                            layer2Edit.setText(getResources().getString(R.string.tab_write));

                        }

                    } else if (activeEditText.getTag().equals("text_tv2")) {

                        if (activeEditText.getText().toString().equals("")) {
                            layer3Edit.setText(getResources().getString(R.string.tab_write));
                        }

                    } else if (activeEditText.getTag().equals("text_tv3")) {

                        if (activeEditText.getText().toString().equals("")) {
                            layer4Edit.setText(getResources().getString(R.string.tab_write));
                        }
                    } else {

                        // The last branch acts only on tag "text_tv4". An active box with any
                        // other tag gets no placeholder.
                        if (activeEditText.getTag().equals("text_tv4")) {

                            if (activeEditText.getText().toString().equals("")) {
                                layer5Edit.setText(getResources().getString(R.string.tab_write));
                            }

                        }

                    }
                    // Focus, selection and cursor are cleared on the active box first. Then every
                    // visible box has its selection removed and hideChildren applied, whichever
                    // box was active.
                    activeEditText.clearFocus();
                    Selection.removeSelection(activeEditText.getText());
                    activeEditText.setCursorVisible(false);
                    if (firstTextLayer.getVisibility() == View.VISIBLE) {
                        Selection.removeSelection(layer1Edit.getText());
                        hideChildren(firstTextLayer);

                    }
                    if (secondTextLayer.getVisibility() == View.VISIBLE) {
                        Selection.removeSelection(layer2Edit.getText());
                        hideChildren(secondTextLayer);

                    }
                    if (thirdTextLayer.getVisibility() == View.VISIBLE) {
                        Selection.removeSelection(layer3Edit.getText());
                        hideChildren(thirdTextLayer);

                    }
                    if (fourthTextLayer.getVisibility() == View.VISIBLE) {
                        Selection.removeSelection(layer4Edit.getText());
                        hideChildren(fourthTextLayer);
                    }
                    if (fifthTextLayer.getVisibility() == View.VISIBLE) {
                        Selection.removeSelection(layer5Edit.getText());
                        hideChildren(fifthTextLayer);

                    }
                }
                // An open text panel collapses back to the menu bar.
                if (textPanel.getVisibility() == View.VISIBLE) {
                    collapsedBar.setVisibility(View.VISIBLE);
                    textPanel.setVisibility(View.GONE);
                }
                // The keyboard is hidden only while some view still holds focus. Flag 0 hides it
                // however it was shown.
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    // This fits the active box, if any, and collapses its selection to a caret at
                    // index 0.
                    if (activeEditText != null) {
                        fitActiveText();
                        activeEditText.setSelection(0, 0);
                    }
                }

            }
        });
}




    Button doneButton;

    float scaleFactor;

    /*
     * sizeOffset1 and the four values after it are the pixel offsets added to each field's text
     * size for the stored text size.
     * The per-layer value that the scale handle passes to fitTextToLayer as its last argument.
     */

    // Fits the active text into the layer bounds and stores the resulting size on every style item of that layer.
    private void fitTextToLayer(int layerWidth, int layerHeight,
                                ArrayList<TextStyle2> itemsToUpdate, int layerSizeOffset) {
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
        int textSize = firstItem != null
                ? firstItem.getTextSize()
                : (int) activeEditText.getTextSize();
        SpannableStringBuilder spannedText = buildSpannedText(itemsToUpdate, textSize, spanText, true);
        int stackerHeight = findWordLineIndex(itemsToUpdate, 5, 400, spannedText, layerBounds, paint, alignment, spanText);

        // The size applied is the fitted value minus this layer's stored amount, and that amount
        // is added back before storing. A fitted 60 with a stored 5 sets 55 px and stores 60 px,
        // which is 30 dp at a density of 2.0.
        int finalTextSize = stackerHeight - layerSizeOffset;
        activeEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize);

        // This reads back the size the view actually applied, truncated to whole pixels.
        int currentTextSize = (int) Float.valueOf(activeEditText.getTextSize()).floatValue();
        int storedTextSize = layerSizeOffset + currentTextSize;
        // The stored value is in dp and truncated, so it can be up to 1 dp below the pixel size.
        finalTextSize = (int) DeviceInfo.pxToDp(this, storedTextSize);

        // The list updated here is chosen by the view's tag, not taken from itemsToUpdate. The
        // tags are distinct, so at most one branch runs.
        if (activeEditText.getTag().equals("text_tv")) {
            for (int i = 0; i < textItems.size(); i++) {
                textItems.get(i).setTextSize(finalTextSize);
            }
            applyTextStyles(spanText, textItems);
        }
        if (activeEditText.getTag().equals("text_tv1")) {
            for (int i = 0; i < textItems1.size(); i++) {
                textItems1.get(i).setTextSize(finalTextSize);
            }
            applyTextStyles(spanText, textItems1);
        }
        if (activeEditText.getTag().equals("text_tv2")) {
            for (int i = 0; i < textItems2.size(); i++) {
                textItems2.get(i).setTextSize(finalTextSize);
            }
            applyTextStyles(spanText, textItems2);
        }
        if (activeEditText.getTag().equals("text_tv3")) {
            for (int i = 0; i < textItems3.size(); i++) {
                textItems3.get(i).setTextSize(finalTextSize);
            }
            applyTextStyles(spanText, textItems3);
        }
        if (activeEditText.getTag().equals("text_tv4")) {
            for (int i = 0; i < textItems4.size(); i++) {
                textItems4.get(i).setTextSize(finalTextSize);
            }
            applyTextStyles(spanText, textItems4);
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
            fitTextToLayer(firstTextLayer.getWidth(), firstTextLayer.getHeight(), textItems, sizeOffset1);
        } else if (activeEditText.getTag().equals("text_tv1")) {
            fitTextToLayer(secondTextLayer.getWidth(), secondTextLayer.getHeight(), textItems1, sizeOffset2);
        } else if (activeEditText.getTag().equals("text_tv2")) {
            fitTextToLayer(thirdTextLayer.getWidth(), thirdTextLayer.getHeight(), textItems2, sizeOffset3);
        } else if (activeEditText.getTag().equals("text_tv3")) {
            fitTextToLayer(fourthTextLayer.getWidth(), fourthTextLayer.getHeight(), textItems3, sizeOffset4);
        } else if (activeEditText.getTag().equals("text_tv4")) {
            fitTextToLayer(fifthTextLayer.getWidth(), fifthTextLayer.getHeight(), textItems4, sizeOffset5);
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


    HorizontalScrollView horizontalScroll;
    HorizontalScrollView secondHorizontalScroll;
    HorizontalScrollView thirdHorizontalScroll;
    String currentImageName;
    ImageView secondImageView;
    int currentCategory;
    QuotesDatabase database;
    Bitmap bitmap;
    ImageView thirdImageView;
    Button button;
    Button secondButton;
    RelativeLayout.LayoutParams layerParams;
    //Bottom Bar
    LinearLayout bottomBar;
    //Variables
    /*
     * Must stay "t" plus digits, because updateLayerList parses the number from it.
     */
    String currentTemplate = "t1";
    String layer3Y = "0.0f";
    String layer3BoxHeight = "200";
    String layer4X = "0.0f";
    String layer4Y = "0.0f";
    String layer4Rotation = "0";
    String layer4BoxWidth = "200";
    String layer5X = "0.0f";
    String layer5Y = "0.0f";
    String layer5Rotation = "0";
    String layer5BoxWidth = "200";
    String layer5BoxHeight = "200";
    /**
     * applyTemplate compares layer text with this exact string to decide whether a layer is still
     * untouched.
     * refreshLayers compares field text against this exact string.
     */
    String placeholderText = "Tap on word to highlight";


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
        slidePanel.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        effectSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (filterAdjuster != null) {
            this.filterAdjuster.adjust(progress);
        }
        gpuImageView.requestRender();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (filterAdjuster != null) {
            this.filterAdjuster.adjust(seekBar.getProgress());
        }
        gpuImageView.requestRender();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Applies the style of the first stored quote for categoryId to exactly one text layer: the
     * first visible one, checked in the fixed order firstTextLayer, secondTextLayer,
     * thirdTextLayer, fourthTextLayer, fifthTextLayer. If none is visible, only the bottom bar is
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
        // shaderNameA..E fields start with.
        if (!shaderPath.equals("null")) {
            int bitmapShaderPath = getResources().getIdentifier(shaderPath, "drawable", getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapShaderPath);
            // MIRROR on both axes tiles the drawable over text larger than the bitmap without
            // visible seams.
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        }

        if (firstTextLayer.getVisibility() == View.VISIBLE) {
            layer1X = positionX;
            layer1Y = positionY;
            fontPathA = fontPath;
            layer1Rotation = rotation;
            layer1BoxWidth = String.valueOf(boxWidth);
            layer1BoxHeight = String.valueOf(boxHeight);
            String currentText = String.valueOf(layer1Edit.getText());
            shaderNameA = shaderPath;
            // While the layer still shows the placeholder, a stored X of exactly "0" keeps the
            // layer where it is and only resets its offset. The comparison is textual, so "0.0"
            // takes the positioning path instead.
            if (currentText.equals(placeholderText)) {
                if (!positionX.equals("0")) {
                    firstTextLayer.setX(layerPosX);
                    firstTextLayer.setY(layerPosY);
                    // New LayoutParams carry no RelativeLayout rules, so any alignment the layer
                    // had from its previous params is dropped.
                    layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                    firstTextLayer.setLayoutParams(layerParams);
                } else {
                    firstTextLayer.setTranslationX(0);
                    firstTextLayer.setTranslationY(0);
                    // The existing params are resized in place rather than set again. The
                    // requestLayout call that follows is what makes the new size take effect.
                    firstTextLayer.getLayoutParams().width = boxWidth;
                    firstTextLayer.getLayoutParams().height = boxHeight;
                }
            } else {
                firstTextLayer.setX(layerPosX);
                firstTextLayer.setY(layerPosY);
                layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                firstTextLayer.setLayoutParams(layerParams);
            }
            firstTextLayer.setRotation(layerRotation);
            firstTextLayer.postInvalidate();
            firstTextLayer.requestLayout();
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
            fitTextToLayer(boxWidth, boxHeight, textItems, sizeOffset1);
            firstTextLayer.postInvalidate();
            firstTextLayer.requestLayout();
        } else if (secondTextLayer.getVisibility() == View.VISIBLE) {
            layer2X = positionX;
            layer2Y = positionY;
            fontPathB = fontPath;
            layer2Rotation = rotation;
            layer2BoxWidth = String.valueOf(boxWidth);
            layer2BoxHeight = String.valueOf(boxHeight);
            String currentText = String.valueOf(layer2Edit.getText());
            shaderNameB = shaderPath;
            if (currentText.equals(placeholderText)) {
                if (!positionX.equals("0")) {
                    secondTextLayer.setX(layerPosX);
                    secondTextLayer.setY(layerPosY);
                    layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                    secondTextLayer.setLayoutParams(layerParams);
                } else {
                    secondTextLayer.setTranslationX(0);
                    secondTextLayer.setTranslationY(0);
                    secondTextLayer.getLayoutParams().width = boxWidth;
                    secondTextLayer.getLayoutParams().height = boxHeight;
                }
            } else {
                secondTextLayer.setX(layerPosX);
                secondTextLayer.setY(layerPosY);
                layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                secondTextLayer.setLayoutParams(layerParams);
            }
            secondTextLayer.setRotation(layerRotation);
            secondTextLayer.postInvalidate();
            secondTextLayer.requestLayout();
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
            fitTextToLayer(boxWidth, boxHeight, textItems1, sizeOffset2);
            secondTextLayer.postInvalidate();
            secondTextLayer.requestLayout();
        } else if (thirdTextLayer.getVisibility() == View.VISIBLE) {
            layer3X = positionX;
            layer3Y = positionY;
            fontPathC = fontPath;
            layer3Rotation = rotation;
            layer3BoxWidth = String.valueOf(boxWidth);
            layer3BoxHeight = String.valueOf(boxHeight);
            String currentText = String.valueOf(layer3Edit.getText());
            shaderNameC = shaderPath;
            if (currentText.equals(placeholderText)) {
                if (!positionX.equals("0")) {
                    thirdTextLayer.setX(layerPosX);
                    thirdTextLayer.setY(layerPosY);
                    layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                    thirdTextLayer.setLayoutParams(layerParams);
                } else {
                    thirdTextLayer.setTranslationX(0);
                    thirdTextLayer.setTranslationY(0);
                    thirdTextLayer.getLayoutParams().width = boxWidth;
                    thirdTextLayer.getLayoutParams().height = boxHeight;
                }
            } else {
                thirdTextLayer.setX(layerPosX);
                thirdTextLayer.setY(layerPosY);
                layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                thirdTextLayer.setLayoutParams(layerParams);
            }
            thirdTextLayer.setRotation(layerRotation);
            thirdTextLayer.postInvalidate();
            thirdTextLayer.requestLayout();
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
            fitTextToLayer(boxWidth, boxHeight, textItems2, sizeOffset3);
            thirdTextLayer.postInvalidate();
            thirdTextLayer.requestLayout();
        } else if (fourthTextLayer.getVisibility() == View.VISIBLE) {
            layer4X = positionX;
            layer4Y = positionY;
            fontPathD = fontPath;
            layer4Rotation = rotation;
            layer4BoxWidth = String.valueOf(boxWidth);
            layer4BoxHeight = String.valueOf(boxHeight);
            String currentText = String.valueOf(layer4Edit.getText());
            shaderNameD = shaderPath;
            if (currentText.equals(placeholderText)) {
                if (!positionX.equals("0")) {
                    fourthTextLayer.setX(layerPosX);
                    fourthTextLayer.setY(layerPosY);
                    layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                    fourthTextLayer.setLayoutParams(layerParams);
                } else {
                    fourthTextLayer.setTranslationX(0);
                    fourthTextLayer.setTranslationY(0);
                    fourthTextLayer.getLayoutParams().width = boxWidth;
                    fourthTextLayer.getLayoutParams().height = boxHeight;
                }
            } else {
                fourthTextLayer.setX(layerPosX);
                fourthTextLayer.setY(layerPosY);
                layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                fourthTextLayer.setLayoutParams(layerParams);
            }
            fourthTextLayer.setRotation(layerRotation);
            fourthTextLayer.postInvalidate();
            fourthTextLayer.requestLayout();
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
            fitTextToLayer(boxWidth, boxHeight, textItems3, sizeOffset4);
            fourthTextLayer.postInvalidate();
            fourthTextLayer.requestLayout();
        } else if (fifthTextLayer.getVisibility() == View.VISIBLE) {
            layer5X = positionX;
            layer5Y = positionY;
            fontPathE = fontPath;
            layer5Rotation = rotation;
            layer5BoxWidth = String.valueOf(boxWidth);
            layer5BoxHeight = String.valueOf(boxHeight);
            String currentText = String.valueOf(layer5Edit.getText());
            shaderNameE = shaderPath;
            if (currentText.equals(placeholderText)) {
                if (!positionX.equals("0")) {
                    fifthTextLayer.setX(layerPosX);
                    fifthTextLayer.setY(layerPosY);
                    layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                    fifthTextLayer.setLayoutParams(layerParams);
                } else {
                    fifthTextLayer.setTranslationX(0);
                    fifthTextLayer.setTranslationY(0);
                    fifthTextLayer.getLayoutParams().width = boxWidth;
                    fifthTextLayer.getLayoutParams().height = boxHeight;
                }
            } else {
                fifthTextLayer.setX(layerPosX);
                fifthTextLayer.setY(layerPosY);
                layerParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                fifthTextLayer.setLayoutParams(layerParams);
            }
            fifthTextLayer.setRotation(layerRotation);
            fifthTextLayer.postInvalidate();
            fifthTextLayer.requestLayout();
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
            fitTextToLayer(boxWidth, boxHeight, textItems4, sizeOffset5);
            fifthTextLayer.postInvalidate();
            fifthTextLayer.requestLayout();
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
    public void onBackgroundSelected(int index, String path) {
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

        bottomPanel.setVisibility(View.GONE);
        stickersPanel.setVisibility(View.GONE);
        addTextTab.setBackgroundResource(R.drawable.trans);
        templatesTab.setBackgroundResource(R.drawable.trans);
        backgroundsTab.setBackgroundResource(R.drawable.trans);
        stickersTab.setBackgroundResource(R.drawable.trans);
        framesTab.setBackgroundResource(R.drawable.trans);
        filtersTab.setBackgroundResource(R.drawable.trans);

        addTextIcon.setBackgroundResource(R.drawable.add_textbox);
        templatesIcon.setBackgroundResource(R.drawable.templates);
        backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
        filtersIcon.setBackgroundResource(R.drawable.tab_filters);
        stickersIcon.setBackgroundResource(R.drawable.stickers);

        bottomBar.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.GONE);
        slidePanel.setVisibility(View.GONE);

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
            slidePanel.setVisibility(View.VISIBLE);
            closeButton.setBackgroundResource(R.drawable.slide_down);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            slidePanel.setVisibility(View.GONE);
            closeButton.setBackgroundResource(R.drawable.slide_up);
        }

        // The view must be a StickerView, or the cast throws ClassCastException.
        TextStyle textInfo = ((StickerView) view).getComponentInfo();
        // These defaults remain when the JSON cannot be parsed. If "hue" parses but "alpha" is
        // missing, hue keeps its parsed value and alpha stays 255.
        int currentHue = 1, currentAlpha = 255;
        try {
            // The settingsJson field of a sticker holds a JSON object with integer "hue" and "alpha"
            // entries. A fractional value makes the (int) cast throw ClassCastException, which
            // this catch does not handle.
            JSONObject jsonObj = new JSONObject(textInfo.getSettingsJson());
            currentHue = (int) jsonObj.get("hue");
            currentAlpha = (int) jsonObj.get("alpha");
        } catch (JSONException e) {
            CrashReporter.recordError(e, "Exception");
            e.printStackTrace();
        }

        hueSeekBar.setProgress(currentHue);
        transparencySeekBar.setProgress(currentAlpha);
    }


    RelativeLayout mainContainer;
    RelativeLayout parentLayout;
    ImageView bannerImage, clearImage;
    RelativeLayout bottomLayout3;

    RelativeLayout cartoonTab;
    RelativeLayout fontPanel;
    float aspectRatio, rotationAngle;
    boolean fontPickerOpen = false;
    /*
     * This is passed to the permission rationale dialog.
     */
    private boolean isBusy = false;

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
        if (PermissionHelper.hasPermissions(this, permissionType)) {
            BitmapScaler.pickImage(this,getResources().getString(R.string.select_picture), new CrashlyticsLogger());
        } else {
            // The busy flag is passed as it was before this call, and it is set afterwards whether
            // or not permission was already held.
            PermissionHelper.showPermissionDialog(this, getResources().getString(R.string.app_name), isBusy, permissionType, pickImageLauncher);
        }
        isBusy = true;
    }
    private void requestGalleryAccess(Map<String, Boolean> result) {
        PermissionHelper.PermissionType permissionType = PermissionHelper.PermissionType.IMAGE;
        if (PermissionHelper.hasPermissions(this, permissionType)) {
            saveImage();
        } else {
            PermissionHelper.showPermissionDialog(this, getResources().getString(R.string.app_name), isBusy, permissionType, imageLauncher);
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
            // Only the first row's settingsJson decides which ordering scheme applies to every stored
            // sticker.
            if (isInvalidJson(arrayList.get(0).getSettingsJson())) {
                // Stored stickers go before (1) or after (2) the given views
                int lastId = getTopId(arrayList.get(0).getSettingsJson());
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
                // Stored stickers are keyed by their order value here. A view in map with
                // the same key replaces that sticker, because putAll runs afterwards.
                for (TextStyle data : arrayList) {
                    mapChecker.put(data.getOrder(), data);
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
                textCanvas.addView(textLayerSticker);
                // The container size is read after the sticker is attached, from the canvas's
                // current width and height.
                textLayerSticker.setContainerSize(textCanvas.getWidth(), textCanvas.getHeight());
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
                int viewIndex = textCanvas.indexOfChild(((RelativeLayout) viewClass));
                if (((RelativeLayout) viewClass).getVisibility() == View.VISIBLE) {
                    if (textCanvas.getChildAt(viewIndex) != null) {
                        textCanvas.getChildAt(viewIndex).bringToFront();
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
        selectionStart = 0;
        selectionEnd = (activeEditText.getText()).length();
        if (activeEditText.isFocused()) {
            savedSelectionStart = activeEditText.getSelectionStart();
            savedSelectionEnd = activeEditText.getSelectionEnd();
            int start1 = activeEditText.getSelectionStart();
            int end1 = activeEditText.getSelectionEnd();

            // Min and max put a backwards drag in order, and clamping to 0 absorbs the -1 an
            // EditText reports when it has no selection.
            selectionStart = Math.max(0, Math.min(start1, end1));
            selectionEnd = Math.max(0, Math.max(start1, end1));
            // An empty selection records no entry, but the panel is still shown and the text
            // refreshed.
            if (selectionStart == selectionEnd) {
            } else {
                TextStyle2 textItem = new TextStyle2();
                textItem.setStart(selectionStart);
                textItem.setEnd(selectionEnd);
                // The pixel size is stored as dp. 40 px at density 2.0 is kept as 20, and
                // applyTextColor multiplies it back.
                int sizeDp = (int) (activeEditText.getTextSize() / getResources().getDisplayMetrics().density);
                textItem.setTextSize(sizeDp);
                textItem.setTextColor(activeEditText.getCurrentTextColor());
                String fontPathX = "", drawableName = "";
                // The tag selects both the font path and the texture of the field. A tag outside
                // text_tv to text_tv4 leaves both as empty strings.
                if (activeEditText.getTag().equals("text_tv")) {
                    fontPathX = fontPathA;
                } else if(activeEditText.getTag().equals("text_tv1")){
                    fontPathX = fontPathB;
                }else if(activeEditText.getTag().equals("text_tv2")){
                    fontPathX = fontPathC;
                }else if(activeEditText.getTag().equals("text_tv3")){
                    fontPathX = fontPathD;
                }else if(activeEditText.getTag().equals("text_tv4")){
                    fontPathX = fontPathE;
                }
                if (activeEditText.getTag().equals("text_tv")) {
                    drawableName = shaderNameA;
                }else if(activeEditText.getTag().equals("text_tv1")){
                    drawableName = shaderNameB;
                }else if(activeEditText.getTag().equals("text_tv2")){
                    drawableName = shaderNameC;
                }else if(activeEditText.getTag().equals("text_tv3")){
                    drawableName = shaderNameD;
                }else if(activeEditText.getTag().equals("text_tv4")){
                    drawableName = shaderNameE;
                }
                textItem.setFontName(fontPathX);
                textItem.setShadowDx(activeEditText.getShadowDx());
                textItem.setShadowDy(activeEditText.getShadowDy());
                textItem.setShadowRadius(activeEditText.getShadowRadius());
                textItem.setShadowColor(activeEditText.getShadowColor());
                textItem.setTextureName(drawableName);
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
                            if (this.textItems.get(i).getStart() == selectionStart && this.textItems.get(i).getEnd() == selectionEnd) {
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
                            if (this.textItems1.get(i).getStart() == selectionStart && this.textItems1.get(i).getEnd() == selectionEnd) {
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
                            if (this.textItems2.get(i).getStart() == selectionStart && this.textItems2.get(i).getEnd() == selectionEnd) {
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
                            if (this.textItems3.get(i).getStart() == selectionStart && this.textItems3.get(i).getEnd() == selectionEnd) {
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
                            if (this.textItems4.get(i).getStart() == selectionStart && this.textItems4.get(i).getEnd() == selectionEnd) {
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
        int childCount = textCanvas.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = textCanvas.getChildAt(i);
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
                    TextStyle2 firstDataModel = textItems.get(i);
                    firstDataModel.setTextColor(color);
                    textItems.set(i, firstDataModel);
                    spanDataArray = textItems;
                }
            }
        } else if(activeEditText.getTag().equals("text_tv1")){
            if (textItems1.size() > 0) {
                for (int i = 0; i < textItems1.size(); i++) {
                    TextStyle2 firstDataModel = textItems1.get(i);
                    firstDataModel.setTextColor(color);
                    textItems1.set(i, firstDataModel);
                    spanDataArray = textItems1;
                }
            }
        } else if(activeEditText.getTag().equals("text_tv2")){
            for (int i = 0; i < this.textItems2.size(); i++) {
                TextStyle2 firstDataModel = this.textItems2.get(i);
                firstDataModel.setTextColor(color);
                this.textItems2.set(i, firstDataModel);
                spanDataArray = this.textItems2;
            }
        }else if(activeEditText.getTag().equals("text_tv3")){
            for (int i = 0; i < this.textItems3.size(); i++) {
                TextStyle2 firstDataModel = this.textItems3.get(i);
                firstDataModel.setTextColor(color);
                this.textItems3.set(i, firstDataModel);
                spanDataArray = this.textItems3;
            }
        } else if(activeEditText.getTag().equals("text_tv4")){
            for (int i = 0; i < this.textItems4.size(); i++) {
                TextStyle2 firstDataModel = this.textItems4.get(i);
                firstDataModel.setTextColor(color);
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
                        spannableString.setSpan(new ForegroundColorSpan(spanDataArray.get(i).getTextColor()), spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // An empty font path keeps the field's current typeface instead of loading
                        // an asset.
                        Typeface typeface = spanDataArray.get(i).getFontName().equals("") ? activeEditText.getTypeface()
                                : Typeface.createFromAsset(this.getAssets(), spanDataArray.get(i).getFontName());
                        spannableString.setSpan(new TypefaceSpan(typeface), spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), 0);
                        ShadowSpan shadowSpan = new ShadowSpan(spanDataArray.get(i).getShadowRadius(), spanDataArray.get(i).getShadowDx(), spanDataArray.get(i).getShadowDy(), spanDataArray.get(i).getShadowColor());
                        spannableString.setSpan(shadowSpan, spanDataArray.get(i).getStart(), spanDataArray.get(i).getEnd(), 0);
                        BitmapShader shader = null;
                        // The texture is looked up as a drawable resource by name. The literal
                        // string "null" means no texture, and a null shader is then passed to
                        // ShaderSpan.
                        if (!spanDataArray.get(i).getTextureName().equals("null")) {
                            String drawableName = spanDataArray.get(i).getTextureName();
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
            editText.setOnTouchListener(textTouchListener);
            canSelect = true;
            fontPickerOpen = false;
            hasFocusedField = false;
            colorPickerOpen = false;
            activeEditText = editText;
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



    /**
     * These static bitmaps outlive the activity instance. A later capture overwrites them, so hold
     * your own reference if you need an earlier result.
     */
    static Bitmap cachedBitmap;
    public static Bitmap colorBitmap;
    HorizontalScrollView horizontalScrollView;
    Button saveButton;
    ImageView toolIcon;
    ImageView editIcon;
    ImageView closeIcon;
    int viewWidth;
    int viewHeight;
    float positionX;
    TextView titleText;
    TextView subtitleText;
    float positionY;
    Typeface defaultTypeface;
    private ImageSaver.SaveResult saveResult;
    ImageView doneIcon;
    ImageView menuIcon;
    RelativeLayout toolbarLayout;
    RelativeLayout optionsLayout;

    String rotationValue = "0";
    String widthValue = "200";
    String sizeValue = "200";
    String fontPath = "";
    String textContent = "";
    boolean isInitialState = true;
    /**
     * All five per-layer values start at 5, the same fallback that autoSizeText uses when its
     * result is not positive.
     */
    int sizeOffset = 5;
    float indicatorX = 0.0F;
    float indicatorY = 0.0F;

    /**
     * Rebuilds every span of the active layer from its TextStyle2 list, starting from the plain
     * text so earlier spans are dropped. The EditText's tag must be one of the five layer tags.
     */
    public void refreshText() {
        resetOptionViews();
        SpannableStringBuilder spString = null;
        SpannableString str = new SpannableString(this.activeEditText.getText().toString());
        ArrayList<TextStyle2> shaderItem = null;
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


        // Each item styles the range from getStart() to getEnd(). Later items are set on top of
        // earlier ones where their ranges overlap.
        for (int j = 0; j < shaderItem.size(); j++) {
            // Items whose end lies past the current text length are skipped, because setSpan
            // rejects ranges outside the string. Deleting text therefore hides those runs without
            // removing them from the list.
            if (shaderItem.get(j).getEnd() <= this.activeEditText.getText().length()) {
                try {

                    // Text size is the item's text size in dp turned into whole pixels. For
                    // example, 12 at density 2.0 gives 24 px, and 12 at density 1.5 gives 18 px.
                    str.setSpan(new TextAppearanceSpan((String) null, 0, (int) (shaderItem.get(j).getTextSize() * getResources().getDisplayMetrics().density), (ColorStateList) null, (ColorStateList) null), shaderItem.get(j).getStart(), shaderItem.get(j).getEnd(), 0);
                    // The run's colour is the value returned by getTextColor().
                    str.setSpan(new ForegroundColorSpan(shaderItem.get(j).getTextColor()), shaderItem.get(j).getStart(), shaderItem.get(j).getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Typeface font = null;
                    // An empty font name keeps the EditText's current typeface. Any other name is
                    // loaded as an asset path.
                    if (shaderItem.get(j).getFontName().equals("")) {
                        font = this.activeEditText.getTypeface();
                    } else {
                        font = Typeface.createFromAsset(getAssets(), shaderItem.get(j).getFontName());
                    }
                    str.setSpan(new TypefaceSpan(font), shaderItem.get(j).getStart(), shaderItem.get(j).getEnd(), 0);
                    str.setSpan(new ShadowSpan(shaderItem.get(j).getShadowRadius(), shaderItem.get(j).getShadowDx(), shaderItem.get(j).getShadowDy(), shaderItem.get(j).getShadowColor()), shaderItem.get(j).getStart(), shaderItem.get(j).getEnd(), 0);
                    Bitmap b = null;
                    BitmapShader shader2 = null;
                    // The literal string "null" marks a run with no texture. The ShaderSpan then
                    // gets a null shader.
                    if (!shaderItem.get(j).getTextureName().equals("null")) {
                        String shaderName = shaderItem.get(j).getTextureName();
                        int resId1 = getResources().getIdentifier(shaderName, "drawable", getPackageName());
                        b = BitmapFactory.decodeResource(getResources(), resId1);
                        // MIRROR tiling repeats the drawable in both directions, so a texture
                        // smaller than the text still covers it.
                        shader2 = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    }
                    str.setSpan(new ShaderSpan(shader2), shaderItem.get(j).getStart(), shaderItem.get(j).getEnd(), 0);
                    // StyleSpan 1 is Typeface.BOLD and 2 is Typeface.ITALIC.
                    StyleSpan spanBold = new StyleSpan(1);
                    StyleSpan spanItalic = new StyleSpan(2);
                    if (shaderItem.get(j).isBold()) {
                        str.setSpan(new StyleSpan(1), shaderItem.get(j).getStart(), shaderItem.get(j).getEnd(), 0);
                    } else {
                        str.removeSpan(spanBold);
                    }
                    if (shaderItem.get(j).isItalic()) {
                        str.setSpan(new StyleSpan(2), shaderItem.get(j).getStart(), shaderItem.get(j).getEnd(), 0);
                    } else {
                        str.removeSpan(spanItalic);
                    }
                    if (shaderItem.get(j).isUnderline()) {
                        str.setSpan(new UnderlineSpan(), shaderItem.get(j).getStart(), shaderItem.get(j).getEnd(), 0);
                    } else {
                        str.removeSpan(new UnderlineSpan());
                    }
                    // The isStrikethrough() flag drives a strikethrough span, not a shadow. The shadow
                    // values go through ShadowSpan above.
                    if (shaderItem.get(j).isStrikethrough()) {
                        str.setSpan(new StrikethroughSpan(), shaderItem.get(j).getStart(), shaderItem.get(j).getEnd(), 0);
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
    public void applyTextToTags(String shaderName) {
        ArrayList<TextStyle2> spString1 = null;
        SpannableString str = new SpannableString(this.activeEditText.getText().toString());
        if (this.activeEditText.getTag().equals("text_tv")) {
            spString1 = null;
            // Items are changed in place, so the stored list itself carries the new texture name.
            for (int j = 0; j < this.textItems.size(); j++) {
                TextStyle2 shaderItem = this.textItems.get(j);
                shaderItem.setTextureName(shaderName);
                this.textItems.set(j, shaderItem);
                spString1 = this.textItems;
            }
        } else if (this.activeEditText.getTag().equals("text_tv1")) {
            spString1 = null;
            for (int j2 = 0; j2 < this.textItems1.size(); j2++) {
                TextStyle2 shaderItem2 = this.textItems1.get(j2);
                shaderItem2.setTextureName(shaderName);
                this.textItems1.set(j2, shaderItem2);
                spString1 = this.textItems1;
            }
        } else if (this.activeEditText.getTag().equals("text_tv2")) {
            spString1 = null;
            for (int j3 = 0; j3 < this.textItems2.size(); j3++) {
                TextStyle2 shaderItem3 = this.textItems2.get(j3);
                shaderItem3.setTextureName(shaderName);
                this.textItems2.set(j3, shaderItem3);
                spString1 = this.textItems2;
            }
        } else if (this.activeEditText.getTag().equals("text_tv3")) {
            spString1 = null;
            for (int j4 = 0; j4 < this.textItems3.size(); j4++) {
                TextStyle2 shaderItem4 = this.textItems3.get(j4);
                shaderItem4.setTextureName(shaderName);
                this.textItems3.set(j4, shaderItem4);
                spString1 = this.textItems3;
            }
        } else if (this.activeEditText.getTag().equals("text_tv4")) {
            spString1 = null;
            for (int j5 = 0; j5 < this.textItems4.size(); j5++) {
                TextStyle2 shaderItem5 = this.textItems4.get(j5);
                shaderItem5.setTextureName(shaderName);
                this.textItems4.set(j5, shaderItem5);
                spString1 = this.textItems4;
            }
        }

        // spString1 stays null when the tag matches no layer or the layer's list is empty. In both
        // cases the text is reset with no spans.
        if (spString1 != null) {
            for (int k = 0; k < spString1.size(); k++) {
                if (spString1.get(k).getEnd() <= this.activeEditText.getText().length()) {
                    try {
                        str.setSpan(new TextAppearanceSpan((String) null, 0, (int) (spString1.get(k).getTextSize() * getResources().getDisplayMetrics().density), (ColorStateList) null, (ColorStateList) null), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        str.setSpan(new ForegroundColorSpan(spString1.get(k).getTextColor()), spString1.get(k).getStart(), spString1.get(k).getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Typeface font = null;
                        if (spString1.get(k).getFontName().equals("")) {
                            font = this.activeEditText.getTypeface();
                        } else {
                            font = Typeface.createFromAsset(getAssets(), spString1.get(k).getFontName());
                        }
                        str.setSpan(new TypefaceSpan(font), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        str.setSpan(new ShadowSpan(spString1.get(k).getShadowRadius(), spString1.get(k).getShadowDx(), spString1.get(k).getShadowDy(), spString1.get(k).getShadowColor()), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        Bitmap b = null;
                        BitmapShader shader2 = null;
                        if (!spString1.get(k).getTextureName().equals("null")) {
                            int resId1 = getResources().getIdentifier(spString1.get(k).getTextureName(), "drawable", getPackageName());
                            b = BitmapFactory.decodeResource(getResources(), resId1);
                            shader2 = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        }
                        str.setSpan(new ShaderSpan(shader2), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        if (spString1.get(k).isBold()) {
                            str.setSpan(new StyleSpan(1), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        }
                        if (spString1.get(k).isItalic()) {
                            str.setSpan(new StyleSpan(2), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        }
                        if (spString1.get(k).isUnderline()) {
                            str.setSpan(new UnderlineSpan(), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        }
                        if (spString1.get(k).isStrikethrough()) {
                            str.setSpan(new StrikethroughSpan(), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        }
                    } catch (Exception ex) {
                        CrashReporter.recordError(ex, "Exception");
                        ex.printStackTrace();
                    }
                }
            }
        }
        if (!shaderName.equals("null")) {

            int resId = getResources().getIdentifier(shaderName, "drawable", getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

        }
        // The text is replaced with a full-length copy of the rebuilt string, as in refreshText.
        SpannableStringBuilder spString = new SpannableStringBuilder().append(str);
        CharSequence styledText = spString.subSequence(0, spString.length());
        this.activeEditText.setText(styledText);
    }


    /**
     * Writes one shadow radius, dx, dy and colour to every item of the active layer, then
     * rebuilds its spans. No single run can keep different values.
     */
    public void applyShadowStyle(float radius, float dx, float dy, int color) {
        ArrayList<TextStyle2> spString1 = null;
        SpannableString str = new SpannableString(this.activeEditText.getText().toString());
        if (this.activeEditText.getTag().equals("text_tv")) {
            spString1 = null;
            // Items are changed in place, so the stored list keeps the new values for later
            // rebuilds.
            for (int j = 0; j < this.textItems.size(); j++) {
                TextStyle2 shaderItem = this.textItems.get(j);
                shaderItem.setShadowRadius(radius);
                shaderItem.setShadowDx(dx);
                shaderItem.setShadowDy(dy);
                shaderItem.setShadowColor(color);
                this.textItems.set(j, shaderItem);
                spString1 = this.textItems;
            }
        } else if (this.activeEditText.getTag().equals("text_tv1")) {
            spString1 = null;
            for (int j2 = 0; j2 < this.textItems1.size(); j2++) {
                TextStyle2 shaderItem2 = this.textItems1.get(j2);
                shaderItem2.setShadowRadius(radius);
                shaderItem2.setShadowDx(dx);
                shaderItem2.setShadowDy(dy);
                shaderItem2.setShadowColor(color);
                this.textItems1.set(j2, shaderItem2);
                spString1 = this.textItems1;
            }
        } else if (this.activeEditText.getTag().equals("text_tv2")) {
            spString1 = null;
            for (int j3 = 0; j3 < this.textItems2.size(); j3++) {
                TextStyle2 shaderItem3 = this.textItems2.get(j3);
                shaderItem3.setShadowRadius(radius);
                shaderItem3.setShadowDx(dx);
                shaderItem3.setShadowDy(dy);
                shaderItem3.setShadowColor(color);
                this.textItems2.set(j3, shaderItem3);
                spString1 = this.textItems2;
            }
        } else if (this.activeEditText.getTag().equals("text_tv3")) {
            spString1 = null;
            for (int j4 = 0; j4 < this.textItems3.size(); j4++) {
                TextStyle2 shaderItem4 = this.textItems3.get(j4);
                shaderItem4.setShadowRadius(radius);
                shaderItem4.setShadowDx(dx);
                shaderItem4.setShadowDy(dy);
                shaderItem4.setShadowColor(color);
                this.textItems3.set(j4, shaderItem4);
                spString1 = this.textItems3;
            }
        } else if (this.activeEditText.getTag().equals("text_tv4")) {
            spString1 = null;
            for (int j5 = 0; j5 < this.textItems4.size(); j5++) {
                TextStyle2 shaderItem5 = this.textItems4.get(j5);
                shaderItem5.setShadowRadius(radius);
                shaderItem5.setShadowDx(dx);
                shaderItem5.setShadowDy(dy);
                shaderItem5.setShadowColor(color);
                this.textItems4.set(j5, shaderItem5);
                spString1 = this.textItems4;
            }
        }

        // spString1 is null when the tag matches no layer or the list is empty, which leaves the
        // text with no spans.
        if (spString1 != null) {
            for (int k = 0; k < spString1.size(); k++) {
                if (spString1.get(k).getEnd() <= this.activeEditText.getText().length()) {
                    try {
                        str.setSpan(new TextAppearanceSpan((String) null, 0, (int) (spString1.get(k).getTextSize() * getResources().getDisplayMetrics().density), (ColorStateList) null, (ColorStateList) null), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        str.setSpan(new ForegroundColorSpan(spString1.get(k).getTextColor()), spString1.get(k).getStart(), spString1.get(k).getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Typeface font = null;
                        if (spString1.get(k).getFontName().equals("")) {
                            font = this.activeEditText.getTypeface();
                        } else {
                            font = Typeface.createFromAsset(getAssets(), spString1.get(k).getFontName());
                        }
                        str.setSpan(new TypefaceSpan(font), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        str.setSpan(new ShadowSpan(spString1.get(k).getShadowRadius(), spString1.get(k).getShadowDx(), spString1.get(k).getShadowDy(), spString1.get(k).getShadowColor()), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        Bitmap b = null;
                        BitmapShader shader = null;
                        if (!spString1.get(k).getTextureName().equals("null")) {
                            int resId = getResources().getIdentifier(spString1.get(k).getTextureName(), "drawable", getPackageName());
                            b = BitmapFactory.decodeResource(getResources(), resId);
                            shader = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        }
                        str.setSpan(new ShaderSpan(shader), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        if (spString1.get(k).isBold()) {
                            str.setSpan(new StyleSpan(1), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        }
                        if (spString1.get(k).isItalic()) {
                            str.setSpan(new StyleSpan(2), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        }
                        if (spString1.get(k).isUnderline()) {
                            str.setSpan(new UnderlineSpan(), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
                        }
                        if (spString1.get(k).isStrikethrough()) {
                            str.setSpan(new StrikethroughSpan(), spString1.get(k).getStart(), spString1.get(k).getEnd(), 0);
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
    public void autoSizeText(ArrayList<TextStyle2> shaderItems) {
        if (shaderItems.size() > 0) {
            int fontSize = (int) this.activeEditText.getTextSize();
            // The first item's text size, in dp, is the pixel size the measurement starts
            // from.
            int min_font_size = (int) (shaderItems.get(0).getTextSize() * getResources().getDisplayMetrics().density);
            // The stored value is the measured result minus the current text size in pixels. For
            // example, a result of 52 with a 40 px text size gives 12.
            this.sizeOffset = measureTextHeight(fontSize, min_font_size, shaderItems) - fontSize;
            // A result of zero or less is replaced by 5, so the stored value is always positive.
            if (this.sizeOffset <= 0) {
                this.sizeOffset = 5;
            }

            // The tag picks which of the five per-layer fields receives the value. A tag outside
            // the five changes only sizeOffset.
            if (this.activeEditText.getTag().equals("text_tv")) {
                this.sizeOffset1 = this.sizeOffset;
            } else if (this.activeEditText.getTag().equals("text_tv1")) {
                this.sizeOffset2 = this.sizeOffset;
            } else if (this.activeEditText.getTag().equals("text_tv2")) {
                this.sizeOffset3 = this.sizeOffset;
            } else if (this.activeEditText.getTag().equals("text_tv3")) {
                this.sizeOffset4 = this.sizeOffset;
            } else if (this.activeEditText.getTag().equals("text_tv4")) {
                this.sizeOffset5 = this.sizeOffset;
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
    public void onTemplateSelected(int categoryId, String currentImageName) {
        this.categoryId = categoryId;
        this.isInitialState = false;
        this.currentImageName = currentImageName;
        applyTemplate();
    }

    /**
     * Applies spans from shaderItems onto str and returns a copy of it, so the caller's str is
     * changed too. minTextSize is used as pixels as given, with no density scaling.
     */
    public SpannableStringBuilder buildSpannedText(ArrayList<TextStyle2> shaderItems, int minTextSize, SpannableString str, boolean applyStyles) {
        SpannableStringBuilder spString = null;
        if (shaderItems.size() > 0) {
            for (int i = 0; i < shaderItems.size(); i++) {
                // Items ending past the active EditText's text length are skipped. That length can
                // differ from str's own length if the two texts differ.
                if (shaderItems.get(i).getEnd() <= this.activeEditText.getText().length()) {
                    try {
                        str.setSpan(new TextAppearanceSpan((String) null, 0, minTextSize, (ColorStateList) null, (ColorStateList) null), shaderItems.get(i).getStart(), shaderItems.get(i).getEnd(), 0);

                        // With applyStyles false only the size span is set, and font, colour,
                        // shadow, texture and style runs are left off.
                        if (applyStyles) {
                            Typeface font = null;
                            if (shaderItems.get(i).getFontName().equals("")) {
                                font = this.activeEditText.getTypeface();
                            } else {
                                font = Typeface.createFromAsset(getAssets(), shaderItems.get(i).getFontName());
                            }


                            str.setSpan(new TypefaceSpan(font), shaderItems.get(i).getStart(), shaderItems.get(i).getEnd(), 0);

                            str.setSpan(new ForegroundColorSpan(shaderItems.get(i).getTextColor()), shaderItems.get(i).getStart(), shaderItems.get(i).getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            str.setSpan(new ShadowSpan(shaderItems.get(i).getShadowRadius(), shaderItems.get(i).getShadowDx(), shaderItems.get(i).getShadowDy(), shaderItems.get(i).getShadowColor()), shaderItems.get(i).getStart(), shaderItems.get(i).getEnd(), 0);

                            Bitmap b = null;
                            BitmapShader shader2 = null;
                            // The literal string "null" marks a run with no texture, and the
                            // ShaderSpan gets a null shader.
                            if (!shaderItems.get(i).getTextureName().equals("null")) {
                                String shaderName = shaderItems.get(i).getTextureName();
                                int resId1 = getResources().getIdentifier(shaderName, "drawable", getPackageName());
                                b = BitmapFactory.decodeResource(getResources(), resId1);
                                shader2 = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                            }

                            str.setSpan(new ShaderSpan(shader2), shaderItems.get(i).getStart(), shaderItems.get(i).getEnd(), 0);

                            StyleSpan spanBold = new StyleSpan(1);
                            StyleSpan spanItalic = new StyleSpan(2);


                            if (shaderItems.get(i).isBold()) {
                                str.setSpan(new StyleSpan(1), shaderItems.get(i).getStart(), shaderItems.get(i).getEnd(), 0);
                            } else {
                                str.removeSpan(spanBold);
                            }
                            if (shaderItems.get(i).isItalic()) {
                                str.setSpan(new StyleSpan(2), shaderItems.get(i).getStart(), shaderItems.get(i).getEnd(), 0);
                            } else {
                                str.removeSpan(spanItalic);
                            }
                            if (shaderItems.get(i).isUnderline()) {
                                str.setSpan(new UnderlineSpan(), shaderItems.get(i).getStart(), shaderItems.get(i).getEnd(), 0);
                            } else {
                                str.removeSpan(new UnderlineSpan());
                            }

                            if (shaderItems.get(i).isStrikethrough()) {
                                str.setSpan(new StrikethroughSpan(), shaderItems.get(i).getStart(), shaderItems.get(i).getEnd(), 0);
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
        this.loadingIndicator.show();
    }

    void hideLoading() {
        this.loadingIndicator.setVisibility(View.GONE);
        this.loadingIndicator.hide();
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


    public static Bitmap canvasBitmap;
    /*
     * Static, so it is shared by every instance of this activity; adding a layer always resets it
     * to 1.
     */
    static int activeMode = 1;
    ImageView optionIcon;
    ImageView actionIcon;
    ImageView panelIcon;
    ImageView thumbIcon;
    float canvasScale;
    ImageView headerIcon;
    ImageView firstIcon;
    float displayWidth;
    float displayRatio;
    ImageView deleteHandle1;

    String alignText = "";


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

                // TextStyle2 start and end hold a range's start and end here, as
                // addDefaultLayer and addCopyLayer set them from id1 and id2. Every entry matching
                // both ends is removed, with one refreshText per removal.
                if (((TextStyle2) layers.get(i)).getStart() == id1 && ((TextStyle2) layers.get(i)).getEnd() == id2) {

                    layers.remove(i--);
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
        layerList = database.getSelectTextsByColumn(currentCategory);
        for (int j = 0; j < layerList.size(); j++) {
            TextStyle2 textStyle = new TextStyle2();

            // With forceReload the stored start and end are used. Otherwise every row gets the
            // fixed range 15 to 24.
            if (forceReload) {
                textStyle.setStart(Integer.parseInt(layerList.get(j).getStart()));
                textStyle.setEnd(Integer.parseInt(layerList.get(j).getEnd()));
            } else {
                textStyle.setStart(15);
                textStyle.setEnd(24);
            }

            // The active field's tag picks which EditText size is the base. Both the stored size
            // and the pixel text size are cut to int before converting, so "12.7" plus 40.5 px
            // gives pxToDp(52). A tag outside text_tv..text_tv4 leaves the text size at the
            // TextStyle2 default.
            if (activeEditText.getTag().equals("text_tv")) {
                float baseSize = Float.valueOf(layer1Edit.getTextSize());
                textStyle.setTextSize((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
            } else if (activeEditText.getTag().equals("text_tv1")) {
                float baseSize = Float.valueOf(layer2Edit.getTextSize());
                textStyle.setTextSize((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
            } else if (activeEditText.getTag().equals("text_tv2")) {
                float baseSize = Float.valueOf(layer3Edit.getTextSize());
                textStyle.setTextSize((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
            } else if (activeEditText.getTag().equals("text_tv3")) {
                float baseSize = Float.valueOf(layer4Edit.getTextSize());
                textStyle.setTextSize((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
            } else if (activeEditText.getTag().equals("text_tv4")) {
                float baseSize = Float.valueOf(layer5Edit.getTextSize());
                textStyle.setTextSize((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
            }

            // Stored columns feed these properties in this pairing: color into text colour, shadow
            // dx/dy into shadow dx/dy, shader into texture name, strike into strikethrough.
            // refreshLayers, loadLayersForField and addDefaultLayer repeat it, so change all four
            // together. parseInt and parseFloat throw NumberFormatException on bad text, and
            // Boolean.valueOf yields false for anything but "true" in any case.
            textStyle.setTextColor(Integer.parseInt(layerList.get(j).getColor()));
            textStyle.setFontName(layerList.get(j).getFont());
            textStyle.setShadowDx(Float.parseFloat(layerList.get(j).getShadowDx()));
            textStyle.setShadowDy(Float.parseFloat(layerList.get(j).getShadowDy()));
            textStyle.setShadowRadius(Float.parseFloat(layerList.get(j).getShadowRadious()));
            textStyle.setShadowColor(Integer.parseInt(layerList.get(j).getShadowColor()));
            textStyle.setTextureName(layerList.get(j).getShader());
            textStyle.setBold(Boolean.valueOf(layerList.get(j).getTextBold()));
            textStyle.setItalic(Boolean.valueOf(layerList.get(j).getTextItalic()));
            textStyle.setUnderline(Boolean.valueOf(layerList.get(j).getTextUnderline()));
            textStyle.setStrikethrough(Boolean.valueOf(layerList.get(j).getTextStrik()));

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
            layerList = database.getSelectTextsByColumn(currentCategory);


            // Each entry keeps its range but is restyled from the first stored row only. If either
            // list is empty nothing is replaced, yet refreshText still runs.
            if (layerList.size() > 0 && fontProperties.size() > 0) {

                for (int m = 0; m < fontProperties.size(); m++) {
                    TextStyle2 textStyle = new TextStyle2();

                    textStyle.setStart(((TextStyle2) fontProperties.get(m)).getStart());
                    textStyle.setEnd(((TextStyle2) fontProperties.get(m)).getEnd());

                    getResources();

                    if (activeEditText.getTag().equals("text_tv")) {
                        float baseSize = Float.valueOf(layer1Edit.getTextSize());
                        // Uses the fixed per-field offset instead of the stored size. A 48 px text
                        // size with offset 5 gives pxToDp(53).
                        textStyle.setTextSize((int) DeviceInfo.pxToDp(this, sizeOffset1 + (int) baseSize));
                    } else if (activeEditText.getTag().equals("text_tv1")) {
                        float baseSize = Float.valueOf(layer2Edit.getTextSize());
                        textStyle.setTextSize((int) DeviceInfo.pxToDp(this, sizeOffset2 + (int) baseSize));
                    } else if (activeEditText.getTag().equals("text_tv2")) {
                        float baseSize = Float.valueOf(layer3Edit.getTextSize());
                        textStyle.setTextSize((int) DeviceInfo.pxToDp(this, sizeOffset3 + (int) baseSize));
                    } else if (activeEditText.getTag().equals("text_tv3")) {
                        float baseSize = Float.valueOf(layer4Edit.getTextSize());
                        textStyle.setTextSize((int) DeviceInfo.pxToDp(this, sizeOffset4 + (int) baseSize));
                    } else if (activeEditText.getTag().equals("text_tv4")) {
                        float baseSize = Float.valueOf(layer5Edit.getTextSize());
                        textStyle.setTextSize((int) DeviceInfo.pxToDp(this, sizeOffset5 + (int) baseSize));
                    }

                    textStyle.setTextColor(Integer.parseInt(layerList.get(0).getColor()));
                    textStyle.setFontName(layerList.get(0).getFont());
                    textStyle.setShadowDx(Float.parseFloat(layerList.get(0).getShadowDx()));
                    textStyle.setShadowDy(Float.parseFloat(layerList.get(0).getShadowDy()));
                    textStyle.setShadowRadius(Float.parseFloat(layerList.get(0).getShadowRadious()));
                    textStyle.setShadowColor(Integer.parseInt(layerList.get(0).getShadowColor()));
                    textStyle.setTextureName(layerList.get(0).getShader());
                    textStyle.setBold(Boolean.valueOf(layerList.get(0).getTextBold()));
                    textStyle.setItalic(Boolean.valueOf(layerList.get(0).getTextItalic()));
                    textStyle.setUnderline(Boolean.valueOf(layerList.get(0).getTextUnderline()));
                    textStyle.setStrikethrough(Boolean.valueOf(layerList.get(0).getTextStrik()));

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
        layerList = database.getSelectTextsByColumn(categoryId);
        for (int j = 0; j < layerList.size(); j++) {
            if (layerList.get(j).getTextId() == targetId) {
                TextStyle2 textStyle = new TextStyle2();
                textStyle.setStart(Integer.parseInt(layerList.get(j).getStart()));
                textStyle.setEnd(Integer.parseInt(layerList.get(j).getEnd()));
                getResources();
                // Only the "default" variant adds the field's pixel text size and converts. Any
                // other variant takes the stored size as is, truncated to int.
                if (variant.equals("default")) {
                    float baseSize = Float.valueOf(targetEditText.getTextSize());
                    textStyle.setTextSize((int) DeviceInfo.pxToDp(this, (int) Float.parseFloat(layerList.get(j).getSize()) + (int) baseSize));
                } else {
                    textStyle.setTextSize((int) Float.parseFloat(layerList.get(j).getSize()));
                }
                textStyle.setTextColor(Integer.parseInt(layerList.get(j).getColor()));
                textStyle.setFontName(layerList.get(j).getFont());
                textStyle.setShadowDx(Float.parseFloat(layerList.get(j).getShadowDx()));
                textStyle.setShadowDy(Float.parseFloat(layerList.get(j).getShadowDy()));
                textStyle.setShadowRadius(Float.parseFloat(layerList.get(j).getShadowRadious()));
                textStyle.setShadowColor(Integer.parseInt(layerList.get(j).getShadowColor()));
                textStyle.setTextureName(layerList.get(j).getShader());
                textStyle.setBold(Boolean.valueOf(layerList.get(j).getTextBold()));
                textStyle.setItalic(Boolean.valueOf(layerList.get(j).getTextItalic()));
                textStyle.setUnderline(Boolean.valueOf(layerList.get(j).getTextUnderline()));
                textStyle.setStrikethrough(Boolean.valueOf(layerList.get(j).getTextStrik()));
                fontProperties.add(textStyle);
            }
        }
        refreshText();
    }

    private void addDefaultLayer(ArrayList layerObjects, int id1, int id2, int templateId) {
        List<SelectText> layerList;
        layerList = database.getSelectTextsByColumn(templateId);
        TextStyle2 textStyle = new TextStyle2();
        textStyle.setStart(id1);
        textStyle.setEnd(id2);

        if (activeEditText.getTag().equals("text_tv")) {
            float baseSize = Float.valueOf(layer1Edit.getTextSize());
            textStyle.setTextSize((int) DeviceInfo.pxToDp(this, sizeOffset1 + (int) baseSize));
        } else if (activeEditText.getTag().equals("text_tv1")) {
            float baseSize = Float.valueOf(layer2Edit.getTextSize());
            textStyle.setTextSize((int) DeviceInfo.pxToDp(this, sizeOffset2 + (int) baseSize));
        } else if (activeEditText.getTag().equals("text_tv2")) {
            float baseSize = Float.valueOf(layer3Edit.getTextSize());
            textStyle.setTextSize((int) DeviceInfo.pxToDp(this, sizeOffset3 + (int) baseSize));
        } else if (activeEditText.getTag().equals("text_tv3")) {
            float baseSize = Float.valueOf(layer4Edit.getTextSize());
            textStyle.setTextSize((int) DeviceInfo.pxToDp(this, sizeOffset4 + (int) baseSize));
        } else if (activeEditText.getTag().equals("text_tv4")) {
            float baseSize = Float.valueOf(layer5Edit.getTextSize());
            textStyle.setTextSize((int) DeviceInfo.pxToDp(this, sizeOffset5 + (int) baseSize));
        }

        // Throws IndexOutOfBoundsException when the template has no stored rows. The style always
        // comes from its first row.
        textStyle.setTextColor(Integer.parseInt(layerList.get(0).getColor()));
        textStyle.setFontName(layerList.get(0).getFont());
        textStyle.setShadowDx(Float.parseFloat(layerList.get(0).getShadowDx()));
        textStyle.setShadowDy(Float.parseFloat(layerList.get(0).getShadowDy()));
        textStyle.setShadowRadius(Float.parseFloat(layerList.get(0).getShadowRadious()));
        textStyle.setShadowColor(Integer.parseInt(layerList.get(0).getShadowColor()));
        textStyle.setTextureName(layerList.get(0).getShader());
        textStyle.setBold(Boolean.valueOf(layerList.get(0).getTextBold()));
        textStyle.setItalic(Boolean.valueOf(layerList.get(0).getTextItalic()));
        textStyle.setUnderline(Boolean.valueOf(layerList.get(0).getTextUnderline()));
        textStyle.setStrikethrough(Boolean.valueOf(layerList.get(0).getTextStrik()));

        layerObjects.add(textStyle);
        refreshText();
    }

    private void addCopyLayer(ArrayList layerObjects, int id1, int id2) {
        TextStyle2 textStyle = new TextStyle2();
        textStyle.setStart(id1);
        textStyle.setEnd(id2);
        // Every property is copied from the last entry, so a new range inherits the most recently
        // added style.
        textStyle.setTextSize(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getTextSize());
        textStyle.setTextColor(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getTextColor());
        textStyle.setFontName(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getFontName());
        textStyle.setShadowDx(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getShadowDx());
        textStyle.setShadowDy(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getShadowDy());
        textStyle.setShadowRadius(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getShadowRadius());
        textStyle.setShadowColor(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getShadowColor());
        textStyle.setTextureName(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).getTextureName());
        textStyle.setBold(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).isBold());
        textStyle.setItalic(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).isItalic());
        textStyle.setUnderline(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).isUnderline());
        textStyle.setStrikethrough(((TextStyle2) layerObjects.get(layerObjects.size() - 1)).isStrikethrough());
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
        transparencySeekBar.setProgress(255);
        activeMode = 2;
        TextStyle textStyle = new TextStyle();
        // Places a 140 dp box centred on the canvas: half the width minus 70 dp. Integer division
        // applies, so with canvasWidth 1080 and density 3 this gives 540 - 210 = 330.
        textStyle.setOffsetX(canvasWidth / 2 - DeviceInfo.dpToPx(this, 70.0f));
        // canvasHeight / 2 serves as the vertical centre, using integer division.
        textStyle.setOffsetY(canvasHeight / 2 - DeviceInfo.dpToPx(this, 70.0f));
        textStyle.setWidth(DeviceInfo.dpToPx(this, 140.0f));
        textStyle.setHeight(DeviceInfo.dpToPx(this, 140.0f));
        textStyle.setRotation(0.0f);
        textStyle.setImageName(path);
        textStyle.setType("STICKER");

        JSONObject jsonObject = new JSONObject();

        // topId records activeMode, which is set to 2 just above.
        jsonObject.put("topId", activeMode);
        jsonObject.put("hue", 1);
        jsonObject.put("alpha", 255);
        textStyle.setSettingsJson(jsonObject.toString());
        StickerView stickerView = new StickerView(this);
        stickerView.setComponentInfo(textStyle);
        textCanvas.addView(stickerView);
        // getWidth and getHeight return 0 until textCanvas has been laid out.
        stickerView.setParentSize(textCanvas.getWidth(), textCanvas.getHeight());
        stickerView.setOnTouchListener(new DragTouchListener().setRotateEnabled(true).setCallback(this));
        textCanvas.bringToFront();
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
        // Reads hue and alpha back from the JSON just stored in settingsJson. Both were put as ints
        // and parse back as Integer, so the casts hold. If reading fails, the seek bars fall back
        // to 1 and 255.
        JSONObject jsonObject0 = new JSONObject(textStyle.getSettingsJson());
        try {
            hue = (Integer) jsonObject0.get("hue");
            alpha = (Integer) jsonObject0.get("alpha");
        } catch (JSONException e) {
            CrashReporter.recordError(e,"Exception");
            e.printStackTrace();

        }
        hueSeekBar.setProgress(hue);
        transparencySeekBar.setProgress(alpha);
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

    private void clearCurrentShader() {
        // Resets the active layer's shader name to the string "null", the same value these fields
        // start with. It is not a Java null. An unknown tag changes nothing.
        if (activeEditText.getTag().equals("text_tv")) {
            shaderNameA = "null";
        } else if (activeEditText.getTag().equals("text_tv1")) {
            shaderNameB = "null";
        } else if (activeEditText.getTag().equals("text_tv2")) {
            shaderNameC = "null";
        } else if (activeEditText.getTag().equals("text_tv3")) {
            shaderNameD = "null";
        } else if (activeEditText.getTag().equals("text_tv4")) {
            shaderNameE = "null";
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

    private void setCurrentShader(String shaderName) {
        // Tags text_tv through text_tv4 map to layers 1 through 5. An unknown tag stores nothing.
        if (activeEditText.getTag().equals("text_tv")) {
            shaderNameA = shaderName;
        } else if (activeEditText.getTag().equals("text_tv1")) {
            shaderNameB = shaderName;
        } else if (activeEditText.getTag().equals("text_tv2")) {
            shaderNameC = shaderName;
        } else if (activeEditText.getTag().equals("text_tv3")) {
            shaderNameD = shaderName;
        } else if (activeEditText.getTag().equals("text_tv4")) {
            shaderNameE = shaderName;
        }
    }


    private void selectBackgroundsTab() {
        addTextTab.setBackgroundResource(R.drawable.trans);
        templatesTab.setBackgroundResource(R.drawable.trans);
        // Gray marks the selected tab, and the others are reset to trans.
        backgroundsTab.setBackgroundResource(R.drawable.gray);
        stickersTab.setBackgroundResource(R.drawable.trans);
        framesTab.setBackgroundResource(R.drawable.trans);
        filtersTab.setBackgroundResource(R.drawable.trans);
        addTextIcon.setBackgroundResource(R.drawable.add_textbox);
        templatesIcon.setBackgroundResource(R.drawable.templates);
        backgroundsIcon.setBackgroundResource(R.drawable.backgrounds_1);
        filtersIcon.setBackgroundResource(R.drawable.tab_filters);
        stickersIcon.setBackgroundResource(R.drawable.stickers);
        stickersPanel.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.VISIBLE);
        galleryImage.setVisibility(View.VISIBLE);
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



    /**
     * The un-watermarked overlay of the last saved picture (the value saveImage puts in
     * overlayBitmap). ShareActivityNew reads it to save the picture again without the watermark.
     */
    public static Bitmap overlayBitmap;
    GPUImageFilter currentFilter;
    SelectText.Adjuster filterAdjuster;
    EditText inputEditText;
    ImageView previewImage;
    ImageView bottomView;
    Typeface accentTypeface;
    TextView editLabel2;
    TextView editLabel3;
    TextView editLabel4;
    //Layer containers
    RelativeLayout firstTextLayer;
    RelativeLayout secondTextLayer;
    RelativeLayout thirdTextLayer;
    RelativeLayout fourthTextLayer;
    RelativeLayout fifthTextLayer;


    int selectedColor = -1;
    float dragOffset = 0.0F;

    /*
     * Static, so the background mode and bitmap are shared by every instance of this activity and
     * survive its recreation. effect2..effect11 set the mode to "2".
     */
    public static String backgroundMode = "0";
    private void showReportDialog(final String details) {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);


        // Initialize and assign variable
        TextView textView = (TextView) dialog.findViewById(R.id.header_text);
        textView.setTypeface(boldItalicFont);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setTypeface(boldItalicFont);
        // The view with id "no" serves as the report button, and the one with id "yes" only closes
        // the dialog.
        Button reportButton = (Button) dialog.findViewById(R.id.no);
        reportButton.setTypeface(boldItalicFont);
        Button dismissButton = (Button) dialog.findViewById(R.id.yes);
        dismissButton.setTypeface(boldItalicFont);
        Resources res= getResources();
        textView.setText(res.getString(R.string.error));
        msg.setText(res.getString(R.string.report_issue_msg));
        dismissButton.setText(res.getString(R.string.no1));
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = 23)
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        reportButton.setTypeface(boldItalicFont);
        reportButton.setText(getResources().getString(R.string.report_us));
        reportButton.setVisibility(View.VISIBLE);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // ACTION_SENDTO with a "mailto:" URI limits the chooser to email apps. If none is
                // installed, the exception is only logged.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.dev_email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " V2.7 19");
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_message) + "\n\n" + details
                        + "\n\n" + getResources().getString(R.string.do_not_edit_info) + "\n" + DeviceInfo.getDeviceInfo(MainActivity.this));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException email_exception) {
                    email_exception.printStackTrace();
                }
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();

    }

    /**
     * Show the bottom text options as full panel
     */
    private void showTextTools() {
        // Nothing changes when the panel is already open. formatMode picks the text style view for
        // "textformat" and the punch style view for anything else.
        if ( textPanel.getVisibility() != View.VISIBLE){
            collapsedBar.setVisibility(View.GONE);
        textPanel.setVisibility(View.VISIBLE);
        refreshSwatches();
        stickersPanel.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        slidePanel.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
            slidePanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            if (formatMode.equals("textformat")) {
                showTextStyle();
            } else {
                showPunchStyle();
            }
        }
    }

    /**
     * show the error dialog when apps hits an error
     */

    private void showErrorDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);


        // Initialize and assign variable
        TextView textView = (TextView) dialog.findViewById(R.id.header_text);
        textView.setTypeface(boldItalicFont);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setTypeface(boldItalicFont);
        // Only the "no" view stays visible here and acts as the single OK button.
        TextView dismissButton = (TextView) dialog.findViewById(R.id.yes);
        dismissButton.setTypeface(boldItalicFont);
        TextView ok_btn = (TextView) dialog.findViewById(R.id.no);
        ok_btn.setTypeface(boldItalicFont);
        Resources res= getResources();
        textView.setText(res.getString(R.string.error));
        msg.setText(getResources().getString(R.string.error_txt));
        ok_btn.setText(res.getString(R.string.ok));
        dismissButton.setVisibility(View.GONE);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = 23)
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Finds the text size index for the sample text, using a box as high as the
     * sample text drawn with the active typeface.
     * @param textSize the text size of the active typeface
     */

    private int measureTextHeight(int textSize,int boxWidth, ArrayList fontList1){
        TextPaint clippedTextPaint = new TextPaint();
        TextPaint testTextPaint = new TextPaint();
        // activeEditText must be non-null before this is called.
        Typeface localTypeface = activeEditText.getTypeface();
        // fontList1 must hold at least one TextStyle2; an empty list throws here.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(),((TextStyle2)fontList1.get(0)).getFontName());
        clippedTextPaint.setTextSize(textSize);
        clippedTextPaint.setTypeface(localTypeface);
        testTextPaint.setTextSize(1.0f);
        testTextPaint.setTypeface(typeface);
        // "Ay" is used so the measured height includes both an ascender and a descender. The
        // layout is 100 px wide.
        StaticLayout staticLayout1 = new StaticLayout("Ay", clippedTextPaint, 100, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        double d = staticLayout1.getHeight();
        int i = 100;
        int startSize = 2;
        int boxWidth1 = 400 ;
        String text = "Ay";
        // The box is as high as "Ay" drawn at textSize with the active typeface, plus 10%. A
        // layout height of 50 gives a box of 0 to 55, and the search starts from size 2 with the
        // first font of fontList1.
        return findTextSizeIndex(startSize, boxWidth1, text, new RectF(0.0f, 0.0f, (float) i, (int) (d + 0.1 * d)), testTextPaint, activeEditText.getGravity());
    }
    private void replaceFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap run after state has been saved without throwing,
        // at the cost of the change possibly not being restored.
        try{
            getFragmentManager().beginTransaction()
                    .replace(R.id.lay_container, fragment, "fragment").commitAllowingStateLoss();
        }catch (Exception e){
            CrashReporter.recordError(e,"Exception");
            e.printStackTrace();
        }

    }

    /**
     * Show the templates tab and hide other tabs
     */

    private void showTemplatesTab() {
        addTextTab.setBackgroundResource(R.drawable.trans);
        templatesTab.setBackgroundResource(R.drawable.gray);
        backgroundsTab.setBackgroundResource(R.drawable.trans);
        stickersTab.setBackgroundResource(R.drawable.trans);
        framesTab.setBackgroundResource(R.drawable.trans);
        filtersTab.setBackgroundResource(R.drawable.trans);
        stickersPanel.setVisibility(View.GONE);
        addTextIcon.setBackgroundResource(R.drawable.add_textbox);
        templatesIcon.setBackgroundResource(R.drawable.templates_1);
        backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
        filtersIcon.setBackgroundResource(R.drawable.tab_filters);
        stickersIcon.setBackgroundResource(R.drawable.stickers);
        bottomPanel.setVisibility(View.VISIBLE);
        galleryImage.setVisibility(View.GONE);
        cloudImage.setVisibility(View.GONE);

        ResourcePickerAdapter resourcePickerAdapter = new ResourcePickerAdapter(this, "template");
        frameRecycler.setAdapter(resourcePickerAdapter);
        frameRecycler.setHasFixedSize(true);
        frameRecycler.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        // This horizontal manager replaces the one set on the previous line.
        LinearLayoutManager horizontalManager3 = new LinearLayoutManager(MainActivity.this);
        horizontalManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameRecycler.setLayoutManager(horizontalManager3);
    }

    /**
     * Renders the item in the background and shows it on the canvas
     */
    private void processImageAsync(final OverlayItem item,final boolean save) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false); // Make the dialog non-cancelable
        progressDialog.show();
        new Thread(new Runnable() {


            public void run() {
                previewBitmap = null;
                try {

                    previewBitmap = ImageRenderer.render(item, MainActivity.this);
                    if(save){
                        // When saving, the item's image path is handed to ImageSaver.deleteImage only if it
                        // is non-null.
                        if(item.getImagePath() != null){
                            ImageSaver.deleteImage(item.getImagePath());
                        }
                    }

                }catch (Exception | Error e) {
                    // Exception | Error also catches out-of-memory errors during rendering. The
                    // nested try means a failure while logging still lets the dialog be dismissed.
                    try {
                        CrashReporter.recordError(e,"Exception");
                        e.printStackTrace();
                    } catch (Exception | Error er) {
                        CrashReporter.recordError(er,"Exception");
                        er.printStackTrace();

                    }

                }

                // This dismiss is what triggers the listener below, which then reads previewBitmap
                // on the UI thread.
                progressDialog.dismiss();
            }

        }).start();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a null previewBitmap leads to the error dialog. backgroundMode is set to
                // "1" before the canvas is rebuilt from the rendered bitmap.
                if (previewBitmap != null) {

                    backgroundMode = "1";
                    setupCanvas(previewBitmap);
                } else {

                    showErrorDialog();
                }

            }
        });




    }
    /**
     * This is written by the render thread in processImageAsync and read in the dismiss listener.
     */
    Bitmap previewBitmap = null;

    private GPUImageFilter applyFilter(GPUImageFilter filter) {

        try {
            // Only swap the filter when none is set or its class changes
            if (currentFilter == null || (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {

                // A null filter never replaces one that is already set. Passing the same filter
                // class again leaves both the filter and the seek bar position unchanged.
                currentFilter = filter;
                gpuImageView.setFilter(filter);
                gpuImageView.setVisibility(View.VISIBLE);
                filterAdjuster = new SelectText.Adjuster(currentFilter);
                effectSeekBar.setVisibility(filterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
                effectSeekBar.setOnSeekBarChangeListener(this);
                if (filterAdjuster.canAdjust()) {
                    // The adjuster and the seek bar both start at 50 so the slider matches the
                    // applied strength.
                    filterAdjuster.adjust(50);
                    effectSeekBar.setProgress(50);
                    gpuImageView.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            CrashReporter.recordError(e,"Exception");
            e.printStackTrace();
        }
        // The current filter is returned even when the argument was ignored. After an exception it
        // may hold the new filter even though later steps were skipped.
        return currentFilter;
    }

    /**
     * Captures the canvas and the filtered image and combines them
     */
    private void captureBitmaps(String path) {

        // The canvas drawing cache is copied before caching is turned off. If the GPU capture is
        // interrupted, cachedBitmap keeps its previous value.
        canvasLayout.setDrawingCacheEnabled(true);
        backgroundBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.setDrawingCacheEnabled(false);
        try {
            cachedBitmap = Bitmap.createBitmap(gpuImageView.capture());
        } catch (InterruptedException e) {
            CrashReporter.recordError(e,"Exception");
            e.printStackTrace();
        }

        // Overlay the background image with the filtered image
        bitmap = overlayBitmap(cachedBitmap, backgroundBitmap);
        // canvasBitmap holds the filtered capture alone, while bitmap holds the overlay.
        canvasBitmap = cachedBitmap;

    }

    private void incrementLaunchCount(){
        SharedPreferences.Editor editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        // The "temp" counter makes categoryId cycle through 1..26 on successive calls. A stored 0
        // gives id 1 and stores 2, a stored n up to 26 gives id n and stores n + 1, and a stored
        // 27 falls to the else branch, giving id 1 and storing 2 again.
        if(prefs.getInt("temp", 0) <= 26) {

            // A missing key reads as 0 and is treated as the first call, so the stored value never
            // becomes 1.
            if(prefs.getInt("temp", 0) == 0) {
                categoryId = currentColumn = 1;
                editor.putInt("temp", categoryId + 1);
                editor.commit();
            } else {
                categoryId = currentColumn = prefs.getInt("temp", 0);
                editor.putInt("temp", categoryId + 1);
                editor.commit();
            }

        } else {
            categoryId = currentColumn = 1; //set to first id
            editor.putInt("temp", categoryId + 1);
            editor.commit();
        }
    }


    private void setBackgroundSwatches(int textColor, ArrayList textItems) {

        // The literal string "null" marks a style without a background image. Any other name must
        // match a drawable resource, otherwise the lookup fails.
        if (!((TextStyle2) textItems.get(0)).getTextureName().equals("null")) {
            Resources res = getResources();
            Drawable myDrawable = res.getDrawable(getResources().getIdentifier(((TextStyle2) textItems.get(0)).getTextureName(), "drawable", getPackageName()));
            colorSwatch1.setBackgroundDrawable(myDrawable);
            colorSwatch3.setBackgroundDrawable(myDrawable);
            colorPreview2.setBackgroundDrawable(myDrawable);
            colorPreview4.setBackgroundDrawable(myDrawable);
            colorPreview6.setBackgroundDrawable(myDrawable);

        } else {

            // The default square is tinted with the text color using DARKEN, and that color is
            // recorded as selectedColor.
            final Drawable drawable = getResources().getDrawable(R.drawable.square_bk1);
            int mColor = textColor;
            selectedColor = mColor;
            drawable.setColorFilter(mColor, PorterDuff.Mode.DARKEN);
            colorSwatch1.setBackgroundDrawable(drawable);
            colorSwatch3.setBackgroundDrawable(drawable);
            colorPreview2.setBackgroundDrawable(drawable);
            colorPreview4.setBackgroundDrawable(drawable);
            colorPreview6.setBackgroundDrawable(drawable);

        }

    }


    private void updateFont(String text){

            // If the tag matches none of the five layers, textItems stays null and null is what
            // the task receives.
            ArrayList textItems = null;
            if (activeEditText.getTag().equals("text_tv")) {
                fontPathA = text;
                textItems = this.textItems;
            } else if (activeEditText.getTag().equals("text_tv1")) {
                fontPathB = text;
                textItems = this.textItems1;
            } else if (activeEditText.getTag().equals("text_tv2")) {
                fontPathC = text;
                textItems = this.textItems2;
            } else if (activeEditText.getTag().equals("text_tv3")) {
                fontPathD = text;
                textItems = this.textItems3;
            } else if (activeEditText.getTag().equals("text_tv4")) {
                fontPathE = text;
                textItems = this.textItems4;
            }
            // An AsyncTask instance can run only once, so every pass gets a fresh task. Edits made
            // while one is running only update the stored layer text and start no new fit.
            if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                autoSizeTask = new ListProcessTask();
                autoSizeTask.execute(textItems);
            }


    }

    private void setTextColorSwatches(int textColor){

        // Unknown tags keep "null", so they fall through to the tinted default swatch.
        String shaderName = "null";
            if (activeEditText.getTag().equals("text_tv")) {
                shaderName = shaderNameA;
            } else

            if (activeEditText.getTag().equals("text_tv1")) {

                shaderName = shaderNameB;

            } else
            if ( activeEditText.getTag().equals("text_tv2") ) {

                shaderName = shaderNameC;

            } else
            if ( activeEditText.getTag().equals("text_tv3") ) {

                shaderName = shaderNameD;

            } else
            if ( activeEditText.getTag().equals("text_tv4") ) {

                shaderName = shaderNameE;

            }

            if (!shaderName.equals("null")) {
                Drawable myDrawable = getResources().getDrawable(getResources().getIdentifier(shaderName, "drawable", getPackageName()));
                colorPreview1.setBackgroundDrawable(myDrawable);
                colorSwatch2.setBackgroundDrawable(myDrawable);
                colorSwatch4.setBackgroundDrawable(myDrawable);
                colorPreview3.setBackgroundDrawable(myDrawable);
                colorPreview5.setBackgroundDrawable(myDrawable);

            } else {

                final Drawable drawable = getResources().getDrawable(R.drawable.square_bk);
                int mColor = textColor;
                selectedColor = mColor;
                drawable.setColorFilter(mColor, PorterDuff.Mode.DARKEN);
                colorPreview1.setBackgroundDrawable(drawable);
                colorSwatch2.setBackgroundDrawable(drawable);
                colorSwatch4.setBackgroundDrawable(drawable);
                colorPreview3.setBackgroundDrawable(drawable);
                colorPreview5.setBackgroundDrawable(drawable);
            }
    }


    /**
     * updating the colour swatch
     */
    private void refreshSwatches(){


            setTextColorSwatches(activeEditText.getCurrentTextColor());
            ArrayList textItems = null;

            if (activeEditText.getTag().equals("text_tv")) {
                textItems = this.textItems;
            } else

            if (activeEditText.getTag().equals("text_tv1")) {

                textItems = this.textItems1;

            } else
            if ( activeEditText.getTag().equals("text_tv2") ) {

                textItems = this.textItems2;

            } else
            if ( activeEditText.getTag().equals("text_tv3") ) {

                textItems = this.textItems3;

            } else
            if ( activeEditText.getTag().equals("text_tv4") ) {

                textItems = this.textItems4;

            }

            // The background swatches are left unchanged when the active layer has no styles.
            if (textItems!= null && textItems.size() > 0) {
                    setBackgroundSwatches(((TextStyle2) textItems.get(0)).getTextColor(), textItems);

            }
    }

    private void highlightSelectedTab(){


            if (activeEditText.getTag().equals("text_tv")) {

                updateIndicatorPosition(firstTextLayer);


            } else
            if (activeEditText.getTag().equals("text_tv1")) {

                updateIndicatorPosition(secondTextLayer);

            } else
            if ( activeEditText.getTag().equals("text_tv2") ) {

                updateIndicatorPosition(thirdTextLayer);

            } else
            if ( activeEditText.getTag().equals("text_tv3") ) {

                updateIndicatorPosition(fourthTextLayer);

            } else
            if (activeEditText.getTag().equals("text_tv4")) {

                updateIndicatorPosition(fifthTextLayer);

            }

    }

    private void moveSelectedBorder(String dir){

        StickerView stickerView ;
        int childCount;
        childCount  = textCanvas .getChildCount();
        for (int z = 0; z < childCount; z++) {
            View child = textCanvas .getChildAt(z);
            if (child instanceof StickerView) {
                stickerView = (StickerView) child;
                // Every sticker whose border is visible moves. Direction strings other than the
                // four handled ones are ignored.
                if (stickerView.getBorderVisbilty()) {
                    if(dir.equals("incrX")) {
                        stickerView.incrementX();
                    }
                    if(dir.equals("decX")){
                        stickerView.decrementX();
                    }
                    if(dir.equals("incrY")){
                        stickerView.incrementY();
                    }
                    if(dir.equals("decY")){
                        stickerView.decrementY();
                    }
                }

            }
        }
    }

    /**
     * Calls the image save
     */
    private void saveImage() {

        // captureLayout is shown only long enough to copy its drawing cache, then hidden again.
        captureLayout.setVisibility(View.VISIBLE);
        // The cache is copied with createBitmap before caching is disabled, because disabling it
        // drops the cached bitmap.
        captureLayout.setDrawingCacheEnabled(true);
        final Bitmap screenShot = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false); // clear drawing cache
        captureLayout.setVisibility(View.GONE);
        // The cursor and every child of the edit text's parent after the first are hidden before
        // capture, so the editing handles do not appear in the saved image.
        if (activeEditText != null) {

            activeEditText.setCursorVisible(false);
            int childCount = ((ViewGroup) activeEditText.getParent()).getChildCount();
            for (int i = 1; i < childCount; i++) { // every child except the first one is hidden
                ((ViewGroup) activeEditText.getParent()).getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
                final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.plzwait), true);
        progressDialog.setCancelable(false);

                new Thread(new Runnable() {
                    public void run() {

                        // A save that throws before ImageSaver runs is reported with its message.
                        saveResult = new ImageSaver.SaveResult();
                        try {
                            String imgName;

                            canvasLayout.setDrawingCacheEnabled(true);

                            backgroundBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
                            canvasLayout.setDrawingCacheEnabled(false);
                            try {
                                cachedBitmap = Bitmap.createBitmap(gpuImageView.capture());
                            } catch (InterruptedException e) {
                                CrashReporter.recordError(e,"Exception");
                                e.printStackTrace();
                            }

                            // Overlay the background image with the filtered image
                            bitmap = overlayBitmap(cachedBitmap, backgroundBitmap);
                            overlayBitmap = bitmap;

                            // A null application is treated the same as a non-premium one, and the
                            // bitmap is composed with the screenshot taken above.
                            if (application != null) {
                                if (application.isPremium()) {

                                    backgroundBitmap = bitmap;

                                } else {

                                    backgroundBitmap = ImageComposer.compose(bitmap, screenShot);


                                }

                            } else {

                                backgroundBitmap = ImageComposer.compose(bitmap, screenShot);

                            }
                            // The millisecond timestamp keeps file names distinct between saves.
                            imgName = "Image_" + System.currentTimeMillis() + ".png";
                            saveResult = ImageSaver.save(MainActivity.this, backgroundBitmap, imgName, "TextO", new CrashlyticsLogger());
                            // This keeps the progress dialog up for at least two seconds after the
                            // save. Any exception still reaches dismiss below.
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            CrashReporter.recordError(e,"Exception");
                            saveResult.errorMessage = String.valueOf(e.getMessage());
                        }
                        progressDialog.dismiss();
                    }
                }).start();
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        // The dismiss listener runs on the UI thread. A non-null output means the
                        // file was written; otherwise the saver's error message goes into the
                        // report dialog.
                        if (saveResult.output != null) {

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.savedtofolder) + " " + Environment.DIRECTORY_PICTURES + " -> TextO", Toast.LENGTH_SHORT).show();
                            // With no application object, onSaveComplete takes the place of the
                            // controller's post-save step.
                            if (application != null) {
                                application.controller.afterSave(MainActivity.this, MainActivity.this);
                            } else {
                                onSaveComplete();
                            }


                        } else {
                            showReportDialog(saveResult.errorMessage);

                        }
                    }
                });

    }






    static public Bitmap backgroundBitmap;
    int newTemplateId;
    double angleOffset = 0.0;

    String layer3TextSize = "20";
    String layer5TextSize = "20";


    String backgroundPath = "";



    TextView mTextView;


    /**
     * Applies each recorded span of one layer to sb and writes the result into activeEditText,
     * which must be set before this is called.
     */
    private void applyTextStyles(SpannableString sb, ArrayList textA) {
        for (int i = 0; i < textA.size(); i++) {
            // getStart and getEnd are the start and end of the span. A span whose end
            // is beyond the current text length is skipped, so spans recorded for longer text are
            // dropped rather than thrown out by setSpan.
            if (((TextStyle2) textA.get(i)).getEnd() <= activeEditText.getText().length()) {
                try {
                    // The stored size is scaled by display density into pixels and truncated. For
                    // example, 20 at density 3.0 gives a 60 px span.
                    sb.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, (int) (((TextStyle2) textA.get(i)).getTextSize() * this.getResources().getDisplayMetrics().density), null, null), ((TextStyle2) textA.get(i)).getStart(), ((TextStyle2) textA.get(i)).getEnd(), 0);
                    Typeface tf;
                    // An empty font name keeps the typeface the edit field already has instead of
                    // loading an asset.
                    if (((TextStyle2) textA.get(i)).getFontName().equals("")) {
                        tf = activeEditText.getTypeface();
                    } else {
                        tf = Typeface.createFromAsset(this.getAssets(), ((TextStyle2) textA.get(i)).getFontName());
                    }
                    sb.setSpan(new TypefaceSpan(tf), ((TextStyle2) textA.get(i)).getStart(), ((TextStyle2) textA.get(i)).getEnd(), 0);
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
            if (firstTextLayer.getVisibility() == View.VISIBLE ||secondTextLayer.getVisibility() == View.VISIBLE ||thirdTextLayer.getVisibility() == View.VISIBLE || fourthTextLayer.getVisibility() == View.VISIBLE  || fifthTextLayer.getVisibility() == View.VISIBLE) {
                // The new template id is one above the highest quote id in the database, and every
                // sticker, quote and span row below shares it, so all rows of one save can be
                // found together.
                newTemplateId = database.getMaxQuoteId() + 1;

                final ProgressDialog progressDialog = ProgressDialog.show(MainActivity.this,"",getString(R.string.plzwait2),true);
                progressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            captureBitmaps("");

                            // The background image is saved only in background modes "1" and "2".
                            // In any other mode backgroundPath is empty, so the design reopens on its
                            // template. It is the filtered picture alone (canvasBitmap):
                            // captureBitmaps has just put the whole canvas, layers included, in
                            // backgroundBitmap.
                            backgroundPath = "";
                            if (backgroundMode.equals("1")|| backgroundMode.equals("2")) {
                                String fileName = "background_" + System.currentTimeMillis() + ".png";
                                backgroundPath = ImageSaver.saveBitmap(MainActivity.this, canvasBitmap, fileName, "Background", new CrashlyticsLogger());
                            }
                            // The thumbnail is a 150 by 150 scaled copy of the captured canvas
                            // bitmap.
                            Bitmap bitmap2 = BitmapScaler.scaleBitmap(bitmap, 150, 150, new CrashlyticsLogger());
                            String fileName2 = "thumb_" + System.currentTimeMillis() + ".png";

                            thumbnailPath = ImageSaver.saveBitmap(MainActivity.this, bitmap2, fileName2, "Thumbnail", new CrashlyticsLogger());

                            // Keeps the wait dialog on screen for two more seconds after the files
                            // are written, even when saving was fast.
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReporter.recordError(e, "Exception");
                        }
                        // The dialog is dismissed even if capture or saving threw, so the template
                        // rows are still written, with whatever paths backgroundPath and thumbnailPath held
                        // before.
                        progressDialog.dismiss();
                    }
                }).start();

                // All database writes happen in this listener, after the worker thread has saved
                // the images, so backgroundPath and thumbnailPath already hold the paths written into every
                // Quote row.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Save the stickers on the canvas
                        int count = textCanvas.getChildCount();
                        TextStyle component = null;
                        for (int i = 0; i < count; i++) {
                            View curChild = textCanvas.getChildAt(i);
                            if (curChild instanceof StickerView) {
                                try {
                                    component = ((StickerView) curChild).getComponentInfo();
                                } catch (JSONException e) {
                                    CrashReporter.recordError(e, "Exception");
                                    e.printStackTrace();
                                    continue;
                                }

                                // Each sticker row is tied to the template id, marked with the
                                // text "STICKER", and stores its child position on the canvas in
                                // the order field.
                                component.setTemplateId(newTemplateId);
                                component.setType("STICKER");
                                component.setOrder(i);
                                database.insertComponent(component);

                            }
                        }

                        // Number given to the next visible text layer
                        int nextLayerNumber = 1;
                        if (firstTextLayer.getVisibility() == View.VISIBLE) {
                            nextLayerNumber = 2;
                            String text = String.valueOf(layer1Edit.getText());
                            int textSizePx = (int) layer1Edit.getTextSize();
                            // The text size is read in pixels, converted to dp and truncated
                            // before it is stored. For example, 60 px at density 3.0 is stored as
                            // "20".
                            float textSize = DeviceInfo.pxToDp(MainActivity.this, textSizePx);
                            layer1TextSize = String.valueOf((int) textSize);
                            String sColor = String.valueOf(layer1Edit.getCurrentTextColor());
                            String fontName;
                            // A layer with no font chosen is saved as DroidSans.ttf, and the field
                            // itself is set to it, so later saves of this layer use the same font.
                            if (fontPathA.equals("")) {
                                fontPathA = "DroidSans.ttf";
                                fontName = String.valueOf("DroidSans.ttf");
                            } else {
                                fontName = String.valueOf(fontPathA);
                            }
                            // The child index records the layer's stacking order on the canvas. It
                            // is stored together with the size as "width-height-index", for
                            // example "300-120-2".
                            int index = textCanvas.indexOfChild(firstTextLayer);
                            String shadowDx = String.valueOf(layer1Edit.getShadowDx());
                            String shadowDy = String.valueOf(layer1Edit.getShadowDy());
                            String shadowColor = String.valueOf(layer1Edit.getShadowColor());
                            String shadowRadius = String.valueOf(layer1Edit.getShadowRadius());
                            String strokePath = String.valueOf(shaderNameA);
                            // The layer's on-screen X and Y positions are saved into these fields
                            // and stored in the quote.
                            layer1X = "" + firstTextLayer.getX();
                            layer1Y = "" + firstTextLayer.getY();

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
                            database.insertQuote(new Quote(currentTemplate, newTemplateId, layer1Edit.getGravity(), layer1X, layer1Y, layer1Rotation, firstTextLayer.getWidth() + "-" + firstTextLayer.getHeight() + "-" + index, text, layer1TextSize, sColor, fontName, shadowDx, shadowDy, shadowRadius, shadowColor, strokePath, isBold, isItalic, isUnderlineSet, isShadowSet, backgroundPath, thumbnailPath));
                            for (int i = 0; i < textItems.size(); i++) {
                                TextStyle2 item = textItems.get(i);
                                // Boolean span properties are written as the strings "true" or
                                // "false", unlike the "yes"/"no" used for the quote.
                                database.insertSelectText(new SelectText(newTemplateId, 1, "" + item.getStart(), "" + item.getEnd(), "" + item.getTextSize(), "" + item.getTextColor(), "" + item.getFontName(), "" + item.getShadowDx(), "" + item.getShadowDy(), "" + item.getShadowRadius(), "" + item.getShadowColor(), "" + item.getTextureName(), "" + item.isBold(), "" + item.isItalic(), "" + item.isUnderline(), "" + item.isStrikethrough()));
                            }
                        }

                        // Layers 2 to 5 repeat the layer 1 steps with their own fields, and each
                        // one takes the current nextLayerNumber and then increments it.
                        if (secondTextLayer.getVisibility() == View.VISIBLE) {
                            String text = String.valueOf(layer2Edit.getText());

                            // The pixel size is truncated to an int before conversion, so
                            // fractional pixels are lost.
                            int textSizePx = Float.valueOf(layer2Edit.getTextSize()).intValue();
                            float textSize = DeviceInfo.pxToDp(MainActivity.this, textSizePx);
                            layer2TextSize = String.valueOf((int) textSize);
                            String sColor = String.valueOf(layer2Edit.getCurrentTextColor());

                            String fontName;
                            if (fontPathB.equals("")) {
                                fontPathB = "DroidSans.ttf";
                                fontName = String.valueOf("DroidSans.ttf");
                            } else {
                                fontName = String.valueOf(fontPathB);
                            }
                            int index = textCanvas.indexOfChild(secondTextLayer);
                            String shadowDx = String.valueOf(layer2Edit.getShadowDx());
                            String shadowDy = String.valueOf(layer2Edit.getShadowDy());
                            String shadowColor = String.valueOf(layer2Edit.getShadowColor());
                            String shadowRadius = String.valueOf(layer2Edit.getShadowRadius());
                            String strokePath = String.valueOf(shaderNameB);
                            layer2X = "" + secondTextLayer.getX();
                            layer2Y = "" + secondTextLayer.getY();
                            String isBold = (layer2Edit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                            String isItalic = (layer2Edit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                            String isUnderlineSet = ((layer2Edit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                            String isShadowSet = ((layer2Edit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";

                            database.insertQuote(new Quote(currentTemplate, newTemplateId, layer2Edit.getGravity(), layer2X, layer2Y, layer2Rotation, secondTextLayer.getWidth() + "-" + secondTextLayer.getHeight() + "-" + index, text, layer2TextSize, sColor, fontName, shadowDx, shadowDy, shadowRadius, shadowColor, strokePath, isBold, isItalic, isUnderlineSet, isShadowSet, backgroundPath, thumbnailPath));
                            for (int j = 0; j < textItems1.size(); j++) {
                                TextStyle2 item = textItems1.get(j);
                                database.insertSelectText(new SelectText(newTemplateId, nextLayerNumber, "" + item.getStart(), "" + item.getEnd(), "" + item.getTextSize(), "" + item.getTextColor(), "" + item.getFontName(), "" + item.getShadowDx(), "" + item.getShadowDy(), "" + item.getShadowRadius(), "" + item.getShadowColor(), "" + item.getTextureName(), "" + item.isBold(), "" + item.isItalic(), "" + item.isUnderline(), "" + item.isStrikethrough()));
                            }
                            nextLayerNumber = nextLayerNumber + 1;
                        }

                        if (thirdTextLayer.getVisibility() == View.VISIBLE) {
                            String text = String.valueOf(layer3Edit.getText());

                            int textSizePx = Float.valueOf(layer3Edit.getTextSize()).intValue();
                            float textSize = DeviceInfo.pxToDp(MainActivity.this, textSizePx);
                            layer3TextSize = String.valueOf((int) textSize);
                            String sColor = String.valueOf(layer3Edit.getCurrentTextColor());
                            String fontName;
                            if (fontPathC.equals("")) {
                                fontPathC = "DroidSans.ttf";
                                fontName = String.valueOf("DroidSans.ttf");
                            } else {
                                fontName = String.valueOf(fontPathC);
                            }

                            int index = textCanvas.indexOfChild(thirdTextLayer);
                            String shadowDx = String.valueOf(layer3Edit.getShadowDx());
                            String shadowDy = String.valueOf(layer3Edit.getShadowDy());
                            String shadowColor = String.valueOf(layer3Edit.getShadowColor());
                            String shadowRadius = String.valueOf(layer3Edit.getShadowRadius());
                            String strokePath = String.valueOf(shaderNameC);
                            layer3X = "" + thirdTextLayer.getX();
                            layer3Y = "" + thirdTextLayer.getY();
                            String isBold = (layer3Edit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                            String isItalic = (layer3Edit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                            String isUnderlineSet = ((layer3Edit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                            String isShadowSet = ((layer3Edit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";

                            database.insertQuote(new Quote(currentTemplate, newTemplateId, layer3Edit.getGravity(), layer3X, layer3Y, layer3Rotation, thirdTextLayer.getWidth() + "-" + thirdTextLayer.getHeight() + "-" + index, text, layer3TextSize, sColor, fontName, shadowDx, shadowDy, shadowRadius, shadowColor, strokePath, isBold, isItalic, isUnderlineSet, isShadowSet, backgroundPath, thumbnailPath));
                            for (int j = 0; j < textItems2.size(); j++) {
                                TextStyle2 item = textItems2.get(j);
                                database.insertSelectText(new SelectText(newTemplateId, nextLayerNumber, "" + item.getStart(), "" + item.getEnd(), "" + item.getTextSize(), "" + item.getTextColor(), "" + item.getFontName(), "" + item.getShadowDx(), "" + item.getShadowDy(), "" + item.getShadowRadius(), "" + item.getShadowColor(), "" + item.getTextureName(), "" + item.isBold(), "" + item.isItalic(), "" + item.isUnderline(), "" + item.isStrikethrough()));
                            }
                            nextLayerNumber = nextLayerNumber + 1;
                        }


                        if (fourthTextLayer.getVisibility() == View.VISIBLE) {
                            String text = String.valueOf(layer4Edit.getText());

                            int textSizePx = Float.valueOf(layer4Edit.getTextSize()).intValue();
                            float textSize = DeviceInfo.pxToDp(MainActivity.this, textSizePx);
                            layer4TextSize = String.valueOf((int) textSize);
                            String sColor = String.valueOf(layer4Edit.getCurrentTextColor());
                            String fontName;
                            if (fontPathD.equals("")) {
                                fontPathD = "DroidSans.ttf";
                                fontName = String.valueOf("DroidSans.ttf");
                            } else {
                                fontName = String.valueOf(fontPathD);
                            }
                            int index = textCanvas.indexOfChild(fourthTextLayer);
                            String shadowDx = String.valueOf(layer4Edit.getShadowDx());
                            String shadowDy = String.valueOf(layer4Edit.getShadowDy());
                            String shadowColor = String.valueOf(layer4Edit.getShadowColor());
                            String shadowRadius = String.valueOf(layer4Edit.getShadowRadius());
                            String strokePath = String.valueOf(shaderNameD);
                            layer4X = "" + fourthTextLayer.getX();
                            layer4Y = "" + fourthTextLayer.getY();
                            String isBold = (layer4Edit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                            String isItalic = (layer4Edit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                            String isUnderlineSet = ((layer4Edit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                            String isShadowSet = ((layer4Edit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                            database.insertQuote(new Quote(currentTemplate, newTemplateId, layer4Edit.getGravity(), layer4X, layer4Y, layer4Rotation, fourthTextLayer.getWidth() + "-" + fourthTextLayer.getHeight() + "-" + index, text, layer4TextSize, sColor, fontName, shadowDx, shadowDy, shadowRadius, shadowColor, strokePath, isBold, isItalic, isUnderlineSet, isShadowSet, backgroundPath, thumbnailPath));
                            for (int j = 0; j < textItems3.size(); j++) {
                                TextStyle2 item = textItems3.get(j);
                                database.insertSelectText(new SelectText(newTemplateId, nextLayerNumber, "" + item.getStart(), "" + item.getEnd(), "" + item.getTextSize(), "" + item.getTextColor(), "" + item.getFontName(), "" + item.getShadowDx(), "" + item.getShadowDy(), "" + item.getShadowRadius(), "" + item.getShadowColor(), "" + item.getTextureName(), "" + item.isBold(), "" + item.isItalic(), "" + item.isUnderline(), "" + item.isStrikethrough()));
                            }
                            nextLayerNumber = nextLayerNumber + 1;
                        }


                        // Layer 5 is the last one, so nextLayerNumber is not incremented after it.
                        if (fifthTextLayer.getVisibility() == View.VISIBLE) {
                            String text = String.valueOf(layer5Edit.getText());

                            int textSizePx = Float.valueOf(layer5Edit.getTextSize()).intValue();
                            float textSize = DeviceInfo.pxToDp(MainActivity.this, textSizePx);
                            layer5TextSize = String.valueOf((int) textSize);
                            String sColor = String.valueOf(layer5Edit.getCurrentTextColor());
                            String fontName;
                            if (fontPathE.equals("")) {
                                fontPathE = "DroidSans.ttf";
                                fontName = String.valueOf("DroidSans.ttf");
                            } else {
                                fontName = String.valueOf(fontPathE);
                            }
                            int index = textCanvas.indexOfChild(fifthTextLayer);
                            String shadowDx = String.valueOf(layer5Edit.getShadowDx());
                            String shadowDy = String.valueOf(layer5Edit.getShadowDy());
                            String shadowColor = String.valueOf(layer5Edit.getShadowColor());
                            String shadowRadius = String.valueOf(layer5Edit.getShadowRadius());
                            String strokePath = String.valueOf(shaderNameE);
                            layer5X = "" + fifthTextLayer.getX();
                            layer5Y = "" + fifthTextLayer.getY();
                            String isBold = (layer5Edit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                            String isItalic = (layer5Edit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                            String isUnderlineSet = ((layer5Edit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                            String isShadowSet = ((layer5Edit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                            database.insertQuote(new Quote(currentTemplate, newTemplateId, layer5Edit.getGravity(), layer5X, layer5Y, layer5Rotation, fifthTextLayer.getWidth() + "-" + fifthTextLayer.getHeight() + "-" + index, text, layer5TextSize, sColor, fontName, shadowDx, shadowDy, shadowRadius, shadowColor, strokePath, isBold, isItalic, isUnderlineSet, isShadowSet, backgroundPath, thumbnailPath));
                            for (int j = 0; j < textItems4.size(); j++) {
                                TextStyle2 item = textItems4.get(j);
                                database.insertSelectText(new SelectText(newTemplateId, nextLayerNumber, "" + item.getStart(), "" + item.getEnd(), "" + item.getTextSize(), "" + item.getTextColor(), "" + item.getFontName(), "" + item.getShadowDx(), "" + item.getShadowDy(), "" + item.getShadowRadius(), "" + item.getShadowColor(), "" + item.getTextureName(), "" + item.isBold(), "" + item.isItalic(), "" + item.isUnderline(), "" + item.isStrikethrough()));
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




    RelativeLayout alignmentTab;
	RelativeLayout textShadowTab;
    Button fillButton, strokeButton;
    float downX;

	/**
	 * Shared by all three handles and all layers. ACTION_DOWN resets it before each gesture.
	 */
	float lastRawX = -1, lastRawY = -1;

	double startRotation = 0.0, startAngle = 0.0;
	float pivotX = 0.0F, pivotY = 0.0F;
	double currentAngle = 0.0;



	/**
	 * Records a style entry for the active layer, keyed by the selection range, but only while the
	 * EditText has focus. The keyboard is hidden either way.
	 */
	private void saveTextStyle() {
		selectionStart = 0;
		selectionEnd = activeEditText.getText().length();
		if(activeEditText.isFocused()){

			savedSelectionStart = activeEditText.getSelectionStart();
			savedSelectionEnd = activeEditText.getSelectionEnd();
			int selStart = activeEditText.getSelectionStart();
			int selEnd = activeEditText.getSelectionEnd();
			// A selection can run backwards, and a missing one reports -1. Sorting and clamping
			// give an ordered range from 0. Example: start 7, end 3 becomes 3..7.
			selectionStart = Math.max(0, Math.min(selStart, selEnd));
			selectionEnd = Math.max(0, Math.max(selStart, selEnd));

			TextStyle2 textStyle = new TextStyle2();
			// Start and end of the entry hold the selection start and end. The duplicate check
			// below compares against these.
			textStyle.setStart(selectionStart);
			textStyle.setEnd(selectionEnd);
			// Converts the text size plus 5 to density-independent units, truncated. Example: size
			// 45 px at density 3 gives 50 / 3 = 16.
			int strokeValue = (int) ((activeEditText.getTextSize() + 5) / getResources().getDisplayMetrics().density);
			textStyle.setTextSize(strokeValue);
			textStyle.setTextColor(0xFF000000);

			// An EditText whose tag matches none of the five layer tags gets an empty font and
			// text, and no list receives the entry.
			String font = (activeEditText.getTag().equals("text_tv"))?fontPathA:((activeEditText.getTag().equals("text_tv1"))?fontPathB:
					(activeEditText.getTag().equals("text_tv2"))?fontPathC:(activeEditText.getTag().equals("text_tv3"))?fontPathD:
							(activeEditText.getTag().equals("text_tv4"))?fontPathE:"");
			String string = (activeEditText.getTag().equals("text_tv"))?shaderNameA:((activeEditText.getTag().equals("text_tv1"))?shaderNameB:
					(activeEditText.getTag().equals("text_tv2"))?shaderNameC:(activeEditText.getTag().equals("text_tv3"))?shaderNameD: (activeEditText.getTag().equals("text_tv4"))?shaderNameE:"");

			textStyle.setFontName(font);
			// The EditText's shadow offset, radius and colour are copied into these setters as
			// they stand.
			textStyle.setShadowDx(activeEditText.getShadowDx());
			textStyle.setShadowDy(activeEditText.getShadowDy());
			textStyle.setShadowRadius(activeEditText.getShadowRadius());
			textStyle.setShadowColor(activeEditText.getShadowColor());

			textStyle.setTextureName(string);
			textStyle.setBold(false);
			textStyle.setItalic(false);
			textStyle.setUnderline(false);
			textStyle.setStrikethrough(false);

			// add a style entry only once per selection range
			if (activeEditText.getTag().equals("text_tv")) {
				boolean isExisting = false;
				if (textItems.size() > 0) {
					for (int i = 0; i < textItems.size(); i++) {
						if (textItems.get(i).getStart() == selectionStart && textItems.get(i).getEnd() == selectionEnd) {
							isExisting = true;
						}
					}
				}
				if (!isExisting) {
					textItems.add(textStyle);
				}
			} else if (activeEditText.getTag().equals("text_tv1")) {
				boolean isExisting = false;
				if (textItems1.size() > 0) {
					for (int i = 0; i < textItems1.size(); i++) {
						if (textItems1.get(i).getStart() == selectionStart && textItems1.get(i).getEnd() == selectionEnd) {
							isExisting = true;
						}
					}
				}
				if (!isExisting) {
					textItems1.add(textStyle);
				}
			} else if (activeEditText.getTag().equals("text_tv2")) {
				boolean isExisting = false;
				if (textItems2.size() > 0) {
					for (int i = 0; i < textItems2.size(); i++) {
						if (textItems2.get(i).getStart() == selectionStart && textItems2.get(i).getEnd() == selectionEnd) {
							isExisting = true;
						}
					}
				}
				if (!isExisting) {
					textItems2.add(textStyle);
				}
			} else if (activeEditText.getTag().equals("text_tv3")) {
				boolean exist = false;
				if (textItems3.size() > 0) {
					for (int i = 0; i < textItems3.size(); i++) {
						if (textItems3.get(i).getStart() == selectionStart && textItems3.get(i).getEnd() == selectionEnd) {
							exist = true;
						}
					}
				}

				if (!exist) {
					textItems3.add(textStyle);
				}
			}else if (activeEditText.getTag().equals("text_tv4")) {
				boolean exist = false;
				if (textItems4.size() > 0) {
					for (int i = 0; i < textItems4.size(); i++) {
						if (textItems4.get(i).getStart() == selectionStart && textItems4.get(i).getEnd() == selectionEnd) {
							exist = true;
						}
					}
				}

				if (!exist) {
					textItems4.add(textStyle);
				}
			}
            if (textPanel.getVisibility() != View.VISIBLE) {
                collapsedBar.setVisibility(View.GONE);
                textPanel.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.GONE);

            }

			refreshText();
        }

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	}

	/**
	 * Handles the touches on the move, scale and rotate handles. Each handle's parent is a layer
	 * container whose first child carries the layer tag (text_tv to text_tv4). The listener always
	 * returns true, so it keeps getting MOVE and UP after DOWN.
	 */
	private View.OnTouchListener handleTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
            canSelect = true;
            int action;
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
			if (view.getTag().equals("move_iv")) {
				action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        if (textPanel.getVisibility() == View.VISIBLE) {
                            collapsedBar.setVisibility(View.VISIBLE);
                            textPanel.setVisibility(View.GONE);
                        }

						// Raw screen coordinates are used because this handle moves with its
						// parent. A view-local position would shift under the finger and feed back
						// into the delta.
						float deltaX = (event.getRawX() - lastRawX);
						float deltaY = (event.getRawY() - lastRawY);
						((View) view.getParent()).setX(((View) view.getParent()).getX() + deltaX);
						((View) view.getParent()).setY(((View) view.getParent()).getY() + deltaY);
						if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv")) {
							layer1X = ((View) view.getParent()).getX() + "";
							layer1Y = ((View) view.getParent()).getY() + "";
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
                            layer2X = ((View) view.getParent()).getX() + "";
                            layer2Y = ((View) view.getParent()).getY() + "";
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
                            layer3X =  ((View) view.getParent()).getX() + "";
                            layer3Y = ((View) view.getParent()).getY() + "";
                        }  else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
							layer4X =  ((View) view.getParent()).getX() + "";
							layer4Y = ((View) view.getParent()).getY() + "";
						}  else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv4")) {
							layer5X =  ((View) view.getParent()).getX() + "";
							layer5Y = ((View) view.getParent()).getY() + "";
						}

						// Updated on every move, so each delta covers only the last step.
						lastRawX = event.getRawX();
						lastRawY = event.getRawY();

						break;
					case MotionEvent.ACTION_DOWN:
						lastRawX = event.getRawX();
						lastRawY = event.getRawY();

						break;
					case MotionEvent.ACTION_UP: {
						showTextTools();
					}
					break;
				}
			} else if (view.getTag().equals("scale_iv")) {
				action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_MOVE:
						if (textPanel.getVisibility() == View.VISIBLE) {
							collapsedBar.setVisibility(View.VISIBLE);
							textPanel.setVisibility(View.GONE);
						}

						float deltaX = (event.getRawX() - lastRawX);
						float deltaY = (event.getRawY() - lastRawY);
						((View) view.getParent()).setX(downX);
						((View) view.getParent()).setY(scaleFactor);
						int fx = (int) (((View) view.getParent()).getLayoutParams().width + deltaX);
						int fy = (int) (((View) view.getParent()).getLayoutParams().height + deltaY);


                        // The size is capped at the canvas. Example: width 200 with deltaX +30
                        // asks for 230; on a 220-wide canvas it becomes 220.
                        if (fx > textCanvas.getWidth()) {
                            fx = textCanvas.getWidth();
                        }
                        if (fy > textCanvas.getHeight()) {
                            fy = textCanvas.getHeight();
                        }


                        // The last position is taken before the minimum-size checks. Motion that
                        // would shrink the box below dp100InPx/dp40InPx is dropped, not saved up for
                        // later.
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();

                        if (fx < dp100InPx) {
                            return true;
                        }

                        if (fy < dp40InPx) {
                            return true;
                        }

                        ((View) view.getParent()).getLayoutParams().width = fx;
						((View) view.getParent()).getLayoutParams().height = fy;

						((View) view.getParent()).postInvalidate();
						((View) view.getParent()).requestLayout();

						if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv")) {
							// getWidth/getHeight give the size from the last finished layout pass,
							// which may still differ from the fx/fy just requested.
							layer1BoxWidth = ((View) view.getParent()).getWidth() + "";
							layer1BoxHeight = ((View) view.getParent()).getHeight() + "";
							fitTextToLayer(Math.abs(fx), Math.abs(fy), textItems, sizeOffset1);
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
							layer2BoxWidth = ((View) view.getParent()).getWidth() + "";
							layer2BoxHeight = ((View) view.getParent()).getHeight() + "";
                            fitTextToLayer(Math.abs(fx), Math.abs(fy), textItems1, sizeOffset2);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
							layer3BoxWidth = ((View) view.getParent()).getWidth() + "";
							layer3BoxHeight = ((View) view.getParent()).getHeight() + "";
							fitTextToLayer(Math.abs(fx), Math.abs(fy), textItems2, sizeOffset3);
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
							layer4BoxWidth = ((View) view.getParent()).getWidth() + "";
							layer4BoxHeight = ((View) view.getParent()).getHeight() + "";
							fitTextToLayer(Math.abs(fx), Math.abs(fy), textItems3, sizeOffset4);
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv4")) {
							layer5BoxWidth = ((View) view.getParent()).getWidth() + "";
							layer5BoxHeight = ((View) view.getParent()).getHeight() + "";
							fitTextToLayer(Math.abs(fx), Math.abs(fy), textItems4, sizeOffset5);
						}

						break;
					case MotionEvent.ACTION_DOWN:
						lastRawX = event.getRawX();
						lastRawY = event.getRawY();

						// The container position at the start of a resize, which the scale handle
						// restores on every move.
						downX = ((View) view.getParent()).getX();
						scaleFactor = ((View) view.getParent()).getY();

						break;
					case MotionEvent.ACTION_UP:
						showTextTools();
						break;
				}
			} else if (view.getTag().equals("rotate_iv")) {
				action = event.getAction();
				switch (action) {

					case MotionEvent.ACTION_DOWN: {

						Rect rect = new Rect();
						((View) view.getParent()).getGlobalVisibleRect(rect);
						// The pivot is the container's centre in screen coordinates, because the
						// raw event coordinates it is compared with are also screen-based.
						pivotX = rect.exactCenterX();
						pivotY = rect.exactCenterY();
						startRotation = ((View) view.getParent()).getRotation();
						// angleOffset keeps the layer at its current rotation when the finger
						// lands, so the rotation then follows only the change in finger angle.
						// Example: rotation 30, finger at 90 gives offset -60; moving the finger
						// to 120 sets 60.
						startAngle = Math.atan2((pivotY - event.getRawY()), (pivotX - event.getRawX())) * 180 / Math.PI;
						angleOffset = startRotation - startAngle;

					}
					break;
					case MotionEvent.ACTION_MOVE:
						if (textPanel.getVisibility() == View.VISIBLE) {
							collapsedBar.setVisibility(View.VISIBLE);
							textPanel.setVisibility(View.GONE);
						}

						currentAngle = Math.atan2((pivotY - event.getRawY()), (pivotX - event.getRawX())) * 180 / Math.PI;

						float newAngle = (float) (currentAngle + angleOffset);

						// snap to 0 degrees near horizontal
						float offset = 5;
						// Only angles strictly between -5 and 5 snap to 0. atan2 returns (-180,
						// 180], but the sum with the offset can fall outside that range, so an
						// angle near 360 is not snapped.
						if (newAngle > (0 - offset) && newAngle < offset) {
							newAngle = 0;
						}

						((View) view.getParent()).setRotation(newAngle);

						if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv")) {
							layer1Rotation = String.valueOf(newAngle);
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
                            layer2Rotation = String.valueOf(newAngle);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
                            layer3Rotation = String.valueOf(newAngle);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
							layer4Rotation = String.valueOf(newAngle);
						} else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv4")) {
							layer5Rotation = String.valueOf(newAngle);
						}


						break;
					case MotionEvent.ACTION_UP:

						showTextTools();

						break;
				}
			}
			return true;
		}
	};

	/**
	 * Switches every tab highlight and mode key to the punch variants. It then restores the shadow
	 * bar and the font highlight from the first style entry of the active layer. activeEditText
	 * must carry one of the five layer tags, otherwise textStyleList stays null.
	 */
	private void showPunchStyle(){
		tabTextLayout.setBackgroundResource(R.drawable.gradient);
		punchColorTab.setBackgroundResource(R.drawable.gradient_selected);
		colorClickTag = "punchclr";

		textShadowTab.setBackgroundResource(R.drawable.gradient);
		shadowPunchTab.setBackgroundResource(R.drawable.gradient_selected);
		shadowKey = "punchshadow";

		shaderTextTab.setBackgroundResource(R.drawable.gradient);
		shaderPunchTab.setBackgroundResource(R.drawable.gradient_selected);
		fillMode = "punchshader";

		fontTextTab.setBackgroundResource(R.drawable.gradient);
		fontPunchTab.setBackgroundResource(R.drawable.gradient_selected);
		fontClickerTag = "punchfont";

		formatTextTab.setBackgroundResource(R.drawable.gradient);
		formatPunchTab.setBackgroundResource(R.drawable.gradient_selected);
		formatMode = "punchformat";

		ArrayList<TextStyle2> textStyleList = null;
		if(activeEditText.getTag().equals("text_tv")){
			textStyleList = textItems;
		} else if(activeEditText.getTag().equals("text_tv1")){
			textStyleList = textItems1;
		} else if(activeEditText.getTag().equals("text_tv2")){
			textStyleList = textItems2;
		} else if(activeEditText.getTag().equals("text_tv3")){
			textStyleList = textItems3;
		} else if(activeEditText.getTag().equals("text_tv4")){
			textStyleList = textItems4;
		}

		if(textStyleList.size()>0){
			TextStyle2 textStyle = textStyleList.get(0);
			// The seek bar works at twice the radius. Example: radius 3.5 gives progress 7.
			int shadowLimit = (int)(textStyle.getShadowRadius()*2);
			shadowSeekBar.setProgress(shadowLimit);
			int font = 0;
			String fontChar = textStyle.getFontName();
			String[] fontname = getResources().getStringArray(R.array.font_array);
			// With repeated names the last match wins; with no match the index stays 0.
			for (int i = 0; i < fontname.length; i++) {
				if(fontChar.equals(fontname[i]))
					font = i;
			}
			highlightFont(font);
		} else {
			highlightFont(0);
		}
	}

	/**
	 * Like showPunchStyle, but restores the shadow and font straight from the active EditText
	 * rather than from a stored entry.
	 */
	private void showTextStyle(){
		tabTextLayout.setBackgroundResource(R.drawable.gradient_selected);
		punchColorTab.setBackgroundResource(R.drawable.gradient);
		colorClickTag = "textclr";

		textShadowTab.setBackgroundResource(R.drawable.gradient_selected);
		shadowPunchTab.setBackgroundResource(R.drawable.gradient);
		shadowKey = "textshadow";

		shaderTextTab.setBackgroundResource(R.drawable.gradient_selected);
		shaderPunchTab.setBackgroundResource(R.drawable.gradient);
		fillMode = "textshader";

		fontTextTab.setBackgroundResource(R.drawable.gradient_selected);
		fontPunchTab.setBackgroundResource(R.drawable.gradient);
		fontClickerTag = "textfont";

		formatTextTab.setBackgroundResource(R.drawable.gradient_selected);
		formatPunchTab.setBackgroundResource(R.drawable.gradient);
		formatMode = "textformat";



		int shadowLimit = (int)(activeEditText.getShadowRadius()*2);
		shadowSeekBar.setProgress(shadowLimit);
		String fontChar = (activeEditText.getTag().equals("text_tv"))?fontPathA:((activeEditText.getTag().equals("text_tv1"))?fontPathB:
				(activeEditText.getTag().equals("text_tv2"))?fontPathC:(activeEditText.getTag().equals("text_tv3"))?fontPathD:
						(activeEditText.getTag().equals("text_tv4"))?fontPathE:"");
		int font = 0;
		String[] fontname = getResources().getStringArray(R.array.font_array);
		for (int i = 0; i < fontname.length; i++) {
			if(fontChar.equals(fontname[i]))
				font = i;
		}
		highlightFont(font);

	}

	/**
	 * Clears only the active layer's font name. Its style entries and text stay as they are.
	 */
	private void clearCurrentFont(){
		if (activeEditText.getTag().equals("text_tv")) {
            fontPathA = "";
        } else if (activeEditText.getTag().equals("text_tv1")) {
            fontPathB = "";
        } else if (activeEditText.getTag().equals("text_tv2")) {
            fontPathC = "";
        } else if (activeEditText.getTag().equals("text_tv3")) {
            fontPathD = "";
        } else if (activeEditText.getTag().equals("text_tv4")) {
            fontPathE = "";
        }
	}


    ImageView iconImage;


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
        List quotes = database.getQuotesByColumn(categoryId);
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
                layer1X      = layerX;
                layer1Y = layerY;
                fontPathA = fontPath;
                layer1Rotation    = rotation;
                layer1BoxWidth    = String.valueOf(width);
                layer1BoxHeight       = String.valueOf(height);

                // Only the exact string "0" means no saved position. That keeps the current params
                // and clears translation. "0.0" takes the positioned branch.
                if (!layerX.equals("0")) {
                    firstTextLayer.setX(x);
                    firstTextLayer.setY(y);
                    // Fresh LayoutParams carry no RelativeLayout rules, so any rules on the
                    // previous params are dropped.
                    layerParams = new RelativeLayout.LayoutParams(width, height);
                    firstTextLayer.setLayoutParams(layerParams);
                } else {
                    firstTextLayer.setTranslationX(0);
                    firstTextLayer.setTranslationY(0);
                    // These params are changed in place, which does not trigger layout by itself.
                    // The requestLayout call below is what applies them.
                    firstTextLayer.getLayoutParams().width = width;
                    firstTextLayer.getLayoutParams().height = height;
                }

                firstTextLayer.setRotation(angle);
                // postInvalidate redraws for the new rotation. requestLayout applies the size
                // change.
                firstTextLayer.postInvalidate();
                firstTextLayer.requestLayout();

                layer1Edit.removeTextChangedListener(textWatcher);
                layer1Edit.setText(textValue);
                layer1Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSize * getResources().getDisplayMetrics().density);
                layer1Edit.setTypeface(typeface);
                layer1Edit.setTextColor(textColor);
                layer1Edit.setShadowLayer(shadowDxF, shadowDyF, shadowRadF, shadowColorI);
                layer1Edit.getPaint().setShader(textShader);
                shaderNameA = shader;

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
                    // existing flags, or taken off them for a row without them.
                    layer1Edit.setPaintFlags(layer1Edit.getPaintFlags() | 8);
                } else {
                    layer1Edit.setPaintFlags(layer1Edit.getPaintFlags() & ~8);
                }
                if (textStrik.equals("yes")) {
                    layer1Edit.setPaintFlags(layer1Edit.getPaintFlags() | 16);
                } else {
                    layer1Edit.setPaintFlags(layer1Edit.getPaintFlags() & ~16);
                }

                // The watcher is attached after setText, so loading the stored text does not reach
                // it.
                layer1Edit.addTextChangedListener(textWatcher);
                // The last layer loaded becomes the active one.
                activeEditText = layer1Edit;
                firstTextLayer.setVisibility(View.VISIBLE);
                hideChildren(firstTextLayer);
                // Keys come from the scale string. Two rows with the same id leave only the later
                // layout in the map.
                layoutMap.put(targetId, firstTextLayer);
                // The layer index runs 1 to 5, matching the view filled above.
                loadLayersForField(textItems, s, layer1Edit, 1);
            } else if (i == 1) {
                layer2X   = layerX;
                layer2Y  = layerY;
                layer2Rotation = rotation;
                fontPathB = fontPath;
                layer2BoxWidth  = String.valueOf(width);
                layer2BoxHeight = String.valueOf(height);

                if (!layerX.equals("0")) {
                    secondTextLayer.setX(x);
                    secondTextLayer.setY(y);
                    layerParams = new RelativeLayout.LayoutParams(width, height);
                    secondTextLayer.setLayoutParams(layerParams);
                } else {
                    secondTextLayer.setTranslationX(0);
                    secondTextLayer.setTranslationY(0);
                    secondTextLayer.getLayoutParams().width = width;
                    secondTextLayer.getLayoutParams().height = height;
                }

                secondTextLayer.setRotation(angle);
                secondTextLayer.postInvalidate();
                secondTextLayer.requestLayout();

                layer2Edit.removeTextChangedListener(textWatcher);
                layer2Edit.setText(textValue);
                layer2Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSize * getResources().getDisplayMetrics().density);
                layer2Edit.setTypeface(typeface);
                layer2Edit.setTextColor(textColor);
                layer2Edit.setShadowLayer(shadowDxF, shadowDyF, shadowRadF, shadowColorI);
                layer2Edit.getPaint().setShader(textShader);
                shaderNameB = shader;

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
                } else {
                    layer2Edit.setPaintFlags(layer2Edit.getPaintFlags() & ~8);
                }
                if (textStrik.equals("yes")) {
                    layer2Edit.setPaintFlags(layer2Edit.getPaintFlags() | 16);
                } else {
                    layer2Edit.setPaintFlags(layer2Edit.getPaintFlags() & ~16);
                }

                layer2Edit.addTextChangedListener(textWatcher);
                activeEditText = layer2Edit;
                secondTextLayer.setVisibility(View.VISIBLE);
                hideChildren(secondTextLayer);
                layoutMap.put(targetId, secondTextLayer);
                loadLayersForField(textItems1, s, layer2Edit, 2);
            } else if (i == 2) {
                layer3X    = layerX;
                layer3Y   = layerY;
                layer3Rotation = rotation;
                fontPathC = fontPath;
                layer3BoxWidth  = String.valueOf(width);
                layer3BoxHeight = String.valueOf(height);

                if (!layerX.equals("0")) {
                    thirdTextLayer.setX(x);
                    thirdTextLayer.setY(y);
                    layerParams = new RelativeLayout.LayoutParams(width, height);
                    thirdTextLayer.setLayoutParams(layerParams);
                } else {
                    thirdTextLayer.setTranslationX(0);
                    thirdTextLayer.setTranslationY(0);
                    thirdTextLayer.getLayoutParams().width = width;
                    thirdTextLayer.getLayoutParams().height = height;
                }

                thirdTextLayer.setRotation(angle);
                thirdTextLayer.postInvalidate();
                thirdTextLayer.requestLayout();

                layer3Edit.removeTextChangedListener(textWatcher);
                layer3Edit.setText(textValue);
                layer3Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSize * getResources().getDisplayMetrics().density);
                layer3Edit.setTypeface(typeface);
                layer3Edit.setTextColor(textColor);
                layer3Edit.setShadowLayer(shadowDxF, shadowDyF, shadowRadF, shadowColorI);
                layer3Edit.getPaint().setShader(textShader);
                shaderNameC = shader;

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
                } else {
                    layer3Edit.setPaintFlags(layer3Edit.getPaintFlags() & ~8);
                }
                if (textStrik.equals("yes")) {
                    layer3Edit.setPaintFlags(layer3Edit.getPaintFlags() | 16);
                } else {
                    layer3Edit.setPaintFlags(layer3Edit.getPaintFlags() & ~16);
                }

                layer3Edit.addTextChangedListener(textWatcher);
                activeEditText = layer3Edit;
                thirdTextLayer.setVisibility(View.VISIBLE);
                hideChildren(thirdTextLayer);
                layoutMap.put(targetId, thirdTextLayer);
                loadLayersForField(textItems2, s, layer3Edit, 3);
            } else if (i == 3) {
                layer4X    = layerX;
                layer4Y   = layerY;
                layer4Rotation = rotation;
                fontPathD = fontPath;
                layer4BoxWidth  = String.valueOf(width);
                layer4BoxHeight = String.valueOf(height);

                if (!layerX.equals("0")) {
                    fourthTextLayer.setX(x);
                    fourthTextLayer.setY(y);
                    layerParams = new RelativeLayout.LayoutParams(width, height);
                    fourthTextLayer.setLayoutParams(layerParams);
                } else {
                    fourthTextLayer.setTranslationX(0);
                    fourthTextLayer.setTranslationY(0);
                    fourthTextLayer.getLayoutParams().width = width;
                    fourthTextLayer.getLayoutParams().height = height;
                }

                fourthTextLayer.setRotation(angle);
                fourthTextLayer.postInvalidate();
                fourthTextLayer.requestLayout();

                layer4Edit.removeTextChangedListener(textWatcher);
                layer4Edit.setText(textValue);
                layer4Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSize * getResources().getDisplayMetrics().density);
                layer4Edit.setTypeface(typeface);
                layer4Edit.setTextColor(textColor);
                layer4Edit.setShadowLayer(shadowDxF, shadowDyF, shadowRadF, shadowColorI);
                layer4Edit.getPaint().setShader(textShader);
                shaderNameD = shader;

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
                } else {
                    layer4Edit.setPaintFlags(layer4Edit.getPaintFlags() & ~8);
                }
                if (textStrik.equals("yes")) {
                    layer4Edit.setPaintFlags(layer4Edit.getPaintFlags() | 16);
                } else {
                    layer4Edit.setPaintFlags(layer4Edit.getPaintFlags() & ~16);
                }

                layer4Edit.addTextChangedListener(textWatcher);
                activeEditText = layer4Edit;
                fourthTextLayer.setVisibility(View.VISIBLE);
                hideChildren(fourthTextLayer);
                layoutMap.put(targetId, fourthTextLayer);
                loadLayersForField(textItems3, s, layer4Edit, 4);
            } else if (i == 4) {
                layer5X    = layerX;
                layer5Y   = layerY;
                layer5Rotation = rotation;
                fontPathE = fontPath;
                layer5BoxWidth  = String.valueOf(width);
                layer5BoxHeight = String.valueOf(height);

                if (!layerX.equals("0")) {
                    fifthTextLayer.setX(x);
                    fifthTextLayer.setY(y);
                    layerParams = new RelativeLayout.LayoutParams(width, height);
                    fifthTextLayer.setLayoutParams(layerParams);
                } else {
                    fifthTextLayer.setTranslationX(0);
                    fifthTextLayer.setTranslationY(0);
                    fifthTextLayer.getLayoutParams().width = width;
                    fifthTextLayer.getLayoutParams().height = height;
                }

                fifthTextLayer.setRotation(angle);
                fifthTextLayer.postInvalidate();
                fifthTextLayer.requestLayout();

                layer5Edit.removeTextChangedListener(textWatcher);
                layer5Edit.setText(textValue);
                layer5Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSize * getResources().getDisplayMetrics().density);
                layer5Edit.setTypeface(typeface);
                layer5Edit.setTextColor(textColor);
                layer5Edit.setShadowLayer(shadowDxF, shadowDyF, shadowRadF, shadowColorI);
                layer5Edit.getPaint().setShader(textShader);
                shaderNameE = shader;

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
                } else {
                    layer5Edit.setPaintFlags(layer5Edit.getPaintFlags() & ~8);
                }
                if (textStrik.equals("yes")) {
                    layer5Edit.setPaintFlags(layer5Edit.getPaintFlags() | 16);
                } else {
                    layer5Edit.setPaintFlags(layer5Edit.getPaintFlags() & ~16);
                }

                layer5Edit.addTextChangedListener(textWatcher);
                activeEditText = layer5Edit;
                fifthTextLayer.setVisibility(View.VISIBLE);
                hideChildren(fifthTextLayer);
                layoutMap.put(targetId, fifthTextLayer);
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




    //Text Layer

    ImageView backgroundIcon;

    int currentColumn = 1;

    Button addButton;

    Typeface boldFont;
    Typeface currentFont;


    float textScale;




    // Font asset paths of the text fields
    /**
     * Asset path of the font given to each layer, kept per layer in the same A to E order.
     * An empty font name means no font chosen. It is replaced by DroidSans.ttf when a template is
     * saved.
     */
    String fontPathA = "", fontPathB = "", fontPathC = "", fontPathD = "", fontPathE = "";



    //Aspect Ratio use in Adding Images
    double ratio = 0.0;


    // Shows the first hidden text layer, styled from the first quote of the current column
    protected void addTextLayer() {


        // Closes the bottom bar and clears the tab flags, so no font, shadow or color tab stays
        // open over the new layer.
        bottomBar.setVisibility(View.GONE);
        fontPickerOpen = false;
        hasFocusedField = false;
        colorPickerOpen = false;

        if (activeEditText != null) {
            activeEditText.setCursorVisible(false);
        }


        layerParams = new RelativeLayout.LayoutParams(dpToPx(200), dpToPx(200));
        layerParams.width = dpToPx(200);
        layerParams.height = dpToPx(200);


        layerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


        List<Quote> quotes = database.getQuotesByColumn(currentColumn);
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
            String shadowColorValue = quotes.get(0).getShadowColor();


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

            shadowColor = Integer.parseInt(shadowColorValue);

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

            if (firstTextLayer.getVisibility() != View.VISIBLE) {

                fontPathA = fontPath;

                // Only the exact string "0" counts as no stored position: the view goes back to
                // its layout position and only the size changes. With a position, new params
                // replace the old ones, so earlier layout rules are dropped.
                if (!xVar.equals("0")) {
                    firstTextLayer.setX(x);
                    firstTextLayer.setY(y);

                    layerParams = new RelativeLayout.LayoutParams(sX, sY);

                    firstTextLayer.setLayoutParams(layerParams);
                }
                else {

                    firstTextLayer.setTranslationX(0);
                    firstTextLayer.setTranslationY(0);

                    firstTextLayer.getLayoutParams().width = sX;
                    firstTextLayer.getLayoutParams().height = sY;

                }

                // Rotation is applied in both cases, so a layer reused from an earlier template
                // never keeps the old angle.
                firstTextLayer.setRotation(rot);
                firstTextLayer.postInvalidate();
                firstTextLayer.requestLayout();

                layer1Edit.removeTextChangedListener(textWatcher);
                layer1Edit.setText(defaultText);
                layer1Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);

                layer1Edit.setTypeface(typeface);

                layer1Edit.setTextColor(color);

                layer1Edit.setShadowLayer(shadowX, shadowY, shadowBlr, shadowColor);

                layer1Edit.getPaint().setShader(shader);
                // These are Android gravity values: 0x31 is top and center horizontal, 0x33 top
                // and left, 0x35 top and right, 0x11 center. Only the horizontal part is kept, and
                // any other value leaves the layer's gravity unchanged.
                if (gravity == 0x31) {
                    layer1Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 0x33) {
                    layer1Edit.setGravity(Gravity.LEFT);
                } else if (gravity == 0x35) {
                    layer1Edit.setGravity(Gravity.RIGHT);
                } else if (gravity == 0x11) {
                    layer1Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                layer1Edit.addTextChangedListener(textWatcher);

                showChildren(firstTextLayer);

                activeEditText = layer1Edit;

                firstTextLayer.setVisibility(View.VISIBLE);

                firstTextLayer.bringToFront();

                // Cleared first so the list holds only the entries of the current template, not
                // those from the last time this layer was used.
                textItems.clear();
                loadTemplateLayers(textItems, false);
                // Fits the text to the stored box size, using the line count of this layer.
                fitTextToLayer(sX, sY, textItems, sizeOffset1);
                firstTextLayer.postInvalidate();
                firstTextLayer.requestLayout();


            } else if (secondTextLayer.getVisibility() != View.VISIBLE) {

                fontPathB = fontPath;

                if (!xVar.equals("0")) {
                    secondTextLayer.setX(x);
                    secondTextLayer.setY(y);

                    layerParams = new RelativeLayout.LayoutParams(sX, sY);

                    secondTextLayer.setLayoutParams(layerParams);
                }
                else {

                    secondTextLayer.setTranslationX(0);
                    secondTextLayer.setTranslationY(0);

                    secondTextLayer.getLayoutParams().width = sX;
                    secondTextLayer.getLayoutParams().height = sY;

                }

                secondTextLayer.setRotation(rot);
                secondTextLayer.postInvalidate();
                secondTextLayer.requestLayout();

                layer2Edit.removeTextChangedListener(textWatcher);
                layer2Edit.setText(defaultText);
                layer2Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);

                layer2Edit.setTypeface(typeface);

                layer2Edit.setTextColor(color);

                layer2Edit.setShadowLayer(shadowX, shadowY, shadowBlr, shadowColor);

                layer2Edit.getPaint().setShader(shader);


                if (gravity == 0x31) {
                    layer2Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 0x33) {
                    layer2Edit.setGravity(Gravity.LEFT);
                } else if (gravity == 0x35) {
                    layer2Edit.setGravity(Gravity.RIGHT);
                } else if (gravity == 0x11) {
                    layer2Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                }


                layer2Edit.addTextChangedListener(textWatcher);

                // The new layer's children are shown and only those of the layer just before it in
                // the chain are hidden.
                showChildren(secondTextLayer);
                hideChildren(firstTextLayer);

                activeEditText = layer2Edit;

                secondTextLayer.setVisibility(View.VISIBLE);

                secondTextLayer.bringToFront();

                textItems1.clear();
                loadTemplateLayers(textItems1, false);
                fitTextToLayer(sX, sY, textItems1, sizeOffset2);
                secondTextLayer.postInvalidate();
                secondTextLayer.requestLayout();


            } else if (thirdTextLayer.getVisibility() != View.VISIBLE) {

                fontPathC = fontPath;

                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


                if (!xVar.equals("0")) {
                    thirdTextLayer.setX(x);
                    thirdTextLayer.setY(y);

                    layerParams = new RelativeLayout.LayoutParams(sX, sY);

                    thirdTextLayer.setLayoutParams(layerParams);
                }
                else {

                    thirdTextLayer.setTranslationX(0);
                    thirdTextLayer.setTranslationY(0);

                    thirdTextLayer.getLayoutParams().width = sX;
                    thirdTextLayer.getLayoutParams().height = sY;

                }

                thirdTextLayer.setRotation(rot);
                thirdTextLayer.postInvalidate();
                thirdTextLayer.requestLayout();

                layer3Edit.removeTextChangedListener(textWatcher);
                layer3Edit.setText(defaultText);
                layer3Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);

                layer3Edit.setTypeface(typeface);

                layer3Edit.setTextColor(color);

                layer3Edit.setShadowLayer(shadowX, shadowY, shadowBlr, shadowColor);
                layer3Edit.getPaint().setShader(shader);


                if (gravity == 0x31) {
                    layer3Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 0x33) {
                    layer3Edit.setGravity(Gravity.LEFT);
                } else if (gravity == 0x35) {
                    layer3Edit.setGravity(Gravity.RIGHT);
                } else if (gravity == 0x11) {
                    layer3Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                layer3Edit.addTextChangedListener(textWatcher);

                showChildren(thirdTextLayer);
                hideChildren(secondTextLayer);

                activeEditText = layer3Edit;

                thirdTextLayer.setVisibility(View.VISIBLE);

                thirdTextLayer.bringToFront();

                textItems2.clear();
                loadTemplateLayers(textItems2, false);
                fitTextToLayer(sX, sY, textItems2, sizeOffset3);
                thirdTextLayer.postInvalidate();
                thirdTextLayer.requestLayout();


            } else if (fourthTextLayer.getVisibility() != View.VISIBLE) {

                fontPathD = fontPath;

                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


                if (!xVar.equals("0")) {
                    fourthTextLayer.setX(x);
                    fourthTextLayer.setY(y);

                    layerParams = new RelativeLayout.LayoutParams(sX, sY);

                    fourthTextLayer.setLayoutParams(layerParams);
                }
                else {

                    fourthTextLayer.setTranslationX(0);
                    fourthTextLayer.setTranslationY(0);

                    fourthTextLayer.getLayoutParams().width = sX;
                    fourthTextLayer.getLayoutParams().height = sY;

                }

                fourthTextLayer.setRotation(rot);
                fourthTextLayer.postInvalidate();
                fourthTextLayer.requestLayout();

                layer4Edit.removeTextChangedListener(textWatcher);
                layer4Edit.setText(defaultText);
                layer4Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);


                layer4Edit.setTypeface(typeface);

                layer4Edit.setTextColor(color);

                layer4Edit.setShadowLayer(shadowX, shadowY, shadowBlr, shadowColor);

                layer4Edit.getPaint().setShader(shader);

                if (gravity == 0x31) {
                    layer4Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 0x33) {
                    layer4Edit.setGravity(Gravity.LEFT);
                } else if (gravity == 0x35) {
                    layer4Edit.setGravity(Gravity.RIGHT);
                } else if (gravity == 0x11) {
                    layer4Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                }


                layer4Edit.addTextChangedListener(textWatcher);

                showChildren(fourthTextLayer);
                hideChildren(thirdTextLayer);

                activeEditText = layer4Edit;

                fourthTextLayer.setVisibility(View.VISIBLE);

                fourthTextLayer.bringToFront();

                textItems3.clear();
                loadTemplateLayers(textItems3, false);
                fitTextToLayer(sX, sY, textItems3, sizeOffset4);
                fourthTextLayer.postInvalidate();
                fourthTextLayer.requestLayout();


            } else if (fifthTextLayer.getVisibility() != View.VISIBLE) {

                fontPathE = fontPath;
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


                if (!xVar.equals("0")) {
                    fifthTextLayer.setX(x);
                    fifthTextLayer.setY(y);

                    layerParams = new RelativeLayout.LayoutParams(sX, sY);

                    fifthTextLayer.setLayoutParams(layerParams);
                }
                else {

                    fifthTextLayer.setTranslationX(0);
                    fifthTextLayer.setTranslationY(0);

                    fifthTextLayer.getLayoutParams().width = sX;
                    fifthTextLayer.getLayoutParams().height = sY;

                }

                fifthTextLayer.setRotation(rot);
                fifthTextLayer.postInvalidate();
                fifthTextLayer.requestLayout();

                layer5Edit.removeTextChangedListener(textWatcher);
                layer5Edit.setText(defaultText);
                layer5Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);

                layer5Edit.setTypeface(typeface);

                layer5Edit.setTextColor(color);

                layer5Edit.setShadowLayer(shadowX, shadowY, shadowBlr, shadowColor);

                layer5Edit.getPaint().setShader(shader);

                if (gravity == 0x31) {
                    layer5Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 0x33) {
                    layer5Edit.setGravity(Gravity.LEFT);
                } else if (gravity == 0x35) {
                    layer5Edit.setGravity(Gravity.RIGHT);
                } else if (gravity == 0x11) {
                    layer5Edit.setGravity(Gravity.CENTER_HORIZONTAL);
                }


                layer5Edit.addTextChangedListener(textWatcher);

                showChildren(fifthTextLayer);
                hideChildren(fourthTextLayer);

                activeEditText = layer5Edit;

                fifthTextLayer.setVisibility(View.VISIBLE);

                fifthTextLayer.bringToFront();
                textItems4.clear();
                loadTemplateLayers(textItems4, false);
                fitTextToLayer(sX, sY, textItems4, sizeOffset5);
                fifthTextLayer.postInvalidate();
                fifthTextLayer.requestLayout();


            } else {
                // All five containers are visible. The steps below still run, on the layer that
                // was already active.
                Toast.makeText(getApplicationContext(), "You cant add more than 5 text", Toast.LENGTH_SHORT).show();
            }

            // Leaves the active layer unfocused and not selectable, with no cursor; textLength records
            // its starting text length.
            canSelect = true;
            activeEditText.clearFocus();
            activeEditText.setSelectAllOnFocus(false);
            activeEditText.setTextIsSelectable(false);
            activeEditText.setCursorVisible(false);
            textLength = activeEditText.length();
            activeMode = 1;
            // Brought to front last so it stays above the layer just raised by bringToFront.
            textCanvas.bringToFront();
        }

    }





    int stateCode;
    LinearLayout progressIndicator;
    float floatSetting;
    RelativeLayout.LayoutParams rlp;



    /**
     * This is the last applied colour and the picker's starting colour. -1 equals Color.WHITE.
     */
    int pickedTextColor = Color.WHITE;

    /**
     * Each layer's size offset is 5 until autoSizeText stores one.
     */
    int sizeOffset1 = 5;
    int sizeOffset2 = 5;
    int sizeOffset3 = 5;
    int sizeOffset4 = 5;
    int sizeOffset5 = 5;


    /**
     * Sets the given font name on every style entry of the active layer, rebuilds all spans from
     * those entries, then starts a background sizing pass.
     */
    public void applyStyles(String fontName) {
        SpannableString spanString = new SpannableString(activeEditText.getText().toString());

        ArrayList tempList = null;
        // activeEditText must be non-null with a non-null tag; tags text_tv through text_tv4
        // select textItems through textItems4.
        if (activeEditText.getTag().equals("text_tv")) {
            for (int i = 0; i < textItems.size(); i++) {
                TextStyle2 i2 = textItems.get(i);
                i2.setFontName(fontName);
                textItems.set(i, i2);

                tempList = textItems;
            }

        } else if (activeEditText.getTag().equals("text_tv1")) {
            for (int i = 0; i < textItems1.size(); i++) {
                TextStyle2 i2 = textItems1.get(i);
                i2.setFontName(fontName);
                textItems1.set(i, i2);

                tempList = textItems1;
            }

        } else if (activeEditText.getTag().equals("text_tv2")) {
            for (int i = 0; i < textItems2.size(); i++) {
                TextStyle2 i2 = textItems2.get(i);
                i2.setFontName(fontName);
                textItems2.set(i, i2);

                tempList = textItems2;
            }
        } else if (activeEditText.getTag().equals("text_tv3")) {
            for (int i = 0; i < textItems3.size(); i++) {
                TextStyle2 i2 = textItems3.get(i);
                i2.setFontName(fontName);
                textItems3.set(i, i2);

                tempList = textItems3;
            }
        } else if (activeEditText.getTag().equals("text_tv4")) {
            for (int i = 0; i < textItems4.size(); i++) {
                TextStyle2 i2 = textItems4.get(i);
                i2.setFontName(fontName);
                textItems4.set(i, i2);

                tempList = textItems4;
            }
        }

        // tempList is assigned only inside a loop body, so it stays null both when the tag matches
        // none of the five and when the matched list is empty; either case falls to
        // highlightFont(0).
        ArrayList ts = tempList;

        if (ts != null) {

            for (int i = 0; i < ts.size(); i++) {

                // Each entry spans from getStart() to getEnd(); entries whose end is past the
                // current text length are skipped, so setSpan is never given an end beyond the
                // text.
                if ((((TextStyle2) ts.get(i)).getEnd()) <= activeEditText.getText().length()) {

                    try {

                        // The text size is scaled by density to a pixel size, e.g. 12 at
                        // density 2.0 gives a 24 px span.
                        spanString.setSpan(new TextAppearanceSpan(null, 0, (int) (((TextStyle2) ts.get(i)).getTextSize() * getResources().getDisplayMetrics().density), null, null), ((TextStyle2) ts.get(i)).getStart(), ((TextStyle2) ts.get(i)).getEnd(), 0); // set size

                        // getTextColor() is the value passed to ForegroundColorSpan, so it is read
                        // as a color int.
                        spanString.setSpan(new ForegroundColorSpan(((TextStyle2) ts.get(i)).getTextColor()), ((TextStyle2) ts.get(i)).getStart(), ((TextStyle2) ts.get(i)).getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color


                        Typeface t;
                        // An empty font name falls back to the active field's current typeface
                        // instead of an asset.
                        if (!((TextStyle2) ts.get(i)).getFontName().equals(""))
                            t = (Typeface.createFromAsset(getAssets(),
                                    ((TextStyle2) ts.get(i)).getFontName()));
                        else {
                            t = activeEditText.getTypeface();

                        }
                        spanString.setSpan(new TypefaceSpan(t), ((TextStyle2) ts.get(i)).getStart(), ((TextStyle2) ts.get(i)).getEnd(), 0);

                        spanString.setSpan(new ShadowSpan(((TextStyle2) ts.get(i)).getShadowRadius(), ((TextStyle2) ts.get(i)).getShadowDx(), ((TextStyle2) ts.get(i)).getShadowDy(), ((TextStyle2) ts.get(i)).getShadowColor()), ((TextStyle2) ts.get(i)).getStart(), ((TextStyle2) ts.get(i)).getEnd(), 0);


                        BitmapShader bitmapShader = null;
                        // The literal string "null" means no texture; a ShaderSpan is still set,
                        // with a null shader.
                        if (!((TextStyle2) ts.get(i)).getTextureName().equals("null")) {

                            String drawableName = (((TextStyle2) ts.get(i)).getTextureName());

                            int imageResourceId = getResources().getIdentifier(drawableName
                                    , "drawable", getPackageName());


                            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), imageResourceId);
                            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        }
                        spanString.setSpan(new ShaderSpan(bitmapShader), ((TextStyle2) ts.get(i)).getStart(), ((TextStyle2) ts.get(i)).getEnd(), 0);

                        if (((TextStyle2) ts.get(i)).isBold())
                            spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), ((TextStyle2) ts.get(i)).getStart(), ((TextStyle2) ts.get(i)).getEnd(), 0);
                        if (((TextStyle2) ts.get(i)).isItalic())
                            spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), ((TextStyle2) ts.get(i)).getStart(), ((TextStyle2) ts.get(i)).getEnd(), 0);
                        if (((TextStyle2) ts.get(i)).isUnderline())
                            spanString.setSpan(new UnderlineSpan(), ((TextStyle2) ts.get(i)).getStart(), ((TextStyle2) ts.get(i)).getEnd(), 0);


                        if (((TextStyle2) ts.get(i)).isStrikethrough())
                            spanString.setSpan(new StrikethroughSpan(), ((TextStyle2) ts.get(i)).getStart(), ((TextStyle2) ts.get(i)).getEnd(), 0);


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
            if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                autoSizeTask = new ListProcessTask();
                autoSizeTask.execute(ts);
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
        if (firstTextLayer.getVisibility() != View.VISIBLE) {
            firstTextLayer.setTranslationX(0);
            firstTextLayer.setTranslationY(0);

            firstTextLayer.getLayoutParams().width = textbox_width;
            firstTextLayer.getLayoutParams().height = textbox_height;

            firstTextLayer.setRotation(0);
            firstTextLayer.postInvalidate();
            firstTextLayer.requestLayout();


            layer1Edit.removeTextChangedListener(textWatcher);
            layer1Edit.setText(s);
            // 20 times density in pixels is 20 dp, e.g. 40 px at density 2.0; being in px, it does
            // not follow the user's font scale.
            layer1Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * getResources().getDisplayMetrics().density);
            layer1Edit.setTypeface(droidSansFont);

            // Records the font file name for this layer; the typeface field itself is what gets
            // applied.
            fontPathA = "DroidSans.ttf";

            layer1Edit.setTextColor(pickedTextColor);

            layer1Edit.setShadowLayer(3, 3, 3, Color.DKGRAY);


            // The paint is reused between uses of the layer, so any shader left from earlier
            // styling is cleared.
            layer1Edit.getPaint().setShader(null);

            layer1Edit.setGravity(Gravity.CENTER_HORIZONTAL);

            layer1Edit.addTextChangedListener(textWatcher);
            showChildren(firstTextLayer);
            activeEditText = layer1Edit;

            firstTextLayer.setVisibility(View.VISIBLE);
            firstTextLayer.bringToFront();


            // The text is fitted to the 200 dp box, with sizeOffset1 as the size offset.
            fitTextToLayer(textbox_width, textbox_height, (ArrayList) textItems, sizeOffset1);
            firstTextLayer.postInvalidate();
            firstTextLayer.requestLayout();
        } else if (secondTextLayer.getVisibility() != View.VISIBLE) {
            secondTextLayer.setTranslationX(0);
            secondTextLayer.setTranslationY(0);

            secondTextLayer.getLayoutParams().width = textbox_width;
            secondTextLayer.getLayoutParams().height = textbox_height;

            secondTextLayer.setRotation(0);
            secondTextLayer.postInvalidate();
            secondTextLayer.requestLayout();

            layer2Edit.removeTextChangedListener(textWatcher);
            layer2Edit.setText(s);
            layer2Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * getResources().getDisplayMetrics().density);
            layer2Edit.setTypeface(droidSansFont);

            fontPathB = "DroidSans.ttf";

            layer2Edit.setTextColor(pickedTextColor);

            layer2Edit.setShadowLayer(3, 3, 3, Color.DKGRAY);

            layer2Edit.getPaint().setShader(null);


            layer2Edit.setGravity(Gravity.CENTER_HORIZONTAL);


            layer2Edit.addTextChangedListener(textWatcher);
            showChildren(secondTextLayer);
            // Only the controls of the layer just before this one in the fixed order are hidden.
            hideChildren(firstTextLayer);
            activeEditText = layer2Edit;

            secondTextLayer.setVisibility(View.VISIBLE);
            secondTextLayer.bringToFront();
            fitTextToLayer(textbox_width, textbox_height, (ArrayList) textItems1, sizeOffset2);
            secondTextLayer.postInvalidate();
            secondTextLayer.requestLayout();
        } else if (thirdTextLayer.getVisibility() != View.VISIBLE) {
            thirdTextLayer.setTranslationX(0);
            thirdTextLayer.setTranslationY(0);

            thirdTextLayer.getLayoutParams().width = textbox_width;
            thirdTextLayer.getLayoutParams().height = textbox_height;

            thirdTextLayer.setRotation(0);
            thirdTextLayer.postInvalidate();
            thirdTextLayer.requestLayout();


            layer3Edit.removeTextChangedListener(textWatcher);
            layer3Edit.setText(s);
            layer3Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * getResources().getDisplayMetrics().density);
            layer3Edit.setTypeface(droidSansFont);

            fontPathC = "DroidSans.ttf";

            layer3Edit.setTextColor(pickedTextColor);
            layer3Edit.setShadowLayer(3, 3, 3, Color.DKGRAY);

            layer3Edit.getPaint().setShader(null);


            layer3Edit.setGravity(Gravity.CENTER_HORIZONTAL);


            layer3Edit.addTextChangedListener(textWatcher);
            showChildren(thirdTextLayer);
            hideChildren(secondTextLayer);
            activeEditText = layer3Edit;

            thirdTextLayer.setVisibility(View.VISIBLE);
            thirdTextLayer.bringToFront();
            fitTextToLayer(textbox_width, textbox_height, (ArrayList) textItems2, sizeOffset3);
            thirdTextLayer.postInvalidate();
            thirdTextLayer.requestLayout();
        } else if (fourthTextLayer.getVisibility() != View.VISIBLE) {
            fourthTextLayer.setTranslationX(0);
            fourthTextLayer.setTranslationY(0);

            fourthTextLayer.getLayoutParams().width = textbox_width;
            fourthTextLayer.getLayoutParams().height = textbox_height;

            fourthTextLayer.setRotation(0);
            fourthTextLayer.postInvalidate();
            fourthTextLayer.requestLayout();


            layer4Edit.removeTextChangedListener(textWatcher);
            layer4Edit.setText(s);
            layer4Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * getResources().getDisplayMetrics().density);
            layer4Edit.setTypeface(droidSansFont);

            fontPathD = "DroidSans.ttf";

            layer4Edit.setTextColor(pickedTextColor);
            layer4Edit.setShadowLayer(3, 3, 3, Color.DKGRAY);


            layer4Edit.getPaint().setShader(null);


            layer4Edit.setGravity(Gravity.CENTER_HORIZONTAL);


            layer4Edit.addTextChangedListener(textWatcher);


            showChildren(fourthTextLayer);
            hideChildren(thirdTextLayer);
            activeEditText = layer4Edit;

            fourthTextLayer.setVisibility(View.VISIBLE);
            fourthTextLayer.bringToFront();
            fitTextToLayer(textbox_width, textbox_height, (ArrayList) textItems3, sizeOffset4);
            fourthTextLayer.postInvalidate();
            fourthTextLayer.requestLayout();
        } else if (fifthTextLayer.getVisibility() != View.VISIBLE) {
            fifthTextLayer.setTranslationX(0);
            fifthTextLayer.setTranslationY(0);

            fifthTextLayer.getLayoutParams().width = textbox_width;
            fifthTextLayer.getLayoutParams().height = textbox_height;

            fifthTextLayer.setRotation(0);
            fifthTextLayer.postInvalidate();
            fifthTextLayer.requestLayout();


            layer5Edit.removeTextChangedListener(textWatcher);
            layer5Edit.setText(s);
            layer5Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * getResources().getDisplayMetrics().density);
            layer5Edit.setTypeface(droidSansFont);

            fontPathE = "DroidSans.ttf";

            layer5Edit.setTextColor(pickedTextColor);

            layer5Edit.setShadowLayer(3, 3, 3, Color.DKGRAY);


            layer5Edit.getPaint().setShader(null);


            layer5Edit.setGravity(Gravity.CENTER_HORIZONTAL);

            layer5Edit.addTextChangedListener(textWatcher);
            showChildren(fifthTextLayer);
            hideChildren(fourthTextLayer);
            activeEditText = layer5Edit;

            fifthTextLayer.setVisibility(View.VISIBLE);
            fifthTextLayer.bringToFront();

            fitTextToLayer(textbox_width, textbox_height, (ArrayList) textItems4, sizeOffset5);
            fifthTextLayer.postInvalidate();
            fifthTextLayer.requestLayout();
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




    EditText edit_tv;
    String nullLabel = "null";

    ImageView iconView2;


    @Override
    public void onColorSelected(int color)
    {

        if (colorBitmap != null) {
            colorBitmap.recycle();
            colorBitmap = null;
        }


        // The active field's tag decides which container gets its children shown again; an unknown
        // tag leaves all containers as they are.
        if(activeEditText.getTag().equals("text_tv")) {

            showChildren(firstTextLayer);

        }
        else  if(activeEditText.getTag().equals("text_tv1")) {

             showChildren(secondTextLayer);

        }
        else  if(activeEditText.getTag().equals("text_tv2")) {

            showChildren(thirdTextLayer);

        }
        else  if(activeEditText.getTag().equals("text_tv3")) {

            showChildren(fourthTextLayer);

        }else  if(activeEditText.getTag().equals("text_tv4")) {


            showChildren(fifthTextLayer);

        }



        // A color value of 0 is ignored, so fully transparent black can never be applied from the
        // picker.
        if (color != 0) {

            // With the "textclr" key the active field's text color is set directly; any other key
            // goes through applyTextToTags and applyTextColor instead.
            if (colorClickTag.equals("textclr")) {


                clearCurrentShader();


                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(color);


                pickedTextColor = color;
                // A newly picked color always starts fully opaque, so the alpha bar goes back to
                // its maximum of 255.
                alphaSeekBar.setProgress(255);

            } else {

                applyTextToTags("null");
                applyTextColor(color);


                pickedTextColor = color;

                alphaSeekBar.setProgress(255);
            }
            refreshSwatches();


        }

    }




    // Reads the current selection range; only a partial selection is handed on for coloring.
    protected void captureSelection() {
        // Defaults to the whole text, which is what remains when the field has no focus.
        selectionStart = 0;
        selectionEnd = activeEditText.getText().length();

        activeEditText.setCursorVisible(false);

        int selectionStartInt, selectionEndInt;
        if (activeEditText.isFocused()) {
            selectionStartInt = activeEditText.getSelectionStart();
            selectionEndInt = activeEditText.getSelectionEnd();

            // Orders the two ends, since a selection dragged backwards gives start greater than
            // end (7 and 3 become 3..7), and clamps a negative value to 0.
            selectionStart = Math.max(0, Math.min(selectionStartInt, selectionEndInt));
            selectionEnd = Math.max(0, Math.max(selectionStartInt, selectionEndInt));
        }
        // Only a partial range is saved; on a 10-character text, 2..5 is saved but 0..10 is not.
        if (!(selectionStart == 0 && selectionEnd == activeEditText.length()))
            saveTextSelection();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        // The scaler sees every result first, whatever the request or result code.
        BitmapScaler.handleResult(this, requestCode, resultCode, i, this, new CrashlyticsLogger());
        if (resultCode == RESULT_OK) {
            OverlayItem cropModalData;
            if (i != null) {
                // An empty path shows the error dialog; a missing extra throws inside the try and
                // ends in the same dialog.
                if (requestCode == IMAGE_REQ_ID) {
                    try {
                        String resultImagePath = i.getStringExtra("ImagePath");
                        if (!resultImagePath.equals("")) {
                            new DownloadBackgroundTask().execute(new String[]{resultImagePath});
                        } else {
                            showErrorDialog();
                        }
                    } catch (Exception e) {
                        CrashReporter.recordError(e, "Exception");
                        e.printStackTrace();
                        showErrorDialog();
                    }
                }
                if (requestCode == 1921) {
                    try {
                        cropModalData = (OverlayItem) i.getParcelableExtra("CROP_DATA_MODAL");
                        // Defaults to false when the extra is absent.
                        boolean isDeletedLayer = i.getBooleanExtra("isDeleted", false);
                        processImageAsync(cropModalData, isDeletedLayer);
                    } catch (Exception e) {
                        CrashReporter.recordError(e, "Exception");
                        e.printStackTrace();
                        showErrorDialog();
                    }
                }
            } else {
                // A successful result without data is treated as an error.
                showErrorDialog();
            }
        }
    }


    @Override
    public void onBackPressed() {

        // The exit prompt appears only when no panel is open; otherwise back just closes panels.
        if (bottomPanel.getVisibility() != View.VISIBLE && bottomBar.getVisibility() != View.VISIBLE && textPanel.getVisibility() != View.VISIBLE) {

            final Dialog exitDialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            exitDialog.setContentView(R.layout.exitalert_dialog);
            exitDialog.setCancelable(true);


            TextView headerText = (TextView) exitDialog.findViewById(R.id.header_text);
            headerText.setTypeface(boldItalicFont);

            TextView body = (TextView) exitDialog.findViewById(R.id.msg);
            body.setTypeface(boldItalicFont);

            TextView btn1 = (TextView) exitDialog.findViewById(R.id.yes);
            btn1.setTypeface(boldItalicFont);

            TextView btn2 = (TextView) exitDialog.findViewById(R.id.no);
            btn2.setTypeface(boldItalicFont);

            Resources res = getResources();

            headerText.setText(res.getString(R.string.alert));
            body.setText(getResources().getString(R.string.exitAddquotePage));
            // The view with id "no" carries the Yes label and the exit action, and the view with
            // id "yes" carries No and only dismisses.
            btn2.setText(res.getString(R.string.yes));
            btn1.setText(res.getString(R.string.no));


            btn2.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View v) {


                    exitDialog.dismiss();

                    if (pageNavigator != null) {
                        pageNavigator.refreshPictures(2);
                        navigationCallback.refreshDesigns(2);
                        canSelect = true;
                        finish();

                    } else {

                        canSelect = true;
                        finish();
                    }

                }
            });


            btn1.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View v) {

                    exitDialog.dismiss();

                }
            });


            // Showing a dialog on a finishing or destroyed activity fails for lack of a valid
            // window, so it is skipped then.
            if (!isFinishing() && !isDestroyed()) {

                exitDialog.show();
            }

        }

        // These checks are independent, so one back press closes every open panel.
        if (textPanel.getVisibility() == View.VISIBLE) {

            textPanel.setVisibility(View.GONE);
            collapsedBar.setVisibility(View.VISIBLE);

            if (activeEditText != null) {
                // Drops the highlight so no selection stays visible once the panel is hidden.
                Selection.removeSelection(activeEditText.getText());
            }
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {


            filtersTab.setBackgroundResource(R.drawable.trans);
            filtersIcon.setBackgroundResource(R.drawable.tab_filters);
            bottomBar.setVisibility(View.GONE);
        }
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            templatesTab.setBackgroundResource(R.drawable.trans);
            backgroundsTab.setBackgroundResource(R.drawable.trans);
            templatesIcon.setBackgroundResource(R.drawable.templates);
            backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
            bottomPanel.setVisibility(View.GONE);
        }

    }


    LayerListFragment layerListFragment;
    public static  Bitmap currentBitmap;
    TextView editLabel1;
    ImageView deleteHandle4;
    String nullMarker = "null";
    boolean isDefaultMode = true;
    Button optionButton;
    Button toolButton;

    private class PickColorTask extends AsyncTask
    {
        ProgressDialog dialog;

        protected String renderText(String... params)
        {
            captureCanvas("text");
            return null;
        }

        protected void showResult(String str)
        {
            super.onPostExecute(str);
            dialog.dismiss();


            // colorBitmap is static, so a bitmap left over from an earlier capture also passes
            // this check.
            if (colorBitmap != null) {
                Intent intent = new Intent(MainActivity.this, PickColorImageActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_img), Toast.LENGTH_SHORT).show();

            }
        }

        protected void onPreExecute()
        {
            super.onPreExecute();

            // Not cancelable, so the user cannot leave the screen while the canvas is being
            // captured.
            dialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.plzwait), true);
            dialog.setCancelable(false);

        }

        protected Object doInBackground(Object... params)
        {
            // Background step; the result is always null, so the post-execute step decides success
            // only from whether colorBitmap is set.
            return renderText((String[]) params);
        }

        protected void onPostExecute(Object result)
        {
            showResult((String) result);
        }
    }

    private class DownloadBackgroundTask extends AsyncTask {
        ProgressDialog dialog;
        File outputFile = null;

        /**
         * Returns false on any exception, including a failure to create the file, in which case
         * outputFile stays null.
         */
        protected Boolean downloadBackground(String... strs) {
            String imageUrl = strs[0];
            try {
                outputFile = ImageSaver.createImageFile(MainActivity.this, "Background.jpeg", new CrashlyticsLogger());
                try (InputStream i = new URL(imageUrl).openStream();
                     OutputStream o = new FileOutputStream(outputFile)) {
                    byte data[] = new byte[1024];
                    // Copies in 1024-byte chunks until read() returns -1 at end of stream; only the
                    // bytes actually read are written.
                    while (true) {
                        int count = i.read(data);
                        if (count == -1) {
                            break;
                        } else {
                            o.write(data, 0, count);
                        }
                    }

                    o.flush();
                }

                return true;
            } catch (Exception e2) {
                CrashReporter.recordError(e2,"Exception");
                e2.printStackTrace();
                return false;
            }
        }

        protected void openCrop(Boolean success) {
            super.onPostExecute(success);
            dialog.dismiss();
            // Both conditions are needed: outputFile may be set even when the download itself
            // failed.
            if (success && outputFile!=null) {
                OverlayItem cropDataModal = new OverlayItem(null, outputFile.getAbsolutePath(), 0.0f, 0.0f, 0.0f, 0.0f);
                Intent in = new Intent(MainActivity.this, CropActivity.class);
                in.putExtra("CROP_DATA_MODAL", cropDataModal);
                in.putExtra("isDeleted", true);
                // The crop result comes back to onActivityResult under request code 1921.
                startActivityForResult(in, 1921);
            } else {
                showErrorDialog();

            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setMessage(getResources().getString(R.string.plzwait));
            dialog.setCancelable(false);
            dialog.show();

        }


        protected Object doInBackground(Object... params) {
            return downloadBackground((String[]) params);
        }


        protected void onPostExecute(Object result) {
            openCrop((Boolean) result);
        }
    }

    private class ApplyImageTask extends AsyncTask
    {
        ProgressDialog dialog;

        protected String loadBitmapForCategory(Integer... params)
        {
            // Category 1 always uses the built-in drawable t1 and never reads the database.
            if (categoryId == 1) {
                currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.t1);
                currentImageName = "t1";
            } else {
                List data = database.getQuotesByColumn(categoryId);
                Iterator itr = data.iterator();
                // Only the first stored entry of the category is used.
                if (itr.hasNext()) {
                    Quote quote = (Quote) itr.next();
                    String image = quote.getUserImage();
                    currentImageName = image;
                    String template = quote.getTemplate();
                    // An empty user image means the entry names a bundled drawable, looked up by
                    // that name at runtime.
                    if (image.equals("")) {
                        currentImageName = template;
                        int drawableResourceId = getResources().getIdentifier(template, "drawable", getPackageName());
                        Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(),
                                drawableResourceId);
                        try {
                            currentBitmap = bitmap;
                        } catch (OutOfMemoryError error) {
                            CrashReporter.recordError(error, "Exception");
                        }
                    } else {
                        try {
                            // Paths containing ".ser" hold a serialized bitmap and are decoded
                            // differently from ordinary image files.
                            if(image.contains(".ser"))
                                currentBitmap = TextoConstant.getBitmapDataObject(image);
                            else{
                                currentBitmap = BitmapScaler.decodeScaled(image, maxImageWidth, maxImageHeight, new CrashlyticsLogger());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            float width;
            float height;
            // With no stored entry for the category, currentBitmap keeps whatever bitmap it held
            // before.
            if (currentBitmap != null) {
                int iWidth = currentBitmap.getWidth();
                int iHeight = currentBitmap.getHeight();
                // The float cast avoids integer division; aspectRatio holds width/height and
                // inverseRatio holds height/width.
                float widthHeightRatio = (float) iWidth / iHeight;
                aspectRatio = widthHeightRatio;
                float heightWidthRatio = (float) iHeight / iWidth;
                inverseRatio = heightWidthRatio;


                // Scale the image to the target width, keeping its aspect ratio.
                if (iWidth > maxImageWidth) {
                    width = maxImageWidth;
                    height = width * heightWidthRatio;
                } else if (iWidth < maxImageWidth) {
                    width = maxImageWidth;
                    height = width * heightWidthRatio;


                } else {
                    width = iWidth;
                    height = iHeight;
                }
                canvasScale = width / height;

                // The canvas layout is sized to the same dimensions so that overlays line up with
                // the scaled image.
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, (int) width, (int) height, false);
                canvasLayout.getLayoutParams().height = (int) height;
                canvasLayout.getLayoutParams().width = (int) width;
            }
            return null;
        }

        protected void displayBitmap(String result) {
            super.onPostExecute(result);
            // A failure to dismiss the dialog is recorded but does not stop the image from being
            // shown.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                CrashReporter.recordError(e, "Exception");
                e.printStackTrace();
            }
            // The canvas bitmap and the GPU view both take the scaled bitmap produced in the
            // background step.
            canvasBitmap = currentBitmap;
            gpuImageView.setRatio(canvasScale);
            gpuImageView.setImage(currentBitmap);
            gpuImageView.setVisibility(View.VISIBLE);

            // "main" builds default text layers, "main2" opens the backgrounds tab, and any other
            // mode also loads the category's stickers.
            if (currentMode.equals("main")) {

                backgroundMode = "0";
                isDefaultMode = true;
                buildTextLayers("default");
                showTemplatesTab();
                List quotes = database.getQuotesByColumn(categoryId);
                if (quotes.size() > 0) {

                    String scale = ((Quote) quotes.get(0)).getScale();
                    // The scale is stored as "x-y". Example: "1.5-2.7" gives sx 1 and sy 2. A
                    // value without a dash leaves both at 0.
                    String[] Scales = scale.split("-");
                    int sx = 0, sy = 0;

                    if (Scales.length > 1) {
                        sx = (int) Float.parseFloat(Scales[0]);
                        sy = (int) Float.parseFloat(Scales[1]);
                    }
                        fitTextToLayer(sx, sy, textItems, sizeOffset1);
                }
            } else if (currentMode.equals("main2")) {

                backgroundMode = "1";
                selectBackgroundsTab();

            } else {
                backgroundMode = "1";
                HashMap<Integer, Object> map = new HashMap();
                map = buildTextLayers("");
                loadStickers(categoryId, map);
                showTemplatesTab();
            }
            // A fresh layer list fragment is created after every load, so it is bound to the views
            // as they are now.
            layerListFragment = new LayerListFragment();
            layerListFragment.setViews(textCanvas, containerLayout, layersButton);
            replaceFragment(layerListFragment);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.plzwait1), true);
            dialog.setCancelable(false);

        }


        protected Object doInBackground(Object... params) {
            return loadBitmapForCategory((Integer[]) params);
        }


        protected void onPostExecute(Object result) {
            displayBitmap((String) result);
        }
    }



    /**
     * This is the request code handed to CloudImages.open.
     */
    private static final int IMAGE_REQ_ID = 1922;

    RelativeLayout sizePanel;
    RelativeLayout shadowPanel;
    RelativeLayout shaderPanel;

    EditText firstEditText;
    EditText secondEditText;
    ImageView editorImage;
    /**
     * This must be non-null before dropcolor_picker is clicked. Each run replaces it with a new
     * task.
     */
    PickColorTask pickColorTask;
    ImageView secondIcon;
    ImageView thirdIcon;
    ImageView fourthIcon;
    ImageView fifthIcon;
    ImageView sixthIcon;
    float trans;
    TextView labelText;
    LinearLayout stickersPanel;






    Typeface arDecodeFont;

    /**
     * These numeric settings are kept as strings, some in float-literal form such as "0.0f".
     */
    String textrotation = "0.0f";
    String texRadius = "0.0f";
    String textspacing = "0";
    String textpunchheight = "20";
    String textpunchspace = "200";
    String textboxwidth = "200";
    String textboxcursor = "0.0f";
    String textcursor = "20";
    String textfromatboxspace = "200";
    String textPaddingSpace = "200";
    /**
     * This holds the four-character text "null", not a null reference.
     */
    String boncheckString = "null";
    /**
     * showTextStyle and showPunchStyle flip these keys between their "text" and "punch" forms.
     * "textclr" colours the current edit text directly, and any other value routes colour through
     * the style lists and tags.
     */
    String colorClickTag = "textclr";
    /**
     * "textfont" sets the font on the current edit text, and any other value uses applyStyles.
     */
    String fontClickerTag = "textfont";


    @Override
    public void onClick(View view) {
        final Dialog dialog;
        // This stays null unless the current text box's tag is one of text_tv..text_tv4.
        ArrayList<TextStyle2> styleList = null;

        switch (view.getId()) {
            case R.id.btn_layControls:
                hideStickerBorders();

                if (firstTextLayer.getVisibility() == View.VISIBLE) {
                    if (activeEditText != null) {
                        // Child 0 keeps its visibility, and every later child of the current text
                        // box's parent is hidden.
                        int a = ((ViewGroup) activeEditText.getParent()).getChildCount();
                        for (int i = 1; i < a; i++) {
                            ((ViewGroup) activeEditText.getParent()).getChildAt(i).setVisibility(View.INVISIBLE);
                        }
                    }
                    collapsedBar.setVisibility(View.VISIBLE);
                    textPanel.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    slidePanel.setVisibility(View.GONE);
                    bottomPanel.setVisibility(View.GONE);
                }

                // Slide the layer list panel in or out.
                if (containerLayout.getVisibility() == View.GONE) {
                    layersButton.setVisibility(View.INVISIBLE);
                    // layerListFragment.refresh() runs before the panel becomes visible, so the panel slides
                    // in already refreshed.
                    layerListFragment.refresh();
                    containerLayout.setVisibility(View.VISIBLE);
                    // The panel slides back by a translation equal to its own left edge. For a
                    // panel laid out at left 0, that is translation 0, its laid-out place.
                    containerLayout.animate().translationX(containerLayout.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    containerLayout.setVisibility(View.VISIBLE);
                    // Example: with left 0 and right 300, a translation of -300 moves the panel to
                    // span -300..0, just past the left edge.
                    containerLayout.animate().translationX(-containerLayout.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    // The 200 ms delay matches the slide-out duration. Setting GONE any earlier
                    // would cut the animation short before the panel leaves the screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            containerLayout.setVisibility(View.GONE);
                            layersButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
            // The dialog is not cancelable, so only its three buttons close it: save the picture,
            // save the design or cancel.
            case R.id.done_add_quotes:
                hideStickerBorders();
                canSelect = true;
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog2);
                TextView savePictureOption = dialog.findViewById(R.id.text_open_template);
                savePictureOption.setTypeface(boldItalicFont);
                savePictureOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before saving, this clears the text selection and closes the sticker
                        // panel and the colour picker, so that state is reset before saveImage
                        // runs.
                        if (activeEditText != null) {
                            Selection.removeSelection(activeEditText.getText());
                        }
                        closeButton.setVisibility(View.GONE);
                        slidePanel.setVisibility(View.GONE);

                        if (containerLayout.getVisibility() == View.VISIBLE) {
                            containerLayout.setVisibility(View.GONE);
                            layersButton.setVisibility(View.VISIBLE);
                        }

                        if (textPanel.getVisibility() == View.VISIBLE) {
                            collapsedBar.setVisibility(View.VISIBLE);
                            textPanel.setVisibility(View.GONE);
                        }
                        // If the permission is granted, the save happens now. If a rationale is
                        // due, the rationale dialog is shown. Otherwise the permission is
                        // requested directly. In both of the last two cases the outcome arrives
                        // through imageLauncher.
                        if (PermissionHelper.hasPermissions(MainActivity.this, PermissionHelper.PermissionType.IMAGE)) {
                            saveImage();
                        } else if (PermissionHelper.shouldShowRationale(MainActivity.this, PermissionHelper.PermissionType.IMAGE)) {
                            PermissionHelper.showPermissionDialog(MainActivity.this, getResources().getString(R.string.app_name),
                                    isBusy, PermissionHelper.PermissionType.IMAGE, imageLauncher);
                        } else {
                            PermissionHelper.requestPermissions(imageLauncher, PermissionHelper.PermissionType.IMAGE);
                        }

                        // The dialog is dismissed on every path, including when only a permission
                        // request was started.
                        dialog.dismiss();
                    }
                });
                TextView saveDesignOption = dialog.findViewById(R.id.text_delete_template);
                saveDesignOption.setTypeface(boldItalicFont);
                saveDesignOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activeEditText != null) {
                            Selection.removeSelection(activeEditText.getText());
                            activeEditText.clearComposingText();
                        }
                        // Child 0 of the text box's parent keeps its visibility. Every later
                        // sibling is hidden, and the cursor is turned off before the template is
                        // deleted.
                        if (activeEditText != null) {
                            activeEditText.setCursorVisible(false);
                            int a = ((ViewGroup) activeEditText.getParent()).getChildCount();
                            for (int i = 1; i < a; i++) {
                                ((ViewGroup) activeEditText.getParent()).getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        closeButton.setVisibility(View.GONE);
                        slidePanel.setVisibility(View.GONE);

                        if (containerLayout.getVisibility() == View.VISIBLE) {
                            containerLayout.setVisibility(View.GONE);
                            layersButton.setVisibility(View.VISIBLE);
                        }
                        if (textPanel.getVisibility() == View.VISIBLE) {
                            collapsedBar.setVisibility(View.VISIBLE);
                            textPanel.setVisibility(View.GONE);
                        }

                        createTemplate();
                        dialog.dismiss();
                    }
                });
                TextView cancelOption = dialog.findViewById(R.id.text_cancel);
                cancelOption.setTypeface(boldItalicFont);
                cancelOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.back_arrow_add_quotes:
                canSelect = true;
                onBackPressed();
                break;
            case R.id.img_cloudImg:
                // The fonts and the enabled flag are set before open(), so the picker starts with
                // them. IMAGE_REQ_ID is the request code passed to it.
                CloudImages.setTitleFont("ufontscom_book_antiqua_bold_italic.ttf");
                CloudImages.setTextFont("ufontscom_book_antiqua_bold_italic.ttf");
                CloudImages.setEnabled(false);
                CloudImages.open(this, getPackageName(), IMAGE_REQ_ID);
                break;
            case R.id.img_gallery:
                // This uses the same three-way permission flow as saving, but the result goes
                // through pickImageLauncher.
                if (PermissionHelper.hasPermissions(this, PermissionHelper.PermissionType.IMAGE)) {
                    BitmapScaler.pickImage(this, getResources().getString(R.string.select_picture), new CrashlyticsLogger());
                } else if (PermissionHelper.shouldShowRationale(this, PermissionHelper.PermissionType.IMAGE)) {
                    PermissionHelper.showPermissionDialog(this,
                            getResources().getString(R.string.app_name),
                            isBusy, PermissionHelper.PermissionType.IMAGE, pickImageLauncher);
                } else {
                    PermissionHelper.requestPermissions(pickImageLauncher, PermissionHelper.PermissionType.IMAGE);
                }
                break;
            // Requires activeEditText to be set, because it is dereferenced at once. In the
            // "textclr" mode the starting colour is read from the edit text itself. Otherwise it
            // comes from the first style in the list that matches the box's tag, which must be one
            // of text_tv..text_tv4 or styleList stays null.
            case R.id.colorpicker:
                canSelect = true;
                captureSelection();
                if (colorClickTag.equals("textclr")) {
                    pickedTextColor = activeEditText.getCurrentTextColor();
                } else {
                    // Pick the style list that belongs to the text box being edited.
                    if (activeEditText.getTag().equals("text_tv")) {
                        styleList = textItems;
                    } else if (activeEditText.getTag().equals("text_tv1")) {
                        styleList = textItems1;
                    } else if (activeEditText.getTag().equals("text_tv2")) {
                        styleList = textItems2;
                    } else if (activeEditText.getTag().equals("text_tv3")) {
                        styleList = textItems3;
                    } else if (activeEditText.getTag().equals("text_tv4")) {
                        styleList = textItems4;
                    }
                    // With an empty style list, pickedTextColor keeps whatever colour was picked last.
                    if (styleList.size() > 0) {
                        pickedTextColor = styleList.get(0).getTextColor();
                    }
                }

                // The dialog opens on pickedTextColor. Its initial -1 is 0xFFFFFFFF, the same int as
                // Color.WHITE.
                AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(MainActivity.this, pickedTextColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog pickerDialog, int cl) {
                        // Both branches store the chosen colour in pickedTextColor, so the next picker
                        // opens on it. onCancel changes nothing.
                        if (colorClickTag.equals("textclr")) {
                            clearCurrentShader();
                            activeEditText.postInvalidate();
                            activeEditText.requestLayout();
                            activeEditText.setTextColor(cl);
                            pickedTextColor = cl;
                        } else {
                            applyTextToTags("null");
                            applyTextColor(cl);
                            pickedTextColor = cl;
                        }
                        refreshSwatches();
                        // After any pick, alphaSeekBar goes back to 255, the value alphaValue and alphaValue2
                        // start at.
                        alphaSeekBar.setProgress(255);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog pickerDialog) {
                    }
                });
                colorDialog.show();
                break;

            // Before the pick task starts, this hides the children of the container whose tag
            // matches the current text box. A tag outside text_tv..text_tv4 hides nothing.
            case R.id.dropcolor_picker:
                canSelect = true;
                captureSelection();
                if (activeEditText.getTag().equals("text_tv")) {
                    hideChildren(firstTextLayer);
                } else if (activeEditText.getTag().equals("text_tv1")) {
                    hideChildren(secondTextLayer);
                } else if (activeEditText.getTag().equals("text_tv2")) {
                    hideChildren(thirdTextLayer);
                } else if (activeEditText.getTag().equals("text_tv3")) {
                    hideChildren(fourthTextLayer);
                } else if (activeEditText.getTag().equals("text_tv4")) {
                    hideChildren(fifthTextLayer);
                }

                // An AsyncTask instance can be executed only once, so a new PickColorTask is built
                // for each run. A click while the current task is RUNNING is ignored, and a
                // PENDING or FINISHED task is replaced.
                if (pickColorTask.getStatus() != AsyncTask.Status.RUNNING) {
                    pickColorTask = new PickColorTask();
                    pickColorTask.execute(new String[0]);
                }
                break;
            // These two cases toggle between the colour controls and the opacity controls, moving
            // gradient_selected to the active tab.
            case R.id.controlls_stkr:
                stickerControlsLayout.setBackgroundResource(R.drawable.gradient_selected);
                colorOpacityLayout.setBackgroundResource(R.drawable.gradient);
                controlsLayout.setVisibility(View.VISIBLE);
                colorStickerLayout.setVisibility(View.GONE);
                break;
            case R.id.clr_opacity:
                stickerControlsLayout.setBackgroundResource(R.drawable.gradient);
                colorOpacityLayout.setBackgroundResource(R.drawable.gradient_selected);
                controlsLayout.setVisibility(View.GONE);
                colorStickerLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.rel_frame:
                addTextTab.setBackgroundResource(R.drawable.trans);
                templatesTab.setBackgroundResource(R.drawable.trans);
                backgroundsTab.setBackgroundResource(R.drawable.trans);
                stickersTab.setBackgroundResource(R.drawable.trans);
                framesTab.setBackgroundResource(R.drawable.gray);
                filtersTab.setBackgroundResource(R.drawable.trans);
                bottomPanel.setVisibility(View.VISIBLE);
                stickersPanel.setVisibility(View.GONE);

                // The adapter is built with the "frame" kind each time this tab is clicked.
                ResourcePickerAdapter frameAdapter = new ResourcePickerAdapter(this, "frame");
                frameRecycler.setAdapter(frameAdapter);
                frameRecycler.setHasFixedSize(true);
                // This vertical manager is replaced two lines below, and the horizontal one is the
                // one that stays in effect.
                frameRecycler.setLayoutManager(new LinearLayoutManager(this));
                LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
                linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                frameRecycler.setLayoutManager(linearLayoutManager1);
                break;

            // Opening the sticker tab hides the filter, frame and editing panels. It also makes
            // sizePanel INVISIBLE, so its space stays reserved.
            case R.id.rel_sticker:
                addTextTab.setBackgroundResource(R.drawable.trans);
                templatesTab.setBackgroundResource(R.drawable.trans);
                backgroundsTab.setBackgroundResource(R.drawable.trans);
                stickersTab.setBackgroundResource(R.drawable.gray);
                framesTab.setBackgroundResource(R.drawable.trans);
                filtersTab.setBackgroundResource(R.drawable.trans);

                bottomBar.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                slidePanel.setVisibility(View.GONE);
                galleryImage.setVisibility(View.GONE);
                cloudImage.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                stickersPanel.setVisibility(View.VISIBLE);
                sizePanel.setVisibility(View.INVISIBLE);

                addTextIcon.setBackgroundResource(R.drawable.add_textbox);
                templatesIcon.setBackgroundResource(R.drawable.templates);
                backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
                filtersIcon.setBackgroundResource(R.drawable.tab_filters);
                stickersIcon.setBackgroundResource(R.drawable.stickers_1);
                break;
            case R.id.re_template:
                bottomBar.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                slidePanel.setVisibility(View.GONE);
                showTemplatesTab();
                break;
            case R.id.rel_background:
                bottomBar.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                slidePanel.setVisibility(View.GONE);
                selectBackgroundsTab();
                break;
            // The filter tab shows bottomBar and hides the frames and stickers panels.
            case R.id.rel_filter:
                addTextTab.setBackgroundResource(R.drawable.trans);
                templatesTab.setBackgroundResource(R.drawable.trans);
                backgroundsTab.setBackgroundResource(R.drawable.trans);
                stickersTab.setBackgroundResource(R.drawable.trans);
                framesTab.setBackgroundResource(R.drawable.trans);
                filtersTab.setBackgroundResource(R.drawable.gray);

                addTextIcon.setBackgroundResource(R.drawable.add_textbox);
                templatesIcon.setBackgroundResource(R.drawable.templates);
                backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
                stickersIcon.setBackgroundResource(R.drawable.stickers);
                filtersIcon.setBackgroundResource(R.drawable.tab_filters_1);

                bottomPanel.setVisibility(View.GONE);
                stickersPanel.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                slidePanel.setVisibility(View.GONE);
                break;

            // Every swatch case follows the same order: capture the selection, reset alphaSeekBar to
            // 255, then apply. In "textclr" mode the paint shader is cleared first, because a
            // Paint with a shader draws the shader instead of the text colour. Otherwise the
            // colour goes through the style list path.
            case R.id.c1:
                canSelect = true;
                captureSelection();
                alphaSeekBar.setProgress(255);

                if (colorClickTag.equals("textclr")) {
                    clearCurrentShader();
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(Color.RED);
                    pickedTextColor = Color.RED;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.RED);
                    pickedTextColor = Color.RED;
                }
                refreshSwatches();
                break;
            case R.id.c11:
                canSelect = true;
                captureSelection();
                alphaSeekBar.setProgress(255);

                if (colorClickTag.equals("textclr")) {
                    clearCurrentShader();
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    // parseColor on a six-digit "#RRGGBB" adds an opaque alpha, so "#E6046E"
                    // becomes 0xFFE6046E.
                    activeEditText.setTextColor(Color.parseColor("#E6046E"));
                    pickedTextColor = Color.parseColor("#E6046E");
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.parseColor("#E6046E"));
                    pickedTextColor = Color.parseColor("#E6046E");
                }
                refreshSwatches();
                break;
            case R.id.c12:
                canSelect = true;
                captureSelection();
                alphaSeekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentShader();
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(Color.parseColor("#FC9822"));
                    pickedTextColor = Color.parseColor("#FC9822");
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.parseColor("#FC9822"));
                    pickedTextColor = Color.parseColor("#FC9822");
                }
                refreshSwatches();
                break;
            case R.id.c13:
                canSelect = true;
                captureSelection();
                alphaSeekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentShader();
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(Color.parseColor("#AE1B98"));
                    pickedTextColor = Color.parseColor("#AE1B98");
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.parseColor("#AE1B98"));
                    pickedTextColor = Color.parseColor("#AE1B98");
                }
                refreshSwatches();
                break;
            case R.id.c14:
                canSelect = true;
                captureSelection();
                alphaSeekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentShader();
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(Color.parseColor("#083975"));
                    pickedTextColor = Color.parseColor("#083975");
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.parseColor("#083975"));
                    pickedTextColor = Color.parseColor("#083975");
                }
                refreshSwatches();
                break;
            case R.id.c2:
                canSelect = true;
                captureSelection();
                alphaSeekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentShader();
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(Color.GREEN);
                    pickedTextColor = Color.GREEN;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.GREEN);
                    pickedTextColor = Color.GREEN;
                }
                refreshSwatches();
                break;
            case R.id.c3:
                canSelect = true;
                captureSelection();
                alphaSeekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentShader();
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(Color.BLUE);
                    pickedTextColor = Color.BLUE;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.BLUE);
                    pickedTextColor = Color.BLUE;
                }
                refreshSwatches();
                break;
            case R.id.c4:
                canSelect = true;
                captureSelection();
                alphaSeekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentShader();
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(Color.YELLOW);
                    pickedTextColor = Color.YELLOW;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.YELLOW);
                    pickedTextColor = Color.YELLOW;
                }
                refreshSwatches();
                break;
            case R.id.c5:
                canSelect = true;
                captureSelection();
                alphaSeekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentShader();
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(Color.WHITE);
                    pickedTextColor = Color.WHITE;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.WHITE);
                    pickedTextColor = Color.WHITE;
                }
                refreshSwatches();
                break;
            case R.id.c6:
                canSelect = true;
                captureSelection();
                alphaSeekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentShader();
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(Color.BLACK);
                    pickedTextColor = Color.BLACK;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.BLACK);
                    pickedTextColor = Color.BLACK;
                }
                refreshSwatches();
                break;

            // This restores the unfiltered image. currentFilter is cleared, effectSeekBar is hidden, and highlight index 0 is selected.
            // effect2..effect11 map to highlight indexes 1..10.
            case R.id.effect1:
                canSelect = true;
                currentFilter = null;
                // Pass-through shaders: shows the image without any effect.
                gpuImageView.setFilter(new GPUImageFilter("" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}", "" +
                        "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}"));
                effectSeekBar.setVisibility(View.GONE);
                gpuImageView.requestRender();
                gpuImageView.setVisibility(View.VISIBLE);
                highlightEffect(0);
                break;
            // The effect cases set backgroundMode to "2", hand the built filter to applyFilter, and
            // then call requestRender so the GPUImageView redraws with the new filter.
            case R.id.effect2:
                backgroundMode = "2";
                canSelect = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.GAUSSIAN_BLUR));
                gpuImageView.requestRender();
                highlightEffect(1);
                break;
            case R.id.effect3:
                backgroundMode = "2";
                canSelect = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.SEPIA));
                gpuImageView.requestRender();
                highlightEffect(2);
                break;
            case R.id.effect4:
                backgroundMode = "2";
                canSelect = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.RGB));
                gpuImageView.requestRender();
                highlightEffect(3);
                break;
            case R.id.effect5:
                backgroundMode = "2";
                canSelect = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.GRAYSCALE));
                gpuImageView.requestRender();
                highlightEffect(4);
                break;
            case R.id.effect6:
                backgroundMode = "2";
                canSelect = true;
                applyFilter(FilterTools.createFilter(this, FilterTools.FilterType.FALSE_COLOR));
                gpuImageView.requestRender();
                highlightEffect(5);
                break;
            case R.id.effect7:
                backgroundMode = "2";
                canSelect = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.BLEND_SOFT_LIGHT));
                gpuImageView.requestRender();
                highlightEffect(6);
                break;
            case R.id.effect8:
                backgroundMode = "2";
                canSelect = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.PIXELATION));
                gpuImageView.requestRender();
                highlightEffect(7);
                break;
            case R.id.effect9:
                backgroundMode = "2";
                canSelect = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.HUE));
                gpuImageView.requestRender();
                highlightEffect(8);
                break;
            case R.id.effect10:
                backgroundMode = "2";
                canSelect = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.BLEND_DARKEN));
                gpuImageView.requestRender();
                highlightEffect(9);
                break;
            case R.id.effect11:
                backgroundMode = "2";
                canSelect = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.BLEND_ALPHA));
                gpuImageView.requestRender();
                highlightEffect(10);
                break;

            // For the five tool tabs, the selected tab gets the gray background and its "1" icon,
            // and the others get trans and plain icons. The other panels are set INVISIBLE, so
            // they keep their layout space. sizeLayout and sizePanel are set GONE when leaving the
            // size tab, except that la_shadow and la_shader leave sizePanel INVISIBLE.
            case R.id.la_size:
                canSelect = true;
                colorRow.setVisibility(View.VISIBLE);
                sizePanel.setVisibility(View.VISIBLE);
                sizeLayout.setBackgroundResource(R.drawable.gray);
                fontListLayout.setBackgroundResource(R.drawable.trans);
                colorLayout.setBackgroundResource(R.drawable.trans);
                shadowLayout.setBackgroundResource(R.drawable.trans);
                shaderLayout.setBackgroundResource(R.drawable.trans);

                sizeIcon.setBackgroundResource(R.drawable.size1);
                fontsIcon.setBackgroundResource(R.drawable.fonts);
                colorIcon.setBackgroundResource(R.drawable.color);
                shadowIcon.setBackgroundResource(R.drawable.shadow);
                shaderIcon.setBackgroundResource(R.drawable.pattern);

                fontPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                shaderPanel.setVisibility(View.INVISIBLE);
                break;

            case R.id.la_color:
                canSelect = true;
                colorRow.setVisibility(View.GONE);
                sizePanel.setVisibility(View.GONE);
                colorLayout.setBackgroundResource(R.drawable.gray);
                fontListLayout.setBackgroundResource(R.drawable.trans);
                sizeLayout.setBackgroundResource(R.drawable.trans);
                shadowLayout.setBackgroundResource(R.drawable.trans);
                shaderLayout.setBackgroundResource(R.drawable.trans);

                sizeIcon.setBackgroundResource(R.drawable.size);
                fontsIcon.setBackgroundResource(R.drawable.fonts);
                colorIcon.setBackgroundResource(R.drawable.colr1);
                shadowIcon.setBackgroundResource(R.drawable.shadow);
                shaderIcon.setBackgroundResource(R.drawable.pattern);

                fontPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.VISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                shaderPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.la_fonts:
                canSelect = true;
                colorRow.setVisibility(View.GONE);
                sizePanel.setVisibility(View.GONE);
                fontListLayout.setBackgroundResource(R.drawable.gray);
                sizeLayout.setBackgroundResource(R.drawable.trans);
                colorLayout.setBackgroundResource(R.drawable.trans);
                shadowLayout.setBackgroundResource(R.drawable.trans);
                shaderLayout.setBackgroundResource(R.drawable.trans);

                sizeIcon.setBackgroundResource(R.drawable.size);
                fontsIcon.setBackgroundResource(R.drawable.fonts1);
                colorIcon.setBackgroundResource(R.drawable.color);
                shadowIcon.setBackgroundResource(R.drawable.shadow);
                shaderIcon.setBackgroundResource(R.drawable.pattern);

                fontPanel.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                shaderPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.la_shadow:
                canSelect = true;
                colorRow.setVisibility(View.GONE);
                shadowLayout.setBackgroundResource(R.drawable.gray);
                fontListLayout.setBackgroundResource(R.drawable.trans);
                colorLayout.setBackgroundResource(R.drawable.trans);
                sizeLayout.setBackgroundResource(R.drawable.trans);
                shaderLayout.setBackgroundResource(R.drawable.trans);

                sizeIcon.setBackgroundResource(R.drawable.size);
                fontsIcon.setBackgroundResource(R.drawable.fonts);
                colorIcon.setBackgroundResource(R.drawable.color);
                shadowIcon.setBackgroundResource(R.drawable.shadow1);
                shaderIcon.setBackgroundResource(R.drawable.pattern);

                sizePanel.setVisibility(View.INVISIBLE);
                fontPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.VISIBLE);
                shaderPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.la_shader:
                canSelect = true;
                colorRow.setVisibility(View.GONE);
                shaderLayout.setBackgroundResource(R.drawable.gray);
                fontListLayout.setBackgroundResource(R.drawable.trans);
                colorLayout.setBackgroundResource(R.drawable.trans);
                shadowLayout.setBackgroundResource(R.drawable.trans);
                sizeLayout.setBackgroundResource(R.drawable.trans);

                sizeIcon.setBackgroundResource(R.drawable.size);
                fontsIcon.setBackgroundResource(R.drawable.fonts);
                colorIcon.setBackgroundResource(R.drawable.color);
                shadowIcon.setBackgroundResource(R.drawable.shadow);
                shaderIcon.setBackgroundResource(R.drawable.pattern1);

                sizePanel.setVisibility(View.INVISIBLE);
                fontPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                shaderPanel.setVisibility(View.VISIBLE);
                break;

            // All fnt cases follow one pattern. Clicks are ignored while autoSizeTask is RUNNING,
            // and highlightFont gets the same index as the fntN id. In "textfont" mode the
            // Typeface is set on the current box and its file name is passed to updateFont.
            // Otherwise only the name goes to applyStyles. Each Typeface field must stay paired
            // with its file name.
            case R.id.fnt:
                canSelect = true;
                captureSelection();
                // autoSizeTask must already exist here, because getStatus() is called on it.
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(0);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(droidSansFont, Typeface.NORMAL);
                        updateFont("DroidSans.ttf");
                    } else {
                        applyStyles("DroidSans.ttf");
                    }
                }
                break;
            case R.id.fnt1:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(1);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(majallaFont, Typeface.NORMAL);
                        updateFont("majalla.ttf");
                    } else {
                        applyStyles("majalla.ttf");
                    }
                }
                break;
            case R.id.fnt2:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(2);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(mvBoliFont, Typeface.NORMAL);
                        updateFont("MVBOLI.TTF");
                    } else {
                        applyStyles("MVBOLI.TTF");
                    }
                }
                break;
            case R.id.fnt3:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(3);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(portLligatFont, Typeface.NORMAL);
                        updateFont("PortLligatSans-Regular.ttf");
                    } else {
                        applyStyles("PortLligatSans-Regular.ttf");
                    }
                }
                break;
            case R.id.fnt4:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(4);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(rodFont, Typeface.NORMAL);
                        updateFont("ROD.TTF");
                    } else {
                        applyStyles("ROD.TTF");
                    }
                }
                break;
            case R.id.fnt5:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(5);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(aspergitFont, Typeface.NORMAL);
                        updateFont("Aspergit.otf");
                    } else {
                        applyStyles("Aspergit.otf");
                    }
                }
                break;
            case R.id.fnt6:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(6);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(windsongFont, Typeface.NORMAL);
                        updateFont("windsong.ttf");
                    } else {
                        applyStyles("windsong.ttf");
                    }
                }
                break;
            case R.id.fnt7:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(7);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(walkwayBoldFont, Typeface.NORMAL);
                        updateFont("Walkway_Bold.ttf");
                    } else {
                        applyStyles("Walkway_Bold.ttf");
                    }
                }
                break;
            case R.id.fnt8:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(8);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(sofiaFont, Typeface.NORMAL);
                        updateFont("Sofia-Regular.otf");
                    } else {
                        applyStyles("Sofia-Regular.otf");
                    }
                }
                break;
            case R.id.fnt9:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(9);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(segoeFont, Typeface.NORMAL);
                        updateFont("segoe.ttf");
                    } else {
                        applyStyles("segoe.ttf");
                    }
                }
                break;
            case R.id.fnt10:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(10);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(captureItFont, Typeface.NORMAL);
                        updateFont("Capture_it.ttf");
                    } else {
                        applyStyles("Capture_it.ttf");
                    }
                }
                break;
            case R.id.fnt11:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(11);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(advertisingScriptBoldFont, Typeface.NORMAL);
                        updateFont("Advertising Script Bold Trial.ttf");
                    } else {
                        applyStyles("Advertising Script Bold Trial.ttf");
                    }
                }
                break;
            case R.id.fnt12:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(12);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(advertisingScriptMonolineFont, Typeface.NORMAL);
                        updateFont("Advertising Script Monoline Trial.ttf");
                    } else {
                        applyStyles("Advertising Script Monoline Trial.ttf");
                    }
                }
                break;
            case R.id.fnt13:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(13);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(beyondWonderlandFont, Typeface.NORMAL);
                        updateFont("Beyond Wonderland.ttf");
                    } else {
                        applyStyles("Beyond Wonderland.ttf");
                    }
                }
                break;
            case R.id.fnt14:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(14);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(calliGravityFont, Typeface.NORMAL);
                        updateFont("CalliGravity.ttf");
                    } else {
                        applyStyles("CalliGravity.ttf");
                    }
                }
                break;
            case R.id.fnt15:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(15);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(cosmicLoveFont, Typeface.NORMAL);
                        updateFont("Cosmic Love.ttf");
                    } else {
                        applyStyles("Cosmic Love.ttf");
                    }
                }
                break;
            case R.id.fnt16:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(16);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(lesserConcernShadowFont, Typeface.NORMAL);
                        updateFont("lesser concern shadow.ttf");
                    } else {
                        applyStyles("lesser concern shadow.ttf");
                    }
                }
                break;
            case R.id.fnt17:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(17);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(lesserConcernFont, Typeface.NORMAL);
                        updateFont("lesser concern.ttf");
                    } else {
                        applyStyles("lesser concern.ttf");
                    }
                }
                break;
            case R.id.fnt18:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(18);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(queenOfHeavenFont, Typeface.NORMAL);
                        updateFont("Queen of Heaven.ttf");
                    } else {
                        applyStyles("Queen of Heaven.ttf");
                    }
                }
                break;
            case R.id.fnt19:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(19);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(quigleyFont, Typeface.NORMAL);
                        updateFont("QUIGLEYW.TTF");
                    } else {
                        applyStyles("QUIGLEYW.TTF");
                    }
                }
                break;
            case R.id.fnt20:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(20);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(squealerEmbossedFont, Typeface.NORMAL);
                        updateFont("squealer embossed.ttf");
                    } else {
                        applyStyles("squealer embossed.ttf");
                    }
                }
                break;
            case R.id.fnt21:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(21);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(squealerFont, Typeface.NORMAL);
                        updateFont("squealer.ttf");
                    } else {
                        applyStyles("squealer.ttf");
                    }
                }
                break;
            case R.id.fnt22:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(22);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(stillTimeFont, Typeface.NORMAL);
                        updateFont("still time.ttf");
                    } else {
                        applyStyles("still time.ttf");
                    }
                }
                break;
            case R.id.fnt23:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(23);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(constantiaItalicFont, Typeface.NORMAL);
                        updateFont("Constantia Italic.ttf");
                    } else {
                        applyStyles("Constantia Italic.ttf");
                    }
                }
                break;
            case R.id.fnt24:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(24);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(dejaVuSansBoldFont, Typeface.NORMAL);
                        updateFont("DejaVuSans_Bold.ttf");
                    } else {
                        applyStyles("DejaVuSans_Bold.ttf");
                    }
                }
                break;
            case R.id.fnt25:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(25);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(aladinFont, Typeface.NORMAL);
                        updateFont("Aladin_Regular.ttf");
                    } else {
                        applyStyles("Aladin_Regular.ttf");
                    }
                }
                break;
            case R.id.fnt26:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(26);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(adobeCaslonItalicFont, Typeface.NORMAL);
                        updateFont("Adobe Caslon Pro Italic.ttf");
                    } else {
                        applyStyles("Adobe Caslon Pro Italic.ttf");
                    }
                }
                break;
            case R.id.fnt27:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(27);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(aparajiFont, Typeface.NORMAL);
                        updateFont("aparaji.ttf");
                    } else {
                        applyStyles("aparaji.ttf");
                    }
                }
                break;
            case R.id.fnt28:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(28);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(arDecodeFont, Typeface.NORMAL);
                        updateFont("ARDECODE.ttf");
                    } else {
                        applyStyles("ARDECODE.ttf");
                    }
                }
                break;
            case R.id.fnt29:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(29);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(scratchyBoxFont, Typeface.NORMAL);
                        updateFont("ufonts_com_ck_scratchy_box.ttf");
                    } else {
                        applyStyles("ufonts_com_ck_scratchy_box.ttf");
                    }
                }
                break;
            case R.id.fnt30:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(30);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(bundledFont1, Typeface.NORMAL);
                        updateFont("font1.ttf");
                    } else {
                        applyStyles("font1.ttf");
                    }
                }
                break;
            case R.id.fnt31:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(31);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(bundledFont2, Typeface.NORMAL);
                        updateFont("font2.ttf");
                    } else {
                        applyStyles("font2.ttf");
                    }
                }
                break;
            case R.id.fnt32:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(32);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(bundledFont3, Typeface.NORMAL);
                        updateFont("font3.ttf");
                    } else {
                        applyStyles("font3.ttf");
                    }
                }
                break;
            case R.id.fnt33:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(33);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(bundledFont4, Typeface.NORMAL);
                        updateFont("font4.ttf");
                    } else {
                        applyStyles("font4.ttf");
                    }
                }
                break;
            case R.id.fnt34:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(34);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(bundledFont5, Typeface.NORMAL);
                        updateFont("font5.ttf");
                    } else {
                        applyStyles("font5.ttf");
                    }
                }
                break;
            case R.id.fnt35:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(35);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(bundledFont6, Typeface.NORMAL);
                        updateFont("font6.ttf");
                    } else {
                        applyStyles("font6.ttf");
                    }
                }
                break;
            case R.id.fnt36:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(36);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(bundledFont7, Typeface.NORMAL);
                        updateFont("font7.ttf");
                    } else {
                        applyStyles("font7.ttf");
                    }
                }
                break;
            case R.id.fnt37:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(37);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(bundledFont8, Typeface.NORMAL);
                        updateFont("font8.ttf");
                    } else {
                        applyStyles("font8.ttf");
                    }
                }
                break;
            case R.id.fnt38:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(38);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(bundledFont9, Typeface.NORMAL);
                        updateFont("font9.TTF");
                    } else {
                        applyStyles("font9.TTF");
                    }
                }
                break;
            case R.id.fnt39:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(39);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(bundledFont10, Typeface.NORMAL);
                        updateFont("font10.ttf");
                    } else {
                        applyStyles("font10.ttf");
                    }
                }
                break;
            case R.id.fnt40:
                canSelect = true;
                captureSelection();
                if (autoSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(40);
                    if (fontClickerTag.equals("textfont")) {
                        activeEditText.setTypeface(bundledFont11, Typeface.NORMAL);
                        updateFont("font11.ttf");
                    } else {
                        applyStyles("font11.ttf");
                    }
                }
                break;
            // For the category tabs, inact_strig marks the selected tab and inact_strib marks the
            // rest, and exactly one scroll view is shown. tabmix shows mixScroll.
            case R.id.tabbirthday:
                birthdayTab.setBackgroundResource(R.drawable.inact_strig);
                cartoonTab.setBackgroundResource(R.drawable.inact_strib);
                decorationTab.setBackgroundResource(R.drawable.inact_strib);
                mixTab.setBackgroundResource(R.drawable.inact_strib);
                birthdayScroll.setVisibility(View.VISIBLE);
                cartoonScroll.setVisibility(View.GONE);
                decorationScroll.setVisibility(View.GONE);
                mixScroll.setVisibility(View.GONE);
                break;
            case R.id.tabcartoon:
                birthdayTab.setBackgroundResource(R.drawable.inact_strib);
                cartoonTab.setBackgroundResource(R.drawable.inact_strig);
                decorationTab.setBackgroundResource(R.drawable.inact_strib);
                mixTab.setBackgroundResource(R.drawable.inact_strib);
                birthdayScroll.setVisibility(View.GONE);
                cartoonScroll.setVisibility(View.VISIBLE);
                decorationScroll.setVisibility(View.GONE);
                mixScroll.setVisibility(View.GONE);
                break;
            case R.id.tabdecoration:
                birthdayTab.setBackgroundResource(R.drawable.inact_strib);
                cartoonTab.setBackgroundResource(R.drawable.inact_strib);
                decorationTab.setBackgroundResource(R.drawable.inact_strig);
                mixTab.setBackgroundResource(R.drawable.inact_strib);
                birthdayScroll.setVisibility(View.GONE);
                cartoonScroll.setVisibility(View.GONE);
                decorationScroll.setVisibility(View.VISIBLE);
                mixScroll.setVisibility(View.GONE);
                break;
            case R.id.tabmix:
                birthdayTab.setBackgroundResource(R.drawable.inact_strib);
                cartoonTab.setBackgroundResource(R.drawable.inact_strib);
                decorationTab.setBackgroundResource(R.drawable.inact_strib);
                mixTab.setBackgroundResource(R.drawable.inact_strig);
                birthdayScroll.setVisibility(View.GONE);
                cartoonScroll.setVisibility(View.GONE);
                decorationScroll.setVisibility(View.GONE);
                mixScroll.setVisibility(View.VISIBLE);
                break;
            // The shadow seek bar holds twice the shadow radius, truncated to an int. Example: a
            // radius of 7.5 gives progress 15, and 7.3 gives 14. An empty style list leaves the
            // bar where it was. As with the colour picker, the tag must be one of
            // text_tv..text_tv4.
            case R.id.tabshadowpunch:
                if (activeEditText.getTag().equals("text_tv")) {
                    styleList = textItems;
                } else if (activeEditText.getTag().equals("text_tv1")) {
                    styleList = textItems1;
                } else if (activeEditText.getTag().equals("text_tv2")) {
                    styleList = textItems2;
                } else if (activeEditText.getTag().equals("text_tv3")) {
                    styleList = textItems3;
                } else if (activeEditText.getTag().equals("text_tv4")) {
                    styleList = textItems4;
                }
                if (styleList.size() > 0) {
                    int j = (int) (styleList.get(0).getShadowRadius() * 2.0f);
                    shadowSeekBar.setProgress(j);
                }
                showPunchStyle();
                break;
            case R.id.tabshaderpunch:
                showPunchStyle();
                break;
            case R.id.tabpunchrel:
                showPunchStyle();
                break;
            case R.id.tabfontpunch:
                showPunchStyle();
                break;
            case R.id.tabtxtrel:
                showTextStyle();
                break;
            case R.id.tabshadertxt:
                showTextStyle();
                break;
            // The bar is filled from the edit text's own shadow radius on the same ×2 scale used
            // for the style list.
            case R.id.tabShadowtxt:
                showTextStyle();
                int shadowProgress = (int) (activeEditText.getShadowRadius() * 2.0f);
                shadowSeekBar.setProgress(shadowProgress);
                break;
            case R.id.tabfonttxt:
                showTextStyle();
                break;
            // The opacity bar is restored from alphaValue2 for the punch style and from alphaValue for the
            // text style, so each side keeps its own value when the user switches tabs.
            case R.id.tabformatpunch:
                alphaSeekBar.setProgress(alphaValue2);
                showPunchStyle();
                break;
            case R.id.tabformattxt:
                alphaSeekBar.setProgress(alphaValue);
                showTextStyle();
                break;
        }
    }



    /**
     * Set by setTextEditable on every editable text field. A touch makes that field the active one,
     * shows its box's handles and hides the other boxes' (as adding a layer does), and feeds the
     * gesture detector built in onCreate (single tap: text tools or keyboard; confirmed tap: word
     * range). The event is not consumed, so the EditText still handles it.
     */
    View.OnTouchListener textTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activeEditText = (EditText) view;
                for (RelativeLayout box : new RelativeLayout[]{firstTextLayer, secondTextLayer, thirdTextLayer, fourthTextLayer, fifthTextLayer}) {
                    if (box == view.getParent()) {
                        showChildren(box);
                    } else {
                        hideChildren(box);
                    }
                }
            }
            // initializeViews installs this listener before onCreate creates the detector.
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            return false;
        }
    };

    /**
     * Click on a text box's delete handle (R.id.delete .. delete4). The handle sits directly in the
     * box (R.id.rl .. rl4), so its parent is the box, which is hidden; a hidden box counts as removed
     * (createTemplate saves only visible boxes, addTextLayer reuses hidden ones). The box's style
     * ranges are dropped with it, found by the tag of its text field (child 0).
     */
    View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewGroup box = (ViewGroup) view.getParent();
            box.setVisibility(View.GONE);
            ArrayList[] ranges = {textItems, textItems1, textItems2, textItems3, textItems4};
            ranges[java.util.Arrays.asList("text_tv", "text_tv1", "text_tv2", "text_tv3", "text_tv4").indexOf(box.getChildAt(0).getTag())].clear();
        }
    };

    /**
     * Click on a text box's "edit" label (R.id.edit .. edit4): makes the box's text field the active,
     * editable one and shows the keyboard on it.
     */
    View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewGroup box = (ViewGroup) view.getParent();
            for (int i = 0; i < box.getChildCount(); i++) {
                if (box.getChildAt(i) instanceof EditText) {
                    EditText edit = (EditText) box.getChildAt(i);
                    setTextEditable(true, edit);
                    focusAndShowKeyboard(edit);
                    break;
                }
            }
        }
    };

    /**
     * Called by onCreate for a new design ("positn" is "main" or "main2"), before ApplyImageTask
     * loads the background and the text layers of categoryId. That task builds the screen for both
     * modes, so nothing more is prepared here; categoryId keeps its default (template 1).
     */
    private void loadMainLayout() {
    }

    /**
     * Called first by refreshText, before the active layer's spans are rebuilt. No part says which
     * option views it resets and none needs resetting for the rebuild, so it does nothing.
     */
    private void resetOptionViews() {
    }
}
