package listener;

/**
 * A gift tab of the app wall: refreshState shows loading or content for what its grids hold,
 * reloadGifts loads the gifts again.
 */
public interface GiftLoadListener {
    void refreshState();

    void reloadGifts();
}
