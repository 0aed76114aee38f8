// Stand-in for the BASS audio library's Java API (not served): the members the app calls. Streams
// decode through Debian's ffmpeg to 16-bit stereo PCM at 44100 Hz; mixers (BASSmix) sum their
// sources in Java; tempo streams (BASS_FX) go through the app's SoundTouch. There is no sound
// device: a playing channel is a clock on SystemClock.uptimeMillis() that consumes its data and
// fires its END syncs.
package com.un4seen.bass;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.prisario.audio.SoundTouch;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BASS {
    public static final int BASS_ERROR_UNKNOWN = -1;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_FORMAT = 6;
    public static final int BASS_ERROR_ALREADY = 14;
    public static final int BASS_ERROR_NOTAUDIO = 17;
    public static final int BASS_ERROR_ILLPARAM = 20;
    public static final int BASS_ERROR_NOPLAY = 24;
    public static final int BASS_ERROR_FREQ = 25;
    public static final int BASS_ERROR_NOTAVAIL = 37;
    public static final int BASS_ERROR_DECODE = 38;
    public static final int BASS_ERROR_FILEFORM = 41;
    public static final int BASS_ERROR_CODEC = 44;
    public static final int BASS_ERROR_ENDED = 45;

    public static final int BASS_ATTRIB_VOL = 2;
    static final int BASS_ATTRIB_TEMPO = 65536;
    static final int BASS_ATTRIB_TEMPO_PITCH = 65537;
    public static final int BASS_STREAM_DECODE = 0x200000;
    static final int BASS_SYNC_END = 2;
    static final int RATE = 44100;
    static final int FRAME = 4;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class BASS_CHANNELINFO {
        public int freq;
        public int chans;
    }

    public interface BASS_FILEPROCS {
        void FILECLOSEPROC(Object user);

        long FILELENPROC(Object user);

        int FILEREADPROC(ByteBuffer buffer, int length, Object user);

        boolean FILESEEKPROC(long offset, Object user);
    }

    static final Map<Integer, Channel> channels = new ConcurrentHashMap<>();
    static final AtomicInteger nextHandle = new AtomicInteger(0x10000001);
    static final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> 0);
    static boolean initialized;

    static <T> T fail(int code, T result) {
        error.set(code);
        return result;
    }

    static <T> T ok(T result) {
        error.set(0);
        return result;
    }

    static Channel get(int handle) {
        Channel c = channels.get(handle);
        if (c == null) error.set(BASS_ERROR_HANDLE);
        return c;
    }

    static int register(Channel c) {
        c.handle = nextHandle.getAndIncrement();
        channels.put(c.handle, c);
        return ok(c.handle);
    }

    public static int BASS_ErrorGetCode() {
        return error.get();
    }

    /**
     * device, freq and flags are ignored and no output device is opened, whereas BASS initializes
     * the given device at the given output rate.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        synchronized (BASS.class) {
            if (initialized) return fail(BASS_ERROR_ALREADY, false);
            initialized = true;
        }
        return ok(true);
    }

    /**
     * offset and length are ignored, so the whole file is streamed, and no prior BASS_Init is
     * needed; BASS streams only the given part and fails with BASS_ERROR_INIT before BASS_Init.
     */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        return FileStream.open(file, flags, null);
    }

    /**
     * system is ignored and only 16-bit PCM WAV is read, failing with BASS_ERROR_FILEFORM
     * otherwise, where BASS reads any format it supports.
     */
    public static int BASS_StreamCreateFileUser(int system, int flags, BASS_FILEPROCS procs, Object user) {
        UserStream s = new UserStream(procs, user, flags);
        if (!s.readHeader()) {
            procs.FILECLOSEPROC(user);
            return fail(BASS_ERROR_FILEFORM, 0);
        }
        return register(s);
    }

    public static boolean BASS_StreamFree(int handle) {
        Channel c = channels.remove(handle);
        if (c == null) return fail(BASS_ERROR_HANDLE, false);
        c.free();
        return ok(true);
    }

    /**
     * Always 44100 Hz stereo, since every stream here is converted; BASS reports the source's own
     * rate and channel count.
     */
    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        if (get(handle) == null) return false;
        info.freq = RATE;
        info.chans = 2;
        return ok(true);
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        if (get(handle) == null) return -1;
        return ok(Math.round(pos * RATE) * FRAME);
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        if (get(handle) == null) return -1;
        return ok((double) (pos / FRAME) / RATE);
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel c = get(handle);
        if (c == null) return false;
        return c.setAttribute(attrib, value) ? ok(true) : fail(BASS_ERROR_ILLPARAM, false);
    }

    /**
     * mode is ignored here and in the position and length getters, so positions are always bytes;
     * the streams clamp a position past the end instead of failing with BASS_ERROR_POSITION as
     * BASS does.
     */
    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Channel c = get(handle);
        if (c == null) return false;
        synchronized (c) {
            c.setPosition(Math.max(0, pos / FRAME * FRAME));
        }
        return ok(true);
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        Channel c = get(handle);
        if (c == null) return -1;
        synchronized (c) {
            c.advance();
            return ok(c.position());
        }
    }

    public static long BASS_ChannelGetLength(int handle, int mode) {
        Channel c = get(handle);
        if (c == null) return -1;
        long length = c.length();
        return length < 0 ? fail(BASS_ERROR_NOTAVAIL, -1L) : ok(length);
    }

    /**
     * Writes from index 0 of the buffer, leaving its position alone; the byte count, or -1 at the
     * end.
     */
    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Channel c = get(handle);
        if (c == null) return -1;
        // Flag bits above the length, such as BASS's FFT and float requests, are masked off, so
        // those requests are served as plain 16-bit PCM.
        int len = Math.min(length & 0x0fffffff, buffer.capacity()) / FRAME * FRAME;
        byte[] data = new byte[len];
        int n;
        synchronized (c) {
            n = c.read(data, len);
        }
        if (n <= 0) {
            // END syncs fire here on the calling thread, each time a read finds no data, whereas
            // BASS calls ordinary syncs on a thread of its own.
            c.fireEnd();
            return fail(BASS_ERROR_ENDED, -1);
        }
        if (buffer.hasArray()) System.arraycopy(data, 0, buffer.array(), buffer.arrayOffset(), n);
        else for (int i = 0; i < n; i++) buffer.put(i, data[i]);
        return ok(n);
    }

    /** 0 stopped, 1 playing, 3 paused. */
    public static int BASS_ChannelIsActive(int handle) {
        Channel c = get(handle);
        if (c == null) return 0;
        synchronized (c) {
            c.advance();
            return ok(c.state);
        }
    }

    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Channel c = get(handle);
        if (c == null) return 0;
        // Only END syncs are supported, and flag bits above the type, such as BASS_SYNC_MIXTIME
        // and BASS_SYNC_ONETIME, are ignored; BASS supports many more sync types.
        if ((type & 0xffff) != BASS_SYNC_END) return fail(BASS_ERROR_ILLPARAM, 0);
        Sync s = new Sync(nextHandle.getAndIncrement(), proc, user);
        synchronized (c) {
            c.syncs.add(s);
        }
        return ok(s.handle);
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel c = get(handle);
        if (c == null) return false;
        if ((c.flags & BASS_STREAM_DECODE) != 0) return fail(BASS_ERROR_DECODE, false);
        synchronized (c) {
            if (restart) c.setPosition(0);
            c.play();
        }
        return ok(true);
    }

    public static boolean BASS_ChannelPause(int handle) {
        Channel c = get(handle);
        if (c == null) return false;
        synchronized (c) {
            c.advance();
            if (c.state != 1) return fail(BASS_ERROR_NOPLAY, false);
            c.state = 3;
        }
        return ok(true);
    }

    static final class Sync {
        final int handle;
        final SYNCPROC proc;
        final Object user;

        Sync(int handle, SYNCPROC proc, Object user) {
            this.handle = handle;
            this.proc = proc;
            this.user = user;
        }
    }

    /**
     * A channel of 16-bit stereo PCM at 44100 Hz. Positions and lengths are in bytes.
     */
    abstract static class Channel {
        static Handler clock;
        int handle;
        final int flags;
        float volume = 1f;
        int state;
        final List<Sync> syncs = new ArrayList<>();
        BASSmix.Mixer mixer;
        /** playback: uptime and position when the clock last started, and position reached */
        long playStart, playBase, played;

        Channel(int flags) {
            this.flags = flags;
        }

        /** Fills up to len bytes (whole frames); the count, or -1 at the end. */
        abstract int read(byte[] buf, int len);

        abstract long position();

        abstract void setPosition(long pos);

        abstract long length();

        /**
         * Only BASS_ATTRIB_VOL is accepted and others fail with BASS_ERROR_ILLPARAM, where BASS
         * also takes attributes such as BASS_ATTRIB_FREQ and BASS_ATTRIB_PAN.
         */
        boolean setAttribute(int attrib, float value) {
            if (attrib != BASS_ATTRIB_VOL) return false;
            volume = value;
            return true;
        }

        void free() {
            state = 0;
            if (mixer != null) mixer.remove(this);
        }

        void fireEnd() {
            for (Sync s : new ArrayList<>(syncs)) s.proc.SYNCPROC(s.handle, handle, 0, s.user);
        }

        void play() {
            playBase = position();
            played = playBase;
            playStart = SystemClock.uptimeMillis();
            state = 1;
            tick();
        }

        /** While playing, consumes the data the clock has reached; at the end, stops and syncs. */
        void advance() {
            if (state != 1) return;
            long now = SystemClock.uptimeMillis();
            long target = playBase + (now - playStart) * RATE / 1000 * FRAME;
            byte[] sink = new byte[65536];
            while (played < target) {
                int n = read(sink, (int) Math.min(sink.length, target - played));
                if (n <= 0) {
                    state = 0;
                    fireEnd();
                    return;
                }
                played += n;
            }
            if (played > target) played = target;
        }

        void tick() {
            synchronized (Channel.class) {
                if (clock == null) clock = new Handler(Looper.getMainLooper());
            }
            clock.postDelayed(() -> {
                synchronized (this) {
                    if (state != 1 || channels.get(handle) != this) return;
                    advance();
                    if (state == 1) tick();
                }
            }, 40);
        }
    }

    /** Audio of a file, decoded by ffmpeg from the current position. */
    static class FileStream extends Channel {
        final String path;
        final long length;
        long pos;
        Process process;
        InputStream in;
        boolean ended;

        /** A mono source, copied to both channels at its own level (ffmpeg's upmix lowers it by 3 dB). */
        boolean mono;

        FileStream(String path, int flags, long length) {
            super(flags);
            this.path = path;
            this.length = length;
        }

        /**
         * Opens path when ffprobe finds audio whose codec is accepted (null: any), else 0 and
         * FILEOPEN, NOTAUDIO or FILEFORM.
         */
        static int open(String path, int flags, String[] codecs) {
            if (path == null || !new java.io.File(path).canRead()) return fail(BASS_ERROR_FILEOPEN, 0);
            String codec = null;
            double duration = 0;
            boolean mono = false;
            try {
                Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0",
                        "-show_entries", "stream=codec_name,channels:format=duration", "-of", "default=nw=1", path)
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                String out = new String(p.getInputStream().readAllBytes());
                p.waitFor();
                for (String line : out.split("\n")) {
                    if (line.startsWith("codec_name=")) codec = line.substring(11).trim();
                    else if (line.startsWith("duration=") && !line.contains("N/A")) duration = Double.parseDouble(line.substring(9).trim());
                    else if (line.startsWith("channels=")) mono = "1".equals(line.substring(9).trim());
                }
            } catch (IOException | InterruptedException | NumberFormatException e) {
                return fail(BASS_ERROR_UNKNOWN, 0);
            }
            if (codec == null) return fail(BASS_ERROR_NOTAUDIO, 0);
            if (codecs != null && !java.util.Arrays.asList(codecs).contains(codec)) return fail(BASS_ERROR_FILEFORM, 0);
            FileStream stream = new FileStream(path, flags, Math.round(duration * RATE) * FRAME);
            stream.mono = mono;
            return register(stream);
        }

        @Override
        int read(byte[] buf, int len) {
            if (ended) return -1;
            try {
                if (process == null) {
                    process = new ProcessBuilder("ffmpeg", "-v", "error", "-nostdin", "-ss", String.format(java.util.Locale.US, "%.6f", (double) (pos / FRAME) / RATE),
                            "-i", path, "-map", "0:a:0", "-f", "s16le", "-acodec", "pcm_s16le", "-ar", String.valueOf(RATE), "-af", mono ? "pan=stereo|c0=c0|c1=c0" : "anull", "-ac", "2", "pipe:1")
                            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                    in = process.getInputStream();
                }
                int n = in.readNBytes(buf, 0, len) / FRAME * FRAME;
                if (n > 0) {
                    pos += n;
                    return n;
                }
            } catch (IOException e) {
                // handled as the end below
            }
            stop();
            ended = true;
            return -1;
        }

        void stop() {
            if (process != null) process.destroyForcibly();
            process = null;
            in = null;
        }

        @Override
        long position() {
            return pos;
        }

        @Override
        void setPosition(long p) {
            stop();
            pos = Math.min(p, length);
            ended = false;
        }

        @Override
        long length() {
            return length;
        }

        @Override
        void free() {
            stop();
            super.free();
        }
    }

    /** A WAV file served by the caller's BASS_FILEPROCS, converted to 44100 Hz stereo. */
    static final class UserStream extends Channel {
        final BASS_FILEPROCS procs;
        final Object user;
        int rate, chans;
        long dataStart, dataBytes;
        long srcFrame;             // next source frame to read
        long pos;                  // output bytes
        double phase;              // resampler: place between s0 and s1
        final short[] s0 = new short[2], s1 = new short[2];
        boolean primed, ended;
        final byte[] raw = new byte[8192];
        int rawPos, rawLen;

        UserStream(BASS_FILEPROCS procs, Object user, int flags) {
            super(flags);
            this.procs = procs;
            this.user = user;
        }

        int readFile(byte[] b, int len) {
            return readFile(b, 0, len);
        }

        int readFile(byte[] b, int off, int len) {
            ByteBuffer bb = ByteBuffer.wrap(b, off, len);
            int n = procs.FILEREADPROC(bb, len, user);
            return Math.max(n, 0);
        }

        boolean readHeader() {
            byte[] h = new byte[12];
            if (!procs.FILESEEKPROC(0, user) || readFile(h, 12) != 12) return false;
            if (!new String(h, 0, 4).equals("RIFF") || !new String(h, 8, 4).equals("WAVE")) return false;
            long at = 12;
            int bits = 0;
            byte[] ch = new byte[8];
            while (readFile(ch, 8) == 8) {
                ByteBuffer c = ByteBuffer.wrap(ch).order(ByteOrder.LITTLE_ENDIAN);
                String id = new String(ch, 0, 4);
                long size = c.getInt(4) & 0xffffffffL;
                at += 8;
                if (id.equals("fmt ")) {
                    byte[] f = new byte[(int) Math.min(size, 64)];
                    if (readFile(f, f.length) != f.length) return false;
                    ByteBuffer fb = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
                    chans = fb.getShort(2);
                    rate = fb.getInt(4);
                    bits = fb.getShort(14);
                    at += f.length;
                    if (size > f.length && !procs.FILESEEKPROC(at = at - f.length + size, user)) return false;
                } else if (id.equals("data")) {
                    dataStart = at;
                    dataBytes = Math.min(size, procs.FILELENPROC(user) - at);
                    break;
                } else {
                    at += size;
                    if (!procs.FILESEEKPROC(at, user)) return false;
                }
            }
            return bits == 16 && chans > 0 && rate > 0 && dataStart > 0;
        }

        long srcFrames() {
            return dataBytes / (2L * chans);
        }

        /** Next source frame as stereo into s1; false at the end. */
        boolean nextFrame() {
            int fb = 2 * chans;
            if (srcFrame >= srcFrames()) return false;
            if (rawPos + fb > rawLen) {
                int keep = rawLen - rawPos;
                System.arraycopy(raw, rawPos, raw, 0, keep);
                rawLen = keep + readFile(raw, keep, raw.length - keep);
                rawPos = 0;
                if (rawLen < fb) return false;
            }
            s1[0] = (short) ((raw[rawPos] & 0xff) | (raw[rawPos + 1] << 8));
            s1[1] = chans > 1 ? (short) ((raw[rawPos + 2] & 0xff) | (raw[rawPos + 3] << 8)) : s1[0];
            rawPos += fb;
            srcFrame++;
            return true;
        }

        @Override
        int read(byte[] buf, int len) {
            if (ended) return -1;
            double step = (double) rate / RATE;
            int n = 0;
            if (!primed) {
                if (!nextFrame()) return end();
                s0[0] = s1[0];
                s0[1] = s1[1];
                primed = true;
                phase = 0;
            }
            while (n + FRAME <= len) {
                while (phase >= 1) {
                    s0[0] = s1[0];
                    s0[1] = s1[1];
                    if (!nextFrame()) return n > 0 ? done(n) : end();
                    phase -= 1;
                }
                for (int c = 0; c < 2; c++) {
                    int v = (int) Math.round(s0[c] + (s1[c] - s0[c]) * phase);
                    buf[n + 2 * c] = (byte) v;
                    buf[n + 2 * c + 1] = (byte) (v >> 8);
                }
                n += FRAME;
                phase += step;
            }
            return done(n);
        }

        int done(int n) {
            pos += n;
            return n;
        }

        int end() {
            ended = true;
            return -1;
        }

        @Override
        long position() {
            return pos;
        }

        @Override
        void setPosition(long p) {
            p = Math.min(p, length());
            long frame = (long) ((double) (p / FRAME) * rate / RATE);
            if (procs.FILESEEKPROC(dataStart + frame * 2 * chans, user)) {
                srcFrame = frame;
                pos = p;
                rawPos = rawLen = 0;
                primed = false;
                ended = false;
            }
        }

        @Override
        long length() {
            return (long) ((double) srcFrames() * RATE / rate) * FRAME;
        }

        @Override
        void free() {
            super.free();
            procs.FILECLOSEPROC(user);
        }
    }

    /** BASS_FX tempo stream over a decoding source: tempo (%) and pitch (semitones) by SoundTouch. */
    static final class TempoStream extends Channel {
        final Channel source;
        final boolean freeSource;
        float tempo, pitch;
        long touch;
        long consumed, produced;   // bytes since the last reset
        boolean sourceEnded, drained;

        TempoStream(Channel source, int flags) {
            super(flags);
            this.source = source;
            this.freeSource = (flags & 0x10000) != 0;
        }

        @Override
        boolean setAttribute(int attrib, float value) {
            if (attrib == BASS_ATTRIB_TEMPO) tempo = value;
            else if (attrib == BASS_ATTRIB_TEMPO_PITCH) pitch = value;
            else return super.setAttribute(attrib, value);
            reset();
            return true;
        }

        void reset() {
            if (touch != 0) SoundTouch.clear(touch);
            consumed = produced = 0;
            sourceEnded = drained = false;
        }

        @Override
        int read(byte[] buf, int len) {
            if (tempo == 0 && pitch == 0) return source.read(buf, len);
            double ratio = 1 + tempo / 100.0;
            if (touch == 0) {
                touch = SoundTouch.create();
                SoundTouch.setSampleRate(touch, RATE);
                SoundTouch.setChannels(touch, 2);
            }
            SoundTouch.setTempo(touch, ratio);
            // Pitch is rounded to whole semitones, where BASS_FX applies fractional semitone
            // values.
            SoundTouch.setPitchSemiTones(touch, Math.round(pitch));
            byte[] in = new byte[16384];
            byte[] out = new byte[len];
            int n = 0;
            while (n < len) {
                int got = SoundTouch.receiveSamples(touch, out, (len - n) / FRAME) * FRAME;
                if (got > 0) {
                    // after the source's end, no more than its length at this tempo
                    if (sourceEnded) got = (int) Math.max(0, Math.min(got, (long) (consumed / ratio) / FRAME * FRAME - produced));
                    if (got == 0) break;
                    System.arraycopy(out, 0, buf, n, got);
                    n += got;
                    produced += got;
                    continue;
                }
                if (sourceEnded) {
                    if (drained) break;
                    drained = true;
                    java.util.Arrays.fill(in, (byte) 0);
                    for (int i = 0; i < 4; i++) SoundTouch.putSamples(touch, in, in.length / FRAME);
                    continue;
                }
                int r = source.read(in, in.length);
                if (r <= 0) {
                    sourceEnded = true;
                    continue;
                }
                consumed += r;
                SoundTouch.putSamples(touch, in, r / FRAME);
            }
            return n > 0 ? n : -1;
        }

        @Override
        long position() {
            return source.position();
        }

        @Override
        void setPosition(long pos) {
            source.setPosition(pos);
            reset();
        }

        @Override
        long length() {
            return source.length();
        }

        @Override
        void free() {
            super.free();
            if (touch != 0) SoundTouch.release(touch);
            touch = 0;
            if (freeSource && channels.remove(source.handle) != null) source.free();
        }
    }
}
