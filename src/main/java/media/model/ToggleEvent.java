package media.model;

/**
 * Turns a list's multi-selection mode on or off.
 */
public final class ToggleEvent {
    public boolean selectable;
}
