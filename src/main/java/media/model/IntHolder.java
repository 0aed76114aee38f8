package media.model;

/**
 * Mutable box around one int value, with no other behavior.
 */
public final class IntHolder {
    public int value;
}
