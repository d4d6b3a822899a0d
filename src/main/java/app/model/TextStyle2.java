/*
 * Stores one set of text style values: a start and end range, text color, texture, font, size,
 * shadow color, offset and radius, and bold, italic, underline and strikethrough flags. Each
 * setter stores its argument as given, and each getter returns the stored field.
 */
package app.model;

/**
 * Plain holder of text style values, with no validation. Numbers default to 0, booleans to false,
 * and textureName and fontName stay null until set.
 */
public class TextStyle2 {
    /**
     * Nothing checks that start is at most end or that either is non-negative. Both colors hold
     * whatever int the caller sets.
     */
    int end,start,textColor,shadowColor;
    String textureName,fontName;
    int textSize = 0;
    /**
     * The shadow offset and radius are floats kept as given. Their units depend on the code that
     * reads them.
     */
    float shadowDx = 0, shadowDy = 0, shadowRadius = 0;
    boolean bold = false, italic = false, underline = false, strikethrough = false;

    public void setFontName(String name){
        fontName=name;
    }

    /**
     * Only the parameter name differs from the field. It is stored unchanged.
     */
    public void setUnderline(boolean underlined){
        underline=underlined;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getTextureName() {
        return textureName;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getFontName() {
        return fontName;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    /**
     * Size is an int, so fractional sizes cannot be stored here.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }
}
