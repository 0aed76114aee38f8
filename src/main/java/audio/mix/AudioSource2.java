package audio.mix;

import com.prisario.audio.AudioCodec;

import java.util.Arrays;

/**
 * A range of a file plus optional trailing silence. AudioTask.openSource sets its read state.
 */
public class AudioSource2 {
    /** Source file path. */
    public final String path;
    /** Start position offset in source (milliseconds). */
    public int startPos;
    /** Duration to read from the source in milliseconds (negative = until end). */
    public int duration;

    /** Gain (amplitude multiplier). */
    public final float gain;
    /** Additional tail duration in milliseconds (silence after the main segment). */
    public final int tailDuration;

    /** Decoder handle (valid only while mixing). */
    public long decoderHandle;
    /** Frame index of main segment. */
    public long mainFrameIndex;
    /** Frame index of tail extension. */
    public long tailFrameIndex;
    /** Main segment total frames. */
    public long mainFrameLength;
    /** Tail extension total frames. */
    public long tailFrameLength;
    /** All frames consumed. */
    public boolean eof;
    /** Main segment consumed. */
    public boolean mainEof = true;
    /** Tail extension consumed. */
    public boolean tailEof = true;

    public AudioSource2(String path, int startPos, int duration, float gain, int tailDuration) {
        this.path = path;
        this.startPos = startPos;
        this.duration = duration;

        this.gain = gain;
        this.tailDuration = tailDuration;
    }

    /** Read decoded frames from the appropriate part of this segment. */
    public final int read(byte[] buffer, int frameSize) {
        // Returns the main part first, then the silent tail, then 0. A negative decoder result is
        // returned as is.
        int bytes = 0;
        if (!mainEof) {
            bytes = AudioCodec.read(decoderHandle, buffer, frameSize);
            if (bytes > 0) {
                long ni = mainFrameIndex + bytes;
                // Cuts the last chunk at the segment end. For example, at index 900 of 1000, a 256
                // read returns 100.
                if (ni >= mainFrameLength) {
                    bytes = (int) (mainFrameLength - mainFrameIndex);
                    ni = mainFrameLength;
                }
                mainFrameIndex = ni;
            }
            if (bytes == 0) mainEof = true;
        }
        // Tail chunks are frameSize each, with the last one shorter, and the whole buffer is
        // zero-filled.
        if (bytes == 0 && !tailEof && tailFrameLength > 0) {
            long ni = tailFrameIndex + frameSize;
            if (ni >= tailFrameLength) {
                ni = tailFrameLength;
                bytes = (int) (ni - tailFrameIndex);
            } else {
                bytes = frameSize;
            }
            tailFrameIndex = ni;
            // The call after the tail is full returns 0 and marks it finished.
            if (bytes == 0) tailEof = true;
            Arrays.fill(buffer, (byte) 0);
        }
        return bytes;
    }
}
