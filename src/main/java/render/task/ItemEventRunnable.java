/*
 * Replays an item event on a RenderQueue on the main thread, where RenderQueue posts it when
 * onItemStarted, onItemRemoved or onItemStopped is called from another thread; kind picks which of
 * the three run() calls.
 */
package render.task;

import com.prisario.videoconvert.entity.MediaItem;

public final class ItemEventRunnable implements Runnable {

    public final RenderQueue queue;
    public final MediaItem item;
    // 0: started, 1: removed, otherwise: stopped
    public final int kind;

    public ItemEventRunnable(RenderQueue queue, MediaItem item, int kind) {
        this.kind = kind;
        this.queue = queue;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.queue.onItemStarted(this.item);
                return;
            case 1:
                this.queue.onItemRemoved(this.item);
                return;
            default:
                // RenderQueue posts kind 2 for stopped items, which lands here.
                this.queue.onItemStopped(this.item);
        }
    }
}
