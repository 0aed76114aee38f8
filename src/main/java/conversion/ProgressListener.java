package conversion;

import com.prisario.videoconvert.entity.MediaItem;

/**
 * Follows an audio export: told the progress of the item, and asked whether to stop.
 */
public interface ProgressListener {
    void onProgress(int progress, MediaItem item);

    boolean isCancelled();
}
