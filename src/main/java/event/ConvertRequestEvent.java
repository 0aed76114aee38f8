package event;

import com.prisario.videoconvert.entity.VtaEntity;

/**
 * Asks the editor activity to convert with these settings.
 */
public final class ConvertRequestEvent {
    public VtaEntity entity;
}
