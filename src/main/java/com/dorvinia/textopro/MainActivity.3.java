package com.dorvinia.textopro;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import app.model.CrashReporter;
import app.model.CrashlyticsLogger;
import model.ImageComposer;
import app.model.OverlayItem;
import app.model.TextStyle2;
import app.picker.ResourcePickerAdapter;
import render.ImageRenderer;
import shadow.OnShadowChanged;
import stroke.OnStrokeChanged;
import textlayer.OnTextLayerChanged;
import textlayer.OnTextLayerRemoved;
import textlayer.OnTextLayerSelected;
import util.DeviceInfo;
import util.ImageSaver;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnTextLayerSelected, OnTextLayerChanged, OnTextLayerRemoved, DragTouchListener.TouchCallback, StickerView.StickerBorderCallback, OnShadowChanged, OnStrokeChanged {
    static Bitmap cachedBitmap;
    public static RelativeLayout canvasLayout;
    public static GPUImageView gpuImageView;
    public static Bitmap canvasBitmap;
    static SeekBar effectSeekBar;
    static Bitmap savedBitmap;
    static Bitmap backgroundBitmap;
    GPUImageFilter currentFilter;
    RelativeLayout mainLayout;
    SelectText.Adjuster filterAdjuster;
    HorizontalScrollView mixScroll;
    EditText inputEditText;
    Typeface dialogTypeface;
    Typeface bodyTypeface;
    RecyclerView frameRecycler;
    Typeface titleTypeface;
    ImageView backgroundImage;
    ListProcessTask fontLoadTask;
    Button closeButton;
    RelativeLayout slidePanel;
    Bitmap bitmap;
    float canvasScale;
    float inverseRatio;
    ImageView previewImage;
    Button cancelButton;
    int canvasWidth;
    ImageView bannerImage;
    ImageView colorPreview1;
    ImageView bottomView;
    Button applyButton2;
    Typeface accentTypeface;
    ImageView colorSwatch1;
    ImageView colorSwatch2;
    float heightFloat;
    ImageView colorSwatch3;
    TextView editLabel2;
    ImageView colorSwatch5;
    LinearLayout captureLayout;
    TextView editLabel3;
    Button actionButton2;
    ImageView colorSwatch4;
    private ImageSaver.SaveResult saveResult;
    LinearLayout bottomPanel;
    TextView editLabel4;
    ImageView colorPreview2;
    private MainApplication application;
    LinearLayout colorToolsLayout;
    ImageView addTextIcon;
    ImageView colorPreview3;
    RelativeLayout addTextTab;
    ImageView templatesIcon;
    ImageView colorPreview4;
    RelativeLayout templatesTab;
    ImageView backgroundsIcon;
    ImageView colorPreview5;
    RelativeLayout backgroundsTab;
    ImageView stickersIcon;
    RelativeLayout stickersTab;
    ImageView filtersIcon;
    RelativeLayout tabLayout5;
    RelativeLayout filtersTab;
    RelativeLayout firstTextLayer;
    ImageView shadowIcon;
    RelativeLayout secondTextLayer;
    RelativeLayout thirdTextLayer;
    ImageView effectIcon;
    RelativeLayout fourthTextLayer;
    ImageView cloudImage;
    ArrayList textItems;
    RelativeLayout fifthTextLayer;
    ArrayList textItems1;
    RelativeLayout textPanel;
    LinearLayout collapsedBar;
    ArrayList textItems2;
    RelativeLayout canvasLayout2;
    ArrayList textItems3;
    LinearLayout bottomBar;
    ArrayList textItems4;

    // General purpose strings
    String defaultAngle = "0.0f";
    String layer1BoxWidth = "200", heightValue = "200", defaultFontSize = "20";
    String layer4Width = "0.0f";
    String layerText1 = "";
    String layerText2 = "";
    String layerText3 = "";
    String layerText4 = "";
    String layerText5 = "";
    /**
     * These hold drawable names per layer, with "null" meaning no image, in the same order as the
     * tags text_tv to text_tv4.
     */
    String defaultStrA = "null";
    String defaultStrB = "null";
    String defaultStrC = "null";
    String defaultStrD = "null";
    String defaultStrE = "null";
    int categoryId = 1;
    EditText activeEditText = null;
    int selectedColor = -1;
    String formatMode = "textformat";
    float dragOffset = 0.0F;

    /**
     * onPreExecute and onPostExecute run on the UI thread and bracket the background sizing with
     * the loading indicator. The tab highlight is updated before the work starts.
     */
    private class ListProcessTask extends AsyncTask<ArrayList, String, String> {
        @Override
        protected String doInBackground(ArrayList... listArr) {
            ArrayList textStyleSets = listArr[0] ;
            try {
                autoSizeText(textStyleSets);
                // This holds the loading indicator for at least one second after sizing. An
                // interrupt skips the wait but still returns normally.
                Thread.sleep(1000);
                return null;
            } catch (InterruptedException e) {
                CrashReporter.recordError(e,"Exception");
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            fitActiveText();
            hideLoading();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            highlightSelectedTab();
            showLoading();
        }
    }

    public static String backgroundMode = "0";
    private void showReportDialog(final String details) {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);


        // Initialize and assign variable
        TextView textView = (TextView) dialog.findViewById(R.id.header_text);
        textView.setTypeface(titleTypeface);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setTypeface(bodyTypeface);
        // The view with id "no" serves as the report button, and the one with id "yes" only closes
        // the dialog.
        Button reportButton = (Button) dialog.findViewById(R.id.no);
        reportButton.setTypeface(bodyTypeface);
        Button no_button = (Button) dialog.findViewById(R.id.yes);
        no_button.setTypeface(bodyTypeface);
        Resources res= getResources();
        textView.setText(res.getString(R.string.error));
        msg.setText(res.getString(R.string.report_issue_msg));
        no_button.setText(res.getString(R.string.no1));
        no_button.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = 23)
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        reportButton.setTypeface(bodyTypeface);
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
                        + "\n\n" + getResources().getString(R.string.do_not_edit_info) + "\n" + DeviceInfo.describe(MainActivity.this));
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
        colorToolsLayout.setVisibility(View.GONE);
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
        textView.setTypeface(dialogTypeface);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setTypeface(dialogTypeface);
        // Only the "no" view stays visible here and acts as the single OK button.
        TextView no_button = (TextView) dialog.findViewById(R.id.yes);
        no_button.setTypeface(dialogTypeface);
        TextView ok_btn = (TextView) dialog.findViewById(R.id.no);
        ok_btn.setTypeface(dialogTypeface);
        Resources res= getResources();
        textView.setText(res.getString(R.string.error));
        msg.setText(getResources().getString(R.string.error_txt));
        ok_btn.setText(res.getString(R.string.ok));
        no_button.setVisibility(View.GONE);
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
        Typeface typeface = Typeface.createFromAsset(this.getAssets(),((TextStyle2)fontList1.get(0)).getFontPath());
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
        tabLayout5.setBackgroundResource(R.drawable.trans);
        filtersTab.setBackgroundResource(R.drawable.trans);
        colorToolsLayout.setVisibility(View.GONE);
        addTextIcon.setBackgroundResource(R.drawable.add_textbox);
        templatesIcon.setBackgroundResource(R.drawable.templates_1);
        backgroundsIcon.setBackgroundResource(R.drawable.backgrounds);
        filtersIcon.setBackgroundResource(R.drawable.tab_filters);
        stickersIcon.setBackgroundResource(R.drawable.stickers);
        bottomPanel.setVisibility(View.VISIBLE);
        effectIcon.setVisibility(View.GONE);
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
                try {

                    previewBitmap = ImageRenderer.render(item, MainActivity.this);
                    if(save){
                        // When saving, the item's text is handed to ImageSaver.release only if it
                        // is non-null.
                        if(item.getText() != null){
                            ImageSaver.release(item.getText());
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
                categoryId = 1;
                editor.putInt("temp", categoryId + 1);
                editor.commit();
            } else {
                categoryId = prefs.getInt("temp", 0);
                editor.putInt("temp", categoryId + 1);
                editor.commit();
            }

        } else {
            categoryId = 1; //set to first id
            editor.putInt("temp", categoryId + 1);
            editor.commit();
        }
    }


    private void setBackgroundSwatches(int textColor, ArrayList textItems) {

        // The literal string "null" marks a style without a background image. Any other name must
        // match a drawable resource, otherwise the lookup fails.
        if (!((TextStyle2) textItems.get(0)).getBackgroundName().equals("null")) {
            Resources res = getResources();
            Drawable myDrawable = res.getDrawable(getResources().getIdentifier(((TextStyle2) textItems.get(0)).getBackgroundName(), "drawable", getPackageName()));
            colorSwatch1.setBackgroundDrawable(myDrawable);
            colorSwatch3.setBackgroundDrawable(myDrawable);
            colorSwatch4.setBackgroundDrawable(myDrawable);
            colorPreview3.setBackgroundDrawable(myDrawable);
            colorPreview5.setBackgroundDrawable(myDrawable);

        } else {

            // The default square is tinted with the text color using DARKEN, and that color is
            // recorded as selectedColor.
            final Drawable drawable = getResources().getDrawable(R.drawable.square_bk1);
            int mColor = textColor;
            selectedColor = mColor;
            drawable.setColorFilter(mColor, PorterDuff.Mode.DARKEN);
            colorSwatch1.setBackgroundDrawable(drawable);
            colorSwatch3.setBackgroundDrawable(drawable);
            colorSwatch4.setBackgroundDrawable(drawable);
            colorPreview3.setBackgroundDrawable(drawable);
            colorPreview5.setBackgroundDrawable(drawable);

        }

    }


    private void updateText(String text){

            // If the tag matches none of the five layers, textItems stays null and null is what
            // the task receives.
            ArrayList textItems = null;
            if (activeEditText.getTag().equals("text_tv")) {
                layerText1 = text;
                textItems = this.textItems;
            } else if (activeEditText.getTag().equals("text_tv1")) {
                layerText2 = text;
                textItems = this.textItems1;
            } else if (activeEditText.getTag().equals("text_tv2")) {
                layerText3 = text;
                textItems = this.textItems2;
            } else if (activeEditText.getTag().equals("text_tv3")) {
                layerText4 = text;
                textItems = this.textItems3;
            } else if (activeEditText.getTag().equals("text_tv4")) {
                layerText5 = text;
                textItems = this.textItems4;
            }
            // An AsyncTask instance can run only once, so every pass gets a fresh task. Edits made
            // while one is running only update the stored layer text and start no new fit.
            if (fontLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
                fontLoadTask = new ListProcessTask();
                fontLoadTask.execute(textItems);
            }


    }

    private void setTextColorSwatches(int textColor){

        // Unknown tags keep "null", so they fall through to the tinted default swatch.
        String mStr = "null";
            if (activeEditText.getTag().equals("text_tv")) {
                mStr = defaultStrA;
            } else

            if (activeEditText.getTag().equals("text_tv1")) {

                mStr = defaultStrB;

            } else
            if ( activeEditText.getTag().equals("text_tv2") ) {

                mStr = defaultStrC;

            } else
            if ( activeEditText.getTag().equals("text_tv3") ) {

                mStr = defaultStrD;

            } else
            if ( activeEditText.getTag().equals("text_tv4") ) {

                mStr = defaultStrE;

            }

            if (!mStr.equals("null")) {
                Drawable myDrawable = getResources().getDrawable(getResources().getIdentifier(mStr, "drawable", getPackageName()));
                colorPreview1.setBackgroundDrawable(myDrawable);
                colorSwatch2.setBackgroundDrawable(myDrawable);
                colorSwatch5.setBackgroundDrawable(myDrawable);
                colorPreview2.setBackgroundDrawable(myDrawable);
                colorPreview4.setBackgroundDrawable(myDrawable);

            } else {

                final Drawable drawable = getResources().getDrawable(R.drawable.square_bk);
                int mColor = textColor;
                selectedColor = mColor;
                drawable.setColorFilter(mColor, PorterDuff.Mode.DARKEN);
                colorPreview1.setBackgroundDrawable(drawable);
                colorSwatch2.setBackgroundDrawable(drawable);
                colorSwatch5.setBackgroundDrawable(drawable);
                colorPreview2.setBackgroundDrawable(drawable);
                colorPreview4.setBackgroundDrawable(drawable);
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
                    setBackgroundSwatches(((TextStyle2) textItems.get(0)).getColor(), textItems);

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
        childCount  = canvasLayout2 .getChildCount();
        for (int z = 0; z < childCount; z++) {
            View vv = canvasLayout2 .getChildAt(z);
            if (vv instanceof StickerView) {
                stickerView = (StickerView) vv;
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
                            savedBitmap = bitmap;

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
                            saveResult = ImageSaver.saveBitmap(MainActivity.this, backgroundBitmap, imgName, "TextO", new CrashlyticsLogger());
                            // This keeps the progress dialog up for at least two seconds after the
                            // save. Any exception still reaches dismiss below.
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            CrashReporter.recordError(e,"Exception");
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
                            // With no application object, onSaveFinished takes the place of the
                            // controller's post-save step.
                            if (application != null) {
                                application.controller.afterSave(MainActivity.this, MainActivity.this);
                            } else {
                                onSaveFinished();
                            }


                        } else {
                            showReportDialog(saveResult.errorMessage);

                        }
                    }
                });

    }



}
