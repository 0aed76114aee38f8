/*
 * JNI helpers that apply fade, gain and mixing to byte buffers in the audiobase library. The
 * loaded flag here is shared with SoundTouch, so the two classes load the library only once.
 */
package com.prisario.audio;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AudioUtils {
    public static final AtomicBoolean loaded = new AtomicBoolean(false);

    static {
        if (!loaded.getAndSet(true)) {
            System.loadLibrary("audiobase");
        }
    }

    public static native void processFade(byte[] data, int offset, int length, long start, long end, boolean fadeIn);

    public static native void processGain(byte[] data, int offset, int length, float gain);

    public static native void processMix(byte[] data, byte[] other, int offset, int length);
}
