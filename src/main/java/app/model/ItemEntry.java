package app.model;

/**
 * Public-field holder with no validation.
 */
public class ItemEntry {
    public String description;
    public String path;
    public boolean selected;
    public String title;

    public ItemEntry(String title, boolean selected, String path, String description) {
        this.title = title;
        this.selected = selected;
        this.path = path;
        this.description = description;
    }
}
