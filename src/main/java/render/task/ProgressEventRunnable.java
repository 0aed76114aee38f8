/*
 * Carries a progress value and an item so RenderQueue's onProgress (kind 0) or onComplete (any
 * other kind) can run again on the main thread after being called from another thread. Because
 * run() executes on the main thread, the queue method takes its direct branch instead of posting
 * again.
 */
package render.task;

import com.prisario.videoconvert.entity.MediaItem;

public final class ProgressEventRunnable implements Runnable {

    public final RenderQueue queue;
    public final MediaItem item;
    public final int progress;
    // 0: progress update, otherwise: completion
    public final int kind;

    public ProgressEventRunnable(RenderQueue queue, MediaItem item, int i, int kind) {
        this.kind = kind;
        this.queue = queue;
        this.item = item;
        this.progress = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MediaItem item = this.item;
                int oldProgress = this.progress;
                RenderQueue queue = this.queue;
                queue.onProgress(oldProgress, item);
                return;
            }
            default: {
                MediaItem item = this.item;
                int oldProgress = this.progress;
                RenderQueue queue = this.queue;
                queue.onComplete(oldProgress, item);
            }
        }
    }
}
