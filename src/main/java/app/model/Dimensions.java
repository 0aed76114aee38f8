/*
 * Mutable int width and height, both 0 until assigned.
 */
package app.model;

public final class Dimensions {
    public int width;
    public int height;
}
