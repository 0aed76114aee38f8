package app.listener;

/**
 * Told, on the main thread, when a conversion starts and when it has finished.
 */
public interface ConvertStateListener {
    void onConvertStarted();

    void onConvertFinished();
}
