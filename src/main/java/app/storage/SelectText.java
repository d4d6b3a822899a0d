package app.storage;

/**
 * Row of the select_text table. start, end and the style values are kept as the strings stored.
 * collumId and textId come from TEXT columns read with getInt.
 */
public class SelectText {
    /**
     * collumId is the value getSelectTextsByColumn and deleteSelectTextByColumn filter on.
     */
    int id,textId,collumId;
    String start,end,size,color,font,shadowDx,shadowDy,shadowRadious,shadowColor,shader,textBold,textItalic,textUnderline,textStrik;

    /**
     * Used by getSelectTextsByColumn, which fills every field, id included, through setters.
     */
    public SelectText(){

    }

    /**
     * Takes every column except id, which SQLite assigns on insert. insertSelectText writes these
     * fields under the matching select_text column names.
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
}
