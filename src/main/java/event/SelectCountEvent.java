package event;

/**
 * How many items are selected now.
 */
public final class SelectCountEvent {
    public int count;
}
