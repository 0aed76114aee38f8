/*
 * Scans an ADTS AAC file frame by frame, recording each frame's start offset, length and final
 * byte value, then derives sample rate, channels and an average bit rate. loadFile rejects MP4
 * 'ftyp' files. It then alternates findSyncFrame, which reads and validates a seven-byte header,
 * with a skip to the frame's last byte. Both methods add the bytes they consume to progressBase,
 * which is what lets frame offsets be derived from it.
 */
package app.waveform;

import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class AacParser extends AudioFileParser {
    /**
     * Indexed by the 4-bit ADTS sampling frequency index; findSyncFrame accepts only indexes 0 to
     * 12, which keeps lookups within these 13 entries.
     */
    public static final int SAMPLE_RATES[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    // 解析文件
    @Override
    public final void loadFile(File file) throws IOException {
        super.loadFile(file);
        FileInputStream input = null;
        try {
            // 判断文件格式
            input = new FileInputStream(file);
            byte[] bytes = new byte[8];
            input.read(bytes, 0, bytes.length);
            // A zero at byte 0 and ftyp at bytes 4 to 7 mark an MP4 container, which is refused
            // before any frame scan.
            if (bytes[0] == 0 && bytes[4] == 'f' && bytes[5] == 't' && bytes[6] == 'y' && bytes[7] == 'p') {
                throw new IOException("Unknown file format");
            }
        } finally {
            AppUtils.closeQuietly(input);
        }
        try {
            input = new FileInputStream(file);
            // 同步帧数据
            AdtsHeader frame = new AdtsHeader();
            byte[] header = new byte[7];
            byte[] data = new byte[1];
            this.frameCount = 0;
            // 数据部分
            boolean needLog = true;
            ArrayList<Integer> offsetArray = new ArrayList<>();
            ArrayList<Integer> sizeArray = new ArrayList<>();
            ArrayList<Integer> gainArray = new ArrayList<>();
            while (!isCancelled() && findSyncFrame(input, frame, header)) {
                // 获取参数
                if (needLog) {
                    this.sampleRate = SAMPLE_RATES[frame.samplingIndex];
                    this.channels = frame.channels;
                    needLog = false;
                }
                int length = frame.frameLength - 7;
                // findSyncFrame has already consumed the 7 header bytes, so skipping frameLength -
                // 8 leaves just the frame's last byte for the one-byte read below; a 300-byte
                // frame skips 292. A short skip or read aborts the whole load.
                long lengthSkip = ((frame.frameLength - 8));
                // 跳过帧数据
                if (input.skip(lengthSkip) != lengthSkip)
                    throw new IllegalStateException();
                //  读取数据
                if (input.read(data, 0, 1) != 1)
                    throw new IllegalStateException();
                // 设置进度
                this.progressBase += length;
                // 计算音量
                int adjustedValue = (int) data[0] + 128;
                if (adjustedValue < 0) adjustedValue = 0;
                if (adjustedValue > 255) adjustedValue = 255;
                // 统计
                gainArray.add(adjustedValue);
                // progressBase now sits just past this frame. A first 300-byte frame at file start
                // brings it to 7 + 293 = 300, giving offset 0 when the counter began at zero.
                offsetArray.add(progressBase - frame.frameLength);
                sizeArray.add(frame.frameLength);
                frameCount++;
                updateProgress(fileSize, progressBase);
            }
            if (this.frameCount == 0) {
                throw new IllegalStateException("invalid aac format!");
            }
            // 初始化
            this.frameOffsets = new int[this.frameCount];
            this.frameSizes = new int[this.frameCount];
            this.frameBitPerSecond = new int[this.frameCount];
            for (int i = 0; i < this.frameCount; i++) {
                this.frameOffsets[i] = offsetArray.get(i);
                this.frameSizes[i] = sizeArray.get(i);
                this.frameBitPerSecond[i] = gainArray.get(i);
            }
            // 比特率
            this.frameSize = 1024;
            // With 1024 samples per frame the divisor is the duration in milliseconds, so the
            // result is kbit/s: 1000 frames at 44100 Hz last 23219 ms, and a 400000-byte file
            // gives 3200000 / 23219 = 137.
            this.bitRate = this.fileSize * 8 / (int) (this.sampleRate > 0 ? this.frameCount * 1000.0f * this.frameSize / this.sampleRate : 0.0f);
            updateProgress(fileSize, fileSize);
            if (isCancelled())
                throw new IllegalStateException("Operation is cancel!");
        } finally {
            AppUtils.closeQuietly(input);
        }
    }

    @Override
    public final String getFormatName() {
        return "AAC";
    }

    /**
     * 在数据流中查询同步帧数据
     *
     * @param input  文件流
     * @param parser 期望解析出的参数
     * @param temp   读取缓冲区
     * @return 是否找到帧
     */
    public final boolean findSyncFrame(FileInputStream input, AdtsHeader parser, byte[] temp) {
        try {
            int offset = 0;
            int length = temp.length;
            // Each pass reads only the bytes missing from the 7-byte buffer, placing them after
            // those kept from the last pass; a short read means end of file and returns false.
            while (!isCancelled()) {
                // 读取数据
                int read = input.read(temp, offset, length);
                if (read != length)
                    break;
                this.progressBase += read;
                // 寻找同步帧
                int i;
                for (i = 0; i < temp.length - 1; i++) {
                    if ((((temp[i] & 0xff) << 8 | temp[i + 1] & 0xff) & 0xfff0) == 0xfff0) {
                        // A sync word found past position 0 is not parsed in place; breaking moves
                        // it to the buffer front so the next read completes its header.
                        if (i != 0)
                            break;
                        // bit 0-11: 同步字
                        int syncWord = (temp[i] & 0xff) << 4 | (temp[i + 1] & 0xf0) >> 4;
                        // bit 18-21
                        parser.samplingIndex = (temp[i + 2] & 0x3c) >> 2;
                        // bit 23-25
                        parser.channels = ((temp[i + 2] & 0x01) << 2 | (temp[i + 3] & 0xc0) >> 6);
                        // bit 30-42
                        parser.frameLength = ((temp[i + 3] & 0x03) << 11 | (temp[i + 4] & 0xff) << 3 | (temp[i + 5] & 0xe0) >> 5);
                        // 数据有效校验
                        if (syncWord == 0xfff && parser.samplingIndex <= 12 && parser.channels != 0 && parser.frameLength > 7)
                            return true;
                    }
                }
                // 重置 buffer: 保留从 i 开始的字节, 下次只读取剩余部分
                int remain = temp.length - i;
                // With no sync word found, i ends at 6 and only the last byte is kept, since it
                // may be the first half of a sync word split across two reads.
                if (remain > 0 && i > 0)
                    for (int j = 0; j < remain; j++)
                        temp[j] = temp[i + j];
                offset = temp.length - i;
                length = temp.length - offset;
            }
        } catch (Exception e) {
            // Read errors are printed and reported as no frame, which ends loadFile's scan loop.
            e.printStackTrace();
        }
        return false;
    }
}
