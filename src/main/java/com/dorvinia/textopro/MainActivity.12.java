package com.dorvinia.textopro;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import imaging.BitmapScaler;
import app.model.CrashReporter;
import app.model.CrashlyticsLogger;
import app.model.OverlayItem;

/**
 * Editor screen that receives callbacks from the text layers and the color, font, shadow and
 * stroke pickers, so one activity handles all editing events.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextLayerCallbacks.OnTextLayerSelected, TextLayerCallbacks.OnTextLayerChanged, TextLayerCallbacks.OnTextLayerRemoved, ColorPickerCallbacks.OnColorPicked, FontPickerCallbacks.OnFontPicked, ShadowCallbacks.OnShadowChanged, StrokeCallbacks.OnStrokeChanged
{

    Typeface boldItalicFont;
    RelativeLayout textPanel, firstTextLayout, bottomLayout, backgroundTab, bottomLayout2, alignPanel, colorOptionsPanel;
    TextLayerCallbacks.NavigationCallback exitHandler;
    TextLayerCallbacks.PageNavigator itemSelector;
    LinearLayout collapsedBar;
    EditText edit_tv;
    String defaultAngle = "0.0f";
    String defaultOffsetText = "0.0f";
    String currentTemplate = "t1";
    ImageView backgroundImage;
    String nullLabel = "null";
    EditText activeEditText = null;
    SeekBar alphaSeekBar;
    Button applyButton2;
    int selectedColor2 = -1;
    int selectionStart = 0;
    int selectionEnd = 0;
    float heightFloat;
    boolean canSelect = true;
    public static Bitmap colorBitmap;

    ImageView firstIcon, iconView2;
    LinearLayout bottomBar, bottomPanel;
    String colorKey = "textclr";
    RelativeLayout filtersTab;
    ImageView filtersIcon;
    ImageView backgroundsIcon;
    ImageView templatesIcon;
    ImageView fontsIcon;
    RelativeLayout addTextTab;
    RelativeLayout templatesTab;
    RelativeLayout backgroundsTab;


    @Override
    public void onColorSelected(int color)
    {

        colorBitmap.recycle();

        if (colorBitmap != null)
            colorBitmap = null;


        // The active field's tag decides which container gets its children shown again; an unknown
        // tag leaves all containers as they are.
        if(activeEditText.getTag().equals("text_tv")) {

            showChildren(firstTextLayout);

        }
        else  if(activeEditText.getTag().equals("text_tv1")) {

             showChildren(bottomLayout);

        }
        else  if(activeEditText.getTag().equals("text_tv2")) {

            showChildren(colorOptionsPanel);

        }
        else  if(activeEditText.getTag().equals("text_tv3")) {

            showChildren(bottomLayout2);

        }else  if(activeEditText.getTag().equals("text_tv4")) {


            showChildren(backgroundTab);

        }



        // A color value of 0 is ignored, so fully transparent black can never be applied from the
        // picker.
        if (color != 0) {

            // With the "textclr" key the active field's text color is set directly; any other key
            // goes through applyTextToTags and applyTextColor instead.
            if (colorKey.equals("textclr")) {


                clearCurrentText2();


                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(color);


                selectedColor2 = color;
                // A newly picked color always starts fully opaque, so the alpha bar goes back to
                // its maximum of 255.
                alphaSeekBar.setProgress(255);

            } else {

                applyTextToTags("null");
                applyTextColor(color);


                selectedColor2 = color;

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
                if (requestCode == 1922) {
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

                    if (itemSelector != null) {
                        itemSelector.a(2);
                        exitHandler.d(2);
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
}
