/*
 * Fills the spanned text with the given Shader by setting it on the paint at draw time.
 * UpdateAppearance marks the span as changing appearance only.
 */
package com.dorvinia.textopro;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class CustomShaderSpan extends CharacterStyle implements UpdateAppearance {
    Shader shader;

    public CustomShaderSpan(Shader shader) {
        this.shader = shader;
    }

    @Override
    public void updateDrawState(TextPaint p) {
        p.setShader(shader);
    }
}
