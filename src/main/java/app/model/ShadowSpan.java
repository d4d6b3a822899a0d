/*
 * Applies a drop shadow to the text it spans. Each time the span is drawn, its stored radius,
 * offsets and color are set on the paint.
 */
package app.model;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class ShadowSpan extends CharacterStyle {
    public float Radius, Dx, Dy;
    public int color;

    public ShadowSpan(float r, float dx, float dy, int color) {
        this.Radius = r;
        this.Dx = dx;
        this.Dy = dy;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setShadowLayer(Radius, Dx, Dy, color);
    }
}
