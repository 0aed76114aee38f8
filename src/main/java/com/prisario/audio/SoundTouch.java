/*
 * JNI bindings around a native handle from create: set channels, sample rate, tempo and pitch,
 * push samples in, pull processed samples out, clear and release. Reading AudioUtils.loaded first
 * initializes AudioUtils, which loads audiobase itself, so the check here then skips loading.
 */
package com.prisario.audio;

public abstract class SoundTouch {
    static {
        if (!AudioUtils.loaded.getAndSet(true)) {
            System.loadLibrary("audiobase");
        }
    }

    public static native void clear(long handle);

    public static native long create();

    public static native void putSamples(long handle, byte[] samples, int size);

    public static native int receiveSamples(long handle, byte[] samples, int size);

    public static native void release(long handle);

    public static native void setChannels(long handle, int channels);

    public static native void setPitchSemiTones(long handle, int semiTones);

    public static native void setSampleRate(long handle, int sampleRate);

    public static native void setTempo(long handle, double tempo);
}
