package option;

/**
 * One choice of the video convert and merge option grids: a target format, resolution or frame
 * rate (NumberPadUtils ids, 0 = not set). Each constructor sets one of them, so a list holds one
 * kind of choice; the no-argument one is the combined selection the screens fill in.
 */
public final class ConvertOption {
    public int format;
    public int resolution;
    public int frameRate;

    public ConvertOption() {
    }

    public ConvertOption(int format) {
        this.format = format;
    }

    public ConvertOption(int resolution, Object unused) {
        this.resolution = resolution;
    }

    public ConvertOption(int frameRate, Object unused, Object unused2) {
        this.frameRate = frameRate;
    }
}
