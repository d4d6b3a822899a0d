package com.dorvinia.textopro;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import background.BackgroundCallback;

import app.model.CrashReporter;
import app.model.TextStyle2;

import app.storage.QuotesDatabase;

import picker.PickerCallback;

import textlayer.LayerEditListener;
import textlayer.LayerSelectListener;
import textlayer.LayerStyleListener;
import textlayer.NavigationCallback;
import textlayer.PageNavigator;

import util.DeviceInfo;
import util.ImageSaver;

import yuku.ambilwarna.AmbilWarnaDialog;

import com.dorvinia.textopro.constants.TextoConstant;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        LayerEditListener, LayerStyleListener, LayerSelectListener, TextBoxView.TextBoxListener,
        StickerView.TouchEventListener, PickerCallback, BackgroundCallback {
    /**
     * This static keeps a reference to the latest created instance and is overwritten on each
     * onCreate.
     */
    static Context activityContext;
    static Boolean isFirstLaunch = Boolean.FALSE;
    HorizontalScrollView colorScroll;
    EditText layer1Edit;
    EditText layer2Edit;
    EditText layer3Edit;
    NavigationCallback exitHandler;
    EditText layer4Edit;
    private ColorDrawable backgroundDrawable;
    EditText layer5Edit;
    private int boxTop;
    private int boxLeft;
    private int boxWidth;
    SeekBar alphaSeekBar;
    private int boxHeight;
    ListProcessTask fontLoadTask;
    ImageView backgroundImage;
    SeekBar hueSeekBar;
    String currentMode;
    PickColorTask filterLoadTask;
    SeekBar alphaSeekBar2;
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
    QuotesDatabase colorPicker;
    Button shaderButton1;
    ImageView overlayIcon;
    Button shaderButton2;
    PageNavigator itemSelector;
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
    float rotationA;
    Button shaderButton10;
    float heightFloat;
    Button boldButton;
    float scaleValue;
    Button italicButton;
    TextView editLabel;
    Button underlineButton;
    Typeface currentTypeface;
    private ImageSaver.SaveCallback colorListener;
    LinearLayout bottomPanel;
    Button strikeButton;
    private MainApplication application;
    LinearLayout colorToolsLayout;
    ImageView addTextIcon;
    RelativeLayout addTextTab;
    ImageView templatesIcon;
    TextWatcher textWatcher;
    private ActivityResultLauncher<String[]> pickImageLauncher;
    RelativeLayout templatesTab;
    ImageView backgroundsIcon;
    private ActivityResultLauncher<String[]> imageLauncher;
    RelativeLayout backgroundsTab;
    ImageView stickersIcon;
    RelativeLayout stickersTab;
    ImageView filtersIcon;
    RelativeLayout tabLayout5;
    ImageView cornerIcon;
    int selectionStartIndex;
    RelativeLayout filtersTab;
    int selectionEndIndex;
    RelativeLayout bottomLayout;
    RelativeLayout bottomLayout2;
    /**
     * Style range lists, one for each text layer, in tag order from "text_tv" to "text_tv4".
     */
    ArrayList<TextStyle2> textItems;
    RelativeLayout tabLayout3;
    ArrayList<TextStyle2> textItems1;
    RelativeLayout textPanel;
    ArrayList<TextStyle2> textItems2;
    RelativeLayout canvasLayout2;
    ArrayList<TextStyle2> textItems3;
    LinearLayout layersPanel;
    ArrayList<TextStyle2> textItems4;
    GestureDetector gestureDetector;
    String defaultAngle = "0.0f";
    String defaultOffsetText = "0.0f";
    String layer1Rotation = "0";
    String defaultSize = "20";
    String layer1BoxWidth = "200";
    String heightValue = "200";
    String layer2Width = "0.0f";
    String layer2Height = "0.0f";
    String layer2Rotation = "0";
    String defaultFontSize = "20";
    String layer2BoxWidth = "200";
    String layer2BoxHeight = "200";
    String layer3Width = "0.0f";
    String layer3Rotation = "0";
    String layer3BoxWidth = "200";
    String shadowRadiusText3 = "20";
    String layer4BoxHeight = "200";
    /**
     * "null" is the literal marker for a layer with no shader, one field for each layer from
     * text_tv to text_tv4.
     */
    String defaultStrA = "null";
    String defaultStrB = "null";
    String defaultStrC = "null";
    String defaultStrD = "null";
    String defaultStrE = "null";
    String alignStrB = "";
    int categoryId = 1;
    EditText activeEditText = null;
    /**
     * Opaque black is used as the color-dialog default until a color is picked or read from the
     * text.
     */
    int currentColor = 0xff000000;
    int textLength = 0;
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
        fontLoadTask = new ListProcessTask();
        filterLoadTask = new PickColorTask();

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
                categoryId = Integer.parseInt(currentMode);
            }
            // Bundle.getInt yields 0 for any of these keys that is absent.
            boxTop = bundle.getInt("top");
            boxLeft = bundle.getInt("left");
            boxWidth = bundle.getInt("width");
            boxHeight = bundle.getInt("height");
        }

        colorPicker = QuotesDatabase.getInstance(this);
        itemSelector = new TextTabActivity();
        exitHandler = new TextTabActivity();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int ww = displayMetrics.widthPixels;
        // rotationA holds the screen width in pixels, and heightFloat holds the screen height
        // minus 55 pixels.
        rotationA = (float) ww;
        int hh = displayMetrics.heightPixels;
        heightFloat = (float) hh - 55;

        canvasWidth = ww;
        // The canvas is the screen height minus dpToPx(105). For a 2340 px tall screen where that
        // call returns 315, canvasHeight is 2025.
        canvasHeight = hh - DeviceInfo.dpToPx(this, 105.0F);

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
                        // In this watcher getWidth() and getHeight() are used as a range's start
                        // and end offsets into the text. A range that contains the cursor has only
                        // its end moved; a range elsewhere has its start and end moved when they
                        // lie past the edit point.
                        for (int k = 0; k < textStyleList.size(); k++) {
                            if (currentSelectionStart >= textStyleList.get(k).getWidth() && currentSelectionStart <= textStyleList.get(k).getHeight()) {

                                if (currentSelectionStart > 0) {
                                    // If the character just before the cursor is whitespace, the
                                    // range is closed at the character before the cursor, so text
                                    // typed after a space does not take on the range's style.
                                    if (Character.isWhitespace(s.charAt(currentSelectionStart - 1))) {
                                        TextStyle2 textStyle = textStyleList.get(k);
                                        textStyle.setHeight(currentSelectionStart - 1);
                                        textStyleList.set(k, textStyle);
                                    } else if (textStyleList.get(k).getHeight() > currentSelectionStart || textStyleList.get(k).getHeight() >= previousSelectionStart) {
                                        TextStyle2 textStyle = textStyleList.get(k);
                                        textStyle.setHeight(textStyle.getHeight() + charsAdded);
                                        textStyleList.set(k, textStyle);
                                    }
                                }
                            } else {
                                // Example: with "Hello world" and a range 6..11, inserting one
                                // character at the start leaves the cursor at 1. The range does
                                // not contain the cursor, so its start becomes 7 and its end
                                // becomes 12, and it still covers "world".
                                if (textStyleList.get(k).getWidth() > currentSelectionStart || textStyleList.get(k).getWidth() > previousSelectionStart) {
                                    TextStyle2 textStyle = textStyleList.get(k);
                                    textStyle.setWidth(textStyle.getWidth() + charsAdded);
                                    textStyleList.set(k, textStyle);
                                }
                                if (textStyleList.get(k).getHeight() > currentSelectionStart || textStyleList.get(k).getHeight() >= previousSelectionStart) {
                                    TextStyle2 textStyle = textStyleList.get(k);
                                    textStyle.setHeight(textStyle.getHeight() + charsAdded);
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
                tabLayout5.setBackgroundResource(R.drawable.trans);
                filtersTab.setBackgroundResource(R.drawable.trans);

                addTextIcon.setBackgroundResource(R.drawable.add_textbox_1);
                templatesIcon.setBackgroundResource(R.drawable.templates);
                backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
                filtersIcon.setBackgroundResource(R.drawable.tab_filters);
                stickersIcon.setBackgroundResource(R.drawable.stickers);

                closeButton.setVisibility(View.GONE);

                slidePanel.setVisibility(View.GONE);
                colorToolsLayout.setVisibility(View.GONE);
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
                    // In "punchformat" the loop keeps the components of the last range's
                    // getAlignment() value, read as a color. An empty list leaves the previous
                    // red, green and blue unchanged.
                    if (formatMode.equals("punchformat")) {
                        if (textItems.size() > 0) {
                            for (int k = 0; k < textItems.size(); k++) {
                                intColor = textItems.get(k).getAlignment();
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
                                intColor = textItems1.get(k).getAlignment();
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
                                intColor = textItems2.get(k).getAlignment();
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
                                intColor = textItems3.get(k).getAlignment();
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
                                intColor = textItems4.get(k).getAlignment();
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
                canvas_w = canvasLayout2.getChildCount();
                for (int i = 0; i < canvas_w; i++) {
                    View v = canvasLayout2.getChildAt(i);
                    if (v instanceof StickerView) {
                        StickerView myimage = (StickerView) v;
                        if (myimage.getBorderVisbilty()) {
                            myimage.setHueProg(progress);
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
        alphaSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int canvas_w;
                canvas_w = canvasLayout2.getChildCount();
                for (int i = 0; i < canvas_w; i++) {
                    View v = canvasLayout2.getChildAt(i);
                    if (v instanceof StickerView) {
                        StickerView myimage = (StickerView) v;
                        if (myimage.getBorderVisbilty()) {
                            myimage.settransparency(progress);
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
                        intColor = 0xff000000;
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
                            dx = textStyle.getLetterSpacing();
                            dy = textStyle.getLineSpacing();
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
                            dx = textStyle.getLetterSpacing();
                            dy = textStyle.getLineSpacing();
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
                            dx = textStyle.getLetterSpacing();
                            dy = textStyle.getLineSpacing();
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
                            dx = textStyle.getLetterSpacing();
                            dy = textStyle.getLineSpacing();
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
                            dx = textStyle.getLetterSpacing();
                            dy = textStyle.getLineSpacing();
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
                // Raw Gravity values: 3 is LEFT, 1 is CENTER_HORIZONTAL and 5 is RIGHT. Each
                // replaces the field's whole gravity, vertical bits included.
                activeEditText.setGravity(3);
            }
        });
        alignCenterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                canSelect = true;
                activeEditText.setGravity(1);
            }
        });
        alignRightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                canSelect = true;
                activeEditText.setGravity(5);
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
                                applyShadowStyle(textStyleList.get(textStyleList.size() - 1).getShadowRadius(), textStyleList.get(textStyleList.size() - 1).getLetterSpacing(), textStyleList.get(textStyleList.size() - 1).getLineSpacing(), color);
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
                        defaultStrA = "null";
                    } else if (activeEditText.getTag().equals("text_tv1")) {
                        defaultStrB = "null";
                    } else if (activeEditText.getTag().equals("text_tv2")) {
                        defaultStrC = "null";
                    } else if (activeEditText.getTag().equals("text_tv3")) {
                        defaultStrD = "null";
                    } else if (activeEditText.getTag().equals("text_tv4")) {
                        defaultStrE = "null";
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
                Bitmap bitmapV = BitmapFactory.decodeResource(getResources(), R.drawable.sh1);
                // MIRROR tiling repeats the texture, flipped, beyond the bitmap's edges, so text
                // larger than the bitmap is still filled. The bitmap is decoded on every tap, even
                // in range mode where only the key is used.
                final BitmapShader shaderv = new BitmapShader(bitmapV, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(shaderv);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    // The "shs1" to "shs10" keys match the drawables sh1 to sh10. The same key
                    // goes to setCurrentText in whole-field mode and to applyTextToTags in range
                    // mode.
                    setCurrentText("shs1");
                } else {
                    applyTextToTags("shs1");
                }
                refreshSwatches();
            }
        });
        shaderButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap bitmapV = BitmapFactory.decodeResource(getResources(), R.drawable.sh2);
                final BitmapShader shaderv = new BitmapShader(bitmapV, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();

                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(shaderv);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentText("shs2");
                } else {
                    applyTextToTags("shs2");
                }

                refreshSwatches();
            }
        });
        shaderButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;

                Bitmap bitmapV = BitmapFactory.decodeResource(getResources(), R.drawable.sh3);
                final BitmapShader shaderv = new BitmapShader(bitmapV, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(shaderv);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentText("shs3");
                } else {
                    applyTextToTags("shs3");
                }


                refreshSwatches();
            }
        });
        shaderButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap bitmapV = BitmapFactory.decodeResource(getResources(), R.drawable.sh4);
                final BitmapShader shaderv = new BitmapShader(bitmapV, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(shaderv);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentText("shs4");
                } else {
                    applyTextToTags("shs4");
                }


                refreshSwatches();
            }
        });
        shaderButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap bitmapV = BitmapFactory.decodeResource(getResources(), R.drawable.sh5);
                final BitmapShader shaderv = new BitmapShader(bitmapV, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(shaderv);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentText("shs5");
                } else {
                    applyTextToTags("shs5");
                }

                refreshSwatches();
            }
        });
        shaderButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap bitmapV = BitmapFactory.decodeResource(getResources(), R.drawable.sh6);
                final BitmapShader shaderv = new BitmapShader(bitmapV, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(shaderv);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentText("shs6");
                } else {
                    applyTextToTags("shs6");
                }


                refreshSwatches();
            }
        });
        shaderButton7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap bitmapV = BitmapFactory.decodeResource(getResources(), R.drawable.sh7);
                final BitmapShader shaderv = new BitmapShader(bitmapV, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(shaderv);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentText("shs7");
                } else {
                    applyTextToTags("shs7");
                }

                refreshSwatches();
            }
        });
        shaderButton8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap bitmapV = BitmapFactory.decodeResource(getResources(), R.drawable.sh8);
                final BitmapShader shaderv = new BitmapShader(bitmapV, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(shaderv);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentText("shs8");
                } else {
                    applyTextToTags("shs8");
                }

                refreshSwatches();
            }
        });
        shaderButton9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap bitmapV = BitmapFactory.decodeResource(getResources(), R.drawable.sh9);
                final BitmapShader shaderv = new BitmapShader(bitmapV, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(shaderv);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentText("shs9");
                } else {
                    applyTextToTags("shs9");
                }

                refreshSwatches();
            }
        });
        shaderButton10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                canSelect = true;
                Bitmap bitmapV = BitmapFactory.decodeResource(getResources(), R.drawable.sh10);
                final BitmapShader shaderv = new BitmapShader(bitmapV, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                captureSelection();
                if (fillMode.equals("textshader")) {
                    activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    activeEditText.getPaint().setShader(shaderv);
                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    setCurrentText("shs10");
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
                    // range mode this button flips each range's isShadow/setShadow flag.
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
                            if (textStyle.isShadow()) {
                                textStyle.setShadow(false);
                            } else {
                                textStyle.setShadow(true);
                            }
                            textItems.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {

                        for (int k = 0; k < textItems1.size(); k++) {
                            TextStyle2 textStyle = textItems1.get(k);
                            if (textStyle.isShadow()) {
                                textStyle.setShadow(false);
                            } else {
                                textStyle.setShadow(true);
                            }
                            textItems1.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {

                        for (int k = 0; k < textItems2.size(); k++) {
                            TextStyle2 textStyle = textItems2.get(k);
                            if (textStyle.isShadow()) {
                                textStyle.setShadow(false);
                            } else {
                                textStyle.setShadow(true);
                            }
                            textItems2.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {

                        for (int k = 0; k < textItems3.size(); k++) {
                            TextStyle2 textStyle = textItems3.get(k);
                            if (textStyle.isShadow()) {
                                textStyle.setShadow(false);
                            } else {
                                textStyle.setShadow(true);
                            }
                            textItems3.set(k, textStyle);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {

                        for (int k = 0; k < textItems4.size(); k++) {
                            TextStyle2 textStyle = textItems4.get(k);
                            if (textStyle.isShadow()) {
                                textStyle.setShadow(false);
                            } else {
                                textStyle.setShadow(true);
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

                                    if (textItems.get(k).getWidth() == selectionStartIndex) {
                                        if (textItems.get(k).getHeight() == selectionEndIndex) {
                                            textItems.get(k).getOutlineWidth();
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

                                    if (textItems1.get(k).getWidth() == selectionStartIndex) {
                                        if (textItems1.get(k).getHeight() == selectionEndIndex) {
                                            textItems1.get(k).getOutlineWidth();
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

                                    if (textItems2.get(k).getWidth() == selectionStartIndex) {
                                        if (textItems2.get(k).getHeight() == selectionEndIndex) {
                                            textItems2.get(k).getOutlineWidth();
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

                                    if (textItems3.get(k).getWidth() == selectionStartIndex) {
                                        if (textItems3.get(k).getHeight() == selectionEndIndex) {
                                            textItems3.get(k).getOutlineWidth();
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

                                    if (textItems4.get(k).getWidth() == selectionStartIndex) {
                                        if (textItems4.get(k).getHeight() == selectionEndIndex) {
                                            textItems4.get(k).getOutlineWidth();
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
        backgroundDrawable = new ColorDrawable(0xff000000);
        RelativeLayout mainBackground = findViewById(R.id.main_background);
        mainBackground.setBackground(backgroundDrawable);
    }

}
