package app.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background thread the player commands (seek, start, volume) run on, one after another in
 * the order they were given.
 */
public final class ThreadPool {
    private static ExecutorService executor;

    private ThreadPool() {
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
