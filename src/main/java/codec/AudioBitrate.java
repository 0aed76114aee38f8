package codec;

/**
 * Audio bitrates offered as qualities; value is in bit/s as the render screen's "bitrate" extra
 * takes it, name is what the quality list shows.
 */
public enum AudioBitrate {
    B_128(128000, "128 kbps"),
    B_192(192000, "192 kbps"),
    B_320(320000, "320 kbps");

    public final int value;
    public final String name;

    AudioBitrate(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
