/*
 * Reads BASS's current error code and maps known codes to English descriptions; handle validity
 * treats 0 as the failure value.
 */
package com.un4seen.bass.helper;

import com.un4seen.bass.BASS;

public class BassError {
    /**
     * BASS creation calls return 0 on failure, which is what isHandleValid tests against.
     */
    public static final int INVALID_HANDLE = 0;
    public static final String TAG = "BassError";

    /**
     * Returns BASS_ErrorGetCode unchanged, where 0 means no error.
     */
    public static int checkNoError(String context) {
        int code = BASS.BASS_ErrorGetCode();
        return code;
    }

    /**
     * Describes the last BASS error raised on the calling thread.
     */
    public static String getErrorDescription() {
        return getErrorDescription(BASS.BASS_ErrorGetCode());

    }

    /**
     * A chain of exact-match checks. Codes not listed, such as 11, 12 or 13, fall through to
     * "Unknown Error", the same text as -1.
     */
    public static String getErrorDescription(int errCode) {
        if (errCode == 0) {
            return "OK";
        }
        if (errCode == -1) {
            return "Unknown Error";
        }
        if (errCode == 1) {
            return "Memory Error";
        }
        if (errCode == 2) {
            return "Can't open the file";
        }
        if (errCode == 3) {
            return "Can't find a free/vaild driver";
        }
        if (errCode == 4) {
            return "Sample Buffer was lost";
        }
        if (errCode == 5) {
            return "Invalid Handle";
        }
        if (errCode == 6) {
            return "Unsupported Sample Format";
        }
        if (errCode == 7) {
            return "Invalid Position";
        }
        if (errCode == 8) {
            return "AudioLibrary Init Failure";
        }
        if (errCode == 9) {
            return "AudioLibrary Start Failure";
        }
        if (errCode == 10) {
            return "SSL/HTTPS support isn't available";
        }
        if (errCode == 14) {
            return "already initialized/paused/whatever";
        }
        if (errCode == 17) {
            return "file does not contain audio";
        }
        if (errCode == 18) {
            return "Sample can't get a free Channel";
        }
        if (errCode == 19) {
            return "Illegal type was specified";
        }
        if (errCode == 20) {
            return "Illegal parameter was specified";
        }
        if (errCode == 21) {
            return "Unsupport 3D";
        }
        if (errCode == 22) {
            return "Unsupport EAX";
        }
        if (errCode == 23) {
            return "Invalid Device";
        }
        if (errCode == 24) {
            return "No Playing";
        }
        if (errCode == 25) {
            return "Illegal Sample Rate";
        }
        if (errCode == 27) {
            return "The Stream is Not a File Stream";
        }
        if (errCode == 29) {
            return "No Hardware Voices Available";
        }
        if (errCode == 31) {
            return "The MOD music has no sequence data";
        }
        if (errCode == 32) {
            return "no internet connection could be opened";
        }
        if (errCode == 33) {
            return "Couldn't create the file";
        }
        if (errCode == 34) {
            return "Effects are not available";
        }
        if (errCode == 37) {
            return "Requested data is not available";
        }
        if (errCode == 38) {
            return "The channel is a Decoding Channel";
        }
        if (errCode == 39) {
            return "Unsupport OpenSLES";
        }
        if (errCode == 40) {
            return "Connection TimeOut";
        }
        if (errCode == 41) {
            return "Unsupported File Format";
        }
        if (errCode == 42) {
            return "Unavailable Speaker";
        }
        if (errCode == 43) {
            return "Invalid Version";
        }
        if (errCode == 44) {
            return "Codec is not available/supported";
        }
        if (errCode == 45) {
            return "The channel/file has ended";
        }
        if (errCode == 46) {
            return "Device Busy";
        }
        if (errCode == 47) {
            return "unstreamable file";
        }
        if (errCode == 2000) {
            return "Object Class Problem";
        }
        return "Unknown Error";
    }

    public static boolean isHandleValid(int handle) {
        return handle != 0;
    }
}
