/*
 * Draws the characters a span covers with a given shader by installing it on the text paint. As an
 * UpdateAppearance span, it changes appearance but not measurement.
 */
package app.model;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class ShaderSpan extends CharacterStyle implements UpdateAppearance {
    Shader shader;

    public ShaderSpan(Shader shader) {
        this.shader = shader;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setShader(this.shader);
    }
}
