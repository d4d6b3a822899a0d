package callbacks;

/**
 * Refreshes the saved-designs tab.
 */
public interface NavigationCallback {
    void refreshDesigns(int position);
}
