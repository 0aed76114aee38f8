// Stand-in for the BASS_FX add-on's Java API (not served): tempo streams, whose tempo (%) and
// pitch (semitones) attributes go through the app's SoundTouch.
package com.un4seen.bass;

public class BASS_FX {
    static final int BASS_FX_FREESOURCE = 0x10000;

    /** A decoding tempo stream over chan; with BASS_FX_FREESOURCE, freeing it frees chan. */
    public static int BASS_FX_TempoCreate(int chan, int flags) {
        BASS.Channel c = BASS.get(chan);
        if (c == null) return 0;
        if ((c.flags & BASS.BASS_STREAM_DECODE) == 0) return BASS.fail(BASS.BASS_ERROR_DECODE, 0);
        return BASS.register(new BASS.TempoStream(c, flags));
    }
}
