// Stand-in for the BASSmix add-on's Java API (not served): a mixer stream that sums its decoding
// sources, each from its delay for its length, scaled by its volume and volume envelope.
package com.un4seen.bass;

import java.util.ArrayList;
import java.util.List;

public class BASSmix {
    static final int BASS_MIXER_END = 0x10000;
    static final int BASS_MIXER_ENV_VOL = 2;

    public static class BASS_MIXER_NODE {
        public long pos;
        public float value;

        public BASS_MIXER_NODE(long pos, float value) {
            this.pos = pos;
            this.value = value;
        }
    }

    public static int BASS_Mixer_StreamCreate(int freq, int chans, int flags) {
        // Real BASSmix creates a mixer at any sample rate and channel count; this stub fails with
        // BASS_ERROR_FORMAT unless the rate is BASS.RATE and there are exactly 2 channels.
        if (freq != BASS.RATE || chans != 2) return BASS.fail(BASS.BASS_ERROR_FORMAT, 0);
        return BASS.register(new Mixer(flags));
    }

    /** start: delay before the source plays, length: how much of it plays (0 all), both in mixer bytes. */
    public static boolean BASS_Mixer_StreamAddChannelEx(int handle, int channel, int flags, long start, long length) {
        // The flags argument is ignored in this stub, whereas real BASSmix acts on source options
        // such as BASS_MIXER_CHAN_PAUSE or BASS_MIXER_CHAN_BUFFER, and it does no resampling, so
        // each source is summed as 16-bit stereo frames at the mixer's own rate.
        BASS.Channel m = BASS.get(handle), c = BASS.get(channel);
        if (!(m instanceof Mixer) || c == null) return BASS.fail(BASS.BASS_ERROR_HANDLE, false);
        if ((c.flags & BASS.BASS_STREAM_DECODE) == 0) return BASS.fail(BASS.BASS_ERROR_DECODE, false);
        BASS_Mixer_ChannelRemove(channel);
        Source s = new Source(c, Math.max(0, start) / BASS.FRAME * BASS.FRAME, length > 0 ? length / BASS.FRAME * BASS.FRAME : -1);
        synchronized (m) {
            ((Mixer) m).sources.add(s);
            c.mixer = (Mixer) m;
        }
        return BASS.ok(true);
    }

    public static boolean BASS_Mixer_ChannelRemove(int handle) {
        BASS.Channel c = BASS.get(handle);
        if (c == null) return false;
        Mixer m = c.mixer;
        if (m == null) return BASS.fail(BASS.BASS_ERROR_NOTAVAIL, false);
        m.remove(c);
        return BASS.ok(true);
    }

    public static int BASS_Mixer_ChannelGetMixer(int handle) {
        BASS.Channel c = BASS.get(handle);
        if (c == null) return 0;
        return c.mixer == null ? BASS.fail(BASS.BASS_ERROR_NOTAVAIL, 0) : BASS.ok(c.mixer.handle);
    }

    /** Replaces the volume envelope (nodes at mixer byte positions); null or 0 nodes removes it. */
    public static boolean BASS_Mixer_ChannelSetEnvelope(int handle, int type, BASS_MIXER_NODE[] nodes, int count) {
        Source s = source(handle);
        if (s == null) return false;
        // Real BASSmix also takes frequency and pan envelope types; this stub supports only the
        // volume envelope and fails with BASS_ERROR_ILLPARAM for any other type.
        if (type != BASS_MIXER_ENV_VOL) return BASS.fail(BASS.BASS_ERROR_ILLPARAM, false);
        synchronized (s.channel.mixer) {
            s.envelope = nodes == null || count <= 0 ? null : java.util.Arrays.copyOf(nodes, Math.min(count, nodes.length));
            s.envPos = 0;
        }
        return BASS.ok(true);
    }

    public static boolean BASS_Mixer_ChannelSetEnvelopePos(int handle, int type, long pos) {
        Source s = source(handle);
        if (s == null) return false;
        if (type != BASS_MIXER_ENV_VOL || s.envelope == null) return BASS.fail(BASS.BASS_ERROR_NOTAVAIL, false);
        synchronized (s.channel.mixer) {
            s.envPos = pos;
        }
        return BASS.ok(true);
    }

