package listener;

/**
 * Told when the app-wall gift data changed.
 */
public interface AppWallDataListener {
    void onDataChanged();
}
