/*
 * Holds a fixed, ascending array of thirteen attribute ids as a static field.
 */
package app.res;

public abstract class Attrs {
    public static final int[] attrIds = {16843071, 16843072, 2130968753, 2130968754, 2130968755, 2130968757, 2130968758,
            2130968759, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874};
}
