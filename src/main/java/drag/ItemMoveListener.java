package drag;

/**
 * A list adapter told that a dragged row passed over another one.
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
