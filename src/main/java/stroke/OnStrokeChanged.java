package stroke;

/**
 * The picture has been saved; the editor goes on to the share screen.
 */
public interface OnStrokeChanged {
    void onSaveComplete();
}
