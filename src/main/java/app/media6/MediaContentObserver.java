package app.media6;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the system's audio and video rows: a burst of changes starts one scan, 1.5 s after the
 * last of them.
 */
public final class MediaContentObserver extends ContentObserver implements Runnable {
    public final MediaScanner scanner;
    public final Handler handler;

    public MediaContentObserver(MediaScanner scanner) {
        this(scanner, new Handler(Looper.getMainLooper()));
    }

    private MediaContentObserver(MediaScanner scanner, Handler handler) {
        super(handler);
        this.scanner = scanner;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        handler.removeCallbacks(this);
        handler.postDelayed(this, 1500);
    }

    @Override
    public void run() {
        scanner.scan();
    }
}
