package media.model;

import com.prisario.videoconvert.entity.MediaItem;

/**
 * Mutable pair of a MediaItem and an int position, with no behavior.
 */
public final class MediaItemPosition {
    public MediaItem item;
    public int position;
}
