/*
 * Receives RenderQueue's item events (progress, removal, start and completion) on the main thread.
 */
package render.task;

import com.prisario.videoconvert.entity.MediaItem;

public interface RenderListener {

    void onProgress(int i, MediaItem item);

    void onItemRemoved(MediaItem item);

    void onItemStarted();

    void onItemComplete(MediaItem item);
}
