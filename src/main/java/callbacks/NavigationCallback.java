package callbacks;

/**
 * Refreshes the saved-designs tab.
 */
public interface NavigationCallback {
    void navigate(int position);
}
