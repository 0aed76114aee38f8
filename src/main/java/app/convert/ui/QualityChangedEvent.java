package app.convert.ui;

import com.prisario.videoconvert.entity.VtaEntity;

/**
 * Posted on the event bus when a dialog changed the output settings of an entry.
 */
public final class QualityChangedEvent {
    public VtaEntity entity;
}
