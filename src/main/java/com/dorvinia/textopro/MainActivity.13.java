package com.dorvinia.textopro;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Selection;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import yuku.ambilwarna.AmbilWarnaDialog;

import cloud.CloudImages;
import listener.ColorPickListener;
import listener.EditorCallback;
import listener.OnBackgroundSelectedListener;
import model.ImagePickCallback;
import model.StickerCategoryPanel;
import app.model.TextStyle2;
import app.picker.ResourcePickerAdapter;
import selection.ItemSelectListener;
import com.dorvinia.textopro.ShadowCallbacks;
import utils.ImagePickerUtils;
import utils.PermissionHelper;

/**
 * This is the editor screen. The activity itself handles clicks, seek bars, colour, font and
 * shadow callbacks, background choice and item selection for text and sticker layers over a
 * GPUImageView.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, EditorCallback, ColorPickListener, OnBackgroundSelectedListener,
        ColorPickerCallbacks.OnColorPicked, FontPickerCallbacks.OnFontPicked, ShadowCallbacks.OnShadowChanged, ItemSelectListener {

    /**
     * This is the request code handed to CloudImages.open.
     */
    private static final int IMAGE_REQ_ID = 1922;
    /**
     * This is shared across instances. effect2..effect11 set it to "2".
     */
    public static String filterMode = "0";
    /**
     * This is static, so it is shared by every instance and reachable without an activity
     * reference.
     */
    public static GPUImageView imageView;
    static SeekBar filterSeek;

    RelativeLayout tabBirthday;
    RelativeLayout tabCartoon;
    RelativeLayout tabDecoration;
    RelativeLayout tabFont;
    HorizontalScrollView tabBirthScro;
    HorizontalScrollView tabCaroonScro;
    HorizontalScrollView tabColorScro;
    HorizontalScrollView tabFontScro;

    RelativeLayout la_size;
    RelativeLayout la_fonts;
    RelativeLayout la_color;
    RelativeLayout la_shadow;
    RelativeLayout la_shader;
    RelativeLayout sizePanel;
    RelativeLayout fontPanel;
    RelativeLayout colorPanel;
    RelativeLayout shadowPanel;
    RelativeLayout shaderPanel;
    RelativeLayout sizeLayout;

    EditText firstEditText;
    EditText secondEditText;
    RecyclerView recycle_frame;
    RelativeLayout clrlytn;
    RelativeLayout opacitylytn;
    RelativeLayout colorControls;
    RelativeLayout opacityControls;
    ImageView editorImage;
    SeekBar seekBar;
    SeekBar shadowProgess;
    /**
     * This task must be created before the first font click, because onClick calls getStatus() on
     * it without a null check.
     */
    FontPickTask fontPickTask;
    /**
     * This must be non-null before dropcolor_picker is clicked. Each run replaces it with a new
     * task.
     */
    PickColorTask pickColorTask;
    FrameLayout stickerCat;
    Button laySticker;
    StickerCategoryPanel object;
    Button editCancel;
    RelativeLayout stickerlin;
    ImageView firstIcon;
    ImageView secondIcon;
    ImageView thirdIcon;
    ImageView fourthIcon;
    ImageView fifthIcon;
    ImageView sixthIcon;
    Button actionButton;
    float trans;
    TextView labelText;
    LinearLayout framesPanel;
    LinearLayout stickersPanel;

    ImageView menuImageview;
    ImageView templatesIcon;
    ImageView backgroundsIcon;
    ImageView stickersIcon;
    ImageView filtersIcon;
    ImageView menuSize;
    ImageView menuFonts;
    ImageView menuColor;
    ImageView menuShadow;
    ImageView menuShader;
    ImageView childimg_sticker;
    ImageView childimg_shaders;

    RelativeLayout tab_relative;
    RelativeLayout childtab_re_template;
    RelativeLayout rel_background;
    RelativeLayout rel_sticker;
    RelativeLayout rel_frame;
    RelativeLayout rel_filter;

    RelativeLayout conText;
    RelativeLayout conText1;
    RelativeLayout conText2;
    RelativeLayout conText3;
    RelativeLayout conText4;
    RelativeLayout colorPickerLayout;
    LinearLayout laycontrols;
    LinearLayout mainLay2;

    ArrayList<TextStyle2> textListOne;
    ArrayList<TextStyle2> textListTwo;
    ArrayList<TextStyle2> textListThree;
    ArrayList<TextStyle2> textListFour;
    ArrayList<TextStyle2> textListFive;

    GPUImageFilter mfilter;

    Typeface fontC;
    Typeface fontD, fontE, fontB, fontF, fontG, fontH, fontI, fontJ, fontK, fontL, fontQ, fonbtU, fontV, fontT, fontW, fontX, fontY, fontZ;
    Typeface fontTypeface18, fontTypeface19, fontTypeface20, fontTypeface21, fontTypeface, fontTypeface10, fontTypeface11, fontTypeface12, fontTypeface13, fontTypeface17;
    Typeface arDecodeFont, fontAf, fontQ1, font12, fonbt13, fontW3, fontY3, fontZ3, typeface;
    Typeface font8Typeface, font9Typeface, font10Typeface, font11Typeface;

    private ActivityResultLauncher pickImageLauncher;
    private ActivityResultLauncher imageLauncher;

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
     * This stays null until a text box is chosen. Several handlers dereference it without a check.
     */
    EditText newCurrentEditText = null;
    /**
     * This is the last applied colour and the picker's starting colour. -1 equals Color.WHITE.
     */
    int colrhexcode = -1;
    boolean checkClick = true;
    /**
     * "textclr" colours the current edit text directly, and any other value routes colour through
     * the style lists and tags.
     */
    String colorClickTag = "textclr";
    /**
     * "textfont" sets the font on the current edit text, and any other value uses applyStyles.
     */
    String fontClickerTag = "textfont";
    String formTagEdit = "textformat";
    /**
     * These are the stored seekBar values for the text style (transp) and the punch style
     * (transp1), both starting at 255.
     */
    int transp = 255;
    int transp1 = 255;
    /**
     * This is passed to the permission rationale dialog.
     */
    private boolean isBusy = false;

    @Override
    public void onClick(View view) {
        final Dialog dialog;
        // This stays null unless the current text box's tag is one of text_tv..text_tv4.
        ArrayList<TextStyle2> styleList = null;

        switch (view.getId()) {
            case R.id.btn_layControls:
                hideStickerBorders();

                if (conText.getVisibility() == View.VISIBLE) {
                    if (newCurrentEditText != null) {
                        // Child 0 keeps its visibility, and every later child of the current text
                        // box's parent is hidden.
                        int a = ((ViewGroup) newCurrentEditText.getParent()).getChildCount();
                        for (int i = 1; i < a; i++) {
                            ((ViewGroup) newCurrentEditText.getParent()).getChildAt(i).setVisibility(View.INVISIBLE);
                        }
                    }
                    laycontrols.setVisibility(View.VISIBLE);
                    colorPickerLayout.setVisibility(View.GONE);
                    mainLay2.setVisibility(View.GONE);
                    editCancel.setVisibility(View.GONE);
                    stickerlin.setVisibility(View.GONE);
                    framesPanel.setVisibility(View.GONE);
                }

                // Slide the sticker category panel in or out.
                if (stickerCat.getVisibility() == View.GONE) {
                    laySticker.setVisibility(View.INVISIBLE);
                    // object.update() runs before the panel becomes visible, so the panel slides
                    // in already refreshed.
                    object.update();
                    stickerCat.setVisibility(View.VISIBLE);
                    // The panel slides back by a translation equal to its own left edge. For a
                    // panel laid out at left 0, that is translation 0, its laid-out place.
                    stickerCat.animate().translationX(stickerCat.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    stickerCat.setVisibility(View.VISIBLE);
                    // Example: with left 0 and right 300, a translation of -300 moves the panel to
                    // span -300..0, just past the left edge.
                    stickerCat.animate().translationX(-stickerCat.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    // The 200 ms delay matches the slide-out duration. Setting GONE any earlier
                    // would cut the animation short before the panel leaves the screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stickerCat.setVisibility(View.GONE);
                            laySticker.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
            // The dialog is not cancelable, so only its three buttons close it: save, delete or
            // cancel.
            case R.id.done_add_quotes:
                hideStickerBorders();
                checkClick = true;
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog2);
                TextView cross = dialog.findViewById(R.id.text_open_template);
                cross.setTypeface(fontC);
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before saving, this clears the text selection and closes the sticker
                        // panel and the colour picker, so that state is reset before saveImage
                        // runs.
                        if (newCurrentEditText != null) {
                            Selection.removeSelection(newCurrentEditText.getText());
                        }
                        editCancel.setVisibility(View.GONE);
                        stickerlin.setVisibility(View.GONE);

                        if (stickerCat.getVisibility() == View.VISIBLE) {
                            stickerCat.setVisibility(View.GONE);
                            laySticker.setVisibility(View.VISIBLE);
                        }

                        if (colorPickerLayout.getVisibility() == View.VISIBLE) {
                            laycontrols.setVisibility(View.VISIBLE);
                            colorPickerLayout.setVisibility(View.GONE);
                        }
                        // If the permission is granted, the save happens now. If a rationale is
                        // due, the rationale dialog is shown. Otherwise the permission is
                        // requested directly. In both of the last two cases the outcome arrives
                        // through imageLauncher.
                        if (PermissionHelper.hasPermission(MainActivity.this, PermissionHelper.PermissionType.IMAGE)) {
                            saveImage();
                        } else if (PermissionHelper.shouldShowRationale(MainActivity.this, PermissionHelper.PermissionType.IMAGE)) {
                            PermissionHelper.showRationaleDialog(MainActivity.this, getResources().getString(R.string.app_name),
                                    isBusy, PermissionHelper.PermissionType.IMAGE, imageLauncher);
                        } else {
                            PermissionHelper.requestPermission(imageLauncher, PermissionHelper.PermissionType.IMAGE);
                        }

                        // The dialog is dismissed on every path, including when only a permission
                        // request was started.
                        dialog.dismiss();
                    }
                });
                TextView cross1 = dialog.findViewById(R.id.text_delete_template);
                cross1.setTypeface(fontC);
                cross1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (newCurrentEditText != null) {
                            Selection.removeSelection(newCurrentEditText.getText());
                            newCurrentEditText.clearComposingText();
                        }
                        // Child 0 of the text box's parent keeps its visibility. Every later
                        // sibling is hidden, and the cursor is turned off before the template is
                        // deleted.
                        if (newCurrentEditText != null) {
                            newCurrentEditText.setCursorVisible(false);
                            int a = ((ViewGroup) newCurrentEditText.getParent()).getChildCount();
                            for (int i = 1; i < a; i++) {
                                ((ViewGroup) newCurrentEditText.getParent()).getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        editCancel.setVisibility(View.GONE);
                        stickerlin.setVisibility(View.GONE);

                        if (stickerCat.getVisibility() == View.VISIBLE) {
                            stickerCat.setVisibility(View.GONE);
                            laySticker.setVisibility(View.VISIBLE);
                        }
                        if (colorPickerLayout.getVisibility() == View.VISIBLE) {
                            laycontrols.setVisibility(View.VISIBLE);
                            colorPickerLayout.setVisibility(View.GONE);
                        }

                        deleteTemplate();
                        dialog.dismiss();
                    }
                });
                TextView cross2 = dialog.findViewById(R.id.text_cancel);
                cross2.setTypeface(fontC);
                cross2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.back_arrow_add_quotes:
                checkClick = true;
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
                if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
                    ImagePickerUtils.pickImage(this, getResources().getString(R.string.select_picture), new ImagePickCallback());
                } else if (PermissionHelper.shouldShowRationale(this, PermissionHelper.PermissionType.IMAGE)) {
                    PermissionHelper.showRationaleDialog(this,
                            getResources().getString(R.string.app_name),
                            isBusy, PermissionHelper.PermissionType.IMAGE, pickImageLauncher);
                } else {
                    PermissionHelper.requestPermission(pickImageLauncher, PermissionHelper.PermissionType.IMAGE);
                }
                break;
            // Requires newCurrentEditText to be set, because it is dereferenced at once. In the
            // "textclr" mode the starting colour is read from the edit text itself. Otherwise it
            // comes from the first style in the list that matches the box's tag, which must be one
            // of text_tv..text_tv4 or styleList stays null.
            case R.id.colorpicker:
                checkClick = true;
                captureSelection();
                if (colorClickTag.equals("textclr")) {
                    colrhexcode = newCurrentEditText.getCurrentTextColor();
                } else {
                    // Pick the style list that belongs to the text box being edited.
                    if (newCurrentEditText.getTag().equals("text_tv")) {
                        styleList = textListOne;
                    } else if (newCurrentEditText.getTag().equals("text_tv1")) {
                        styleList = textListTwo;
                    } else if (newCurrentEditText.getTag().equals("text_tv2")) {
                        styleList = textListThree;
                    } else if (newCurrentEditText.getTag().equals("text_tv3")) {
                        styleList = textListFour;
                    } else if (newCurrentEditText.getTag().equals("text_tv4")) {
                        styleList = textListFive;
                    }
                    // With an empty style list, colrhexcode keeps whatever colour was picked last.
                    if (styleList.size() > 0) {
                        colrhexcode = styleList.get(0).getColor();
                    }
                }

                // The dialog opens on colrhexcode. Its initial -1 is 0xFFFFFFFF, the same int as
                // Color.WHITE.
                AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(MainActivity.this, colrhexcode, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog pickerDialog, int cl) {
                        // Both branches store the chosen colour in colrhexcode, so the next picker
                        // opens on it. onCancel changes nothing.
                        if (colorClickTag.equals("textclr")) {
                            clearCurrentText2();
                            newCurrentEditText.postInvalidate();
                            newCurrentEditText.requestLayout();
                            newCurrentEditText.setTextColor(cl);
                            colrhexcode = cl;
                        } else {
                            applyTextToTags("null");
                            applyTextColor(cl);
                            colrhexcode = cl;
                        }
                        refreshSwatches();
                        // After any pick, seekBar goes back to 255, the value transp and transp1
                        // start at.
                        seekBar.setProgress(255);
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
                checkClick = true;
                captureSelection();
                if (newCurrentEditText.getTag().equals("text_tv")) {
                    hideChildren(conText);
                } else if (newCurrentEditText.getTag().equals("text_tv1")) {
                    hideChildren(conText1);
                } else if (newCurrentEditText.getTag().equals("text_tv2")) {
                    hideChildren(conText2);
                } else if (newCurrentEditText.getTag().equals("text_tv3")) {
                    hideChildren(conText3);
                } else if (newCurrentEditText.getTag().equals("text_tv4")) {
                    hideChildren(conText4);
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
                clrlytn.setBackgroundResource(R.drawable.gradient_selected);
                opacitylytn.setBackgroundResource(R.drawable.gradient);
                colorControls.setVisibility(View.VISIBLE);
                opacityControls.setVisibility(View.GONE);
                break;
            case R.id.clr_opacity:
                clrlytn.setBackgroundResource(R.drawable.gradient);
                opacitylytn.setBackgroundResource(R.drawable.gradient_selected);
                colorControls.setVisibility(View.GONE);
                opacityControls.setVisibility(View.VISIBLE);
                break;

            case R.id.rel_frame:
                tab_relative.setBackgroundResource(R.drawable.trans);
                childtab_re_template.setBackgroundResource(R.drawable.trans);
                rel_background.setBackgroundResource(R.drawable.trans);
                rel_sticker.setBackgroundResource(R.drawable.trans);
                rel_frame.setBackgroundResource(R.drawable.gray);
                rel_filter.setBackgroundResource(R.drawable.trans);
                framesPanel.setVisibility(View.VISIBLE);
                stickersPanel.setVisibility(View.GONE);

                // The adapter is built with the "frame" kind each time this tab is clicked.
                ResourcePickerAdapter frameAdapter = new ResourcePickerAdapter(this, "frame");
                recycle_frame.setAdapter(frameAdapter);
                recycle_frame.setHasFixedSize(true);
                // This vertical manager is replaced two lines below, and the horizontal one is the
                // one that stays in effect.
                recycle_frame.setLayoutManager(new LinearLayoutManager(this));
                LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
                linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                recycle_frame.setLayoutManager(linearLayoutManager1);
                break;

            // Opening the sticker tab hides the filter, frame and editing panels. It also makes
            // sizePanel INVISIBLE, so its space stays reserved.
            case R.id.rel_sticker:
                tab_relative.setBackgroundResource(R.drawable.trans);
                childtab_re_template.setBackgroundResource(R.drawable.trans);
                rel_background.setBackgroundResource(R.drawable.trans);
                rel_sticker.setBackgroundResource(R.drawable.gray);
                rel_frame.setBackgroundResource(R.drawable.trans);
                rel_filter.setBackgroundResource(R.drawable.trans);

                mainLay2.setVisibility(View.GONE);
                editCancel.setVisibility(View.GONE);
                stickerlin.setVisibility(View.GONE);
                childimg_sticker.setVisibility(View.GONE);
                childimg_shaders.setVisibility(View.GONE);
                framesPanel.setVisibility(View.GONE);
                stickersPanel.setVisibility(View.VISIBLE);
                sizePanel.setVisibility(View.INVISIBLE);

                menuImageview.setBackgroundResource(R.drawable.add_textbox);
                templatesIcon.setBackgroundResource(R.drawable.templates);
                backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
                filtersIcon.setBackgroundResource(R.drawable.tab_filters);
                stickersIcon.setBackgroundResource(R.drawable.stickers_1);
                break;
            case R.id.re_template:
                mainLay2.setVisibility(View.GONE);
                editCancel.setVisibility(View.GONE);
                stickerlin.setVisibility(View.GONE);
                showTemplatesTab();
                break;
            case R.id.rel_background:
                mainLay2.setVisibility(View.GONE);
                editCancel.setVisibility(View.GONE);
                stickerlin.setVisibility(View.GONE);
                selectBackgroundsTab();
                break;
            // The filter tab shows mainLay2 and hides the frames and stickers panels.
            case R.id.rel_filter:
                tab_relative.setBackgroundResource(R.drawable.trans);
                childtab_re_template.setBackgroundResource(R.drawable.trans);
                rel_background.setBackgroundResource(R.drawable.trans);
                rel_sticker.setBackgroundResource(R.drawable.trans);
                rel_frame.setBackgroundResource(R.drawable.trans);
                rel_filter.setBackgroundResource(R.drawable.gray);

                menuImageview.setBackgroundResource(R.drawable.add_textbox);
                templatesIcon.setBackgroundResource(R.drawable.templates);
                backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
                stickersIcon.setBackgroundResource(R.drawable.stickers);
                filtersIcon.setBackgroundResource(R.drawable.tab_filters_1);

                framesPanel.setVisibility(View.GONE);
                stickersPanel.setVisibility(View.GONE);
                mainLay2.setVisibility(View.VISIBLE);
                editCancel.setVisibility(View.GONE);
                stickerlin.setVisibility(View.GONE);
                break;

            // Every swatch case follows the same order: capture the selection, reset seekBar to
            // 255, then apply. In "textclr" mode the paint shader is cleared first, because a
            // Paint with a shader draws the shader instead of the text colour. Otherwise the
            // colour goes through the style list path.
            case R.id.c1:
                checkClick = true;
                captureSelection();
                seekBar.setProgress(255);

                if (colorClickTag.equals("textclr")) {
                    clearCurrentText2();
                    newCurrentEditText.getPaint().setShader(null);
                    newCurrentEditText.postInvalidate();
                    newCurrentEditText.requestLayout();
                    newCurrentEditText.setTextColor(Color.RED);
                    colrhexcode = Color.RED;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.RED);
                    colrhexcode = Color.RED;
                }
                refreshSwatches();
                break;
            case R.id.c11:
                checkClick = true;
                captureSelection();
                seekBar.setProgress(255);

                if (colorClickTag.equals("textclr")) {
                    clearCurrentText2();
                    newCurrentEditText.getPaint().setShader(null);
                    newCurrentEditText.postInvalidate();
                    newCurrentEditText.requestLayout();
                    // parseColor on a six-digit "#RRGGBB" adds an opaque alpha, so "#E6046E"
                    // becomes 0xFFE6046E.
                    newCurrentEditText.setTextColor(Color.parseColor("#E6046E"));
                    colrhexcode = Color.parseColor("#E6046E");
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.parseColor("#E6046E"));
                    colrhexcode = Color.parseColor("#E6046E");
                }
                refreshSwatches();
                break;
            case R.id.c12:
                checkClick = true;
                captureSelection();
                seekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentText2();
                    newCurrentEditText.getPaint().setShader(null);
                    newCurrentEditText.postInvalidate();
                    newCurrentEditText.requestLayout();
                    newCurrentEditText.setTextColor(Color.parseColor("#FC9822"));
                    colrhexcode = Color.parseColor("#FC9822");
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.parseColor("#FC9822"));
                    colrhexcode = Color.parseColor("#FC9822");
                }
                refreshSwatches();
                break;
            case R.id.c13:
                checkClick = true;
                captureSelection();
                seekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentText2();
                    newCurrentEditText.getPaint().setShader(null);
                    newCurrentEditText.postInvalidate();
                    newCurrentEditText.requestLayout();
                    newCurrentEditText.setTextColor(Color.parseColor("#AE1B98"));
                    colrhexcode = Color.parseColor("#AE1B98");
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.parseColor("#AE1B98"));
                    colrhexcode = Color.parseColor("#AE1B98");
                }
                refreshSwatches();
                break;
            case R.id.c14:
                checkClick = true;
                captureSelection();
                seekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentText2();
                    newCurrentEditText.getPaint().setShader(null);
                    newCurrentEditText.postInvalidate();
                    newCurrentEditText.requestLayout();
                    newCurrentEditText.setTextColor(Color.parseColor("#083975"));
                    colrhexcode = Color.parseColor("#083975");
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.parseColor("#083975"));
                    colrhexcode = Color.parseColor("#083975");
                }
                refreshSwatches();
                break;
            case R.id.c2:
                checkClick = true;
                captureSelection();
                seekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentText2();
                    newCurrentEditText.getPaint().setShader(null);
                    newCurrentEditText.postInvalidate();
                    newCurrentEditText.requestLayout();
                    newCurrentEditText.setTextColor(Color.GREEN);
                    colrhexcode = Color.GREEN;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.GREEN);
                    colrhexcode = Color.GREEN;
                }
                refreshSwatches();
                break;
            case R.id.c3:
                checkClick = true;
                captureSelection();
                seekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentText2();
                    newCurrentEditText.getPaint().setShader(null);
                    newCurrentEditText.postInvalidate();
                    newCurrentEditText.requestLayout();
                    newCurrentEditText.setTextColor(Color.BLUE);
                    colrhexcode = Color.BLUE;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.BLUE);
                    colrhexcode = Color.BLUE;
                }
                refreshSwatches();
                break;
            case R.id.c4:
                checkClick = true;
                captureSelection();
                seekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentText2();
                    newCurrentEditText.getPaint().setShader(null);
                    newCurrentEditText.postInvalidate();
                    newCurrentEditText.requestLayout();
                    newCurrentEditText.setTextColor(Color.YELLOW);
                    colrhexcode = Color.YELLOW;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.YELLOW);
                    colrhexcode = Color.YELLOW;
                }
                refreshSwatches();
                break;
            case R.id.c5:
                checkClick = true;
                captureSelection();
                seekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentText2();
                    newCurrentEditText.getPaint().setShader(null);
                    newCurrentEditText.postInvalidate();
                    newCurrentEditText.requestLayout();
                    newCurrentEditText.setTextColor(Color.WHITE);
                    colrhexcode = Color.WHITE;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.WHITE);
                    colrhexcode = Color.WHITE;
                }
                refreshSwatches();
                break;
            case R.id.c6:
                checkClick = true;
                captureSelection();
                seekBar.setProgress(255);
                if (colorClickTag.equals("textclr")) {
                    clearCurrentText2();
                    newCurrentEditText.getPaint().setShader(null);
                    newCurrentEditText.postInvalidate();
                    newCurrentEditText.requestLayout();
                    newCurrentEditText.setTextColor(Color.BLACK);
                    colrhexcode = Color.BLACK;
                } else {
                    applyTextToTags("null");
                    applyTextColor(Color.BLACK);
                    colrhexcode = Color.BLACK;
                }
                refreshSwatches();
                break;

            // This restores the unfiltered image. mfilter is cleared, filterSeek is hidden, and
            // highlight index 0 is selected. effect2..effect11 map to highlight indexes 1..10.
            case R.id.effect1:
                checkClick = true;
                mfilter = null;
                // Pass-through shaders: shows the image without any effect.
                imageView.setFilter(new GPUImageFilter("" +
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
                filterSeek.setVisibility(View.GONE);
                imageView.requestRender();
                imageView.setVisibility(View.VISIBLE);
                highlightEffect(0);
                break;
            // The effect cases set filterMode to "2", hand the built filter to applyFilter, and
            // then call requestRender so the GPUImageView redraws with the new filter.
            case R.id.effect2:
                filterMode = "2";
                checkClick = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.GAUSSIAN_BLUR));
                imageView.requestRender();
                highlightEffect(1);
                break;
            case R.id.effect3:
                filterMode = "2";
                checkClick = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.SEPIA));
                imageView.requestRender();
                highlightEffect(2);
                break;
            case R.id.effect4:
                filterMode = "2";
                checkClick = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.RGB));
                imageView.requestRender();
                highlightEffect(3);
                break;
            case R.id.effect5:
                filterMode = "2";
                checkClick = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.GRAYSCALE));
                imageView.requestRender();
                highlightEffect(4);
                break;
            case R.id.effect6:
                filterMode = "2";
                checkClick = true;
                applyFilter(FilterTools.createFilter(this, FilterTools.FilterType.FALSE_COLOR));
                imageView.requestRender();
                highlightEffect(5);
                break;
            case R.id.effect7:
                filterMode = "2";
                checkClick = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.BLEND_SOFT_LIGHT));
                imageView.requestRender();
                highlightEffect(6);
                break;
            case R.id.effect8:
                filterMode = "2";
                checkClick = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.PIXELATION));
                imageView.requestRender();
                highlightEffect(7);
                break;
            case R.id.effect9:
                filterMode = "2";
                checkClick = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.HUE));
                imageView.requestRender();
                highlightEffect(8);
                break;
            case R.id.effect10:
                filterMode = "2";
                checkClick = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.BLEND_DARKEN));
                imageView.requestRender();
                highlightEffect(9);
                break;
            case R.id.effect11:
                filterMode = "2";
                checkClick = true;
                applyFilter(FilterTools.createFilter(getApplicationContext(), FilterTools.FilterType.BLEND_ALPHA));
                imageView.requestRender();
                highlightEffect(10);
                break;

            // For the five tool tabs, the selected tab gets the gray background and its "1" icon,
            // and the others get trans and plain icons. The other panels are set INVISIBLE, so
            // they keep their layout space. sizeLayout and sizePanel are set GONE when leaving the
            // size tab, except that la_shadow and la_shader leave sizePanel INVISIBLE.
            case R.id.la_size:
                checkClick = true;
                sizeLayout.setVisibility(View.VISIBLE);
                sizePanel.setVisibility(View.VISIBLE);
                la_size.setBackgroundResource(R.drawable.gray);
                la_fonts.setBackgroundResource(R.drawable.trans);
                la_color.setBackgroundResource(R.drawable.trans);
                la_shadow.setBackgroundResource(R.drawable.trans);
                la_shader.setBackgroundResource(R.drawable.trans);

                menuSize.setBackgroundResource(R.drawable.size1);
                menuFonts.setBackgroundResource(R.drawable.fonts);
                menuColor.setBackgroundResource(R.drawable.color);
                menuShadow.setBackgroundResource(R.drawable.shadow);
                menuShader.setBackgroundResource(R.drawable.pattern);

                fontPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                shaderPanel.setVisibility(View.INVISIBLE);
                break;

            case R.id.la_color:
                checkClick = true;
                sizeLayout.setVisibility(View.GONE);
                sizePanel.setVisibility(View.GONE);
                la_color.setBackgroundResource(R.drawable.gray);
                la_fonts.setBackgroundResource(R.drawable.trans);
                la_size.setBackgroundResource(R.drawable.trans);
                la_shadow.setBackgroundResource(R.drawable.trans);
                la_shader.setBackgroundResource(R.drawable.trans);

                menuSize.setBackgroundResource(R.drawable.size);
                menuFonts.setBackgroundResource(R.drawable.fonts);
                menuColor.setBackgroundResource(R.drawable.colr1);
                menuShadow.setBackgroundResource(R.drawable.shadow);
                menuShader.setBackgroundResource(R.drawable.pattern);

                fontPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.VISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                shaderPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.la_fonts:
                checkClick = true;
                sizeLayout.setVisibility(View.GONE);
                sizePanel.setVisibility(View.GONE);
                la_fonts.setBackgroundResource(R.drawable.gray);
                la_size.setBackgroundResource(R.drawable.trans);
                la_color.setBackgroundResource(R.drawable.trans);
                la_shadow.setBackgroundResource(R.drawable.trans);
                la_shader.setBackgroundResource(R.drawable.trans);

                menuSize.setBackgroundResource(R.drawable.size);
                menuFonts.setBackgroundResource(R.drawable.fonts1);
                menuColor.setBackgroundResource(R.drawable.color);
                menuShadow.setBackgroundResource(R.drawable.shadow);
                menuShader.setBackgroundResource(R.drawable.pattern);

                fontPanel.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                shaderPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.la_shadow:
                checkClick = true;
                sizeLayout.setVisibility(View.GONE);
                la_shadow.setBackgroundResource(R.drawable.gray);
                la_fonts.setBackgroundResource(R.drawable.trans);
                la_color.setBackgroundResource(R.drawable.trans);
                la_size.setBackgroundResource(R.drawable.trans);
                la_shader.setBackgroundResource(R.drawable.trans);

                menuSize.setBackgroundResource(R.drawable.size);
                menuFonts.setBackgroundResource(R.drawable.fonts);
                menuColor.setBackgroundResource(R.drawable.color);
                menuShadow.setBackgroundResource(R.drawable.shadow1);
                menuShader.setBackgroundResource(R.drawable.pattern);

                sizePanel.setVisibility(View.INVISIBLE);
                fontPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.VISIBLE);
                shaderPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.la_shader:
                checkClick = true;
                sizeLayout.setVisibility(View.GONE);
                la_shader.setBackgroundResource(R.drawable.gray);
                la_fonts.setBackgroundResource(R.drawable.trans);
                la_color.setBackgroundResource(R.drawable.trans);
                la_shadow.setBackgroundResource(R.drawable.trans);
                la_size.setBackgroundResource(R.drawable.trans);

                menuSize.setBackgroundResource(R.drawable.size);
                menuFonts.setBackgroundResource(R.drawable.fonts);
                menuColor.setBackgroundResource(R.drawable.color);
                menuShadow.setBackgroundResource(R.drawable.shadow);
                menuShader.setBackgroundResource(R.drawable.pattern1);

                sizePanel.setVisibility(View.INVISIBLE);
                fontPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                shaderPanel.setVisibility(View.VISIBLE);
                break;

            // All fnt cases follow one pattern. Clicks are ignored while fontPickTask is RUNNING,
            // and highlightFont gets the same index as the fntN id. In "textfont" mode the
            // Typeface is set on the current box and its file name is passed to updateText.
            // Otherwise only the name goes to applyStyles. Each Typeface field must stay paired
            // with its file name.
            case R.id.fnt:
                checkClick = true;
                captureSelection();
                // fontPickTask must already exist here, because getStatus() is called on it.
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(0);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontD, Typeface.NORMAL);
                        updateText("DroidSans.ttf");
                    } else {
                        applyStyles("DroidSans.ttf");
                    }
                }
                break;
            case R.id.fnt1:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(1);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontE, Typeface.NORMAL);
                        updateText("majalla.ttf");
                    } else {
                        applyStyles("majalla.ttf");
                    }
                }
                break;
            case R.id.fnt2:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(2);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontB, Typeface.NORMAL);
                        updateText("MVBOLI.TTF");
                    } else {
                        applyStyles("MVBOLI.TTF");
                    }
                }
                break;
            case R.id.fnt3:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(3);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontF, Typeface.NORMAL);
                        updateText("PortLligatSans-Regular.ttf");
                    } else {
                        applyStyles("PortLligatSans-Regular.ttf");
                    }
                }
                break;
            case R.id.fnt4:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(4);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontG, Typeface.NORMAL);
                        updateText("ROD.TTF");
                    } else {
                        applyStyles("ROD.TTF");
                    }
                }
                break;
            case R.id.fnt5:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(5);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontH, Typeface.NORMAL);
                        updateText("Aspergit.otf");
                    } else {
                        applyStyles("Aspergit.otf");
                    }
                }
                break;
            case R.id.fnt6:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(6);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontI, Typeface.NORMAL);
                        updateText("windsong.ttf");
                    } else {
                        applyStyles("windsong.ttf");
                    }
                }
                break;
            case R.id.fnt7:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(7);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontJ, Typeface.NORMAL);
                        updateText("Walkway_Bold.ttf");
                    } else {
                        applyStyles("Walkway_Bold.ttf");
                    }
                }
                break;
            case R.id.fnt8:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(8);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontK, Typeface.NORMAL);
                        updateText("Sofia-Regular.otf");
                    } else {
                        applyStyles("Sofia-Regular.otf");
                    }
                }
                break;
            case R.id.fnt9:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(9);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontL, Typeface.NORMAL);
                        updateText("segoe.ttf");
                    } else {
                        applyStyles("segoe.ttf");
                    }
                }
                break;
            case R.id.fnt10:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(10);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontQ, Typeface.NORMAL);
                        updateText("Capture_it.ttf");
                    } else {
                        applyStyles("Capture_it.ttf");
                    }
                }
                break;
            case R.id.fnt11:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(11);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fonbtU, Typeface.NORMAL);
                        updateText("Advertising Script Bold Trial.ttf");
                    } else {
                        applyStyles("Advertising Script Bold Trial.ttf");
                    }
                }
                break;
            case R.id.fnt12:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(12);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontV, Typeface.NORMAL);
                        updateText("Advertising Script Monoline Trial.ttf");
                    } else {
                        applyStyles("Advertising Script Monoline Trial.ttf");
                    }
                }
                break;
            case R.id.fnt13:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(13);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontT, Typeface.NORMAL);
                        updateText("Beyond Wonderland.ttf");
                    } else {
                        applyStyles("Beyond Wonderland.ttf");
                    }
                }
                break;
            case R.id.fnt14:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(14);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontW, Typeface.NORMAL);
                        updateText("CalliGravity.ttf");
                    } else {
                        applyStyles("CalliGravity.ttf");
                    }
                }
                break;
            case R.id.fnt15:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(15);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontX, Typeface.NORMAL);
                        updateText("Cosmic Love.ttf");
                    } else {
                        applyStyles("Cosmic Love.ttf");
                    }
                }
                break;
            case R.id.fnt16:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(16);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontY, Typeface.NORMAL);
                        updateText("lesser concern shadow.ttf");
                    } else {
                        applyStyles("lesser concern shadow.ttf");
                    }
                }
                break;
            case R.id.fnt17:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(17);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontZ, Typeface.NORMAL);
                        updateText("lesser concern.ttf");
                    } else {
                        applyStyles("lesser concern.ttf");
                    }
                }
                break;
            case R.id.fnt18:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(18);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontTypeface18, Typeface.NORMAL);
                        updateText("Queen of Heaven.ttf");
                    } else {
                        applyStyles("Queen of Heaven.ttf");
                    }
                }
                break;
            case R.id.fnt19:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(19);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontTypeface19, Typeface.NORMAL);
                        updateText("QUIGLEYW.TTF");
                    } else {
                        applyStyles("QUIGLEYW.TTF");
                    }
                }
                break;
            case R.id.fnt20:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(20);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontTypeface20, Typeface.NORMAL);
                        updateText("squealer embossed.ttf");
                    } else {
                        applyStyles("squealer embossed.ttf");
                    }
                }
                break;
            case R.id.fnt21:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(21);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontTypeface21, Typeface.NORMAL);
                        updateText("squealer.ttf");
                    } else {
                        applyStyles("squealer.ttf");
                    }
                }
                break;
            case R.id.fnt22:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(22);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontTypeface, Typeface.NORMAL);
                        updateText("still time.ttf");
                    } else {
                        applyStyles("still time.ttf");
                    }
                }
                break;
            case R.id.fnt23:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(23);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontTypeface10, Typeface.NORMAL);
                        updateText("Constantia Italic.ttf");
                    } else {
                        applyStyles("Constantia Italic.ttf");
                    }
                }
                break;
            case R.id.fnt24:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(24);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontTypeface11, Typeface.NORMAL);
                        updateText("DejaVuSans_Bold.ttf");
                    } else {
                        applyStyles("DejaVuSans_Bold.ttf");
                    }
                }
                break;
            case R.id.fnt25:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(25);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontTypeface12, Typeface.NORMAL);
                        updateText("Aladin_Regular.ttf");
                    } else {
                        applyStyles("Aladin_Regular.ttf");
                    }
                }
                break;
            case R.id.fnt26:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(26);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontTypeface13, Typeface.NORMAL);
                        updateText("Adobe Caslon Pro Italic.ttf");
                    } else {
                        applyStyles("Adobe Caslon Pro Italic.ttf");
                    }
                }
                break;
            case R.id.fnt27:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(27);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontTypeface17, Typeface.NORMAL);
                        updateText("aparaji.ttf");
                    } else {
                        applyStyles("aparaji.ttf");
                    }
                }
                break;
            case R.id.fnt28:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(28);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(arDecodeFont, Typeface.NORMAL);
                        updateText("ARDECODE.ttf");
                    } else {
                        applyStyles("ARDECODE.ttf");
                    }
                }
                break;
            case R.id.fnt29:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(29);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontAf, Typeface.NORMAL);
                        updateText("ufonts_com_ck_scratchy_box.ttf");
                    } else {
                        applyStyles("ufonts_com_ck_scratchy_box.ttf");
                    }
                }
                break;
            case R.id.fnt30:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(30);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontQ1, Typeface.NORMAL);
                        updateText("font1.ttf");
                    } else {
                        applyStyles("font1.ttf");
                    }
                }
                break;
            case R.id.fnt31:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(31);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(font12, Typeface.NORMAL);
                        updateText("font2.ttf");
                    } else {
                        applyStyles("font2.ttf");
                    }
                }
                break;
            case R.id.fnt32:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(32);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fonbt13, Typeface.NORMAL);
                        updateText("font3.ttf");
                    } else {
                        applyStyles("font3.ttf");
                    }
                }
                break;
            case R.id.fnt33:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(33);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontW3, Typeface.NORMAL);
                        updateText("font4.ttf");
                    } else {
                        applyStyles("font4.ttf");
                    }
                }
                break;
            case R.id.fnt34:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(34);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontY3, Typeface.NORMAL);
                        updateText("font5.ttf");
                    } else {
                        applyStyles("font5.ttf");
                    }
                }
                break;
            case R.id.fnt35:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(35);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(fontZ3, Typeface.NORMAL);
                        updateText("font6.ttf");
                    } else {
                        applyStyles("font6.ttf");
                    }
                }
                break;
            case R.id.fnt36:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(36);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(typeface, Typeface.NORMAL);
                        updateText("font7.ttf");
                    } else {
                        applyStyles("font7.ttf");
                    }
                }
                break;
            case R.id.fnt37:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(37);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(font8Typeface, Typeface.NORMAL);
                        updateText("font8.ttf");
                    } else {
                        applyStyles("font8.ttf");
                    }
                }
                break;
            case R.id.fnt38:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(38);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(font9Typeface, Typeface.NORMAL);
                        updateText("font9.TTF");
                    } else {
                        applyStyles("font9.TTF");
                    }
                }
                break;
            case R.id.fnt39:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(39);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(font10Typeface, Typeface.NORMAL);
                        updateText("font10.ttf");
                    } else {
                        applyStyles("font10.ttf");
                    }
                }
                break;
            case R.id.fnt40:
                checkClick = true;
                captureSelection();
                if (fontPickTask.getStatus() != AsyncTask.Status.RUNNING) {
                    highlightFont(40);
                    if (fontClickerTag.equals("textfont")) {
                        newCurrentEditText.setTypeface(font11Typeface, Typeface.NORMAL);
                        updateText("font11.ttf");
                    } else {
                        applyStyles("font11.ttf");
                    }
                }
                break;
            // For the category tabs, inact_strig marks the selected tab and inact_strib marks the
            // rest, and exactly one scroll view is shown. tabmix shows tabFontScro.
            case R.id.tabbirthday:
                tabBirthday.setBackgroundResource(R.drawable.inact_strig);
                tabCartoon.setBackgroundResource(R.drawable.inact_strib);
                tabDecoration.setBackgroundResource(R.drawable.inact_strib);
                tabFont.setBackgroundResource(R.drawable.inact_strib);
                tabBirthScro.setVisibility(View.VISIBLE);
                tabCaroonScro.setVisibility(View.GONE);
                tabColorScro.setVisibility(View.GONE);
                tabFontScro.setVisibility(View.GONE);
                break;
            case R.id.tabcartoon:
                tabBirthday.setBackgroundResource(R.drawable.inact_strib);
                tabCartoon.setBackgroundResource(R.drawable.inact_strig);
                tabDecoration.setBackgroundResource(R.drawable.inact_strib);
                tabFont.setBackgroundResource(R.drawable.inact_strib);
                tabBirthScro.setVisibility(View.GONE);
                tabCaroonScro.setVisibility(View.VISIBLE);
                tabColorScro.setVisibility(View.GONE);
                tabFontScro.setVisibility(View.GONE);
                break;
            case R.id.tabdecoration:
                tabBirthday.setBackgroundResource(R.drawable.inact_strib);
                tabCartoon.setBackgroundResource(R.drawable.inact_strib);
                tabDecoration.setBackgroundResource(R.drawable.inact_strig);
                tabFont.setBackgroundResource(R.drawable.inact_strib);
                tabBirthScro.setVisibility(View.GONE);
                tabCaroonScro.setVisibility(View.GONE);
                tabColorScro.setVisibility(View.VISIBLE);
                tabFontScro.setVisibility(View.GONE);
                break;
            case R.id.tabmix:
                tabBirthday.setBackgroundResource(R.drawable.inact_strib);
                tabCartoon.setBackgroundResource(R.drawable.inact_strib);
                tabDecoration.setBackgroundResource(R.drawable.inact_strib);
                tabFont.setBackgroundResource(R.drawable.inact_strig);
                tabBirthScro.setVisibility(View.GONE);
                tabCaroonScro.setVisibility(View.GONE);
                tabColorScro.setVisibility(View.GONE);
                tabFontScro.setVisibility(View.VISIBLE);
                break;
            // The shadow seek bar holds twice the shadow radius, truncated to an int. Example: a
            // radius of 7.5 gives progress 15, and 7.3 gives 14. An empty style list leaves the
            // bar where it was. As with the colour picker, the tag must be one of
            // text_tv..text_tv4.
            case R.id.tabshadowpunch:
                if (newCurrentEditText.getTag().equals("text_tv")) {
                    styleList = textListOne;
                } else if (newCurrentEditText.getTag().equals("text_tv1")) {
                    styleList = textListTwo;
                } else if (newCurrentEditText.getTag().equals("text_tv2")) {
                    styleList = textListThree;
                } else if (newCurrentEditText.getTag().equals("text_tv3")) {
                    styleList = textListFour;
                } else if (newCurrentEditText.getTag().equals("text_tv4")) {
                    styleList = textListFive;
                }
                if (styleList.size() > 0) {
                    int j = (int) (styleList.get(0).getShadowRadius() * 2.0f);
                    shadowProgess.setProgress(j);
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
                int shadowEdit11 = (int) (newCurrentEditText.getShadowRadius() * 2.0f);
                shadowProgess.setProgress(shadowEdit11);
                break;
            case R.id.tabfonttxt:
                showTextStyle();
                break;
            // The opacity bar is restored from transp1 for the punch style and from transp for the
            // text style, so each side keeps its own value when the user switches tabs.
            case R.id.tabformatpunch:
                seekBar.setProgress(transp1);
                showPunchStyle();
                break;
            case R.id.tabformattxt:
                seekBar.setProgress(transp);
                showTextStyle();
                break;
        }
    }
}
