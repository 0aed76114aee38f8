/*
 * Renders the tracks one after another into the output encoder. With crossfadeSeconds <= 0,
 * segments are decoded strictly in sequence, each but the last followed by a silent tail.
 * Otherwise each segment is placed on a frame timeline that overlaps the previous one by its
 * fade-out time, and all segments whose start has been reached are summed. Both paths turn the
 * tracks into MixSegments, which empties tracks, apply one task-wide fade-in and fade-out across
 * the whole output, and release every decoder in finally.
 */
package audio.mix;

import com.prisario.audio.AudioCodec;
import com.prisario.audio.AudioUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sequential playback with crossfade between adjacent tracks (or with silent gaps if crossfadeSeconds <= 0).
 */
public final class CrossfadeMixer extends MixerBase {
    /** Crossfade overlap between adjacent tracks (seconds). */
    public float crossfadeSeconds;
    /** Gap between adjacent tracks (seconds); used only when crossfadeSeconds <= 0. */
    public float sequenceFadeSeconds;

    @Override
    public final void process() {
        // An empty list is rejected with a fixed code before any decoder is opened.
        if (tracks.isEmpty()) {
            throw new AudioException(-2147483646);
        }
        if (crossfadeSeconds <= 0) {
            mixWithFade();
        } else {
            mixWithCrossfade();
        }
    }

    // %% gap sequencing (no crossfade) ─── */

    private void mixWithFade() {
        // For example, sequenceFadeSeconds 1.5 puts 1500 ms of silence after every segment but the
        // last.
        ArrayList<MixSegment> segments = copyTracksWithFade(sequenceFadeSeconds);
        try {
            long handle = outHandle;
            int sr = AudioCodec.getParami(handle, "key_sample_rate");
            int ch = AudioCodec.getParami(handle, "key_channels");
            int totalDur = 0;
            for (MixSegment item : segments) {
                AudioTask.openSource(item, sr, ch);
                // Summed after openSource has clamped duration, so the total matches what will
                // actually be decoded, including the tails.
                totalDur += item.duration + item.tailDuration;
            }
            int fs = AudioCodec.getParami(handle, "key_frame_size");
            byte[] pcm = new byte[fs * 2 * ch];

            // One FadeApplier spans the whole sequence, so fades touch only the start of the first
            // segment and the end of the last.
            FadeApplier fade = new FadeApplier(fadeInSeconds, sr, fadeOutSeconds, totalDur);
            long totalFrames = fade.totalFrames;
            long written = 0;

            for (AudioSource2 track : segments) {
                int bytes = 0;
                // The loop leaves on stop, on zero (main part and tail both done) or on a negative
                // error read.
                while (!stopped) {
                    bytes = track.read(pcm, fs);
                    if (bytes <= 0) break;
                    written += bytes;
                    updateProgress(totalFrames, written);
                    fade.applyFade(bytes, ch, pcm);
                    if (track.gain != 1.0f)
                        AudioUtils.processGain(pcm, bytes, ch, track.gain);
                    writeSamples(bytes, pcm);
                }
                // After a stop, bytes holds the last positive count, so no error is thrown.
                if (bytes < 0)
                    throw new CodecException(AudioCodec.getErrorCode(track.decoderHandle));
            }
            writeSamples(0, null);
        } finally {
            // Decoders opened before a failure are still released, and handles left at 0 are
            // skipped.
            for (AudioSource2 t : segments)
                if (t.decoderHandle != 0) AudioCodec.release(t.decoderHandle);
        }
    }

    // ── crossfade sequencing ──

