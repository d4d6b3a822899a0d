package com.dorvinia.textopro;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Selection;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CrashReporter;
import app.model.RepeatTouchListener;
import device.DeviceInfo;
import colorpicker.ColorPickCallback;
import com.wang.avi.AVLoadingIndicatorView;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import callbacks.ColorPickListener;
import callbacks.EditorCallback;
import callbacks.OnBackgroundSelectedListener;
import listeners.ItemSelectListener;

import org.json.JSONException;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, EditorCallback, ColorPickListener, OnBackgroundSelectedListener, DragTouchListener.TouchCallback, StickerView.StickerBorderCallback, ColorPickCallback, ItemSelectListener {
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
     * one text box each. isPanelVisible holds the first box, isTextEnabled the second,
     * isShadowEnabled the third, isStrokeEnabled the fourth and isFontEnabled the fifth, whatever
     * their names say.
     */
    public static boolean isPanelVisible = true;
    public static boolean isTextEnabled = true;
    public static boolean isShadowEnabled = true;
    public static boolean isStrokeEnabled = true;
    public static boolean isFontEnabled = true;

    RelativeLayout birthdayTab;
    RelativeLayout decorationTab;
    RelativeLayout mixTab;

    RelativeLayout sizeLayout;
    RelativeLayout fontListLayout;
    RelativeLayout colorLayout;
    RelativeLayout shadowLayout;
    RelativeLayout shaderLayout;

    LinearLayout colorRow;

    RelativeLayout opacityLayout;

    RecyclerView frameRecycler;

    RelativeLayout fontRelLayout;
    RelativeLayout colorPanel;
    RelativeLayout shadowRelLayout;
    RelativeLayout shaderRelLayout;

    ImageView addTextIcon;
    ImageView stickersIcon;
    ImageView templatesIcon;
    ImageView backgroundsIcon;
    ImageView filtersIcon;
    ImageView effectIcon;
    ImageView cloudImage;

    RelativeLayout tabLayout5;
    RelativeLayout canvasLayout2;
    RelativeLayout editorLayout;

    RelativeLayout addTextTab;
    RelativeLayout stickersTab;
    RelativeLayout templatesTab;
    RelativeLayout filtersTab;
    RelativeLayout backgroundsTab;

    ImageView sizeIcon;
    ImageView fontsIcon;
    ImageView colorIcon;
    ImageView shadowIcon;
    ImageView shaderIcon;

    RelativeLayout tabTextLayout, punchColorTab, shadowPunchTab, shaderPunchTab, shaderTextTab, fontPunchTab, fontTextTab, formatTextTab, formatPunchTab;

    LinearLayout captureLayout;

    RelativeLayout firstTextLayout, bottomLayout, bottomLayout2, bottomView, backgroundTab;

    Animation zoomInAnimation, zoomOutAnimation;

    Button shaderButton1, shaderButton2, shaderButton3, shaderButton4, shaderButton5, shaderButton6, actionButton2, shaderButton8, applyButton2, shaderButton10;

    RelativeLayout mainLayout;

    RelativeLayout colorStickerLayout;

    ImageView colorSwatch1, colorSwatch2, colorSwatch3, colorSwatch4, colorPreview1, colorPreview2, colorPreview3, colorPreview4, colorPreview5, colorPreview6;
    HorizontalScrollView birthdayScroll, cartoonScroll, colorScroll, mixScroll;

    TextView formatTextLabel, formatPunchLabel, fontTextLabel, fontPunchLabel, shadowTextLabel, shadowPunchLabel, shaderTextLabel, shaderPunchLabel, colorTextLabel, punchLabel;

    Typeface boldItalicFont, droidSansFont, aspergitFont, majallaFont, mvBoliFont, portLligatFont, rodFont, aspergitFont2, windsongFont, walkwayBoldFont, sofiaFont, segoeFont, captureItFont, advertisingScriptBoldFont, advertisingScriptMonolineFont,
            beyondWonderlandFont, calliGravityFont, cosmicLoveFont, lesserConcernShadowFont, lesserConcernFont, queenOfHeavenFont, quigleyFont, squealerEmbossedFont, squealerFont, fontTypeface, constantiaItalicFont, dejaVuSansBoldFont,
            aladinFont, currentTypeface, aparajiFont, ardecodeFont, scratchyBoxFont, bundledFont1, bundledFont2, bundledFont3, bundledFont4, bundledFont5, bundledFont6, boldTypeface, bundledFont8, bundledFont9, bundledFont10, bundledFont11;

    Button alignLeftButton, alignCenterButton, alignRightButton, clearShaderButton, duplicateButton, boldButton, italicButton, cancelButton, strikeButton, applyButton, actionButton, closeButton;

    ImageView moveIcon, rotateIcon, scaleIcon, deleteIcon, moveIcon1, rotateIcon1, scaleIcon1, deleteIcon1, moveIcon2, rotateIcon2, scaleIcon2, deleteIcon2, moveIcon3, rotateIcon3, scaleIcon3, deleteIcon3, moveIcon4, rotateIcon4, scaleIcon4, deleteIcon4;

    TextView firstLabel, secondLabel, thirdLabel, fourthLabel, deleteHandle;

    EditText firstText, secondText, thirdText, fourthText, fifthText;

    float dp40InPx, dp100InPx;

    LinearLayout colorToolsLayout, collapsedBar, bottomPanel;

    RelativeLayout textPanel;
    RelativeLayout stickerControlsLayout, colorOpacityLayout, controlsLayout, slidePanel;
    RelativeLayout hueLayout;
    FrameLayout containerLayout;

    SeekBar alphaSeekBar, hueSeekBar, alphaSeekBar2, shadowSeekBar;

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
    actionButton = (Button) findViewById(R.id.btn_layControls);
    hueLayout = (RelativeLayout) findViewById(R.id.lay_hue);
    leftArrow = (ImageView) findViewById(R.id.left);
    upArrow = (ImageView) findViewById(R.id.top);
    rightArrow = (ImageView) findViewById(R.id.right);
    downArrow = (ImageView) findViewById(R.id.down);
    duplicateButton = (Button) findViewById(R.id.duplicate);
    // Clicks on this button and on the views registered with this below go to this activity's
    // onClick.
    actionButton.setOnClickListener(this);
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
    canvasLayout2 = (RelativeLayout) findViewById(R.id.fortext);
    colorToolsLayout = (LinearLayout) findViewById(R.id.lay_sticker);
    frameRecycler = (RecyclerView) findViewById(R.id.res_recyclerview_);
    addTextTab = (RelativeLayout) findViewById(R.id.rel_write_text);
    backgroundsTab = (RelativeLayout) findViewById(R.id.rel_background);
    stickersTab = (RelativeLayout) findViewById(R.id.rel_sticker);
    tabLayout5 = (RelativeLayout) findViewById(R.id.rel_frame);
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
    opacityLayout = (RelativeLayout) findViewById(R.id.opacity_rel);
    fontRelLayout = (RelativeLayout) findViewById(R.id.font_rel);
    colorPanel = (RelativeLayout) findViewById(R.id.color_rel);
    shadowRelLayout = (RelativeLayout) findViewById(R.id.shadow_rel);
    shaderRelLayout = (RelativeLayout) findViewById(R.id.shader_rel);

    addTextIcon = (ImageView) findViewById(R.id.footer_text_image);
    stickersIcon = (ImageView) findViewById(R.id.footer_back1);
    templatesIcon = (ImageView) findViewById(R.id.list_of_quotes_image);
    backgroundsIcon = (ImageView) findViewById(R.id.footer_back);
    filtersIcon = (ImageView) findViewById(R.id.footer_back3);
    effectIcon = (ImageView) findViewById(R.id.img_gallery);
    cloudImage = (ImageView) findViewById(R.id.img_cloudImg);
    birthdayTab = (RelativeLayout) findViewById(R.id.tabbirthday);
    alignPanel = (RelativeLayout) findViewById(R.id.tabcartoon);
    decorationTab = (RelativeLayout) findViewById(R.id.tabdecoration);
    mixTab = (RelativeLayout) findViewById(R.id.tabmix);
    birthdayScroll = (HorizontalScrollView) findViewById(R.id.birthday_sticker);
    cartoonScroll = (HorizontalScrollView) findViewById(R.id.cartoon_sticker);
    colorScroll = (HorizontalScrollView) findViewById(R.id.decoration_sticker);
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
    alphaSeekBar2 = (SeekBar) findViewById(R.id.trans_seekBar);
    // Alpha starts at 255, the top of the usual 0 to 255 alpha range.
    alphaSeekBar2.setProgress(255);
    alphaSeekBar2.setOnSeekBarChangeListener(this);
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
        actionButton2 = (Button) findViewById(R.id.sh7);
        shaderButton8 = (Button) findViewById(R.id.sh8);
        applyButton2 = (Button) findViewById(R.id.sh9);
        shaderButton10 = (Button) findViewById(R.id.sh10);
        boldButton = (Button) findViewById(R.id.bold);
        italicButton = (Button) findViewById(R.id.italic);
        cancelButton = (Button) findViewById(R.id.underline);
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
        fontTypeface = Typeface.createFromAsset(getAssets(), "still time.ttf");
        constantiaItalicFont = Typeface.createFromAsset(getAssets(), "Constantia Italic.ttf");
        dejaVuSansBoldFont = Typeface.createFromAsset(getAssets(), "DejaVuSans_Bold.ttf");
        aladinFont = Typeface.createFromAsset(getAssets(), "Aladin_Regular.ttf");
        currentTypeface = Typeface.createFromAsset(getAssets(), "Adobe Caslon Pro Italic.ttf");
        aparajiFont = Typeface.createFromAsset(getAssets(), "aparaji.ttf");
        ardecodeFont = Typeface.createFromAsset(getAssets(), "ARDECODE.ttf");
        scratchyBoxFont = Typeface.createFromAsset(getAssets(), "ufonts_com_ck_scratchy_box.ttf");
        bundledFont1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        bundledFont2 = Typeface.createFromAsset(getAssets(), "font2.ttf");
        bundledFont3 = Typeface.createFromAsset(getAssets(), "font3.ttf");
        bundledFont4 = Typeface.createFromAsset(getAssets(), "font4.ttf");
        bundledFont5 = Typeface.createFromAsset(getAssets(), "font5.ttf");
        bundledFont6 = Typeface.createFromAsset(getAssets(), "font6.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "font7.ttf");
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
        f22.setTypeface(fontTypeface);
        f23.setTypeface(constantiaItalicFont);
        f24.setTypeface(dejaVuSansBoldFont);
        f25.setTypeface(aladinFont);
        f26.setTypeface(currentTypeface);
        f27.setTypeface(aparajiFont);
        f28.setTypeface(ardecodeFont);
        f29.setTypeface(scratchyBoxFont);
        f30.setTypeface(bundledFont1);
        f31.setTypeface(bundledFont2);
        f32.setTypeface(bundledFont3);
        f33.setTypeface(bundledFont4);
        f34.setTypeface(bundledFont5);
        f35.setTypeface(bundledFont6);
        f36.setTypeface(boldTypeface);
        f37.setTypeface(bundledFont8);
        f38.setTypeface(bundledFont9);
        f39.setTypeface(bundledFont10);
        f40.setTypeface(bundledFont11);

    // The five bottom tabs all route to onClick, while gpuImageView's handler resets their
    // backgrounds to R.drawable.trans.
    templatesTab.setOnClickListener(this);
    backgroundsTab.setOnClickListener(this);
    stickersTab.setOnClickListener(this);
        tabLayout5.setOnClickListener(this);
    filtersTab.setOnClickListener(this);

    // First text box
    firstTextLayout = (RelativeLayout) findViewById(R.id.rl);
        firstText = (EditText) findViewById(R.id.text);
        // The tags "text_tv" to "text_tv4" must stay equal to the strings compared in the
        // gpuImageView click handler. That handler picks the box to refill with placeholder text
        // by tag alone.
        firstText.setTag("text_tv");
        // setTextEditable is called with true for each box, and its result is stored in the static
        // flag paired with that box.
        isPanelVisible = setTextEditable(true, firstText);
        moveIcon = (ImageView) findViewById(R.id.move);
        // All five boxes give their handles the same three tags, "move_iv", "rotate_iv" and
        // "scale_iv", and the same touchListener2. The tag tells the handle kind, not which box it
        // belongs to.
        moveIcon.setTag("move_iv");
        moveIcon.setOnTouchListener(touchListener2);
        rotateIcon = (ImageView) findViewById(R.id.rotate);
        rotateIcon.setTag("rotate_iv");
        rotateIcon.setOnTouchListener(touchListener2);
        deleteIcon = (ImageView) findViewById(R.id.delete);
        // In all five boxes the delete handle uses clearClickListener and the label uses
        // textClickListener, so one listener serves all five boxes.
        deleteIcon.setOnClickListener(clearClickListener);
        firstLabel = (TextView) findViewById(R.id.edit);
        firstLabel.setOnClickListener(textClickListener);
        scaleIcon = (ImageView) findViewById(R.id.scale);
        scaleIcon.setTag("scale_iv");
        scaleIcon.setOnTouchListener(touchListener2);

// Second text box
        bottomLayout = (RelativeLayout) findViewById(R.id.rl1);
        secondText = (EditText) findViewById(R.id.text1);
        secondText.setTag("text_tv1");
        isTextEnabled = setTextEditable(true, secondText);
        moveIcon1 = (ImageView) findViewById(R.id.move1);
        moveIcon1.setTag("move_iv");
        moveIcon1.setOnTouchListener(touchListener2);
        rotateIcon1 = (ImageView) findViewById(R.id.rotate1);
        rotateIcon1.setTag("rotate_iv");
        rotateIcon1.setOnTouchListener(touchListener2);
        deleteIcon1 = (ImageView) findViewById(R.id.delete1);
        deleteIcon1.setOnClickListener(clearClickListener);
        secondLabel = (TextView) findViewById(R.id.edit1);
        secondLabel.setOnClickListener(textClickListener);
        scaleIcon1 = (ImageView) findViewById(R.id.scale1);
        scaleIcon1.setTag("scale_iv");
        scaleIcon1.setOnTouchListener(touchListener2);

// Third text box
        bottomLayout2 = (RelativeLayout) findViewById(R.id.rl2);
        thirdText = (EditText) findViewById(R.id.text2);
        thirdText.setTag("text_tv2");
        isShadowEnabled = setTextEditable(true, thirdText);
        moveIcon2 = (ImageView) findViewById(R.id.move2);
        moveIcon2.setTag("move_iv");
        moveIcon2.setOnTouchListener(touchListener2);
        rotateIcon2 = (ImageView) findViewById(R.id.rotate2);
        rotateIcon2.setTag("rotate_iv");
        rotateIcon2.setOnTouchListener(touchListener2);
        deleteIcon2 = (ImageView) findViewById(R.id.delete2);
        deleteIcon2.setOnClickListener(clearClickListener);
        thirdLabel = (TextView) findViewById(R.id.edit2);
        thirdLabel.setOnClickListener(textClickListener);
        scaleIcon2 = (ImageView) findViewById(R.id.scale2);
        scaleIcon2.setTag("scale_iv");
        scaleIcon2.setOnTouchListener(touchListener2);

// Fourth text box
        bottomView = (RelativeLayout) findViewById(R.id.rl3);
        fourthText = (EditText) findViewById(R.id.text3);
        fourthText.setTag("text_tv3");
        isStrokeEnabled = setTextEditable(true, fourthText);
        moveIcon3 = (ImageView) findViewById(R.id.move3);
        moveIcon3.setTag("move_iv");
        moveIcon3.setOnTouchListener(touchListener2);
        rotateIcon3 = (ImageView) findViewById(R.id.rotate3);
        rotateIcon3.setTag("rotate_iv");
        rotateIcon3.setOnTouchListener(touchListener2);
        deleteIcon3 = (ImageView) findViewById(R.id.delete3);
        deleteIcon3.setOnClickListener(clearClickListener);
        fourthLabel = (TextView) findViewById(R.id.edit3);
        fourthLabel.setOnClickListener(textClickListener);
        scaleIcon3 = (ImageView) findViewById(R.id.scale3);
        scaleIcon3.setTag("scale_iv");
        scaleIcon3.setOnTouchListener(touchListener2);

// Fifth text box
        backgroundTab = (RelativeLayout) findViewById(R.id.rl4);
        fifthText = (EditText) findViewById(R.id.text4);
        fifthText.setTag("text_tv4");
        isFontEnabled = setTextEditable(true, fifthText);
        moveIcon4 = (ImageView) findViewById(R.id.move4);
        moveIcon4.setTag("move_iv");
        moveIcon4.setOnTouchListener(touchListener2);
        rotateIcon4 = (ImageView) findViewById(R.id.rotate4);
        rotateIcon4.setTag("rotate_iv");
        rotateIcon4.setOnTouchListener(touchListener2);
        deleteIcon4 = (ImageView) findViewById(R.id.delete4);
        deleteIcon4.setOnClickListener(clearClickListener);
        deleteHandle = (TextView) findViewById(R.id.edit4);
        deleteHandle.setOnClickListener(textClickListener);
        scaleIcon4 = (ImageView) findViewById(R.id.scale4);
        scaleIcon4.setTag("scale_iv");
        scaleIcon4.setOnTouchListener(touchListener2);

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
                int childCount = canvasLayout2.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = canvasLayout2.getChildAt(i);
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
                            canvasLayout2.addView(duplicateStickerView);
                            // The original's border is hidden and the copy's border is shown, so
                            // after the tap the copy is the selected sticker and the original is
                            // not.
                            stickerView.setBorderVisibility(false);
                            // The copy gets the canvas size as it is at tap time. Each copy gets
                            // its own movable DragTouchListener, with this activity as the drag
                            // and border callback.
                            duplicateStickerView.setParentSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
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
                            firstText.setText(getResources().getString(R.string.tab_write));

                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {

                        if (activeEditText.getText().toString().equals("")) {
                            secondText.setText(getResources().getString(R.string.tab_write));

                        }

                    } else if (activeEditText.getTag().equals("text_tv2")) {

                        if (activeEditText.getText().toString().equals("")) {
                            thirdText.setText(getResources().getString(R.string.tab_write));
                        }

                    } else if (activeEditText.getTag().equals("text_tv3")) {

                        if (activeEditText.getText().toString().equals("")) {
                            fourthText.setText(getResources().getString(R.string.tab_write));
                        }
                    } else {

                        // The last branch acts only on tag "text_tv4". An active box with any
                        // other tag gets no placeholder.
                        if (activeEditText.getTag().equals("text_tv4")) {

                            if (activeEditText.getText().toString().equals("")) {
                                fifthText.setText(getResources().getString(R.string.tab_write));
                            }

                        }

                    }
                    // Focus, selection and cursor are cleared on the active box first. Then every
                    // visible box has its selection removed and hideChildren applied, whichever
                    // box was active.
                    activeEditText.clearFocus();
                    Selection.removeSelection(activeEditText.getText());
                    activeEditText.setCursorVisible(false);
                    if (firstTextLayout.getVisibility() == View.VISIBLE) {
                        Selection.removeSelection(firstText.getText());
                        hideChildren(firstTextLayout);

                    }
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        Selection.removeSelection(secondText.getText());
                        hideChildren(bottomLayout);

                    }
                    if (bottomLayout2.getVisibility() == View.VISIBLE) {
                        Selection.removeSelection(thirdText.getText());
                        hideChildren(bottomLayout2);

                    }
                    if (bottomView.getVisibility() == View.VISIBLE) {
                        Selection.removeSelection(fourthText.getText());
                        hideChildren(bottomView);
                    }
                    if (backgroundTab.getVisibility() == View.VISIBLE) {
                        Selection.removeSelection(fifthText.getText());
                        hideChildren(backgroundTab);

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
                    fitActiveText();
                    // This collapses the active box's selection to a caret at index 0.
                    activeEditText.setSelection(0, 0);
                }

            }
        });
}


}
