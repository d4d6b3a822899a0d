package app.model;

/**
 * Plain mutable holder. text starts as "", fontName and fontPath start as null, and numeric fields
 * start at 0.
 */
public class TextStyle {
    private int angle;
    private String fontName;
    private String fontPath;
    private float letterSpacing;
    private float lineSpacing;
    private int startIndex;
    private float offsetX;
    private float offsetY;
    private int strokeColor;
    private int textColor;
    private String text = "";
    private int layer;

    public int getTextColor() {
        return this.textColor;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public String getFontName() {
        return this.fontName;
    }

    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public String getFontPath() {
        return this.fontPath;
    }

    public String getText() {
        return this.text;
    }

    public int getAngle() {
        return this.angle;
    }

    public float getLineSpacing() {
        return this.lineSpacing;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    /**
     * Accepts null, so getText can return null after this call.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * The angle is stored as an int, so fractional values must be rounded by the caller.
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}
