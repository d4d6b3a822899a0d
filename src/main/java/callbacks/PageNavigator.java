package callbacks;

/**
 * Refreshes the saved-pictures tab, or shows the first tab.
 */
public interface PageNavigator {
    void refreshPictures(int position);

    void showFirstPage(int position);
}
