package event;

/**
 * The trim range chosen in the cut panel, as the item's trimStart and trimEnd.
 */
public final class MediaInfoEvent {
    public int start;
    public int end;
}
