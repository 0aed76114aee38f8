package editor;

/**
 * Marker interface with no methods: the trim screen implements it and the views that report to it
 * cast back to the screen.
 */
public interface OnDragListener {
}