    private void mixWithCrossfade() {
        ArrayList<MixSegment> segments = copyTracksWithFade(0);
        try {
            long handle = outHandle;
            int sr = AudioCodec.getParami(handle, "key_sample_rate");
            int ch = AudioCodec.getParami(handle, "key_channels");

            for (MixSegment item : segments)
                AudioTask.openSource(item, sr, ch);

            // Must run after openSource, because it uses the clamped durations.
            assignCrossfades(segments, sr);

            MixSegment first = segments.get(0);
            first.startOffset = 0;
            // Timeline example at 44100 Hz with durations 10000, 8000 and 6000 and fade-outs 3000,
            // 3000 and 0: the second segment starts at 7000 ms (308700 frames), the third at 12000
            // ms (529200), and curPos ends at 18000.
            long curPos = first.duration;
            for (int i = 1; i < segments.size(); i++) {
                MixSegment prev = segments.get(i - 1);
                MixSegment cur = segments.get(i);
                curPos -= prev.fadeOutMs;
                cur.startOffset = (long) ((long) sr * curPos / 1000f);
                curPos += cur.duration;
            }

            int fs = AudioCodec.getParami(handle, "key_frame_size");
            int frameBytes = fs * 2 * ch;
            byte[] pcm = new byte[frameBytes];
            byte[] tmp = new byte[frameBytes];

            // The final curPos is the total timeline length in ms.
            FadeApplier fade = new FadeApplier(fadeInSeconds, sr, fadeOutSeconds, (int) curPos);
            long totalFrames = fade.totalFrames;
            long written = 0;

            while (!stopped) {
                // pcm is zeroed each pass, because processMix adds into it.
                Arrays.fill(pcm, (byte) 0);
                int maxRead = 0;
                int activeCount = 0;

                for (MixSegment track : segments) {
                    // A segment joins once written reaches its startOffset; in the example above,
                    // the second segment joins when written is at least 308700.
                    if (written >= track.startOffset) {
                        // Counts segments already at eof.
                        if (track.eof) { activeCount++; }
                        else {
                            int bytes = track.read(tmp, fs);
                            if (bytes < 0)
                                throw new CodecException(AudioCodec.getErrorCode(track.decoderHandle));
                            // A zero read marks eof, and the segment is counted from the next pass
                            // on.
                            if (bytes == 0) { track.eof = true; continue; }
                            if (maxRead < bytes) maxRead = bytes;
                            if (track.gain != 1.0f)
                                AudioUtils.processGain(tmp, bytes, ch, track.gain);
                            AudioUtils.processMix(pcm, tmp, bytes, ch);
                        }
                    }
                    if (stopped) break;
                }

                // Ends once every segment has reported eof in an earlier pass.
                if (activeCount >= segments.size()) break;

                // The timeline advances by the longest chunk read in this pass.
                written += maxRead;
                updateProgress(totalFrames, written);
                if (maxRead > 0) {
                    fade.applyFade(maxRead, ch, pcm);
                    writeSamples(maxRead, pcm);
                }
            }
            writeSamples(0, null);
        } finally {
            for (AudioSource2 t : segments)
                if (t.decoderHandle != 0) AudioCodec.release(t.decoderHandle);
        }
    }

    /** Assign crossfade durations: first=fade-out only, last=fade-in only, middle=symmetric. */
    private void assignCrossfades(ArrayList<MixSegment> segments, int sr) {
        int n = segments.size();
        for (int i = 0; i < n; i++) {
            MixSegment cur = segments.get(i);
            FadeApplier fc;
            if (i == 0)
                fc = new FadeApplier(0, sr, crossfadeSeconds, cur.duration);
            else if (i == n - 1)
                fc = new FadeApplier(crossfadeSeconds, sr, 0, cur.duration);
            else
                fc = new FadeApplier(crossfadeSeconds, sr, crossfadeSeconds, cur.duration);
            // A short segment shrinks its fade: at 4000 ms with crossfade 3 s for a middle
            // segment, fade-in and fade-out become 2 s each, so fadeOutMs is 2000.
            cur.fadeOutMs = (int) (fc.adjustedFadeOut * 1000f);
        }
    }

    // %% helpers ─── */

    /** Copy the tracks into segments, giving each but the last a silent tail, and clear the track list. */
    public final ArrayList<MixSegment> copyTracksWithFade(float betweenSeconds) {
        // The list is snapshotted and then cleared, so the mixer's tracks are empty after a run;
        // the start and duration copied are the caller's values, before clamping.
        ArrayList<AudioSource2> copy = new ArrayList<>(tracks);
        ArrayList<MixSegment> segments = new ArrayList<>(tracks.size());
        for (int i = 0; i < copy.size(); i++) {
            AudioSource2 src = copy.get(i);
            // The last segment gets no tail, so the output ends with its audio.
            int tail = (i != copy.size() - 1) ? (int) (1000f * betweenSeconds) : 0;
            MixSegment seg = new MixSegment(src.path, src.startPos, src.duration, src.gain, tail);
            // Left at 0 for the gap path; the crossfade path sets it in assignCrossfades.
            seg.fadeOutMs = 0;
            segments.add(seg);
        }
        tracks.clear();
        return segments;
    }
}
