/*
 * loadFile walks the RIFF chunks to find the format and the sample data. It then reads the data in
 * fixed frames, recording each frame's peak as its gain. Frame offsets and sizes are computed from
 * dataOffset rather than read. writeSegments prepends a 44-byte header whose sizes are summed from
 * the segments' frames. The base class then writes the frames themselves.
 */
package app.waveform;

import app.util.AppUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Reads a 16-bit PCM WAV file as frames of 1024 samples per channel: each frame's offset and size
 * in the file, and its peak level scaled to 0..255 as its gain. Segments are written back as a
 * WAV file of their own.
 */
public final class DefaultParser extends AudioFileParser {
    /**
     * This is the byte offset of the first sample in the file.
     */
    public int dataOffset;
    /**
     * This is the length of the data chunk, clipped so it never runs past the end of the file.
     */
    public int dataSize;

    @Override
    public final String getFormatName() {
        return "WAV";
    }

    @Override
    public final void loadFile(File file) throws IOException {
        super.loadFile(file);
        DataInputStream input = new DataInputStream(new FileInputStream(file));
        try {
            byte[] id = new byte[4];
            input.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                throw new IOException("Not a WAV file");
            }
            // The RIFF size field is read and ignored.
            littleInt(input);
            input.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                throw new IOException("Not a WAV file");
            }
            // position counts the bytes consumed so far: 12 after "RIFF", its size and "WAVE".
            int position = 12;
            int bitsPerSample = 0;
            boolean pcm = false;
            // The loop ends only at a data chunk. If the file runs out first, readFully or
            // littleInt throws.
            while (true) {
                input.readFully(id);
                int chunkSize = littleInt(input);
                position += 8;
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    // Format tag 1 means uncompressed PCM.
                    pcm = littleShort(input) == 1;
                    channels = littleShort(input);
                    sampleRate = littleInt(input);
                    // The byte rate and block align are skipped; they can be derived from the
                    // other fields.
                    littleInt(input);
                    littleShort(input);
                    bitsPerSample = littleShort(input);
                    // Extra bytes after the 16 standard fmt bytes are skipped; an 18-byte fmt
                    // skips 2.
                    skipFully(input, chunkSize - 16);
                } else if ("data".equals(chunk)) {
                    dataOffset = position;
                    // If the chunk claims more than the file holds, only the bytes that are
                    // present are used.
                    dataSize = Math.min(chunkSize, fileSize - position);
                    break;
                } else {
                    // Chunks are padded to even length, so an odd size of 7 skips 8. The padded
                    // size also advances position below.
                    chunkSize += chunkSize & 1;
                    skipFully(input, chunkSize);
                }
                position += chunkSize;
            }
            // The check runs after the data chunk is found. A file with no fmt chunk before data
            // leaves pcm false and is refused.
            if (!pcm || bitsPerSample != 16 || channels <= 0 || sampleRate <= 0) {
                throw new IOException("Unsupported WAV format");
            }
            frameSize = 1024;
            // For stereo this is 1024 * 2 * 2 = 4096 bytes.
            int bytesPerFrame = frameSize * channels * 2;
            ArrayList<Integer> gains = new ArrayList<>();
            byte[] buffer = new byte[bytesPerFrame];
            int read = 0;
            while (read < dataSize && !isCancelled()) {
                // The final frame may be shorter than a full frame.
                int length = Math.min(bytesPerFrame, dataSize - read);
                input.readFully(buffer, 0, length);
                int peak = 0;
                // The samples of all channels feed a single peak.
                for (int i = 0; i + 1 < length; i += 2) {
                    int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
                    if (sample > peak) {
                        peak = sample;
                    }
                }
                // The peak is scaled as 32768 → 255, with the value capped.
                gains.add(Math.min(255, peak * 256 / 32768));
                read += length;
                updateProgress(dataSize, read);
            }
            frameCount = gains.size();
            if (frameCount == 0) {
                throw new IOException("No audio data");
            }
            frameOffsets = new int[frameCount];
            frameSizes = new int[frameCount];
            frameBitPerSecond = new int[frameCount];
            for (int i = 0; i < frameCount; i++) {
                frameOffsets[i] = dataOffset + i * bytesPerFrame;
                // This repeats the reading loop's lengths, so the last size matches the shorter
                // final frame.
                frameSizes[i] = Math.min(bytesPerFrame, dataSize - i * bytesPerFrame);
                frameBitPerSecond[i] = gains.get(i);
            }
            // The bit rate is in kbit/s, e.g. 44100 Hz stereo: 44100 * 2 * 16 / 1000 = 1411.
            bitRate = sampleRate * channels * 16 / 1000;
        } finally {
            AppUtils.closeQuietly(input);
        }
    }

    /**
     * A WAV header sized for the segments' frames, then their samples.
     */
    @Override
    public void writeSegments(OutputStream output, String str, ArrayList<WaveSegment> waveSegments) throws IOException {
        long size = 0;
        for (WaveSegment segment : waveSegments) {
            // A segment that carries its own decoder is sized from that parser's frames; otherwise
            // this file's frames are used.
            AudioFileParser parser = segment.decoder != null ? segment.decoder : this;
            int first = Math.max(0, segment.startFrame);
            // The range is clamped to the parser's frames, so a segment past the end adds no
            // bytes.
            int last = Math.min(parser.frameCount, first + segment.frameCount);
            for (int i = first; i < last; i++) {
                size += parser.frameSizes[i];
            }
        }
        byte[] header = new byte[44];
        put(header, 0, "RIFF");
        // The RIFF size counts everything after its first 8 bytes: the data plus 36 header bytes.
        putInt(header, 4, (int) (size + 36));
        put(header, 8, "WAVE");
        put(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        // The header states this parser's channels and rate for every segment.
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, sampleRate * channels * 2);
        putShort(header, 32, channels * 2);
        putShort(header, 34, 16);
        put(header, 36, "data");
        putInt(header, 40, (int) size);
        output.write(header);
        // The header must already be written, since the frames follow it directly.
        super.writeSegments(output, str, waveSegments);
    }

    private static int littleInt(InputStream input) throws IOException {
        int b0 = input.read();
        int b1 = input.read();
        int b2 = input.read();
        int b3 = input.read();
        // Any read() returning -1 makes the OR negative.
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new IOException("Unexpected end of file");
        }
        // The bytes are combined little-endian, lowest byte first.
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private static int littleShort(InputStream input) throws IOException {
        int b0 = input.read();
        int b1 = input.read();
        if ((b0 | b1) < 0) {
            throw new IOException("Unexpected end of file");
        }
        return b0 | (b1 << 8);
    }

    private static void skipFully(InputStream input, long count) throws IOException {
        while (count > 0) {
            long skipped = input.skip(count);
            if (skipped <= 0) {
                // When skip makes no progress, a single read tells a real end of file apart from a
                // stream that will not skip.
                if (input.read() < 0) {
                    throw new IOException("Unexpected end of file");
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private static void put(byte[] header, int at, String text) {
        // Exactly 4 characters are written, each truncated to a byte.
        for (int i = 0; i < 4; i++) {
            header[at + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] header, int at, int value) {
        for (int i = 0; i < 4; i++) {
            header[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putShort(byte[] header, int at, int value) {
        header[at] = (byte) value;
        header[at + 1] = (byte) (value >> 8);
    }
}
