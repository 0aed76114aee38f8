/*
 * Runs a task for a PlayerExecutor unless it was cancelled first, then removes itself from that
 * executor's queue.
 */
package player.executor;

import java.util.concurrent.atomic.AtomicBoolean;

public class CancellableTask implements Runnable {
    public final int priority;
    public final AtomicBoolean cancelled;
    public final Runnable task;
    public PlayerExecutor executor;

    public CancellableTask(int priority, Runnable task) {
        cancelled = new AtomicBoolean(false);
        this.priority = priority;
        this.task = task;
    }

    public void doWork() {
    }

    @Override
    public final void run() {
        if (!cancelled.get()) {
            if (task != null) {
                task.run();
            }
            doWork();
        }
        PlayerExecutor executor = this.executor;
        if (executor != null) {
            synchronized (executor.queueLock) {
                executor.queue.remove(this);
            }
        }
    }
}
