/*
 * Holds a single untyped list in a public field.
 */
package app.audio;

import java.util.ArrayList;

public final class ItemHolder {
    public ArrayList items;
}
