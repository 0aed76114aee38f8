/*
 * Runs every submitted command on one lazily started handler thread, wrapping plain Runnables as
 * CancellableTasks of priority -1. Pending tasks stay in queue, guarded by queueLock, so a new
 * prioritized task can mark earlier ones cancelled; each task removes itself when the handler runs
 * it.
 */
package player.executor;

import android.os.Handler;
import android.os.Process;

import java.util.LinkedList;
import java.util.concurrent.Executor;

public final class PlayerExecutor implements Executor {
    public final byte[] handlerLock = new byte[0];
    public volatile Handler handler;
    public final byte[] queueLock = new byte[0];
    public final LinkedList queue = new LinkedList<>();

    public final Handler getHandler() {
        // Double-checked creation on the volatile handler starts the thread only once, even when
        // several threads call this at the same time.
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) {
                    PriorityHandlerThread thread = new PriorityHandlerThread("PlayerThread", Process.THREAD_PRIORITY_URGENT_AUDIO, 0);
                    thread.start();
                    synchronized (handlerLock) {
                        handler = new Handler(thread.getLooper());
                    }
                }
            }
        }
        return handler;
    }

    @Override
    public final void execute(Runnable command) {
        CancellableTask task;
        if (command instanceof CancellableTask) {
            task = (CancellableTask) command;
        } else {
            task = new CancellableTask(-1, command);
        }
        task.executor = this;

        synchronized (queueLock) {
            // A prioritized task cancels queued tasks of the same or a lower priority value
            if (task.priority != -1) {
                // The scan runs before the new task is added, so it never cancels itself; with
                // queued priorities 2 and 5, submitting priority 3 cancels only the 2.
                for (Object item : queue) {
                    CancellableTask t = (CancellableTask) item;
                    if (t.priority != -1 && t.priority <= task.priority) {
                        t.cancelled.set(true);
                    }
                }
            }
            queue.add(task);
        }
        getHandler().post(task);
    }
}
