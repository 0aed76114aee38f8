package app.lifecycle;

/**
 * Told when its owner is reset and when the size it tracks changes.
 */
public interface LifecycleListener {
    void onReset();

    void onSizeChanged(int size);
}
