package text;

/**
 * Steps the callers share for numbered choices (numbered from 1, 0 meaning none) and for starting
 * a text builder.
 */
public final class FieldOrder {
    private FieldOrder() {
    }

    /**
     * The position, from 0, of a choice numbered from 1.
     */
    public static int ordinal(int value) {
        return value - 1;
    }

    /**
     * Every choice number, 1 to count.
     */
    public static int[] getFormatIds(int count) {
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = i + 1;
        }
        return ids;
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder toBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
