package app.audio;

import app.model.MixerAudioList;

/**
 * Holds a segment array together with an index and a duration. Nothing is copied.
 */
public final class MixSegments {
    public final MixerAudioList[] segments;
    public final int index;
    public final int duration;

    public MixSegments(MixerAudioList[] wrapper, int index, int duration) {
        this.segments = wrapper;
        this.index = index;
        this.duration = duration;
    }
}
