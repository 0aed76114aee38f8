package app.audio;

import app.model.MixerAudioList;

/**
 * Holds a segment array together with the selected audio's track and position. Nothing is copied.
 */
public final class MixSegments {
    public final MixerAudioList[] segments;
    public final int trackIndex;
    public final int audioIndex;

    public MixSegments(MixerAudioList[] wrapper, int trackIndex, int audioIndex) {
        this.segments = wrapper;
        this.trackIndex = trackIndex;
        this.audioIndex = audioIndex;
    }
}
