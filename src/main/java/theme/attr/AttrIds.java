/*
 * Static arrays of attribute resource ids grouped by state name. checkableAttrs, focusedAttrs,
 * pressedAttrs and selectedAttrs hold the same two values, and itemAttrs holds five.
 */
package theme.attr;

public abstract class AttrIds {
    public static final int[] checkableAttrs = { 2130969539, 2130969540 };
    public static final int[] focusedAttrs = { 2130969539, 2130969540 };
    public static final int[] itemAttrs = {
            2130968890, 2130968891, 2130968892, 2130968893,
            2130968894
    };
    public static final int[] pressedAttrs = { 2130969539, 2130969540 };
    public static final int[] selectedAttrs = { 2130969539, 2130969540 };
}
