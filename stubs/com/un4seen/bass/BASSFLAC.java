// Stand-in for the BASSFLAC add-on's Java API (not served): opens FLAC files as BASS streams decoded
// by Debian's ffmpeg; other files fail with BASS_ERROR_FILEFORM.
package com.un4seen.bass;

public class BASSFLAC {
    public static int BASS_FLAC_StreamCreateFile(String file, long offset, long length, int flags) {
        return BASS.FileStream.open(file, flags, new String[]{"flac"});
    }
}
