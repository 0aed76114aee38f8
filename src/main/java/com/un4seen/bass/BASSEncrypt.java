/*
 * Loads the native bass_encrypt library and declares its one stream-creation entry point.
 */
package com.un4seen.bass;

public class BASSEncrypt {
    static {
        System.loadLibrary("bass_encrypt");
    }

    public static native int BASS_StreamCreateFile(String s, int i);
}
