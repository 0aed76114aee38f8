/*
 * Starts a HandlerThread with the given OS thread priority; the third argument, kept in the field
 * named priority, does not change run, since both branches call super.run.
 */
package player.executor;

import android.os.HandlerThread;

public final class PriorityHandlerThread extends HandlerThread {
    public final int priority;

    public PriorityHandlerThread(String name, int priority, int kind) {
        super(name, priority);
        this.priority = kind;
    }

    @Override
    public final void run() {
        switch (priority) {
            default:
                super.run();
                break;
            case 0:
                super.run();
                break;
        }
    }
}
