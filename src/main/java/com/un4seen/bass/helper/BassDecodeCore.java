/*
 * Opens audio files as BASS stream handles by trying format-specific BASS decoders in turn. WMA
 * files take a separate path: an AudioCodec decoder produces PCM, and BASS reads it as a virtual
 * WAV file through user file callbacks. createStreamFile orders the decoders by file extension and
 * stops at the first nonzero handle, or at an error that is not a format or codec rejection. Every
 * AudioCodec and AudioCodecUtils call here runs under AUDIO_CODEC_LOCK. Open WMA sources are
 * tracked in a live set and a session counter, so releaseAllWmaSources can close them all and turn
 * away any source still being built.
 */
package com.un4seen.bass.helper;

import com.prisario.audio.AudioCodec;
import com.prisario.audio.AudioCodecUtils;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSAPE;
import com.un4seen.bass.BASSFLAC;
import com.un4seen.bass.BASSOPUS;
import com.un4seen.bass.BASS_AAC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class BassDecodeCore {
    /**
     * Order matters: index 0 is BASS's built-in decoder, and the indices 1 to 4 chosen in
     * createStreamFile refer to these positions.
     */
    private static final IBassDecoder[] DECODER_LIST = {new DefaultDecoder(), new APEDecoder(), new FLACDecoder(), new OPUSDecoder(), new AACDecoder()};
    private static final IBassDecoder WMA_DECODER = new WMADecoder();
    private static final Object AUDIO_CODEC_LOCK = new Object();

    /**
     * Volatile so open can read it without a lock; open checks it again under the LIVE_SOURCES
     * lock before registering a source.
     */
    private static volatile boolean sWmaOpenEnabled = true;

    public static boolean checkForSupport(String path, int bits, int channel) {
        synchronized (AUDIO_CODEC_LOCK) {
            return AudioCodecUtils.checkForSupport(path, bits, channel);
        }
    }

    public static int createStreamFile(String path, long offset, long length, int flags) {
        String lower = path.toLowerCase();
        // WMA never falls back to DECODER_LIST, so a failed WMA open returns 0 straight away.
        if (lower.endsWith(".wma")) {
            return WMA_DECODER.createStreamFile(path, offset, length, flags);
        }

        int preferredIndex = 0;
        if (lower.endsWith(".ape")) {
            preferredIndex = 1;
        } else if (lower.endsWith(".flac")) {
            preferredIndex = 2;
        } else if (lower.endsWith(".opus")) {
            preferredIndex = 3;
        } else if (lower.endsWith(".aac")) {
            preferredIndex = 4;
        }

        IBassDecoder[] decoders;
        // For example, "Song.OPUS" lowercases to a match at index 3, giving the order OPUS,
        // Default, APE, FLAC, AAC.
        if (preferredIndex != 0) {
            // 按扩展名匹配的解码器最先尝试，其余保持原顺序。
            decoders = new IBassDecoder[DECODER_LIST.length];
            int out = 1;
            decoders[0] = DECODER_LIST[preferredIndex];
            for (int i = 0; i < DECODER_LIST.length; i++) {
                if (i != preferredIndex) {
                    decoders[out++] = DECODER_LIST[i];
                }
            }
        } else {
            // An unknown extension uses the shared array directly; the loop below only reads it.
            decoders = DECODER_LIST;
        }

        int handle;
        int errorCode;
        for (IBassDecoder decoder : decoders) {
            handle = decoder.createStreamFile(path, offset, length, flags);
            if (handle != 0) {
                return handle;
            }
            // Read right after the failed call, so it reflects that decoder's attempt.
            errorCode = BASS.BASS_ErrorGetCode();
            // These codes mean this decoder rejected the file, so the next one is tried. Any other
            // error, such as a file that cannot be opened, ends the search. Either way 0 is
            // returned, and the BASS error code reflects the last decoder tried.
            if (errorCode != BASS.BASS_ERROR_FILEFORM
                    && errorCode != BASS.BASS_ERROR_CODEC
                    && errorCode != BASS.BASS_ERROR_FREQ
                    && errorCode != BASS.BASS_ERROR_FORMAT
                    && errorCode != BASS.BASS_ERROR_UNKNOWN
                    && errorCode != BASS.BASS_ERROR_HANDLE) {
                break;
            }
        }
        return 0;
    }

    /**
     * 恢复 WMA 解码：取消停用标志，后续打开的 WMA 文件可正常解码。
     */
    public static void enableWmaSources() {
        // sSession is left unchanged; open reads it fresh each time, so new opens succeed again.
        sWmaOpenEnabled = true;
    }

    /**
     * 停用 WMA 解码：置停用标志后释放所有已打开的 WMA 文件源。
     */
    public static void releaseAllWmaSources() {
        // The flag is set before the release, so an open already past its first check is still
        // rejected by its locked re-check.
        sWmaOpenEnabled = false;
        WmaFileSource.releaseAll();
    }

    /**
     * Implementations return a BASS stream handle, or 0 on failure with the reason in BASS's error
     * code.
     */
    public interface IBassDecoder {
        int createStreamFile(String path, long offset, long length, int flags);
    }

    public static final class APEDecoder implements IBassDecoder {
        private APEDecoder() {
        }

        @Override
        public int createStreamFile(String path, long offset, long length, int flags) {
            return BASSAPE.BASS_APE_StreamCreateFile(path, offset, length, flags);
        }
    }

    public static final class FLACDecoder implements IBassDecoder {
        private FLACDecoder() {
        }

        @Override
        public int createStreamFile(String path, long offset, long length, int flags) {
            return BASSFLAC.BASS_FLAC_StreamCreateFile(path, offset, length, flags);
        }
    }

    public static final class OPUSDecoder implements IBassDecoder {
        private OPUSDecoder() {
        }

        @Override
        public int createStreamFile(String path, long offset, long length, int flags) {
            return BASSOPUS.BASS_OPUS_StreamCreateFile(path, offset, length, flags);
        }
    }

    public static final class AACDecoder implements IBassDecoder {
        private AACDecoder() {
        }

        @Override
        public int createStreamFile(String path, long offset, long length, int flags) {
            return BASS_AAC.BASS_AAC_StreamCreateFile(path, offset, length, flags);
        }
    }

    public static final class DefaultDecoder implements IBassDecoder {
        private DefaultDecoder() {
        }

        @Override
        public int createStreamFile(String path, long offset, long length, int flags) {
            return BASS.BASS_StreamCreateFile(path, offset, length, flags);
        }
    }

    public static final class WMADecoder implements IBassDecoder {
        private WMADecoder() {
        }

        @Override
        public int createStreamFile(String path, long offset, long length, int flags) {
            WmaFileSource wmaFileSource = WmaFileSource.open(path);
            if (wmaFileSource == null) {
                return 0;
            }
            // The source serves both as the callback table and as the user object. Once the stream
            // exists, BASS calls FILECLOSEPROC when it closes the file, and that releases the
            // source.
            int handle = BASS.BASS_StreamCreateFileUser(0, flags, wmaFileSource, wmaFileSource);
            if (handle == 0) {
                // Stream creation failed, so the source is released here.
                wmaFileSource.release();
            }
            return handle;
        }
    }

    /**
     * Presents decoded PCM as a virtual WAV file: bytes 0 to 43 are a synthesized header, and the
     * rest is 16-bit PCM decoded on demand. Reads and seeks lock the instance first and then
     * AUDIO_CODEC_LOCK. release locks the instance, then AUDIO_CODEC_LOCK, then LIVE_SOURCES.
     */
    public static final class WmaFileSource implements BASS.BASS_FILEPROCS {
        // WAV 头占位的长度（标准 16-bit PCM WAV 头就是 44 字节）
        private static final int WAV_HEADER_SIZE = 44;

        /**
         * 0 means released; every callback checks this before touching the decoder.
         */
        private long mCodec;
        private final int mSampleRate;
        private final int mChannels;
        private final int mFrameSize;
        /**
         * The declared PCM length, estimated from the duration rather than counted from decoded
         * data.
         */
        private final long mPcmBytes;
        private final byte[] mHeader;

        /**
         * One decoded frame; bytes from mFrameOff up to mFrameLen are still unread, and mFilePos
         * is the offset in the virtual file, header included.
         */
        private final byte[] mFrameBuf;
        private int mFrameOff;
        private int mFrameLen;
        private long mFilePos;

        /**
         * An identity set tracks each instance by reference; this set's monitor also guards
         * sSession.
         */
        private static final Set<WmaFileSource> LIVE_SOURCES =
                Collections.newSetFromMap(new IdentityHashMap<>());
        /**
         * Incremented by releaseAll, so an open that began before a release can see that one
         * happened.
         */
        private static int sSession;

        private WmaFileSource(long codec, int sampleRate, int channels,
                              int durationMs, int frameSize) {
            mCodec = codec;
            mSampleRate = sampleRate;
            mChannels = channels;
            mFrameSize = frameSize;
            // The long cast keeps the product from overflowing: 44100 × 2 × 2 × 180000 ms is about
            // 3.2e10, and dividing by 1000 gives 31,752,000 bytes.
            mPcmBytes = (long) sampleRate * channels * 2 * durationMs / 1000L;
            mHeader = buildWavHeader(sampleRate, channels, mPcmBytes);
            // Room for frameSize 16-bit samples per channel, for example 1024 × 2 × 2 = 4096
            // bytes.
            mFrameBuf = new byte[channels * 2 * frameSize];
        }

        /**
         * Builds the canonical 44-byte little-endian PCM WAV header: a RIFF size of 36 + data, a
         * 16-byte fmt chunk with format 1, the channel count, rate, byte rate and block align at
         * 16 bits, then the data chunk size.
         */
        private static byte[] buildWavHeader(int sampleRate, int channels, long pcmBytes) {
            // Values between 2^31 and 0xFFFFFFFF turn negative when cast, but putInt still writes
            // the same 32-bit pattern, read as unsigned.
            int dataSize = (int) Math.min(pcmBytes, 0xFFFFFFFFL);
            ByteBuffer buf = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            buf.put((byte) 'R').put((byte) 'I').put((byte) 'F').put((byte) 'F');
            buf.putInt(36 + dataSize);
            buf.put((byte) 'W').put((byte) 'A').put((byte) 'V').put((byte) 'E');
            buf.put((byte) 'f').put((byte) 'm').put((byte) 't').put((byte) ' ');
            buf.putInt(16);
            buf.putShort((short) 1);
            buf.putShort((short) channels);
            buf.putInt(sampleRate);
            // The byte rate, for example 44100 × 2 × 2 = 176400.
            buf.putInt(sampleRate * channels * 2);
            buf.putShort((short) (channels * 2));
            buf.putShort((short) 16);
            buf.put((byte) 'd').put((byte) 'a').put((byte) 't').put((byte) 'a');
            buf.putInt(dataSize);
            return buf.array();
        }

        /**
         * Returns null when WMA is disabled, when the decoder cannot be created or opened, when
         * the stream info is invalid, on an exception, or when a release happened during the open.
         * The local codec is freed in finally unless ownership has passed to the new source.
         */
        public static WmaFileSource open(String path) {
            if (!sWmaOpenEnabled) {
                return null;
            }
            int session;
            // The session is captured before the slow decoder setup, so a releaseAll during setup
            // can be detected afterwards.
            synchronized (LIVE_SOURCES) {
                session = sSession;
            }
            long codec = 0;
            try {
                int sampleRate;
                int channels;
                int durationMs;
                int frameSize;
                synchronized (AUDIO_CODEC_LOCK) {
                    codec = AudioCodec.create(false);
                    if (codec == 0) {
                        return null;
                    }
                    // An early return here leaves codec nonzero, so finally releases it.
                    if (!AudioCodec.openDecoder(codec, path)) {
                        return null;
                    }
                    sampleRate = AudioCodec.getParami(codec, "key_sample_rate");
                    channels = AudioCodec.getParami(codec, "key_channels");
                    durationMs = AudioCodec.getParami(codec, "key_duration");
                    frameSize = AudioCodec.getParami(codec, "key_frame_size");
                }
                // A duration is required because the virtual file length is derived from it.
                if (sampleRate <= 0 || channels <= 0 || durationMs <= 0) {
                    return null;
                }
                if (frameSize <= 0) {
                    frameSize = 1024;
                }
                WmaFileSource source = new WmaFileSource(codec, sampleRate, channels, durationMs, frameSize);
                // Ownership has passed to the source, so finally must not release the codec;
                // source.release() now owns that job.
                codec = 0;
                synchronized (LIVE_SOURCES) {
                    // releaseAll increments sSession under this same lock. So a source is either
                    // added before releaseAll takes its snapshot, and released by it, or rejected
                    // here. Calling release while holding this lock is fine because the new source
                    // is not yet visible to any other thread.
                    if (!sWmaOpenEnabled || session != sSession) {
                        source.release();
                        return null;
                    }
                    LIVE_SOURCES.add(source);
                }
                return source;
            } catch (Exception e) {
                return null;
            } finally {
                if (codec != 0) {
                    synchronized (AUDIO_CODEC_LOCK) {
                        AudioCodec.release(codec);
                    }
                }
            }
        }

        /**
         * Releases happen on a copy and outside the lock. release removes entries from the set,
         * and it takes the instance monitor before LIVE_SOURCES, so holding LIVE_SOURCES here
         * while calling release would take the two locks in the opposite order.
         */
        public static void releaseAll() {
            final ArrayList<WmaFileSource> snapshot;
            synchronized (LIVE_SOURCES) {
                sSession++;
                snapshot = new ArrayList<>(LIVE_SOURCES);
            }
            for (WmaFileSource src : snapshot) {
                src.release();
            }
        }

        @Override
        public void FILECLOSEPROC(Object user) {
            release();
        }

        @Override
        public synchronized long FILELENPROC(Object user) {
            return WAV_HEADER_SIZE + mPcmBytes;
        }

        /**
         * Copies up to min(length, remaining) bytes, from the header first and then from decoded
         * frames, and returns the count. It returns 0 once released or at the end.
         */
        @Override
        public synchronized int FILEREADPROC(ByteBuffer buffer, int length, Object user) {
            if (buffer == null || length <= 0 || mCodec == 0) {
                return 0;
            }

            int copied = 0;
            int wanted = Math.min(length, buffer.remaining());

            while (copied < wanted) {
                // For example, at mFilePos 40 with 100 bytes wanted, 4 header bytes are copied and
                // the loop continues into PCM.
                if (mFilePos < WAV_HEADER_SIZE) {
                    int take = (int) Math.min(wanted - copied, WAV_HEADER_SIZE - mFilePos);
                    buffer.put(mHeader, (int) mFilePos, take);
                    copied += take;
                    mFilePos += take;
                    continue;
                }

                long pcmOffset = mFilePos - WAV_HEADER_SIZE;
                // Stops at the declared length even if the decoder could produce more.
                if (pcmOffset >= mPcmBytes) {
                    break;
                }

                // Decodes a new frame only after the previous one is fully consumed.
                if (mFrameOff >= mFrameLen) {
                    int read;
                    synchronized (AUDIO_CODEC_LOCK) {
                        if (mCodec == 0) {
                            break;
                        }
                        // The result is taken as a count of sample frames and turned into bytes
                        // below, for example 1024 × 2 channels × 2 = 4096.
                        read = AudioCodec.read(mCodec, mFrameBuf, mFrameSize);
                    }
                    // On decoder end or error, the bytes copied so far are returned, which may
                    // fall short of the declared length.
                    if (read <= 0) {
                        break;
                    }
                    mFrameOff = 0;
                    mFrameLen = Math.min(mFrameBuf.length, read * mChannels * 2);
                    if (mFrameLen <= 0) {
                        break;
                    }
                }

                int take = Math.min(wanted - copied, mFrameLen - mFrameOff);
                // 不超出 WAV 头声明的 PCM 长度
                long remain = mPcmBytes - pcmOffset;
                // For example, with 100 declared bytes left and 4096 in the frame, only 100 are
                // copied.
                if (take > remain) take = (int) remain;
                if (take <= 0) {
                    break;
                }
                buffer.put(mFrameBuf, mFrameOff, take);
                copied += take;
                mFrameOff += take;
                mFilePos += take;
            }

            return copied;
        }

        @Override
        public synchronized boolean FILESEEKPROC(long offset, Object user) {
            if (mCodec == 0 || offset < 0) {
                return false;
            }
            long maxPos = WAV_HEADER_SIZE + mPcmBytes;
            long clamped = offset > maxPos ? maxPos : offset;

            long target;
            synchronized (AUDIO_CODEC_LOCK) {
                if (mCodec == 0) {
                    return false;
                }
                // Inside the header, the decoder is rewound to 0 and mFilePos stays at the offset,
                // so the next read resumes with the remaining header bytes.
                if (clamped <= WAV_HEADER_SIZE) {
                    if (!AudioCodec.seek(mCodec, 0)) {
                        return false;
                    }
                    target = clamped;
                } else {
                    long pcmOff = clamped - WAV_HEADER_SIZE;
                    int bytesPerFrame = mChannels * 2;
                    if (bytesPerFrame > 0) {
                        // Rounds down to a whole frame, for example 1003 becomes 1000 with 4 bytes
                        // per frame.
                        pcmOff = (pcmOff / bytesPerFrame) * bytesPerFrame;
                    }
                    int bytesPerSec = mSampleRate * bytesPerFrame;
                    // For example, a pcmOff of 352800 at 176400 bytes per second seeks to 2000 ms.
                    int seekMs = bytesPerSec > 0 ? (int) (pcmOff * 1000L / bytesPerSec) : 0;
                    if (!AudioCodec.seek(mCodec, seekMs)) {
                        return false;
                    }
                    target = WAV_HEADER_SIZE + pcmOff;
                }
            }

            // Clearing the frame window makes the next read decode from the new position.
            mFilePos = target;
            mFrameOff = 0;
            mFrameLen = 0;
            return true;
        }

        /**
         * Can be called repeatedly: the codec field is zeroed before freeing, so later calls only
         * remove from the set. Callers are FILECLOSEPROC, a failed WMA stream creation, open and
         * releaseAll.
         */
        public synchronized void release() {
            long codec = mCodec;
            mCodec = 0;
            if (codec != 0) {
                synchronized (AUDIO_CODEC_LOCK) {
                    AudioCodec.release(codec);
                }
            }
            synchronized (LIVE_SOURCES) {
                LIVE_SOURCES.remove(this);
            }
        }
    }
}
