// Stand-in for the BASSOPUS add-on's Java API (not served): opens OPUS files as BASS streams decoded
// by Debian's ffmpeg; other files fail with BASS_ERROR_FILEFORM.
package com.un4seen.bass;

public class BASSOPUS {
    public static int BASS_OPUS_StreamCreateFile(String file, long offset, long length, int flags) {
        return BASS.FileStream.open(file, flags, new String[]{"opus"});
    }
}
