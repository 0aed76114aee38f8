package audio.mix;

import com.prisario.audio.AudioCodec;
import com.prisario.audio.AudioUtils;

/**
 * Process a single audio file with trim, fade, and gain applied.
 * Configure {@code path2}, {@code startPos}, {@code duration},
 * {@code gain}, {@code fadeInSeconds}, {@code fadeOutSeconds}, and optionally
 * {@code sampleRate} before calling {@link #start(String)}.
 */
public final class SingleFileTask extends AudioTask {
    /** Source file path. */
    public String path2;
    /** Start position offset in source (milliseconds). */
    public int startPos;
    /** Duration to process in milliseconds. */
    public int duration;
    /** Gain (amplitude multiplier). */
    public float gain;

    @Override
    public final void process() {
        // No tail, so reading ends with the source range.
        AudioSource2 source = new AudioSource2(path2, startPos, duration, gain, 0);
        try {
            long handle = outHandle;
            int sr = AudioCodec.getParami(handle, "key_sample_rate");
            int ch = AudioCodec.getParami(handle, "key_channels");
            AudioTask.openSource(source, sr, ch);
            int fs = AudioCodec.getParami(handle, "key_frame_size");
            byte[] pcm = new byte[fs * 2 * ch];

            // The fade spans the duration as clamped by openSource, not the requested one.
            FadeApplier fade = new FadeApplier(fadeInSeconds, sr, fadeOutSeconds, source.duration);
            long totalFrames = fade.totalFrames;
            long written = 0;
            int bytes = 0;
            while (!stopped) {
                bytes = source.read(pcm, fs);
                // Stops on end of data (0) or a decoder error (negative). The error is checked
                // after the loop.
                if (bytes <= 0) break;
                written += bytes;
                updateProgress(totalFrames, written);
                fade.applyFade(bytes, ch, pcm);
                if (source.gain != 1.0f)
                    AudioUtils.processGain(pcm, bytes, ch, source.gain);
                writeSamples(bytes, pcm);
            }
            // A stop leaves bytes positive, so only a decoder error throws. The flush runs both on
            // normal end and on stop.
            if (bytes < 0)
                throw new CodecException(AudioCodec.getErrorCode(source.decoderHandle));
            writeSamples(0, null);
        } finally {
            // Released even if openSource throws after creating the decoder.
            if (source.decoderHandle != 0) AudioCodec.release(source.decoderHandle);
        }
    }
}
