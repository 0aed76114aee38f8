package media.model;

import com.prisario.videoconvert.entity.MediaItem;

/**
 * Mutable holder for a single MediaItem reference, null until assigned.
 */
public final class MediaItemHolder {
    public MediaItem item;
}
