package app.dispatch;

/**
 * Small text joins and the option tables of the video tools.
 *
 * Convert and merge options: format ids 1..11, resolution ids 1..5 and frame-rate ids 1..5, where
 * id 1 of resolution and frame rate stands for "keep the original" (-1). Compress options:
 * resolution levels 1..9 from the smallest to the largest picture, quality levels 1..3 from low to
 * high.
 */
public final class NumberPadUtils {

    private static final String[] FORMATS = {"MP4", "MKV", "AVI", "MOV", "FLV", "3GP", "WMV", "MPG", "M4V", "WEBM", "TS"};
    private static final int[] CONVERT_RESOLUTIONS = {-1, 1080, 720, 480, 360};
    private static final int[] FRAME_RATES = {-1, 60, 30, 25, 24};
    private static final int[] COMPRESS_HEIGHTS = {144, 240, 360, 480, 540, 720, 1080, 1440, 2160};
    /** Video bit rate in kbit/s that a picture of each compress level takes. */
    private static final int[] COMPRESS_BITRATES = {150, 300, 600, 1000, 1500, 2500, 5000, 10000, 20000};
    private static final float[] QUALITY_FACTORS = {0.4f, 0.6f, 0.8f};
    private static final String[] QUALITY_NAMES = {"Low", "Medium", "High"};

    private NumberPadUtils() {
    }

    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static String concatInt(int value, String prefix) {
        return prefix + value;
    }

    public static String r(int value, String prefix) {
        return prefix + value;
    }

    public static String padNumber(int value, String prefix) {
        return prefix + value;
    }

    public static String padLeft(int value, String prefix) {
        return prefix + value;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static StringBuilder concatToBuilder(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * Throws NullPointerException for null and lets everything else through.
     */
    public static void validate(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }

    private static int pick(int[] table, int id) {
        return id >= 1 && id <= table.length ? table[id - 1] : -1;
    }

    // Convert and merge options

    public static String getFormatName(int format) {
        return format >= 1 && format <= FORMATS.length ? FORMATS[format - 1] : "";
    }

    public static String formatLabel(int format) {
        return getFormatName(format);
    }

    /** The shorter side of the picture, or -1 to keep the original. */
    public static int resolutionValue(int resolution) {
        return pick(CONVERT_RESOLUTIONS, resolution);
    }

    public static int getShortSide(int resolution) {
        return resolutionValue(resolution);
    }

    public static int toResolution(int resolutionIndex) {
        return resolutionValue(resolutionIndex);
    }

    public static String resolutionLabel(int resolution) {
        return resolutionValue(resolution) + "P";
    }

    /** Frames per second, or -1 to keep the original. */
    public static int frameRateValue(int frameRate) {
        return pick(FRAME_RATES, frameRate);
    }

    public static int getFrameRate(int frameRate) {
        return frameRateValue(frameRate);
    }

    public static int toFps(int fpsIndex) {
        return frameRateValue(fpsIndex);
    }

    // Compress options

    public static int getResolutionHeight(int level) {
        return pick(COMPRESS_HEIGHTS, level);
    }

    public static int getResolution(int level) {
        return getResolutionHeight(level);
    }

    public static String getResolutionText(int level) {
        return getResolutionHeight(level) + "P";
    }

    public static String getResolutionName(int level) {
        return getResolutionText(level);
    }

    public static int getResolutionBitrate(int level) {
        return pick(COMPRESS_BITRATES, level);
    }

    public static float getQualityFactor(int quality) {
        return quality >= 1 && quality <= QUALITY_FACTORS.length ? QUALITY_FACTORS[quality - 1] : 1.0f;
    }

    public static float getQualityRatio(int quality) {
        return getQualityFactor(quality);
    }

    public static float getBitrateScale(int quality) {
        return getQualityFactor(quality);
    }

    public static String getQualityName(int quality) {
        return quality >= 1 && quality <= QUALITY_NAMES.length ? QUALITY_NAMES[quality - 1] : "";
    }

    public static String getQualityText(int quality) {
        return getQualityName(quality);
    }
}
