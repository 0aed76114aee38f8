// Stand-in for the BASSAPE add-on's Java API (not served): opens APE files as BASS streams decoded
// by Debian's ffmpeg; other files fail with BASS_ERROR_FILEFORM.
package com.un4seen.bass;

public class BASSAPE {
    public static int BASS_APE_StreamCreateFile(String file, long offset, long length, int flags) {
        return BASS.FileStream.open(file, flags, new String[]{"ape"});
    }
}
