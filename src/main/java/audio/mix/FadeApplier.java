package audio.mix;

import android.util.Log;

import com.prisario.audio.AudioUtils;

/**
 * Shared fade-in / fade-out logic used by all mixer types.
 */
public final class FadeApplier {
    /**
     * Frame count derived from the final fade-in length. With no fade-in it is 0.
     */
    public final long fadeInFrames;
    public final long fadeOutFrames;
    public final long totalFrames;

    /** Actual fade-out duration (seconds), may differ from input when source was too short. */
    public final float adjustedFadeOut;
    public final long fadeInEnd;
    public final long fadeOutStart;
    /**
     * Starts at zero and is advanced by each chunk's dataSize in applyFade.
     */
    public long position;

    /**
     * @param fadeInSeconds  requested fade-in duration
     * @param sampleRate     audio sample rate
     * @param fadeOutSeconds requested fade-out duration
     * @param durationMs     source audio duration in milliseconds
     */
    public FadeApplier(float fadeInSeconds, int sampleRate, float fadeOutSeconds, int durationMs) {
        float fadeIn = fadeInSeconds;
        float fadeOut = fadeOutSeconds;
        float duration = durationMs / 1000f;

        float totalFade = fadeIn + fadeOut;
        // When both fades together reach the source length, they are shrunk in proportion to fit
        // it. For example, 5 s in and 7 s out over 6 s become 2.5 s and 3.5 s. The > 0 check
        // avoids dividing by zero when both fades are zero.
        if (totalFade > 0 && totalFade >= duration) {
            fadeIn = fadeIn / totalFade * duration;
            fadeOut = duration - fadeIn;
        }
        this.adjustedFadeOut = fadeOut;
        Log.v("myout", " Fade Correct:( " + fadeInSeconds + " -" + fadeOutSeconds + ")-to - ( " + fadeIn + " -" + adjustedFadeOut + ")-duration: " + durationMs);
        // Widened to long before multiplying so long durations cannot overflow int. For example,
        // 44100 Hz for 6000 ms gives 264600.
        this.totalFrames = (long) ((long) sampleRate * durationMs / 1000f);
        this.fadeInFrames  = (long) (fadeIn  * sampleRate);
        this.fadeOutFrames = (long) (adjustedFadeOut * sampleRate);
        this.position   = 0;
        this.fadeInEnd   = fadeInFrames;
        this.fadeOutStart = totalFrames - fadeOutFrames;
    }

    /**
     * Apply fade-in/fade-out in-place to the decoder output buffer.
     */
    public final void applyFade(int dataSize, int channels, byte[] buffer) {
        long start = position;
        long end = start + dataSize;
        // Fade-in runs on any non-empty chunk that starts before fadeInEnd. With no fade-in,
        // fadeInEnd is 0 and this step is skipped.
        if (end <= fadeInEnd || fadeInEnd > start) {
            AudioUtils.processFade(buffer, dataSize, channels, start, fadeInFrames, true);
        }
        // Fade-out runs on any chunk that ends past fadeOutStart. The offset is negative for a
        // chunk that straddles that point.
        if (start > fadeOutStart || fadeOutStart < end) {
            AudioUtils.processFade(buffer, dataSize, channels, position - fadeOutStart, fadeOutFrames, false);
        }
        position = end;
    }
}
