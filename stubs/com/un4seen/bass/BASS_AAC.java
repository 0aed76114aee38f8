// Stand-in for the BASS_AAC add-on's Java API (not served): opens AAC (and ALAC) files as BASS streams decoded
// by Debian's ffmpeg; other files fail with BASS_ERROR_FILEFORM.
package com.un4seen.bass;

public class BASS_AAC {
    public static int BASS_AAC_StreamCreateFile(String file, long offset, long length, int flags) {
        return BASS.FileStream.open(file, flags, new String[]{"aac", "alac"});
    }
}
