package com.prisario.videoconvert.libUtil;

import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Milliseconds as minutes, seconds and tenths, with hours in front from one hour up: 61500
     * gives "01:01.5", 3723400 gives "1:02:03.4". Negative values count as 0.
     */
    public static String timeFormatPlus(long ms) {
        if (ms < 0) {
            ms = 0;
        }
        long tenths = ms / 100;
        long seconds = tenths / 10;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d.%d", hours, seconds / 60 % 60, seconds % 60, tenths % 10);
        }
        return String.format(Locale.US, "%02d:%02d.%d", seconds / 60, seconds % 60, tenths % 10);
    }

    public static String format(long timestamp, String pattern) {
        return FfmpegUtil.format(timestamp, pattern);
    }
}
