package positions;

/**
 * Where one tab title sits in the navigator's strip, in pixels of the strip.
 */
public final class TabPosition {
    public int left;
    public int right;
}
