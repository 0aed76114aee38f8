package callback;

/**
 * Told how a choice ended (the rate dialog's close: true when the user went on to rate).
 */
public interface ValueCallback {
    void onStateChanged(boolean state);
}
