/*
 * Holds one row of the quotes table: a text item with its template, collum_id, gravity, position,
 * rotation, scale, text, styling flags, shadow, shader and two image paths.
 * QuotesDatabase.insertQuote reads it through the getters. getQuotesByColumn and getAllQuotes
 * rebuild it with the no-argument constructor and the setters, one column at a time. Coordinates,
 * sizes and flags are kept as Strings and passed through unparsed; only id, collumId and gravity
 * are ints.
 */
package app.storage;

public class Quote {
    /**
     * Row key. It stays 0 until setId is called, because neither constructor sets it. Only the
     * database read methods set it, from column 0.
     */
    int id;
    /**
     * Each value is stored exactly as given, with no parsing or range check. A null stays null and
     * is written to the database as SQL NULL.
     */
    String template,x,y,rotation,scale,textValue,size,color,font,shadowDx,shadowDy,shadowRadious,shadowColor,shader,textBold,textItalic,textUnderline,textStrik,userImage,logoImage;
    /**
     * collumId is the key used to fetch and delete a group of quotes. QuotesDatabase keeps it in a
     * TEXT column and reads it back with getInt.
     */
    int collumId,gravity;

    /**
     * Used by the database read methods, which fill every column through the setters. A Quote
     * built this way and never filled has all Strings null and all ints 0.
     */
    public Quote(){

    }

    /**
     * Parameters follow the column order of the quotes table after id, from template through
     * logo_image. Keeping that order makes a call easy to check against the positional reads in
     * QuotesDatabase.
     */
    public Quote(String template,int collumId, int gravity, String x, String y, String rotation,String scale,String textValue, String size,
            String color, String font, String shadowDx, String shadowDy, String shadowRadious, String shadowColor, String shader,
            String textBold, String textItalic, String textUnderline, String textStrik,String userImage,String logoImage){

        this.template=template;
        this.collumId=collumId;
        this.gravity=gravity;
        this.x=x;
        this.y=y;
        this.rotation=rotation;
        this.scale=scale;
        this.textValue=textValue;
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
        this.userImage=userImage;
        this.logoImage=logoImage;

    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public void setScale(String scale) {
        this.scale = scale;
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

    public void setSize(String size) {
        this.size = size;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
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

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }

    public int getCollumId() {
        return collumId;
    }

    public String getColor() {
        return color;
    }

    public String getFont() {
        return font;
    }

    public int getGravity() {
        return gravity;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public String getRotation() {
        return rotation;
    }

    public String getScale() {
        return scale;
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

    public String getTemplate() {
        return template;
    }

    public String getTextValue() {
        return textValue;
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

    public String getUserImage() {
        return userImage;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    /**
     * Called only when rebuilding from a stored row. insertQuote does not write id, so a new row
     * gets its key from the INTEGER PRIMARY KEY column.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setCollumId(int collumId) {
        this.collumId = collumId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFont(String font) {
        this.font = font;
    }
}
