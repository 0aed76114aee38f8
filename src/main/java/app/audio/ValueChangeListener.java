package app.audio;

/**
 * Marker interface with no methods: the editor screens implement it and the views that report to
 * them cast back to the screen.
 */
public interface ValueChangeListener {
}
