/*
 * Mutable record of one item's result: a data path, a success flag, a message and a type, all held
 * in public fields set by the constructor.
 */
package app.model;

public class ItemEntry {
    public String type;
    public String message;
    public boolean successful;
    public String dataPath;

    public ItemEntry(String dataPath, boolean successful, String message, String type) {
        this.dataPath = dataPath;
        this.successful = successful;
        this.message = message;
        this.type = type;
    }
}
