package com.bumptech.glide.manager;

import android.os.Handler;
import android.os.Looper;

import app.audio.ManagerTask;
import app.audio.MediaListListener;
import app.audio.MediaNotifyTask;
import app.audio.util.MediaUtils;
import app.media3.AppHelper;
import app.media9.AudioExporter;
import app.player.CompatUtils;
import app.util.AppUtils;
import app.waveform.AudioFileParser;

import com.prisario.videoconvert.entity.MediaItem;

import conversion.ProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Prepares a list of audio items for an editing screen: an item the app's readers can't open is
 * first converted to a WAV copy under the temp Transcode folder (kept there and reused), and the
 * screen gets the list with those copies in place. Listeners (d, MediaListListener) hear about each
 * conversion (onItemAdded, onItemInserted with its progress) and get the list (onItemsAdded), all
 * on the main thread. b is set while a list is prepared; c stops the work (the screen left).
 */
public final class s_2 {
    public final int kind;
    public final Object b = new AtomicBoolean();
    public boolean c;
    public final ArrayList d = new ArrayList();

    public s_2(int kind) {
        this.kind = kind;
    }

    public void e(MediaListListener listener) {
        if (!d.contains(listener)) {
            d.add(listener);
        }
    }

    /** Starts preparing list in the background, unless a list is being prepared already. */
    public void k(ArrayList list) {
        if (list != null && !list.isEmpty() && !((AtomicBoolean) b).getAndSet(true)) {
            c = false;
            CompatUtils.getIoExecutor().execute(new ManagerTask(this, list, 0));
        }
    }

    /** The WAV copy of item under the temp Transcode folder. */
    public static String i(MediaItem item) {
        String path = item.dataPath;
        return MediaUtils.getTempDir() + "Transcode/" + AppUtils.getFileName(path, false) + "_"
                + Integer.toHexString(path.hashCode()) + ".wav";
    }

    /**
     * Prepares the list on the calling thread: all items are converted when convertAll is set,
     * otherwise only those whose extension the wave parsers don't read. Throws when a conversion
     * fails or the work was stopped.
     */
    public static void d(s_2 manager, ArrayList list, boolean convertAll) {
        Handler main = new Handler(Looper.getMainLooper());
        ArrayList<MediaItem> prepared = new ArrayList<>();
        for (Object element : new ArrayList(list)) {
            if (manager.c) {
                throw new conversion.CancelException();
            }
            MediaItem item = (MediaItem) element;
            String extension = AppUtils.getFileExtension(item.dataPath, false);
            boolean readable = extension != null && AudioFileParser.EXTENSION_TYPE_MAP.containsKey(extension.toLowerCase());
            if (convertAll || !readable) {
                File wave = new File(i(item));
                MediaItem copy = item.copy();
                if (!wave.exists()) {
                    main.post(new MediaNotifyTask(manager, item, 0));
                    File folder = wave.getParentFile();
                    if (folder != null) {
                        folder.mkdirs();
                    }
                    new AudioExporter().convert(copy, wave, new AppHelper(18), new ProgressListener() {
                        @Override
                        public void onProgress(int progress, MediaItem mediaItem) {
                            main.post(() -> {
                                for (Object listener : new ArrayList(manager.d)) {
                                    ((MediaListListener) listener).onItemInserted(progress, item);
                                }
                            });
                        }

                        @Override
                        public boolean isCancelled() {
                            return manager.c;
                        }
                    });
                }
                copy.originalData = item.dataPath;
                copy.dataPath = wave.getAbsolutePath();
                prepared.add(copy);
            } else {
                prepared.add(item);
            }
        }
        main.post(new ManagerTask(manager, prepared, 2));
    }
}
