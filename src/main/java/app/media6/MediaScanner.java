package app.media6;

import app.player.CompatUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the app's media store in step with the system MediaStore: scan() queues one MediaLoadTask
 * per kind (video, audio, GIF, ringtones) on the io executor, and the observer calls it again when
 * the system's audio or video rows change. Each kind has its busy flag, held while its scan runs.
 */
public final class MediaScanner {
    public static volatile MediaScanner instance;
    public final AtomicBoolean videoScanning = new AtomicBoolean();
    public final AtomicBoolean audioScanning = new AtomicBoolean();
    public final AtomicBoolean gifScanning = new AtomicBoolean();
    public final AtomicBoolean ringtoneScanning = new AtomicBoolean();
    public final MediaContentObserver observer = new MediaContentObserver(this);
    /** True while observer is registered with the content resolver. */
    public boolean registered;

    public static MediaScanner getInstance() {
        if (instance == null) {
            synchronized (MediaScanner.class) {
                if (instance == null) {
                    instance = new MediaScanner();
                }
            }
        }
        return instance;
    }

    public void scan() {
        for (int type = 0; type <= 3; type++) {
            CompatUtils.getIoExecutor().execute(new MediaLoadTask(this, type));
        }
    }
}
