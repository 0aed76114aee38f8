package timeouts;

import android.os.Handler;
import android.os.HandlerThread;

import app.convert.ui.MessageHandler;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the timeouts of running network requests on its own thread: a request posts a message
 * holding the task that cuts its connection, and removes it once done. nextId hands out the
 * message ids.
 */
public final class TimeoutWatchdog {
    private static volatile TimeoutWatchdog instance;
    public final AtomicInteger nextId = new AtomicInteger();
    private Handler handler;

    public static TimeoutWatchdog getInstance() {
        if (instance == null) {
            synchronized (TimeoutWatchdog.class) {
                if (instance == null) {
                    instance = new TimeoutWatchdog();
                }
            }
        }
        return instance;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("TimeoutWatchdog");
            thread.start();
            handler = new MessageHandler(thread.getLooper(), 2);
        }
        return handler;
    }
}
