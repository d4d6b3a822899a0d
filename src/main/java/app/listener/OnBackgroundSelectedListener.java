package app.listener;

/**
 * A picture was chosen in the backgrounds strip: its 1-based number and its drawable name.
 */
public interface OnBackgroundSelectedListener {
    void onBackgroundSelected(int position, String name);
}
