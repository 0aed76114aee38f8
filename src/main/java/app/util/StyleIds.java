/*
 * Holds four public arrays of integer constants. styleIds, styleIdsAlt and styleIdsExtra each hold
 * the same eight values in the same order, and iconIds holds four.
 */
package app.util;

public abstract class StyleIds {
    public static final int[] iconIds = {2130968960, 2130968961, 2130968962, 2130968963};
    public static final int[] styleIds = {2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968652, 2130968910,
            2130968914};
    public static final int[] styleIdsAlt = {2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968652, 2130968910,
            2130968914};
    public static final int[] styleIdsExtra = {2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968652, 2130968910,
            2130968914};
}
