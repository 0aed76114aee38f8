/*
 * Maps lower-cased file extensions to FileType objects built from an integer role, and resolves
 * file names through that table. The static block fills the shared map once through addType, and
 * getFileType only reads it. Each addType call stores a new FileType, so registering an extension
 * again replaces its earlier role. Names whose extension is not registered resolve to a new role-7
 * FileType instead of null.
 */
package app.media7;

import java.util.HashMap;

public abstract class FileTypes {
    /**
     * Raw, public and mutable map keyed by extension string; one key is null, which HashMap
     * allows, and values are FileType instances.
     */
    public static final HashMap extensionTypes = new HashMap();

    /**
     * Builds a fresh FileType on every call; put on an existing key replaces the old entry, so the
     * last registration of an extension wins.
     */
    public static void addType(int fileRole, String extension) {
        FileType fileType = new FileType(fileRole);
        extensionTypes.put(extension, fileType);
    }

    /**
     * str must not be null, since lastIndexOf is called on it directly.
     */
    public static FileType getFileType(String str) {
        int lastIndexOf = str.lastIndexOf(".");
        // For "Song.MP3" the last dot is at index 4, giving "mp3"; with no dot the key is null,
        // and "file." gives the empty string, which is not registered.
        String substring = lastIndexOf >= 0 ? str.substring(lastIndexOf + 1).toLowerCase() : null;
        FileType fileType = (FileType) extensionTypes.get(substring);
        // Unregistered extensions get a new role-7 object on each call rather than a shared one,
        // so callers should not compare results by identity.
        return fileType == null ? new FileType(7) : fileType;
    }

    static {
        addType(5, "apk");
        addType(7, "bin");
        addType(7, "class");
        addType(7, "exe");
        // Registering the null key makes dot-less names resolve to this stored role-7 entry
        // instead of the fallback created in getFileType.
        addType(7, null);
        addType(3, "doc");
        addType(3, "pdf");
        addType(3, "rtf");
        addType(3, "mpc");
        addType(3, "msg");
        addType(3, "pps");
        addType(3, "ppt");
        addType(3, "wps");
        addType(3, "wpl");
        addType(3, "js");
        addType(3, "htm");
        addType(3, "html");
        addType(3, "c");
        addType(3, "conf");
        addType(3, "cpp");
        addType(3, "h");
        addType(3, "java");
        addType(3, "log");
        addType(3, "prop");
        addType(3, "rc");
        addType(3, "sh");
        addType(3, "txt");
        addType(3, "xml");
        addType(6, "jar");
        addType(6, "tgz");
        addType(6, "gtar");
        addType(6, "gz");
        addType(6, "rar");
        addType(6, "tar");
        addType(6, "z");
        addType(6, "zip");
        addType(1, "amr");
        addType(1, "awb");
        addType(1, "imy");
        addType(1, "mid");
        addType(1, "xmf");
        addType(1, "rtttl");
        addType(1, "m4a");
        addType(1, "4a");
        addType(1, "m4b");
        addType(1, "m4p");
        addType(1, "mpga");
        addType(1, "ogg");
        addType(1, "smf");
        addType(1, "mp2");
        addType(1, "mp3");
        addType(1, "m3u");
        addType(1, "wma");
        // wmv is registered with role 1 here and again with role 2 further down; the later put
        // replaces this one, so lookups return role 2.
        addType(1, "wmv");
        addType(1, "pls");
        addType(1, "wav");
        addType(1, "aiff");
        addType(1, "aac");
        addType(1, "flac");
        addType(1, "ape");
        addType(1, "caf");
        addType(4, "bmp");
        addType(4, "gif");
        addType(4, "jpeg");
        addType(4, "jpg");
        addType(4, "png");
        addType(4, "wbmp");
        addType(2, "3gp");
        addType(2, "3gpp");
        addType(2, "3g2");
        addType(2, "3gpp2");
        addType(2, "mp4");
        addType(2, "mpg4");
        addType(2, "mpe");
        addType(2, "mpeg");
        addType(2, "mpg");
        addType(2, "mov");
        addType(2, "qt");
        addType(2, "movie");
        addType(2, "m4u");
        addType(2, "m4v");
        addType(2, "asf");
        addType(2, "asx");
        addType(2, "lsf");
        addType(2, "lsx");
        addType(2, "fvi");
        addType(2, "avi");
        addType(2, "wmv");
        addType(2, "wv");
        addType(2, "wvx");
        addType(2, "wm");
        addType(2, "wmx");
        addType(2, "rmvb");
        addType(2, "flv");
        addType(2, "f4v");
        addType(2, "ogv");
        addType(2, "webm");
        addType(2, "dv");
        addType(2, "mkv");
        addType(2, "rv");
        addType(2, "vob");
        addType(2, "mng");
        addType(2, "pvx");
        addType(2, "vdo");
        addType(2, "viv");
        addType(2, "vivo");
    }
}
