/*
 * Maps numeric format codes to file extensions and checks whether a file is already covered by a
 * list of path strings.
 */
package app.audio.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public abstract class AudioFileUtil {
    public static final int NONE = 0;

    /**
     * Codes without a case, including 0 (NONE), fall through the switch and return the initial
     * empty string, so callers get a string back for every code.
     */
    public static String extensionFor(int code) {
        String result = "";
        switch (code) {
            case 1:
                result = "wav";
                break;
            case 2:
                result = "";
                break;
            case 3:
                result = "";
                break;
            case 4:
                result = "flac";
                break;
            case 5:
                result = "";
                break;
        }
        return result;
    }

    static {
        String[] formats = {"", "", "", ""};
        new HashSet<>(Arrays.asList(formats));
    }

    /**
     * A directory matches only its own path, while a regular file also matches when its parent
     * folder is in the list, so a listed folder covers the files directly inside it but not deeper
     * ones.
     */
    public static boolean containsPath(ArrayList<String> paths, File f) {
        for (String s : paths) {
            if (s.equals(f.getPath())) return true;
            if (!f.isDirectory() && s.equals(f.getParent())) return true;
        }
        return false;
    }
}
