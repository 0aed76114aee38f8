/*
 * Holds eight fixed int arrays of attribute resource identifiers, grouped by the kind of ad, sheet
 * or dialog view that reads them. The static initializer fills each array once when the class
 * loads. Nothing in the class changes them afterwards, although the arrays themselves stay
 * writable.
 */
package app.ads;

public abstract class AdStyleAttrs {
    public static final int[] adsStyleAttrs;
    public static final int[] bannerStyleAttrs;
    public static final int[] buttonStyleAttrs;
    public static final int[] cardStyleAttrs;
    public static final int[] coordinatorStyleAttrs;
    public static final int[] dialogStyleAttrs;
    public static final int[] nativeStyleAttrs;
    public static final int[] sheetStyleAttrs;

    static {
        adsStyleAttrs = new int[]{2130969115, 2130969116, 2130969651, 2130969675, 2130969687, 2130969690, 2130969693};
        bannerStyleAttrs = new int[]{2130968656, 2130968861, 2130968920, 2130968922, 2130968925, 2130969062, 2130969063,
                2130969064, 2130969136, 2130969616};
        nativeStyleAttrs = new int[]{2130968627, 2130968628, 2130968629, 2130968631, 2130968633, 2130968634, 2130968635,
                2130968636, 2130968637, 2130968638};
        dialogStyleAttrs = new int[]{2130969060};
        sheetStyleAttrs = new int[]{2130969065, 2130969066};
        buttonStyleAttrs = new int[]{2130968627, 2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968636,
                2130968637, 2130968639};
        // Each of these four identifiers also appears in both buttonStyleAttrs and
        // nativeStyleAttrs, so the same attribute can be read through more than one group.
        cardStyleAttrs = new int[]{2130968628, 2130968629, 2130968631, 2130968636};
        coordinatorStyleAttrs = new int[]{16843037, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452,
                2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459};
    }
}
