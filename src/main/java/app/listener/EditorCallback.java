package app.listener;

/**
 * A template was chosen in the templates strip: its 1-based number and its drawable name.
 */
public interface EditorCallback {
    void onTemplateSelected(int position, String name);
}
