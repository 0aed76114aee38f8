package media.model;

/**
 * Asks a list fragment to redraw or reload its items.
 */
public final class RefreshEvent {
}
