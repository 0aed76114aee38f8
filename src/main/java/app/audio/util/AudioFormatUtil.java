/*
 * Holds the bitrate option tables shown for an output extension and turns a chosen label back into
 * settings on a VtaEntity. getValuesFor picks the table, with the AMR table taken when isAmr
 * accepts the extension, and getValuesWithValue puts an extra entry in front of it. indexOfValue
 * finds which row to preselect, and applyValue either marks the entity as VBR with a fixed bitrate
 * from qualityToBitrate or parses the label as a plain number.
 */
package app.audio.util;

import android.text.TextUtils;

import com.prisario.videoconvert.entity.VtaEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AudioFormatUtil {
    public static final String[] placeholders = {"", "", "", "", "", "", "", "", ""};
    public static final Map vbrLabels;
    static {
        HashMap map = new HashMap();
        map.put("", "");
        map.put("", "");
        map.put("", "");
        vbrLabels = Collections.unmodifiableMap(map);
    }public static final String[] bitrates = {"320", "256", "192", "160", "128", "96", "64", "32", "", "", ""};
    public static final String[] amrBitrates = {"4.75", "5.15", "5.9", "6.7", "7.4", "7.95", "10.2", "12.2"};
    public static final String[] emptyLabels = {"", "", "", "", ""};
    public static final String[] emptyList = {""};
    public static final int[] sampleRates = {8000, 16000, 22050, 44100, 48000};
    public static final String[] channelLabels = {"Stereo", "Mono"};
    public static final String[] monoLabels = {"Mono"};

    public static boolean isAmr(String fileExtension) {
        return fileExtension != null && "".equalsIgnoreCase(fileExtension);
    }

    /**
     * Each VBR quality label maps to a fixed bitrate of 245, 190 or 130, and any other label gives
     * -1.
     */
    public static int qualityToBitrate(String label) {
        if ("".equals(label)) {
            return 245;
        }
        if ("".equals(label)) {
            return 190;
        }
        return "".equals(label) ? 130 : -1;
    }

    public static String[] prepend(String[] arr, String item) {
        // copyOf makes a new array one slot longer, and the arraycopy shifts the copied elements
        // right by one inside that same array, which arraycopy handles correctly even though the
        // ranges overlap.
        String[] result = Arrays.copyOf(arr, arr.length + 1);
        System.arraycopy(result, 0, result, 1, arr.length);
        // For example prepend({"320", "256"}, "x") gives {"x", "320", "256"}, and the input array
        // is left unchanged.
        result[0] = item;
        return result;
    }

    /**
     * A label found in vbrLabels sets vbr and takes its bitrate from qualityToBitrate; any other
     * label must be numeric, since Float.parseFloat throws NumberFormatException otherwise (for
     * example "192" gives vbr false and bitrate 192.0).
     */
    public static void applyValue(VtaEntity info, String label) {
        if (vbrLabels.containsKey(label)) {
            info.vbr = true;
            info.bitrate = qualityToBitrate(label);
        } else {
            info.vbr = false;
            info.bitrate = Float.parseFloat(label);
        }
    }

    public static int indexOfValue(String extension, String value) {
        String[] options = getValuesFor(extension);

        // match explicit value
        for (int i = 0; i < options.length; i++) {
            // String.valueOf turns a null value into the text "null", so a null never equals a
            // real option and the search falls through to the fallbacks; "192" against the common
            // table returns index 2.
            if (TextUtils.equals(String.valueOf(value), options[i])) {
                return i;
            }
        }

        // fallback: first non-VBR label
        for (int i = 0; i < options.length; i++) {
            String key = options[i];
            // The first option that is not a VBR label is preselected when the value itself is not
            // listed.
            if (!vbrLabels.containsKey(key)) {
                return i;
            }
        }

        // Reached only when every option is a VBR label, or when the table is empty, in which case
        // index 0 does not exist.
        return 0; // fallback to first item
    }

    /**
     * Returns the shared static arrays themselves, so a caller that writes into the result changes
     * the table for every later caller.
     */
    public static String[] getValuesFor(String fileExtension) {
        if (isAmr(fileExtension)) {
            return amrBitrates;
        }
        return bitrates;
    }

    public static String[] getValuesWithValue(String extension, String value) {
        return prepend(getValuesFor(extension), value);
    }
}
