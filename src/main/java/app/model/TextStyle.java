/*
 * Plain data holder for one template component: integer width and height, float offsets, two
 * rotations, a display order, the owning template id, an image name, a type tag and a settings
 * string. Values are read and written only through getters and setters, and none of them is
 * validated or converted.
 */
package app.model;

/**
 * Plain mutable holder. type starts as "", imageName and settingsJson start as null, and numeric fields
 * start at 0.
 */
public class TextStyle {
    private int width;
    private String imageName;
    private String settingsJson;
    /**
     * rotation and rotationY are kept separately with no range limit, so angles such as -30 or 720
     * are stored as given.
     */
    private float rotation;
    private float rotationY;
    private int templateId;
    /**
     * The offsets are floats, while width and height are ints.
     */
    private float offsetX;
    private float offsetY;
    private int order;
    private int height;
    private String type = "";
    private int componentId;

    public int getHeight() {
        return this.height;
    }

    public int getOrder() {
        return this.order;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public String getImageName() {
        return this.imageName;
    }

    public float getRotation() {
        return this.rotation;
    }

    public int getTemplateId() {
        return this.templateId;
    }

    public String getSettingsJson() {
        return this.settingsJson;
    }

    public String getType() {
        return this.type;
    }

    public int getWidth() {
        return this.width;
    }

    public float getRotationY() {
        return this.rotationY;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Any int is accepted; the id is stored as a number, not a reference to a template object.
     */
    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Stored as a raw string. It is not parsed here, so malformed JSON is kept as given.
     */
    public void setSettingsJson(String settingsJson) {
        this.settingsJson = settingsJson;
    }

    /**
     * Accepts null, so getType can return null after this call.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * The width is stored as an int, so fractional values must be rounded by the caller.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
    }
}
