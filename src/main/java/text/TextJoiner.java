package text;

/**
 * Joins a value and its unit, or three strings.
 */
public final class TextJoiner {
    private TextJoiner() {
    }

    public static String join(int value, String unit, StringBuilder sb) {
        return sb.append(value).append(unit).toString();
    }

    public static String concat(String first, String middle, String end) {
        return first + middle + end;
    }
}
