/*
 * A movable sticker that saves and restores itself through a TextStyle. setComponentInfo applies
 * position, size, rotation, image and the JSON settings; getComponentInfo writes the same values
 * back with type STICKER. setBorderVisibility shows the border and delete handle together. The
 * handle removes the sticker from its parent and tells the callback. Locking blocks all touch at
 * dispatch.
 */
package com.dorvinia.textopro;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.ColorMatrixUtils;
import app.model.TextStyle;

/**
 * A sticker on the canvas: its border (child 0), its image (child 1) and a delete handle
 * (child 2). Its component info holds the position, size, rotation (and rotationY), the image
 * name and the JSON {"topId","hue","alpha"} in settingsJson.
 */
public class StickerView extends RelativeLayout {
    public interface StickerBorderCallback {
        void onDelete(View view);
    }

    public boolean unlocked = true;
    private final View border;
    private final ImageView image;
    private final ImageView deleteHandle;
    private StickerBorderCallback stickerCallback;
    private String imageName;
    /**
     * hue and alpha start at 1 and 255, so a sticker never given settings still saves usable
     * values.
     */
    private int templateId, order, topId, hue = 1, alpha = 255;

    public StickerView(Context context) {
        super(context);
        // Children are added in a fixed order (border, image, handle), so the handle draws above
        // the image.
        border = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(2, Color.WHITE);
        border.setBackground(frame);
        addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deleteHandle = new ImageView(context);
        deleteHandle.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        LayoutParams corner = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        corner.addRule(ALIGN_PARENT_END);
        addView(deleteHandle, corner);
        deleteHandle.setOnClickListener(v -> {
            // Removal happens before the callback, so the callback receives a sticker that no
            // longer has a parent.
            if (getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) getParent()).removeView(this);
            if (stickerCallback != null) stickerCallback.onDelete(this);
        });
    }

    public void setComponentInfo(TextStyle info) throws JSONException {
        templateId = info.getTemplateId();
        order = info.getOrder();
        imageName = info.getImageName();
        setLayoutParams(new LayoutParams(info.getWidth(), info.getHeight()));
        setX(info.getOffsetX());
        setY(info.getOffsetY());
        setRotation(info.getRotation());
        setRotationY(info.getRotationY());
        // A drawable resource with this name takes priority. getIdentifier returns 0 when there is
        // none, and the name is then treated as a file path.
        int res = imageName == null ? 0 : getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
        if (res != 0) image.setImageResource(res);
        else if (imageName != null) image.setImageBitmap(BitmapFactory.decodeFile(imageName));
        // settingsJson must hold topId, hue and alpha as integers. A missing key makes getInt
        // throw JSONException after position and image have already been applied.
        JSONObject json = new JSONObject(info.getSettingsJson());
        topId = json.getInt("topId");
        setHueProg(json.getInt("hue"));
        settransparency(json.getInt("alpha"));
    }

    public TextStyle getComponentInfo() throws JSONException {
        TextStyle info = new TextStyle();
        info.setTemplateId(templateId);
        info.setOrder(order);
        info.setImageName(imageName);
        info.setType("STICKER");
        info.setOffsetX(getX());
        info.setOffsetY(getY());
        // Layout params are preferred because setComponentInfo stores the size there, and they
        // hold it even before layout has measured the view.
        info.setWidth(getLayoutParams() == null ? getWidth() : getLayoutParams().width);
        info.setHeight(getLayoutParams() == null ? getHeight() : getLayoutParams().height);
        info.setRotation(getRotation());
        info.setRotationY(getRotationY());
        info.setSettingsJson(new JSONObject().put("topId", topId).put("hue", hue).put("alpha", alpha).toString());
        return info;
    }

    /** The canvas size; the sticker's place is its own X and Y, so it keeps none of it. */
    public void setParentSize(int width, int height) {
    }

    public void setContainerSize(int width, int height) {
        setParentSize(width, height);
    }

    public void setBorderVisibility(boolean visible) {
        // INVISIBLE rather than GONE, so hiding them leaves the layout unchanged.
        border.setVisibility(visible ? VISIBLE : INVISIBLE);
        deleteHandle.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public boolean getBorderVisbilty() {
        return border.getVisibility() == VISIBLE;
    }

    public void setStickerCallback(StickerBorderCallback callback) {
        stickerCallback = callback;
    }

    /**
     * Each nudge moves the sticker 2 px, and getComponentInfo saves the new X.
     */
    public void incrementX() {
        setX(getX() + 2);
    }

    public void decrementX() {
        setX(getX() - 2);
    }

    public void incrementY() {
        setY(getY() + 2);
    }

    public void decrementY() {
        setY(getY() - 2);
    }

    /** Turns the image's hue by this many degrees. */
    public void setHueProg(int hue) {
        this.hue = hue;
        // The hue is stored so getComponentInfo can save it, and the image gets the colour filter
        // ColorMatrixUtils builds for it.
        image.setColorFilter(ColorMatrixUtils.createHueFilter(hue));
    }

    public void settransparency(int alpha) {
        this.alpha = alpha;
        // setImageAlpha takes 0 (invisible) to 255 (opaque); the value is also saved into the
        // settings JSON.
        image.setImageAlpha(alpha);
    }

    /** A locked sticker takes no touch; returns the new state. */
    public boolean setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        return unlocked;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the sticker is locked, super is never called, so neither the children nor a touch
        // listener on this view, such as DragTouchListener, sees the event.
        return unlocked && super.dispatchTouchEvent(event);
    }
}
