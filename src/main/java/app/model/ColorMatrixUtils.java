/*
 * Builds hue-rotating colour filters. The angle is clamped to ±180 degrees and converted to
 * radians. A rotation matrix built from its cosine and sine is then post-concatenated onto a
 * ColorMatrix, which createHueFilter wraps in a filter.
 */
package app.model;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public abstract class ColorMatrixUtils {
    public static ColorFilter createHueFilter(float angle) {
        ColorMatrix cm = new ColorMatrix();
        applyHueRotation(cm, angle);
        return new ColorMatrixColorFilter(cm);
    }

    public static void applyHueRotation(ColorMatrix colorMatrix, float degrees) {
        // Worked example: 90 degrees gives 0.5 × π ≈ 1.571 radians, and 270 is clamped to 180,
        // giving π.
        float hueRadians = (clamp(degrees, 180.0f) / 180.0f) * (float) Math.PI;
        // A zero angle leaves colorMatrix untouched.
        if (hueRadians != 0.0f) {
            float cosVal = (float) Math.cos(hueRadians);
            float sinVal = (float) Math.sin(hueRadians);
            // The first three rows mix R, G and B using the weights 0.213, 0.715 and 0.072 plus
            // cosine and sine terms. The alpha row passes alpha through. At angle 0 (cos 1, sin 0)
            // the red diagonal is 0.213 + 0.787 = 1, which gives the identity.
            float[] matrix = new float[]{0.213f + (0.787f * cosVal) + (sinVal * -0.213f), 0.715f + (cosVal * -0.715f) + (sinVal * -0.715f), 0.072f - (0.072f * cosVal) + (sinVal * 0.928f), 0.0f, 0.0f, (0.213f - (0.213f * cosVal)) + (sinVal * 0.143f), 0.715f + (0.28500003f * cosVal) + (sinVal * 0.14f), (0.072f - (0.072f * cosVal)) + (sinVal * -0.283f), 0.0f, 0.0f, (0.213f - (0.213f * cosVal)) + (sinVal * -0.787f), (0.715f - (0.715f * cosVal)) + (sinVal * 0.715f), (0.072f + (0.928f * cosVal)) + (sinVal * 0.072f), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
            ColorMatrix tempMatrix = new ColorMatrix();
            tempMatrix.set(matrix);
            // postConcat applies the rotation after whatever colorMatrix already did.
            colorMatrix.postConcat(tempMatrix);
        }
    }

    protected static float clamp(float value, float maxAbsValue) {
        // For example, clamp(250, 180) = 180 and clamp(-200, 180) = -180.
        return Math.min(maxAbsValue, Math.max(-maxAbsValue, value));
    }
}
