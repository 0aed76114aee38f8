/*
 * Base for audio parsers that index a file as frames: a subclass's loadFile fills sampleRate,
 * frameSize, frameCount and the parallel frameOffsets and frameSizes arrays, and writeFrames later
 * copies byte ranges of those frames back out of the file. While loading, progress is kept as a
 * percentage and posted to the main thread only when it changes, and a bound loader task can
 * cancel the work. A static table maps each supported extension to a type holder.
 */
package app.waveform;

import app.audio.PlayerLoader;
import app.audio.ProgressEvent;
import app.util.AppUtils;
import app.util.MultiRoleHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 该类是音频解析器的基类
 */
public abstract class AudioFileParser {
    public static final ArrayList<String> SUPPORTED_EXTENSIONS;
    public static final HashMap<String, ValueHolder> EXTENSION_TYPE_MAP;
    public PlayerLoader task;
    public int progress;
    public File file = null;
    public int fileSize;
    public int sampleRate;
    public int channels;
    public int progressBase;
    public int frameCount;
    public int[] frameOffsets;
    public int[] frameSizes;
    public int[] frameBitPerSecond;
    public int bitRate;
    public int frameSize;

    public abstract String getFormatName();

    static {
        // Each holder's value picks an extension group in the switch below; the value 3 falls to
        // the default and gives "wav".
        ValueHolder[] fileTypes = new ValueHolder[]{
                new ValueHolder(1),
                new ValueHolder(2),
                new ValueHolder(3),
                new ValueHolder(0)
        };
        SUPPORTED_EXTENSIONS = new ArrayList<>();
        EXTENSION_TYPE_MAP = new HashMap<>();
        for (ValueHolder fileType : fileTypes) {
            String[] extensions;
            switch (fileType.value) {
                case 0:
                    extensions = new String[]{"aac", "AAC"};
                    break;
                case 1:
                    extensions = new String[]{"3gpp", "3gp", "amr"};
                    break;
                case 2:
                    extensions = new String[]{"mp3"};
                    break;
                default:
                    extensions = new String[]{"wav"};
                    break;
            }
            // All extensions of one group share one holder instance, so "3gp" and "amr" map to the
            // same object.
            for (String extension : extensions) {
                SUPPORTED_EXTENSIONS.add(extension);
                EXTENSION_TYPE_MAP.put(extension, fileType);
            }
        }
    }

    /**
     * Divides milliseconds by one frame's duration, 1000 * frameSize / sampleRate ms; with 1152
     * and 44100 a frame lasts about 26.12 ms, so 1000 ms gives frame 38. Returns 0 until a sample
     * rate is known.
     */
    public final int msToFrame(int value) {
        return sampleRate > 0 ? (int) (value / (1000.0f * frameSize / sampleRate)) : 0;
    }

    public final boolean isCancelled() {
        return task != null && task.cancelled;
    }

    public final void updateProgress(int base, int progress) {
        // Integer percent of progress over base, e.g. 50 of 200 gives 25; an event is posted only
        // when this differs from the last value and a task is bound.
        int p = (int) (progress * 100.0f / base);
        if (this.progress != p) {
            this.progress = p;
            if (task != null)
                MultiRoleHolder.getInstance().postToMainThread(new ProgressEvent(task, p, 0));
        }
    }

    public void loadFile(File file) throws IOException {
        this.file = file;
        fileSize = (int) file.length();
        // Files under 128 bytes are rejected before any subclass parsing.
        if (fileSize < 128) {
            throw new IOException("File too small to parse");
        }
    }

    //把指定区间的采样数据写入到输出流中
    public int writeFrames(OutputStream fos, int startFrame, int numFrames) throws IOException {
        // Returns the bytes copied, or 0 when no frames are asked for, none are indexed, or the
        // index arrays are missing.
        FileInputStream mInputStream = null;
        int bytesWritten = 0;
        try {
            int maxFrames = frameCount;
            int[] mFrameOffsets = frameOffsets;
            int[] mFrameLens = frameSizes;
            if (numFrames == 0) {
                return 0;
            }
            if (maxFrames == 0) {
                return 0;
            }
            if (mFrameOffsets == null || mFrameLens == null) {
                return 0;
            }

            // A negative start becomes 0 and the count is cut to end at the last frame; with 12
            // frames, start 5 and count 10 become frames 5 to 11.
            startFrame = startFrame >= 0 ? startFrame : 0;
            if (startFrame + numFrames > maxFrames) {
                numFrames = maxFrames - startFrame;
            }
            mInputStream = new FileInputStream(file.getPath());
            mInputStream.skip(mFrameOffsets[startFrame]);

            int endFrame = startFrame + numFrames - 1;
            int offset = mFrameOffsets[startFrame];
            // The copy runs from the first frame's offset to the end of the last frame, so bytes
            // lying between listed frames are copied too.
            int endOffset = mFrameOffsets[endFrame] + mFrameLens[endFrame];

            int len = endOffset - offset;
            byte[] buffer = new byte[4096];
            // Reads at most 4096 bytes at a time and stops at end of file, so the result can be
            // less than len.
            while (len > 0 && bytesWritten < len) {
                int bytesRead = mInputStream.read(buffer, 0,
                        len - bytesWritten > buffer.length ?
                                buffer.length : len - bytesWritten);
                if (bytesRead <= 0) {
                    // End of file reached early
                    break;
                }
                fos.write(buffer, 0, bytesRead);
                bytesWritten += bytesRead;
            }
        } finally {
            AppUtils.closeQuietly(mInputStream);
        }
        return bytesWritten;
    }

    public void writeSegments(OutputStream output, String str, ArrayList<WaveSegment> waveSegments) throws IOException {
        // Segments are written in list order into one stream, each from its own decoder when it
        // has one, otherwise from this parser.
        for (WaveSegment segment : waveSegments) {
            AudioFileParser audioFile = segment.decoder;
            if (audioFile != null) {
                audioFile.writeFrames(output, segment.startFrame, segment.frameCount);
            } else {
                writeFrames(output, segment.startFrame, segment.frameCount);
            }
        }
        output.flush();
    }

}
