/*
 * Holds one row of the select_text table: a start and end value with size, color, font, shadow,
 * shader and text-style flags, tied to a collum_id and a textId. QuotesDatabase.insertSelectText
 * reads it through the getters. getSelectTextsByColumn fills a fresh instance through the setters,
 * one column at a time. The nested Adjuster is independent of the row data: it maps a 0-100
 * strength onto the one tunable value of a GPUImage filter.
 */
package app.storage;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;

public class SelectText {
    /**
     * id is set only when reading from the database, since neither constructor takes it. textId
     * and collumId are written to TEXT columns and read back with getInt.
     */
    int id,textId,collumId;
    /**
     * start and end are kept as Strings and never parsed or checked here, so nothing enforces
     * start not exceeding end.
     */
    String start,end,size,color,font,shadowDx,shadowDy,shadowRadious,shadowColor,shader,textBold,textItalic,textUnderline,textStrik;

    public SelectText(){

    }

    /**
     * Parameter order follows the select_text columns after id, from collum_id to text_strik.
     */
    public SelectText(int collumId, int textId, String start, String end, String size,
            String color, String font, String shadowDx, String shadowDy, String shadowRadious,
            String shadowColor, String shader, String textBold, String textItalic,
            String textUnderline, String textStrik){

        this.collumId=collumId;
        this.textId=textId;
        this.start=start;
        this.end=end;
        this.size=size;
        this.color=color;
        this.font=font;
        this.shadowDx=shadowDx;
        this.shadowDy=shadowDy;
        this.shadowRadious=shadowRadious;
        this.shadowColor=shadowColor;
        this.shader=shader;
        this.textBold=textBold;
        this.textItalic=textItalic;
        this.textUnderline=textUnderline;
        this.textStrik=textStrik;

    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public void setTextItalic(String textItalic) {
        this.textItalic = textItalic;
    }

    public void setTextStrik(String textStrik) {
        this.textStrik = textStrik;
    }

    public void setTextUnderline(String textUnderline) {
        this.textUnderline = textUnderline;
    }

    public void setTextBold(String textBold) {
        this.textBold = textBold;
    }

    public int getCollumId() {
        return collumId;
    }

    public String getColor() {
        return color;
    }

    public String getEnd() {
        return end;
    }

    public String getFont() {
        return font;
    }

    public String getShader() {
        return shader;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public String getShadowDx() {
        return shadowDx;
    }

    public String getShadowDy() {
        return shadowDy;
    }

    public String getShadowRadious() {
        return shadowRadious;
    }

    public String getSize() {
        return size;
    }

    public String getStart() {
        return start;
    }

    public int getTextId() {
        return textId;
    }

    public String getTextItalic() {
        return textItalic;
    }

    public String getTextStrik() {
        return textStrik;
    }

    public String getTextUnderline() {
        return textUnderline;
    }

    public String getTextBold() {
        return textBold;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCollumId(int collumId) {
        this.collumId = collumId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setShader(String shader) {
        this.shader = shader;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowDx(String shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setShadowDy(String shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setShadowRadious(String shadowRadious) {
        this.shadowRadious = shadowRadious;
    }

    /**
     * The editor's effect-strength bar: sets the one value of a filter that has one, from a
     * percentage (0-100) mapped onto that value's range.
     */
    public static class Adjuster {
        private final GPUImageFilter filter;

        public Adjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * True for exactly the six filter types that adjust handles. For any other filter, adjust
         * does nothing, so callers can use this to decide whether to offer the strength control.
         */
        public boolean canAdjust() {
            return filter instanceof GPUImageColorMatrixFilter || filter instanceof GPUImageGaussianBlurFilter
                    || filter instanceof GPUImageRGBFilter || filter instanceof GPUImagePixelationFilter
                    || filter instanceof GPUImageHueFilter || filter instanceof GPUImageAlphaBlendFilter;
        }

        /**
         * The first matching type wins and only its one value is set. Percent is not clamped, so
         * 150 gives a blur size of 1.5 and a negative value goes below start.
         */
        public void adjust(int percent) {
            if (filter instanceof GPUImageColorMatrixFilter) ((GPUImageColorMatrixFilter) filter).setIntensity(range(percent, 0f, 2f));
            else if (filter instanceof GPUImageGaussianBlurFilter) ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percent, 0f, 1f));
            else if (filter instanceof GPUImageRGBFilter) ((GPUImageRGBFilter) filter).setRed(range(percent, 0f, 1f));
            else if (filter instanceof GPUImagePixelationFilter) ((GPUImagePixelationFilter) filter).setPixel(range(percent, 1f, 100f));
            else if (filter instanceof GPUImageHueFilter) ((GPUImageHueFilter) filter).setHue(range(percent, 0f, 360f));
            else if (filter instanceof GPUImageAlphaBlendFilter) ((GPUImageAlphaBlendFilter) filter).setMix(range(percent, 0f, 1f));
        }

        /**
         * Linear map from 0-100 onto start..end. For example, pixelation at 50 gives 1 + 99 × 50 /
         * 100 = 50.5, hue at 25 gives 90, and color-matrix intensity at 50 gives 1.0.
         */
        private static float range(int percent, float start, float end) {
            // Dividing by 100f makes the division happen in float. Integer division would cut
            // every value between the endpoints down to start.
            return start + (end - start) * percent / 100f;
        }
    }
}
