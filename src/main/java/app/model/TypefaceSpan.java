package app.model;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    // Fakes the bold/italic styles the old typeface had but the new one lacks.
    private void applyTypeface(Paint paint) {
        Typeface old = paint.getTypeface();
        int oldStyle = old != null ? old.getStyle() : 0;
        // Style bits are 1 for bold and 2 for italic. Example: old
        // style 3 with new style 1 gives 3 & ~1 = 2, so only italic is faked.
        int fake = oldStyle & ~this.typeface.getStyle();
        if ((fake & 1) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & 2) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(this.typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Also applied when measuring, so widths match the drawn text.
        applyTypeface(paint);
    }
}
