package app.gift;

/**
 * Told on the main thread that a gift of the app wall changed (SelectedItems.notifyGiftChanged, in
 * its role as the gift registry's listener holder).
 */
public interface GiftListener {
    void onGiftChanged();
}
