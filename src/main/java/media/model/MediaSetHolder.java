package media.model;

import com.prisario.videoconvert.entity.MediaSet;

/**
 * Mutable holder for one MediaSet reference, null until assigned.
 */
public final class MediaSetHolder {
    public MediaSet mediaSet;
}
