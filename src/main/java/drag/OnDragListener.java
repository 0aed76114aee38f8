package drag;

/**
 * A list row told when the user picks it up to drag it and when it is let go.
 */
public interface OnDragListener {
    void onDragStarted();

    void onDragEnded();
}
