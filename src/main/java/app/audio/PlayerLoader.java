/*
 * Loads an AudioPlayer and its wave data for a MediaItem on an IO thread. request() is the entry
 * point and loadWave is the worker body. loadWave reads the waveform from the item's path; when
 * that fails and conversion is allowed, it tries a derived file and, failing that, converts the
 * item into that file. Status updates are posted to the main thread before and after the
 * conversion. The item is then swapped into the player under the player's lock, and the result is
 * posted to the main thread unless the load was cancelled.
 */
package app.audio;

import app.media9.AudioExporter;
import conversion.ProgressListener;
import app.media2.MediaHelper;
import app.media3.AppHelper;
import app.player.CompatUtils;
import app.util.MultiRoleHolder;
import com.prisario.videoconvert.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads wave data for one AudioPlayer off the main thread. Only one load runs at a time. A request
 * that arrives during a load cancels it and is kept in pendingRequest.
 */
public final class PlayerLoader implements ProgressListener {
    public androidx.appcompat.app.h0_2 pendingRequest;
    public boolean cancelled;
    public final Object lock = new Object();
    public final ArrayList waiters = new ArrayList<>();
    public boolean loading = false;
    public final AudioPlayer player;

    public PlayerLoader(AudioPlayer barRect) {
        this.player = barRect;
    }

    /**
     * Works on a copy, so the caller's item keeps its path when a converted file is used;
     * originalData keeps the source path.
     */
    public static void loadWave(PlayerLoader playerLoader, MediaItem mediaItem, boolean allowConvert) {
        MediaItem copy = mediaItem.copy();
        MediaHelper loadWaveform = MediaHelper.loadWaveform(mediaItem.dataPath, playerLoader);
        if (allowConvert && loadWaveform == null) {
            File file = new File(com.bumptech.glide.manager.s_2.i(mediaItem));
            if (file.exists()) {
                loadWaveform = MediaHelper.loadWaveform(file.getAbsolutePath(), playerLoader);
                if (loadWaveform != null) {
                    copy.originalData = copy.dataPath;
                    copy.dataPath = file.getAbsolutePath();
                }
            }
            if (loadWaveform == null) {
                // convert the source into a readable file first
                MultiRoleHolder.getInstance().postToMainThread(new LoaderStatusRunnable(playerLoader, 2));
                new AudioExporter().convert(copy, file, new AppHelper(18), playerLoader);
                copy.originalData = copy.dataPath;
                copy.dataPath = file.getAbsolutePath();
                MultiRoleHolder.getInstance().postToMainThread(new LoaderStatusRunnable(playerLoader, 1));
                loadWaveform = MediaHelper.loadWaveform(copy.dataPath, playerLoader);
            }
        }
        // Running out of wave data, or a cancel before loading, ends with IllegalStateException;
        // nothing is loaded into the player.
        if (playerLoader.cancelled || loadWaveform == null) {
            throw new IllegalStateException("Failed to load the wave data.");
        }
        AudioPlayer player = playerLoader.player;
        Object playerLock = player.lock;
        failed:
        {
            synchronized (playerLock) {
                // The old item is released before loading, inside the player's lock, so other
                // holders of that lock never see a half-swapped player.
                player.release(true);
                try {
                    player.load(copy);
                    player.lastItem = copy;
                } catch (Exception e) {
                    // fall back to the previously loaded item
                    player.release(true);
                    MediaItem previous = player.lastItem;
                    if (previous != null) {
                        try {
                            player.load(previous);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // After the fallback the result is not posted, and a WaveLoadException is
                    // thrown; the same happens for a successful load that was cancelled meanwhile.
                    break failed;
                }
            }
            if (!playerLoader.cancelled) {
                MultiRoleHolder.getInstance().postToMainThread(new com.android.billingclient.api.t_2(playerLoader, copy, loadWaveform, 6, false));
                return;
            }
        }
        throw new WaveLoadException();
    }

    @Override
    public final void onProgress(int index, MediaItem mediaItem) {
        // Progress from the waveform and export steps is forwarded to the main thread.
        MultiRoleHolder.getInstance().postToMainThread(new LoaderProgressRunnable(this, index, 1));
    }

    @Override
    public final boolean isCancelled() {
        // The helpers that receive this loader as their listener can read this cancel flag.
        return this.cancelled;
    }

    public final void request(MediaItem mediaItem, boolean allowConvert) {
        synchronized (this.lock) {
            // Starting a load clears cancelled and pendingRequest, so a cancel left over from an
            // earlier load cannot abort this one.
            if (!this.loading) {
                this.loading = true;
                this.cancelled = false;
                this.pendingRequest = null;
                CompatUtils.getIoExecutor().execute(new LoadWaveRunnable(this, mediaItem, allowConvert, 1));
            } else {
                // a load is running: cancel it and remember this request
                this.cancelled = true;
                // Only the latest waiting request survives: with A loading, B and then C arriving
                // leaves only C pending.
                androidx.appcompat.app.h0_2 request = new androidx.appcompat.app.h0_2();
                request.b = mediaItem;
                request.a = allowConvert;
                this.pendingRequest = request;
            }
        }
    }
}
