/*
 * Mutable int x and y coordinates, both 0 until assigned.
 */
package app.model;

public final class Position {
    public int x;
    public int y;
}
