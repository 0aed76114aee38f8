package codec;

/**
 * Output audio formats offered when saving a mix. type is the format code the render screen reads
 * from the "formatType" extra (1 WAV, 2 MP3, 3 AAC, 4 FLAC, 5 M4A); extension includes the dot.
 */
public enum AudioFormat {
    WAV(1, ".wav", "WAV"),
    MP3(2, ".mp3", "MP3"),
    AAC(3, ".aac", "AAC"),
    FLAC(4, ".flac", "FLAC"),
    M4A(5, ".m4a", "M4A");

    public final int type;
    public final String extension;
    public final String displayName;

    AudioFormat(int type, String extension, String displayName) {
        this.type = type;
        this.extension = extension;
        this.displayName = displayName;
    }
}
