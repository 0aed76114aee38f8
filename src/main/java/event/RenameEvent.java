package event;

import com.prisario.videoconvert.entity.MediaItem;

/**
 * Posted on the event bus after a file was renamed: the renamed item and its old path.
 */
public final class RenameEvent {
    public MediaItem item;
    public String path;
}