    static Source source(int handle) {
        BASS.Channel c = BASS.get(handle);
        if (c == null) return null;
        Mixer m = c.mixer;
        if (m != null) {
            synchronized (m) {
                for (Source s : m.sources) if (s.channel == c) return s;
            }
        }
        return BASS.fail(BASS.BASS_ERROR_NOTAVAIL, null);
    }

    static final class Source {
        final BASS.Channel channel;
        long delay, remaining, envPos;
        BASS_MIXER_NODE[] envelope;
        boolean ended;

        Source(BASS.Channel channel, long delay, long length) {
            this.channel = channel;
            this.delay = delay;
            this.remaining = length;
        }

        float gain(long at) {
            BASS_MIXER_NODE[] e = envelope;
            if (e == null || e.length == 0) return 1f;
            if (at <= e[0].pos) return e[0].value;
            for (int i = 1; i < e.length; i++) {
                if (at < e[i].pos) {
                    BASS_MIXER_NODE a = e[i - 1], b = e[i];
                    return a.value + (b.value - a.value) * (at - a.pos) / (float) (b.pos - a.pos);
                }
            }
            return e[e.length - 1].value;
        }
    }

    static final class Mixer extends BASS.Channel {
        final List<Source> sources = new ArrayList<>();
        long pos;

        Mixer(int flags) {
            super(flags);
        }

        synchronized void remove(BASS.Channel c) {
            sources.removeIf(s -> s.channel == c);
            if (c.mixer == this) c.mixer = null;
        }

        @Override
        synchronized int read(byte[] buf, int len) {
            int frames = len / BASS.FRAME, produced = 0;
            boolean active = false;
            int[] acc = new int[frames * 2];
            byte[] tmp = new byte[frames * BASS.FRAME];
            for (Source s : new ArrayList<>(sources)) {
                int f = 0;
                if (s.ended) continue;
                if (s.delay > 0) {
                    f = (int) Math.min(frames, s.delay / BASS.FRAME);
                    s.delay -= (long) f * BASS.FRAME;
                }
                int want = frames - f;
                if (s.remaining >= 0) want = (int) Math.min(want, s.remaining / BASS.FRAME);
                if (want > 0) {
                    int n;
                    synchronized (s.channel) {
                        n = s.channel.read(tmp, want * BASS.FRAME);
                    }
                    if (n > 0) {
                        float vol = s.channel.volume;
                        for (int i = 0; i < n / BASS.FRAME; i++) {
                            float g = vol * s.gain(s.envPos + (long) i * BASS.FRAME);
                            for (int c = 0; c < 2; c++) {
                                int o = i * BASS.FRAME + c * 2;
                                acc[(f + i) * 2 + c] += (int) (((short) ((tmp[o] & 0xff) | (tmp[o + 1] << 8))) * g);
                            }
                        }
                        s.envPos += n;
                        if (s.remaining >= 0) s.remaining -= n;
                        f += n / BASS.FRAME;
                        // sources fall short only at their end
                        if (n < want * BASS.FRAME) s.ended = true;
                    } else {
                        s.ended = true;
                    }
                }
                if (s.remaining == 0) s.ended = true;
                if (!s.ended) active = true;
                produced = Math.max(produced, f);
            }
            if (!active) {
                if ((flags & BASS_MIXER_END) != 0 && produced == 0) return -1;
                if ((flags & BASS_MIXER_END) == 0) produced = frames;
            } else {
                produced = frames;
            }
            for (int i = 0; i < produced * 2; i++) {
                int v = Math.max(-32768, Math.min(32767, acc[i]));
                buf[2 * i] = (byte) v;
                buf[2 * i + 1] = (byte) (v >> 8);
            }
            pos += (long) produced * BASS.FRAME;
            return produced * BASS.FRAME;
        }

        @Override
        long position() {
            return pos;
        }

        @Override
        void setPosition(long p) {
            pos = p;
        }

        @Override
        long length() {
            return -1;
        }

        @Override
        void free() {
            super.free();
            synchronized (this) {
                for (Source s : sources) s.channel.mixer = null;
                sources.clear();
            }
        }
    }
}
