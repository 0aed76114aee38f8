/*
 * Writes a 16-bit PCM WAV file through two handles on the same path. Audio bytes go through the
 * FileOutputStream after a 44-byte zero placeholder, while a RandomAccessFile writes the header
 * over that placeholder. Every write adds to dataSize and, while autoUpdate is true, rewrites the
 * RIFF size at offset 4 and the data length at offset 40. close always performs a final header
 * update before closing both handles, so with autoUpdate off the header is written only at close.
 */
package app.audio.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class WavOutputStream extends OutputStream {
    public boolean autoUpdate = true;
    public int dataSize;
    public final RandomAccessFile file;
    public final FileOutputStream stream;

    public WavOutputStream(FileOutputStream fileOutputStream, String path, int sampleRate, int channels) throws IOException {
        this.stream = fileOutputStream;
        // reserve room for the 44-byte WAV header, written through the RandomAccessFile
        fileOutputStream.write(new byte[44]);
        this.file = new RandomAccessFile(path, "");
        // dataSize is still 0 here, so the header starts with a RIFF size of 36 and a data length
        // of 0.
        int size = this.dataSize;
        int riffSize = swapInt(size + 36);
        int fmtSize = swapInt(16);
        short audioFormat = swapShort((short) 1);
        short channelCount = swapShort((short) channels);
        int rate = swapInt(sampleRate);
        // Two bytes per sample, so stereo at 44100 Hz gives 176400 bytes per second and a block
        // align of 4.
        int byteRate = swapInt(channels * sampleRate * 2);
        short blockAlign = swapShort((short) (channels * 2));
        short bitsPerSample = swapShort((short) 16);
        int dataLength = swapInt(size);
        this.file.seek(0L);
        this.file.write(new byte[]{});
        this.file.writeInt(riffSize);
        this.file.write(new byte[]{});
        this.file.write(new byte[]{});
        this.file.writeInt(fmtSize);
        this.file.writeShort(audioFormat);
        this.file.writeShort(channelCount);
        this.file.writeInt(rate);
        this.file.writeInt(byteRate);
        this.file.writeShort(blockAlign);
        this.file.writeShort(bitsPerSample);
        this.file.write(new byte[]{});
        this.file.writeInt(dataLength);
    }

    // RandomAccessFile writes big-endian; WAV header fields are little-endian
    public static int swapInt(int value) {
        // For example 36 is 0x00000024 and becomes 0x24000000, so writeInt emits the bytes 24 00
        // 00 00.
        return ((value & 255) << 24) + ((65280 & value) << 8) + ((16711680 & value) >> 8) + ((value & (-16777216)) >> 24);
    }

    public static short swapShort(short value) {
        // For example 1 becomes 0x0100, so writeShort emits 01 00.
        return (short) (((value & 255) << 8) + ((value & 65280) >> 8));
    }

    /**
     * Exceptions are printed and swallowed, so a failed header update never makes a write or close
     * throw.
     */
    public final void updateHeader() {
        try {
            int size = this.dataSize;
            int riffSize = swapInt(size + 36);
            int dataLength = swapInt(size);
            RandomAccessFile randomAccessFile = this.file;
            randomAccessFile.seek(4L);
            randomAccessFile.writeInt(riffSize);
            randomAccessFile.seek(40L);
            randomAccessFile.writeInt(dataLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // java.io.OutputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        // The header is finalized before the RandomAccessFile is closed, since it is the handle
        // that writes it.
        updateHeader();
        this.file.close();
        this.stream.close();
    }

    @Override // java.io.OutputStream, java.io.Flushable
    public final void flush() throws IOException {
        this.stream.flush();
    }

    @Override // java.io.OutputStream
    public final void write(int b) throws IOException {
        this.stream.write(b);
        // dataSize counts bytes of audio data only, never the 44 header bytes.
        this.dataSize++;
        if (this.autoUpdate) {
            updateHeader();
        }
    }

    @Override // java.io.OutputStream
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        this.stream.write(buffer, offset, length);
        // Only length is added, so offset and length must describe the part of the buffer that was
        // actually written.
        this.dataSize += length;
        if (this.autoUpdate) {
            updateHeader();
        }
    }

    @Override // java.io.OutputStream
    public final void write(byte[] buffer) throws IOException {
        this.stream.write(buffer);
        this.dataSize += buffer.length;
        if (this.autoUpdate) {
            updateHeader();
        }
    }
}
