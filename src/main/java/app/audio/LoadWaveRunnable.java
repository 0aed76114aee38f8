/*
 * Runs a PlayerLoader wave load on a worker thread and sends its outcome to the loader's waiters
 * as LoaderStatusRunnable codes on the main thread. It shares four fields of the loader with other
 * code: lock, pendingRequest, cancelled and loading. After each run it either starts the next
 * queued request or marks the loader idle.
 */
package app.audio;

import app.player.CompatUtils;
import app.util.MultiRoleHolder;

import com.prisario.videoconvert.entity.MediaItem;

/**
 * Runs one PlayerLoader load on the io executor (kind 1) and reports how it ended; then starts the
 * request that came in meanwhile, or marks the loader idle.
 */
public final class LoadWaveRunnable implements Runnable {
    public final PlayerLoader loader;
    public final MediaItem item;
    public final boolean allowConvert;
    public final int kind;

    public LoadWaveRunnable(PlayerLoader loader, MediaItem item, boolean allowConvert, int kind) {
        this.loader = loader;
        this.item = item;
        this.allowConvert = allowConvert;
        this.kind = kind;
    }

    @Override
    public void run() {
        PlayerLoader loader = this.loader;
        // Code 0 is posted before the work begins, so waiters hear that the load started even when
        // it fails at once.
        MultiRoleHolder.getInstance().postToMainThread(new LoaderStatusRunnable(loader, 0));
        try {
            PlayerLoader.loadWave(loader, item, allowConvert);
        } catch (WaveLoadException e) {
            // A cancelled load reports nothing, and the same check guards each failure below.
            // WaveLoadException is caught before the general Exception, which would otherwise take
            // it.
            if (!loader.cancelled) {
                MultiRoleHolder.getInstance().postToMainThread(new LoaderStatusRunnable(loader, 4));
            }
        } catch (conversion.CancelException e) {
            if (!loader.cancelled) {
                MultiRoleHolder.getInstance().postToMainThread(new LoaderStatusRunnable(loader, 5));
            }
        } catch (Exception e) {
            if (!loader.cancelled) {
                MultiRoleHolder.getInstance().postToMainThread(new LoaderStatusRunnable(loader, 3));
            }
        } finally {
            // The queued-request check and the change to loading happen under one lock, so they
            // act as a single step.
            synchronized (loader.lock) {
                androidx.appcompat.app.h0_2 next = loader.pendingRequest;
                if (next != null) {
                    loader.pendingRequest = null;
                    loader.cancelled = false;
                    // The queued request's item is read from b and its convert flag from a.
                    // Clearing cancelled first lets the new run report its failures, and loading
                    // stays true the whole time the chain runs.
                    CompatUtils.getIoExecutor().execute(new LoadWaveRunnable(loader, (MediaItem) next.b, (Boolean) next.a, kind));
                } else {
                    loader.loading = false;
                }
            }
        }
    }
}
