/*
 * Mixes all tracks in parallel into the output encoder. Each pass zeroes a buffer, adds the next
 * gain-adjusted chunk from every unfinished source, applies the task-wide fade and writes the
 * longest chunk read. The loop ends when every source has hit eof or the task is stopped, and then
 * flushes the encoder. Decoders are released in finally.
 */
package audio.mix;

import com.prisario.audio.AudioCodec;
import com.prisario.audio.AudioUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * All tracks play at the same time, mixed together.
 */
public final class SimultaneousMixer extends MixerBase {

    @Override
    public final void process() {
        if (tracks.isEmpty())
            throw new AudioException(-2147483646);
        // The list is snapshotted and then cleared, so tracks are empty after a run, even if it
        // fails.
        ArrayList<AudioSource2> copy = new ArrayList<>(tracks);
        tracks.clear();

        try {
            long handle = outHandle;
            int sr = AudioCodec.getParami(handle, "key_sample_rate");
            int ch = AudioCodec.getParami(handle, "key_channels");

            int maxDur = 0;
            for (AudioSource2 item : copy) {
                AudioTask.openSource(item, sr, ch);
                // The fade spans the longest clamped duration, so the fade-out ends with the
                // longest track.
                int d = item.duration;
                if (d > maxDur) maxDur = d;
            }

            int fs = AudioCodec.getParami(handle, "key_frame_size");
            int frameBytes = fs * 2 * ch;
            byte[] pcm = new byte[frameBytes];
            byte[] tmp = new byte[frameBytes];

            FadeApplier fade = new FadeApplier(fadeInSeconds, sr, fadeOutSeconds, maxDur);
            long totalFrames = fade.totalFrames;
            long written = 0;

            while (!stopped) {
                Arrays.fill(pcm, (byte) 0);
                int maxRead = 0;
                int activeCount = 0;

                for (AudioSource2 track : copy) {
                    if (track.eof) { activeCount++; }
                    else {
                        int bytes = track.read(tmp, fs);
                        if (bytes < 0)
                            throw new CodecException(AudioCodec.getErrorCode(track.decoderHandle));
                        // Finished sources only add to activeCount from the next pass on, while
                        // shorter ones contribute silence.
                        if (bytes == 0) { track.eof = true; continue; }
                        if (maxRead < bytes) maxRead = bytes;
                        if (track.gain != 1.0f)
                            AudioUtils.processGain(tmp, bytes, ch, track.gain);
                        AudioUtils.processMix(pcm, tmp, bytes, ch);
                    }
                    if (stopped) break;
                }

                // Stops once every source reported eof in an earlier pass.
                if (activeCount >= copy.size()) break;

                // Progress advances by the longest chunk in the pass.
                written += maxRead;
                updateProgress(totalFrames, written);
                if (maxRead > 0) {
                    fade.applyFade(maxRead, ch, pcm);
                    writeSamples(maxRead, pcm);
                }
            }
            writeSamples(0, null);
        } finally {
            // Releases each decoder that was opened, even after an exception.
            for (AudioSource2 src : copy)
                if (src.decoderHandle != 0) AudioCodec.release(src.decoderHandle);
        }
    }
}
