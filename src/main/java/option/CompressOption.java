package option;

/**
 * One choice of the compress screen (a resolution or a quality, NumberPadUtils indexes, 0 = not
 * set), and also the screen's current selection.
 */
public class CompressOption {
    public int resolution;
    public int quality;

    public CompressOption() {
    }

    /** A resolution entry. */
    public CompressOption(int resolution) {
        this.resolution = resolution;
    }

    /** A quality entry. */
    public CompressOption(int quality, Object unused) {
        this.quality = quality;
    }
}
