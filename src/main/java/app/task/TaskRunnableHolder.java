package app.task;

import app.audio2.DispatchRunnable;

/**
 * The object of a TimeoutWatchdog message: the task that runs if the message comes due
 * (MessageHandler runs it), e.g. cutting a network request that took too long.
 */
public final class TaskRunnableHolder {
    public final DispatchRunnable runnable;

    public TaskRunnableHolder(DispatchRunnable runnable) {
        this.runnable = runnable;
    }
}
