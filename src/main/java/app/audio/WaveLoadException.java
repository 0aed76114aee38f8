package app.audio;

/**
 * The player could not open the item whose wave data loaded, or the load was cancelled after it.
 */
public final class WaveLoadException extends RuntimeException {
    public WaveLoadException() {
        super("wave load failed");
    }
}
