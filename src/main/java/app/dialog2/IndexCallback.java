package app.dialog2;

/**
 * Callback receiving an index.
 */
public interface IndexCallback {
    /**
     * Called with the index of the selected entry.
     */
    void onItemSelected(int position);
}
