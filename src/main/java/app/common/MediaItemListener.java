/*
 * Playback listener that is also told when the current media item changes.
 */
package app.common;

import com.prisario.videoconvert.entity.MediaItem;

public interface MediaItemListener extends PlaybackListener {
    void onMediaItemChanged(MediaItem item);
}
