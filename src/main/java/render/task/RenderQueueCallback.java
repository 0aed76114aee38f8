/*
 * Events a RenderTask reports to its queue; RenderQueue implements them and moves item events to
 * the main thread before notifying listeners.
 */
package render.task;

import com.prisario.videoconvert.entity.MediaItem;

public interface RenderQueueCallback {

    void onProgress(int i, MediaItem item);

    void onComplete(int i, MediaItem item);

    void clearCurrent();

    void onItemRemoved(MediaItem item);

    void onItemStopped(MediaItem item);

    void onItemStarted(MediaItem item);
}
