package app.task;

import app.audio2.DispatchRunnable;

/**
 * Message payload for MessageHandler: the task it runs when the message is handled (a request's
 * timeout watchdog, posted by AdvertisementUtils).
 */
public final class TaskRunnableHolder {
    public final DispatchRunnable runnable;

    public TaskRunnableHolder(DispatchRunnable runnable) {
        this.runnable = runnable;
    }
}
