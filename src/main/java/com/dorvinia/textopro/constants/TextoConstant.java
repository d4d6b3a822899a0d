package com.dorvinia.textopro.constants;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvinia.textopro.BitmapDataObject;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * The built-in templates were laid out on a 1080 px wide square canvas with text sizes in dp for
 * a 360 dp wide screen. These convert them to this screen, whose canvas is a square of its width.
 * It also finds the word a tap selects and reads pictures saved by older versions.
 */
public class TextoConstant {
    private static final float BASE_WIDTH = 1080f;
    private static final float BASE_WIDTH_DP = 360f;

    private static float scale() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / BASE_WIDTH;
    }

    public static float getNewX(int x) {
        return x * scale();
    }

    public static float getNewY(int y) {
        return y * scale();
    }

    public static int getNewWidth(int width) {
        return Math.round(width * scale());
    }

    public static int getNewHeight(int height) {
        return Math.round(height * scale());
    }

    public static float getNewSize(Context context, int size) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return size * (metrics.widthPixels / metrics.density) / BASE_WIDTH_DP;
    }

    /**
     * Where the word around a tap or selection starts: the selection start moved back to just
     * after the previous white space.
     */
    public static int getStart(String text, int selStart) {
        int start = Math.max(0, Math.min(selStart, text.length()));
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) start--;
        return start;
    }

    /**
     * Where that word ends: the selection end moved on to the next white space.
     */
    public static int getEnd(String text, int selEnd) {
        int end = Math.max(0, Math.min(selEnd, text.length()));
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) end++;
        return end;
    }

    /**
     * Reads a .ser file written by older versions: a serialized BitmapDataObject holding the
     * encoded image. Returns null when it cannot be read.
     */
    public static Bitmap getBitmapDataObject(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            BitmapDataObject data = (BitmapDataObject) in.readObject();
            return BitmapFactory.decodeByteArray(data.imageByteArray, 0, data.imageByteArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
