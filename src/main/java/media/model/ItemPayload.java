package media.model;

/**
 * Partial-bind payload of a list row: whether the row is the player's current item, and the
 * player's stopped and playing state.
 */
public final class ItemPayload {
    public final boolean current;
    public final boolean stopped;
    public final boolean playing;

    public ItemPayload(boolean current, boolean stopped, boolean playing) {
        this.current = current;
        this.stopped = stopped;
        this.playing = playing;
    }
}
