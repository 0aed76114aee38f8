package event;

import com.prisario.videoconvert.entity.MediaItem;

/**
 * Asks the screen to drop an item from its list.
 */
public final class DeleteEvent {
    public MediaItem item;
}
