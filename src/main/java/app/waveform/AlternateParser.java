/*
 * The frame headers are scanned first, to build the offset and size arrays. The file is then
 * decoded a second time through AudioCodec to fill frameBitPerSecond with per-frame peak gains.
 * Both passes stop early when isCancelled() turns true. fileSize comes from the base class; the
 * progress and bit-rate steps read it.
 */
package app.waveform;

import app.util.AppUtils;

import com.prisario.audio.AudioCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a raw AMR-NB file ("#!AMR\n" then 20 ms frames of 160 samples at 8000 Hz): each frame's
 * offset and size from its header, and its peak level (0..255) from the decoded samples as its
 * gain. Files in a 3GP/MP4 container are refused, so the caller converts them first.
 */
public final class AlternateParser extends AudioFileParser {
    /** Bytes after the header byte, by frame type. */
    public static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    @Override
    public final String getFormatName() {
        return "AMR";
    }

    @Override
    public final void loadFile(File file) throws IOException {
        super.loadFile(file);
        ArrayList<Integer> offsets = new ArrayList<>();
        ArrayList<Integer> sizes = new ArrayList<>();
        InputStream input = new FileInputStream(file);
        try {
            byte[] magic = new byte[6];
            // A short read or a different magic rejects the file, which is how container files
            // such as 3GP/MP4 are turned away.
            if (input.read(magic) != 6 || !"#!AMR\n".equals(new String(magic, "US-ASCII"))) {
                throw new IOException("Unknown file format");
            }
            int position = 6;
            int header;
            // Cancelling keeps the frames found so far rather than failing.
            while (!isCancelled() && (header = input.read()) >= 0) {
                // The frame type is bits 3..6 of the header byte. For example, 0x3C gives (0x3C >>
                // 3) & 0x0f = 7, so the frame is 31 + 1 = 32 bytes. Types 9..15 map to 0, so such
                // a frame is the header byte alone.
                int size = 1 + FRAME_BYTES[(header >> 3) & 0x0f];
                offsets.add(position);
                sizes.add(size);
                long skip = size - 1;
                // skip() may skip fewer bytes than asked, so it is repeated. A non-positive return
                // means end of file: the loop gives up and the truncated last frame is still
                // recorded at its full size.
                while (skip > 0) {
                    long skipped = input.skip(skip);
                    if (skipped <= 0) {
                        break;
                    }
                    skip -= skipped;
                }
                position += size;
                updateProgress(fileSize, position);
            }
        } finally {
            AppUtils.closeQuietly(input);
        }
        // Both lists grow together, so the minimum is simply their shared length.
        frameCount = Math.min(offsets.size(), sizes.size());
        if (frameCount == 0) {
            throw new IOException("No AMR frames");
        }
        sampleRate = 8000;
        channels = 1;
        frameSize = 160;
        frameOffsets = new int[frameCount];
        frameSizes = new int[frameCount];
        // These slots hold the gains, not bit rates. Frames the decoder never reaches keep the
        // default 0.
        frameBitPerSecond = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frameOffsets[i] = offsets.get(i);
            frameSizes[i] = sizes.get(i);
        }
        // This must come after frameCount and frameSize are set, since the decode buffer and the
        // loop bound depend on them.
        readGains(file);
        // The result is kbit/s: total bits over the duration of frameCount * 160 / 8000 s,
        // computed in long to avoid overflow. For 50 frames in a 1606-byte file: 1606 * 8 * 8000 /
        // 8000 / 1000 = 12.
        bitRate = (int) ((long) fileSize * 8 * sampleRate / ((long) frameCount * frameSize) / 1000);
    }

    /** The peak of each frame's 160 decoded samples. */
    private void readGains(File file) throws IOException {
        long decoder = AudioCodec.create(false);
        // A zero handle means the codec could not be created.
        if (decoder == 0) {
            throw new IOException("No decoder");
        }
        try {
            if (!AudioCodec.openDecoder(decoder, file.getAbsolutePath())) {
                throw new IOException("Can't decode " + file);
            }
            int decodedChannels = Math.max(1, AudioCodec.getParami(decoder, "key_channels"));
            // The buffer holds 160 16-bit samples per channel. read() counts per-channel samples,
            // so the bytes used are read * channels * 2.
            byte[] buffer = new byte[frameSize * decodedChannels * 2];
            int frame = 0;
            int read;
            while (frame < frameCount && !isCancelled() && (read = AudioCodec.read(decoder, buffer, frameSize)) > 0) {
                int peak = 0;
                int bytes = read * decodedChannels * 2;
                for (int i = 0; i + 1 < bytes; i += 2) {
                    // This assembles a little-endian signed 16-bit sample. The abs runs on the
                    // int, so -32768 becomes 32768 rather than overflowing.
                    int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
                    if (sample > peak) {
                        peak = sample;
                    }
                }
                // Peaks from 0..32768 map to 0..255, e.g. 16384 gives 128 and 32768 gives 256,
                // which is capped to 255.
                frameBitPerSecond[frame++] = Math.min(255, peak * 256 / 32768);
            }
        } finally {
            // The decoder is released even when opening or reading throws.
            AudioCodec.release(decoder);
        }
    }
}
