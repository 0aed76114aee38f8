package event;

import com.prisario.videoconvert.entity.VtaEntity;

/**
 * Posted on the event bus when one video-to-audio entry was edited.
 */
public final class VtaUpdateEvent {
    public VtaEntity entity;
}
