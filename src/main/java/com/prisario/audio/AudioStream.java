/*
 * JNI bindings for a native audio stream opened from a path, read frame by frame into a byte
 * buffer, then released.
 */
package com.prisario.audio;

public abstract class AudioStream {
    static {
        if (!AudioCodecUtils.loaded.getAndSet(true)) {
            System.loadLibrary("audiocodec");
        }
    }

    public static native long create(String path);

    public static native int getParami(long handle, String key);

    public static native int moveNextFrame(long handle, byte[] buffer, int size);

    public static native void release(long handle);
}
