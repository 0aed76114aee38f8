package app.media7;

/**
 * The kind of a file by its extension: 1 audio, 2 video, 3 document, 4 image, 5 package,
 * 6 archive, 7 other.
 */
public final class FileType {
    public final int mediaType;

    public FileType(int mediaType) {
        this.mediaType = mediaType;
    }
}
