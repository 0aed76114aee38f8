/*
 * Holds the flag shared by the audiocodec bindings; this class's initializer sets it and loads the
 * library, so the others skip loading.
 */
package com.prisario.audio;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AudioCodecUtils {
    public static final AtomicBoolean loaded = new AtomicBoolean(false);

    static {
        if (!loaded.getAndSet(true)) {
            System.loadLibrary("audiocodec");
        }
    }

    public static native boolean checkForSupport(String format, int sampleRate, int channels);
}
