/*
 * Runs a PreloadRetry when its message queue goes idle; returning false unregisters the handler
 * after that single run.
 */
package ad.preload;

import android.os.MessageQueue;

public final class IdleTaskHandler implements MessageQueue.IdleHandler {
    public final PreloadRetry task;

    public IdleTaskHandler(PreloadRetry task) {
        this.task = task;
    }

    @Override
    public final boolean queueIdle() {
        this.task.run();
        return false;
    }
}
