/*
 * Static JNI bindings to the audiocodec library that work on a handle from create: open a decoder
 * or encoder, read, write, seek, flush, get and set parameters, and close or release it. Reading
 * AudioCodecUtils.loaded first initializes AudioCodecUtils, whose own block loads the library and
 * sets the flag, so the check here then skips loading.
 */
package com.prisario.audio;

public abstract class AudioCodec {
    static {
        if (!AudioCodecUtils.loaded.getAndSet(true)) {
            System.loadLibrary("audiocodec");
        }
    }

    public static native void close(long handle);

    public static native long create(boolean flag);

    public static native boolean flush(long handle);

    public static native int getErrorCode(long handle);

    public static native int getParami(long handle, String key);

    public static native boolean openDecoder(long handle, String path);

    public static native boolean openEncoder(long handle, String path, int value);

    public static native int read(long handle, byte[] buffer, int size);

    public static native void release(long handle);

    public static native boolean seek(long handle, int position);

    public static native void setParami(long handle, String key, int value);

    public static native boolean write(long handle, byte[] buffer, int size);
}
