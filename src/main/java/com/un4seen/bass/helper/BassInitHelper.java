/*
 * Initializes BASS once for the default output device and converts channel lengths and positions
 * between BASS byte offsets and milliseconds.
 */
package com.un4seen.bass.helper;

import com.un4seen.bass.BASS;

public class BassInitHelper {
    private static final int DEFAULT_DEVICE = -1;
    private static final int DEFAULT_FLAGS = 180232;
    public static final int DEFAULT_FREQ = 44100;
    private static volatile boolean sInitBass = false;

    public static int getDuration(int handle) {
        // Bytes become seconds and then truncated milliseconds, for example 183.4567 s gives
        // 183456. Any negative result, as from a failed query, becomes 0.
        int duration = (int) (BASS.BASS_ChannelBytes2Seconds(handle, BASS.BASS_ChannelGetLength(handle, 0)) * 1000.0d);
        if (duration >= 0) {
            return duration;
        }
        return 0;
    }

    public static int getPosition(int handle) {
        int position = (int) (BASS.BASS_ChannelBytes2Seconds(handle, BASS.BASS_ChannelGetPosition(handle, 0)) * 1000.0d);
        if (position >= 0) {
            return position;
        }
        return 0;
    }

    /**
     * The flag is set only by a successful BASS_Init, so a failed init is tried again on the next
     * call; synchronized keeps two threads from both calling BASS_Init.
     */
    public static synchronized boolean init() {
        if (!sInitBass) {
            sInitBass = BASS.BASS_Init(DEFAULT_DEVICE, 44100, DEFAULT_FLAGS);
            BassError.checkNoError("init");
        }
        return sInitBass;
    }

    public static boolean isPlaying(int handle) {
        // Only the playing state (1) counts; paused or stalled channels return false.
        return BASS.BASS_ChannelIsActive(handle) == 1;
    }

    public static boolean seekTo(int handle, int position) {
        // Milliseconds become seconds and then a byte offset, for example 1500 gives 1.5 s.
        boolean result = BASS.BASS_ChannelSetPosition(handle, BASS.BASS_ChannelSeconds2Bytes(handle, ((float) position) / 1000.0f), 0);
        return result;
    }
}
