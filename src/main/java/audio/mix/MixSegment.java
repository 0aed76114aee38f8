package audio.mix;

/**
 * Segment of a mix project for crossfade / timeline mixers.
 */
public final class MixSegment extends AudioSource2 {
    /** Fade-out duration in milliseconds (set by mixer). */
    public int fadeOutMs;
    /** Start offset on mix timeline (samples). */
    public long startOffset;

    /**
     * tailDurationMs adds that much silence after the segment. The crossfade path always passes 0.
     */
    public MixSegment(String segmentPath, int startPositionMs, int durationMs,
            float gain, int tailDurationMs) {
        super(segmentPath, startPositionMs, durationMs, gain, tailDurationMs);
    }
}
