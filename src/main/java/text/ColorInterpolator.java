/*
 * Static text helpers that either append two parts to a caller's StringBuilder and return its
 * whole content, or join three strings with +, plus one linear float mapping. Nothing is kept
 * between calls. The builder-based methods change the builder they are given, so whatever it held
 * before comes first in the result.
 */
package text;

/**
 * Small string and number steps the callers share: each appends its parts to the builder given
 * (or joins the strings given) and returns the text.
 */
public final class ColorInterpolator {
    /**
     * No instances are made; every member is static.
     */
    private ColorInterpolator() {
    }

    /**
     * The parts go onto sb in place, so the caller's builder still holds them afterwards.
     */
    public static String concat(StringBuilder sb, String middle, String end) {
        return sb.append(middle).append(end).toString();
    }

    public static String concat(String first, String middle, String end) {
        return first + middle + end;
    }

    /**
     * The int is appended as decimal text: value 5 and end "s" on an empty builder give "5s".
     */
    public static String concat(int value, String end, StringBuilder sb) {
        return sb.append(value).append(end).toString();
    }

    public static String appendPath(StringBuilder sb, String dir, String name) {
        return sb.append(dir).append(name).toString();
    }

    public static String buildFileName(StringBuilder sb, String name, String extension) {
        return sb.append(name).append(extension).toString();
    }

    public static String join(String first, String middle, String end) {
        return first + middle + end;
    }

    public static String formatUnit(int value, String unit, StringBuilder sb) {
        return sb.append(value).append(unit).toString();
    }

    public static String formatWithUnit(int value, String unit, StringBuilder sb) {
        return sb.append(value).append(unit).toString();
    }

    public static String appendAndBuild(int value, String end, StringBuilder sb) {
        return sb.append(value).append(end).toString();
    }

    public static String appendToString(int value, String end, StringBuilder sb) {
        return sb.append(value).append(end).toString();
    }

    /**
     * (value - from) * scale + offset.
     */
    public static float mapRange(float value, float from, float scale, float offset) {
        // There is no clamping: value 3, from 1, scale 2, offset 10 gives (3 - 1) * 2 + 10 = 14,
        // and a value below from lands below offset.
        return (value - from) * scale + offset;
    }
}
