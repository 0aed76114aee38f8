package audio.mix;

import java.util.concurrent.ExecutorService;

/**
 * The one pool the audio mix tasks run on; AudioTask creates it on first use.
 */
public final class ExecutorHolder {
    public static volatile ExecutorService executor;

    private ExecutorHolder() {
    }
}
