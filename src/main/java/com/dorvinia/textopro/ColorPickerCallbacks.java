package com.dorvinia.textopro;

public class ColorPickerCallbacks {
    /**
     * A colour was picked with the eyedropper.
     */
    public interface OnColorPicked {
        void onColorSelected(int color);
    }
}
