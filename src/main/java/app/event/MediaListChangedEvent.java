package app.event;

/**
 * Tells a screen that its media list changed and must be reloaded.
 */
public final class MediaListChangedEvent {
}
