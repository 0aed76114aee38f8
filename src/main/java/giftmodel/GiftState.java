package giftmodel;

/**
 * Rotation state of one app-wall placement: where the next gift starts, how many were shown and
 * how many may be shown.
 */
public final class GiftState {
    public int startIndex;
    public int showCount;
    public int showLimit;
}
