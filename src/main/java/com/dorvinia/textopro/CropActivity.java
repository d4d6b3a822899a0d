/*
 * Loads the item's picture and lets the user drag a crop box over it. On done, it writes the crop
 * back into the item as fractions and returns the item with RESULT_OK. Cancel, or a failed load,
 * returns without a result.
 */
package com.dorvinia.textopro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;

import com.edmodo.cropper.CropImageView;

import app.model.CrashReporter;
import app.model.OverlayItem;
import render.ImageRenderer;

/**
 * Crops a picked picture. It shows the picture from CROP_DATA_MODAL and, on done, returns the
 * same item with the crop as fractions of the picture (position = left/top, scale =
 * width/height), and isDeleted passed back unchanged.
 */
public class CropActivity extends Activity {
    private OverlayItem item;
    private Bitmap bitmap;
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.crop_image);
        item = getIntent().getParcelableExtra("CROP_DATA_MODAL");
        // Any failure here is recorded and leaves bitmap null, including a missing extra, which
        // makes load fail on the null item.
        try {
            bitmap = ImageRenderer.load(item, this);
        } catch (Exception e) {
            CrashReporter.recordError(e, "Exception");
        }
        if (bitmap == null) {
            finish();
            return;
        }
        cropView.setImageBitmap(bitmap);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_done).setOnClickListener(v -> {
            // The crop rectangle is divided by the bitmap's size. On a 1000x800 picture, a 500x400
            // crop at (250, 200) stores position 0.25, 0.25 and scale 0.5, 0.5, which
            // ImageRenderer.render turns back into pixels.
            RectF crop = cropView.getActualCropRect();
            item.setPositionX(crop.left / bitmap.getWidth());
            item.setPositionY(crop.top / bitmap.getHeight());
            item.setScaleX(crop.width() / bitmap.getWidth());
            item.setScaleY(crop.height() / bitmap.getHeight());
            setResult(RESULT_OK, new Intent().putExtra("CROP_DATA_MODAL", item)
                    .putExtra("isDeleted", getIntent().getBooleanExtra("isDeleted", false)));
            finish();
        });
    }
}
