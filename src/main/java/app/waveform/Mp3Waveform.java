/*
 * Indexes an MP3 file's frames for waveform drawing, trying two ways in turn. First a native
 * AudioStream handle reports format values and walks the frames, giving each frame's file offset,
 * byte size and gain; the handle is released in every case. If that path throws for any reason,
 * including a missing duration or a cancel, the exception is swallowed and the file is scanned
 * again by reading frame headers directly, which computes frame sizes and gains itself and grows
 * its arrays as it goes. writeFrames never starts at frame 0.
 */
package app.waveform;

import android.util.Log;

import app.util.AppUtils;

import com.prisario.audio.AudioStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class Mp3Waveform extends AudioFileParser {
    public static final int[] bitrateTableV1 = new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};//mp3的码率表单位是 kbps
    public static final int[] bitrateTableV2 = new int[]{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};//mp3的码率表单位是 kbps
    public static final int[] sampleRateTableV1 = new int[]{44100, 48000, 32000, 0};//mp3的采样率表单位是 hz
    public static final int[] sampleRateTableV2 = new int[]{22050, 24000, 16000, 0};//mp3的采样率表单位是 hz
    /**
     * Current length of the three frame arrays during the header scan.
     */
    public int frameCapacity;
    /**
     * Sum of each scanned frame's kbps, used for the average bit rate.
     */
    public int totalBitRate;
    /**
     * Lowest and highest gain seen by the header scan; starting at 255 and 0 lets the first frame
     * set both.
     */
    public int minGain;
    public int maxGain;

    @Override
    public final String getFormatName() {
        return "MP3";
    }

    @Override
    public final void loadFile(File audioFile) throws IOException {
        // The base check runs first, so a file under 128 bytes throws here and never reaches the
        // header scan.
        super.loadFile(audioFile);
        // Set only when the native path completes; it decides whether the header scan runs.
        boolean flag = false;
        long streamHandle = 0;
        try {
            if (!audioFile.exists()) {
                throw new FileNotFoundException();
            }
            streamHandle = AudioStream.create(audioFile.getAbsolutePath());
            if (streamHandle == 0) {
                throw new IllegalStateException("Cant't open the stream.");
            }
            sampleRate = AudioStream.getParami(streamHandle, "key_sample_rate");
            channels = AudioStream.getParami(streamHandle, "key_channels");
            // Divided by 1000, so a reported 128000 becomes 128.
            bitRate = AudioStream.getParami(streamHandle, "key_bit_rate") / 1000;
            frameSize = AudioStream.getParami(streamHandle, "key_frame_size");
            int duration = AudioStream.getParami(streamHandle, "key_duration");
            // Without a positive duration, sample rate and frame size no frame estimate can be
            // made, so the else branch throws and the header scan takes over.
            if (duration > 0 && sampleRate > 0 && frameSize > 0) {
                //根据时长，采样率和帧大小大概计算一下包含多少帧
                int numberFrames = (int) (duration / (1000.0f * frameSize / sampleRate));

                ArrayList<Integer> frameOffsets = new ArrayList<>(1000 + numberFrames);
                ArrayList<Integer> frameSizes = new ArrayList<>(1000 + numberFrames);
                ArrayList<Integer> frameBitPerSecond = new ArrayList<>(1000 + numberFrames);

                frameCount = 0;
                int result;
                while (true) {
                    // A positive result means a frame was reached, zero ends the walk, and a
                    // negative value is turned into an error after the loop.
                    result = AudioStream.moveNextFrame(streamHandle, null, 0);
                    if (result <= 0) {
                        break;
                    }
                    if (isCancelled()) {
                        // Thrown inside the try, so a cancel also falls through to the header
                        // scan, which checks the flag again.
                        throw new IllegalStateException("Loading is Cancelled.");
                    }
                    updateProgress(numberFrames, frameCount);//更新进度条
                    int offset = AudioStream.getParami(streamHandle, "key_frame_file_offset");
                    int len = AudioStream.getParami(streamHandle, "key_frame_byte_size");
                    int sample = AudioStream.getParami(streamHandle, "key_frame_gain");
                    frameOffsets.add(offset);
                    frameSizes.add(len);
                    frameBitPerSecond.add(sample);

                    frameCount++;
                }
                if (result < 0) {
                    throw new IllegalStateException("Unknown Error Occured.");
                }
                // Copies the boxed lists into the parallel arrays the base class reads.
                this.frameOffsets = new int[frameCount];
                this.frameSizes = new int[frameCount];
                this.frameBitPerSecond = new int[frameCount];
                for (int i = 0; i < frameCount; i++) {
                    this.frameOffsets[i] = frameOffsets.get(i);
                    this.frameSizes[i] = frameSizes.get(i);
                    this.frameBitPerSecond[i] = frameBitPerSecond.get(i);
                }
                Log.v("myout", "mNumFrames = " + frameCount);
                // Forces the final percentage to 100.
                updateProgress(numberFrames, numberFrames);
                flag = true;
            } else {
                throw new IllegalStateException();
            }
        } catch (Exception e) {
            // handled by the check below
        } finally {
            if (streamHandle != 0) {
                AudioStream.release(streamHandle);
            }
        }
        // A load that did not finish goes on to the frame by frame parser
        if (flag) {
            return;
        }
        FileInputStream fis = null;
        try {
            // Parse the mp3 frame by frame
            frameCount = 0;
            // Frame data the native path may have filled is reset here; sampleRate and channels
            // keep any values it set until a valid header overwrites them.
            frameCapacity = 64;
            frameOffsets = new int[frameCapacity];
            frameSizes = new int[frameCapacity];
            frameBitPerSecond = new int[frameCapacity];
            totalBitRate = 0;
            minGain = 255;
            maxGain = 0;
            // The scan treats every frame as 1152 samples.
            frameSize = 1152;
            // file offset of buffer[0]
            int bytesRead = 0;
            // number of valid bytes in buffer
            int p = 0;
            fis = new FileInputStream(audioFile);
            // Twelve bytes hold the four header bytes plus the later bytes the gain is read from.
            byte[] buffer = new byte[12];

            while (true) {
                if (isCancelled()) {
                    break;// done
                }
                // Ends once fewer than 12 bytes remain past the current offset.
                if (bytesRead >= fileSize - buffer.length) {
                    break;// done
                }
                // Fill up to 12 bytes, for up to two frames worth of data (to
                // handle the case of a broken file with only one valid frame)
                while (p < buffer.length) {
                    int n = fis.read(buffer, p, buffer.length - p);
                    if (n < 0) {
                        break;
                    }
                    p += n;
                }
                // A short fill means end of file, which ends the scan.
                if (p < buffer.length) {
                    break;// done
                }

                // Find the sync word
                int syncPos = 0;
                // Looks for a byte equal to 0xff as a possible header start.
                while (syncPos < buffer.length) {
                    if ((buffer[syncPos] & 0xff) == 0xff) {
                        break;// found potential frame start
                    }
                    syncPos++;
                }

                // The buffer slides left so that byte sits at index 0, the offset advances by
                // syncPos and only the tail is refilled; when no 0xff is found all 12 bytes are
                // dropped.
                if (syncPos > 0) {
                    // Shift bytes to the left
                    for (int i = 0; i + syncPos < buffer.length; i++) {// buffer的数据左移syncPos
                        buffer[i] = buffer[syncPos + i];
                    }
                    bytesRead += syncPos;
                    p = buffer.length - syncPos;
                    continue;
                }

                // Verify the version and bitrate
                int version;
                // The second header byte chooses the table set: 0xfa or 0xfb use the V1 tables,
                // 0xf2 or 0xf3 the V2 tables; any other value slides the window one byte and
                // searches again.
                if ((buffer[1] & 0xff) == 0xfa || (buffer[1] & 0xff) == 0xfb) {
                    version = 1;
                } else if ((buffer[1] & 0xff) == 0xf2 || (buffer[1] & 0xff) == 0xf3) {
                    version = 2;
                } else {
                    // shift everything left by 1
                    for (int i = 0; i + 1 < buffer.length; i++) {
                        buffer[i] = buffer[i + 1];
                    }
                    bytesRead += 1;
                    p = buffer.length - 1;
                    continue;
                }
                int bitRate = 0;
                int sampleRate = 0;
                if (version == 1) {
                    // The top four bits of the third byte index the bit rate table and the next
                    // two bits the sample rate table; a 0 entry rejects the header and skips two
                    // bytes.
                    bitRate = bitrateTableV1[(buffer[2] & 0xf0) >> 4];
                    sampleRate = sampleRateTableV1[(buffer[2] & 0x0c) >> 2];
                } else {
                    bitRate = bitrateTableV2[(buffer[2] & 0xf0) >> 4];
                    sampleRate = sampleRateTableV2[(buffer[2] & 0x0c) >> 2];
                }

                if (bitRate == 0 || sampleRate == 0) {
                    // shift everything left by 2
                    for (int i = 0; i + 2 < buffer.length; i++) {
                        buffer[i] = buffer[i + 2];
                    }
                    bytesRead += 2;
                    p = buffer.length - 2;
                    continue;
                }

                // Store the sample rate of this frame
                if (this.sampleRate != sampleRate) {
                    this.sampleRate = sampleRate;
                }

                // All good, this is a valid frame. Read the padding info if it is present.
                int padding = ((buffer[2] & 0x02) >> 1);
                // Frame length in bytes from kbps and Hz; at 128 kbps and 44100 Hz it is 18432000
                // / 44100 = 417, plus one when the padding bit is set.
                int fSize = 144000 * bitRate / sampleRate + padding;

                // computer gain
                int gain;
                // Both top bits of the fourth byte set marks a single channel; in every branch the
                // gain is 8 bits spread over two buffer bytes, so it lies in 0 to 255, and their
                // position depends on version and channel count.
                if ((buffer[3] & 0xc0) == 0xc0) {
                    // Single Channel
                    this.channels = 1;
                    if (version == 1) {
                        int s1 = buffer[10] & 0x01;
                        int s2 = buffer[11] & 0xfe;
                        gain = (s1 << 7) + (s2 >> 1);
                    } else {
                        int s1 = buffer[9] & 0x03;
                        int s2 = buffer[10] & 0xfc;
                        gain = (s1 << 6) + (s2 >> 2);
                    }
                } else {
                    this.channels = 2;
                    if (version == 1) {
                        int s1 = buffer[9] & 0x7f;
                        int s2 = buffer[10] & 0x80;
                        gain = (s1 << 1) + (s2 >> 7);
                    } else {
                        int s1 = buffer[8] & 0x7f;
                        int s2 = buffer[9] & 0x80;
                        gain = (s1 << 1) + (s2 >> 7);
                    }
                }

                totalBitRate += bitRate;
                // The frame's offset is that of buffer[0], since the sync byte was moved to index
                // 0.
                frameOffsets[frameCount] = bytesRead;
                frameSizes[frameCount] = fSize;
                frameBitPerSecond[frameCount] = gain;
                if (gain < minGain) {
                    minGain = gain;
                }
                if (gain > maxGain) {
                    maxGain = gain;
                }
                frameCount++;
                // When the arrays fill, the new length is estimated from the average kbps so far
                // plus 10 percent and is at least double; a 4000000-byte file at 128 kbps and
                // 44100 Hz gives 4000000 / 128 * 44100 / 144000 * 11 / 10 = 10527.
                if (frameCount == frameCapacity) {
                    //扩充frame的容量
                    this.bitRate = totalBitRate / frameCount;
                    int numFrames = fileSize / this.bitRate * sampleRate / 144000 * 11 / 10;
                    if (numFrames < 2 * frameCapacity) {
                        numFrames = 2 * frameCapacity;
                    }
                    int[] newOffsets = new int[numFrames];
                    int[] newLens = new int[numFrames];
                    int[] newGains = new int[numFrames];
                    for (int i = 0; i < frameCount; i++) {
                        newOffsets[i] = frameOffsets[i];
                        newLens[i] = frameSizes[i];
                        newGains[i] = frameBitPerSecond[i];
                    }
                    frameOffsets = newOffsets;
                    frameSizes = newLens;
                    frameBitPerSecond = newGains;
                    frameCapacity = numFrames;
                }

                // Skip the rest of this frame
                fis.skip(fSize - buffer.length);
                bytesRead += fSize;
                // Progress here is bytes scanned over file size.
                updateProgress(fileSize, bytesRead);
                p = 0;
            }

            if (frameCount > 0) {
                // This assigns the field; the per-frame bitRate above was a loop local.
                bitRate = totalBitRate / frameCount;
            } else {
                bitRate = 0;
            }
            updateProgress(fileSize, fileSize);
            // A cancelled scan still posts 100 percent, then throws so the load ends in an
            // exception.
            if (isCancelled()) {
                throw new IllegalStateException("Operation is cancel!");
            }
        } finally {
            AppUtils.closeQuietly(fis);
        }
    }

    @Override
    public final int writeFrames(OutputStream ost, int i, int count) throws IOException {
        // Start frame 0 becomes 1; any other start, negatives included, passes to the base clamp.
        i = i == 0 ? 1 : i;
        return super.writeFrames(ost, i, count);
    }

}
