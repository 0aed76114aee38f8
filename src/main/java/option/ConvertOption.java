package option;

/**
 * One choice of the video convert / merge settings, and also the whole selection handed to the
 * screen's onResult. Each constructor makes a list entry of one group: a format, a resolution or a
 * frame rate (the values are NumberPadUtils indexes, 0 = not set).
 */
public class ConvertOption {
    public int format;
    public int resolution;
    public int frameRate;

    public ConvertOption() {
    }

    /** A format entry. */
    public ConvertOption(int format) {
        this.format = format;
    }

    /** A resolution entry. */
    public ConvertOption(int resolution, Object unused) {
        this.resolution = resolution;
    }

    /** A frame-rate entry. */
    public ConvertOption(int frameRate, Object unused, Object unused2) {
        this.frameRate = frameRate;
    }
}
