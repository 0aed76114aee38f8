package app.provider;

import android.os.Process;

/**
 * A thread that runs at the given process priority; a null name gives a default one.
 */
public final class NamedThread extends Thread {
    public final int priority;

    public NamedThread(int priority, String name, Runnable runnable) {
        super(runnable, name != null ? name : "l-thread");
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        super.run();
    }
}
