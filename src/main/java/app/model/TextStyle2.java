package app.model;

/**
 * Plain holder of text style values, with no validation. Numbers default to 0, booleans to false,
 * and text and fontName stay null until set.
 */
public class TextStyle2 {
    int height,width,fontSize,alignment;
    String text,fontName;
    int outlineWidth = 0;
    float letterSpacing = 0, lineSpacing = 0, shadowRadius = 0;
    boolean bold = false, italic = false, underline = false, shadow = false;

    public void setFontName(String strfontName){
        fontName=strfontName;
    }

    public void setUnderline(boolean blunderline){
        underline=blunderline;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getText() {
        return text;
    }

    public int getAlignment() {
        return alignment;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getOutlineWidth() {
        return outlineWidth;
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

    public boolean isShadow() {
        return shadow;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }
}
