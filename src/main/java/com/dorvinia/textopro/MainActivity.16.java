package com.dorvinia.textopro;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.OnTextLayerChanged;
import app.listeners.OnTextLayerRemoved;
import app.listeners.OnTextLayerSelected;
import app.model.CrashReporter;
import app.model.CrashlyticsLogger;
import app.model.LayerListFragment;
import app.model.OverlayItem;
import app.storage.Quote;
import app.storage.QuotesDatabase;
import app.util.BitmapScaler;
import app.util.ImageSaver;

import com.dorvinia.textopro.constants.TextoConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnTextLayerSelected, OnTextLayerChanged, OnTextLayerRemoved, ColorPickerCallbacks.OnColorPicked, FontPickerCallbacks.OnFontPicked, ShadowCallbacks.OnShadowChanged,StrokeCallbacks.OnStrokeChanged
{
    LayerListFragment binding;
    public static String effectMode = "0";


    public static RelativeLayout canvasLayout;
    QuotesDatabase colorPicker;


    public static GPUImageView gpuImageView;
    public static  Bitmap currentBitmap;
    String currentImageName;
    public static Bitmap canvasBitmap;
    ArrayList textItems;
    FrameLayout containerLayout;
    Button actionButton;
    RelativeLayout bottomLayout;
    RelativeLayout canvasLayout2,birthdayTab;
    int activeId;
    ImageView shaderIcon;
    ImageView filtersIcon;
    ImageView sizeIcon;
    TextView editLabel;
    TextView editLabel1;
    ImageView bottomView;
    RelativeLayout bottomLayout2;
    ImageView shadowIcon;
    ImageView deleteHandle1;
    ImageView colorSwatch2;
    ImageView deleteHandle4;

    Typeface currentTypeface;
    Typeface constantiaItalicFont;
    String currentMode;
    ImageView bannerImage;
    float heightFloat;
    String defaultAngle = "0.0f";
    String defaultSize = "20";
    String heightValue= "200";
    String defaultFontSize = "20";
    String defaultOffset = "20";
    public static Bitmap colorBitmap;
    String nullMarker = "null";
    String alignStrA = "";
    int categoryId = 1;
    boolean isDefaultMode = true;
    int columnCount = 5;
    float aspectRatio;
    float scaleFactor;
    float inverseRatio;
    float canvasScale;
    float rotationA;
    Button optionButton;
    Button toolButton;
    Button cancelButton;
    Button applyButton2;
    ImageView backgroundImage;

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
                InputStream i = new URL(imageUrl).openStream();
                OutputStream o = new FileOutputStream(outputFile);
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
                o.close();
                i.close();

                return true;
            } catch (Exception e2) {
                CrashReporter.recordError(e2,"Exception");
                e2.printStackTrace();
                return false;
            }
        }

        protected void openCrop(Boolean bol) {
            super.onPostExecute(bol);
            dialog.dismiss();
            // Both conditions are needed: outputFile may be set even when the download itself
            // failed.
            if (bol && outputFile!=null) {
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


    private class ListProcessTask extends AsyncTask
    {
        protected String processLists(ArrayList... params)
        {
            ArrayList textInfoList = params[0];
            try {
                autoSizeText(textInfoList);
                // Keeps the loading state on screen for at least one second after autosizing; an
                // interrupt cuts the wait short but still reaches the post-execute step.
                Thread.sleep(1000);
                return null;
            } catch (InterruptedException e2) {
                CrashReporter.recordError(e2,"Exception");
                e2.printStackTrace();
                return null;
            }

        }

        protected void finishLoad(String str)
        {
            super.onPostExecute(str);
            fitActiveText();
            hideLoading();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before autoSizeText starts in the background.
            highlightSelectedTab();
            showLoading();
        }


        protected Object doInBackground(Object... params) {
            return processLists((ArrayList[]) params);
        }


        protected void onPostExecute(Object result) {
            finishLoad((String) result);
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
                List data = colorPicker.getQuotesByColumn(categoryId);
                Iterator itr = data.iterator();
                // Only the first stored entry of the category is used.
                if (itr.hasNext()) {
                    Quote cn2 = (Quote) itr.next();
                    String image = cn2.getUserImage();
                    currentImageName = image;
                    String tem = cn2.getTemplate();
                    // An empty user image means the entry names a bundled drawable, looked up by
                    // that name at runtime.
                    if (image.equals("")) {
                        currentImageName = tem;
                        int drawableResourceId = getResources().getIdentifier(tem, "drawable", getPackageName());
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
                                currentBitmap = BitmapScaler.decodeScaled(image, rotationA, heightFloat, new CrashlyticsLogger());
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
                // The float cast avoids integer division; despite the local names, aspectRatio
                // holds width/height and inverseRatio holds height/width.
                float picutreHeightWidthRatio = (float) iWidth / iHeight;
                aspectRatio = picutreHeightWidthRatio;
                float picutreWidthHeightRatio = (float) iHeight / iWidth;
                inverseRatio = picutreWidthHeightRatio;


                // Scale the image to the target width, keeping its aspect ratio.
                if (iWidth > rotationA) {
                    width = rotationA;
                    height = width * picutreWidthHeightRatio;
                } else if (iWidth < rotationA) {
                    width = rotationA;
                    height = width * picutreWidthHeightRatio;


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

                effectMode = "0";
                isDefaultMode = true;
                buildTextLayers("default");
                showTemplatesTab();
                List quotes = colorPicker.getQuotesByColumn(categoryId);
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
                        fitTextToLayer(sx, sy, textItems, columnCount);
                }
            } else if (currentMode.equals("main2")) {

                effectMode = "1";
                selectBackgroundsTab();

            } else {
                effectMode = "1";
                HashMap<String, View> map = new HashMap();
                map = buildTextLayers("");
                loadStickers(categoryId, map);
                showTemplatesTab();
            }
            // A fresh layer list fragment is created after every load, so it is bound to the views
            // as they are now.
            binding = new LayerListFragment();
            binding.setViews(canvasLayout2, containerLayout, actionButton);
            replaceFragment(binding);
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
}
