/*
 * Formats durations as minutes and seconds, and formats timestamps with a SimpleDateFormat cached
 * per thread.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class TimeFormatUtils {
    public static final ThreadLocal dateFormatCache = new ThreadLocal();

    public static String formatDuration(long millis) {
        // Up to 1 ms reads 00:00, and anything else under a second rounds up to 00:01. Longer
        // values are truncated to whole seconds and minutes are not wrapped into hours, so
        // 3,725,000 ms gives 62:05.
        if (millis <= 1) {
            return "00:00";
        }
        if (millis < 1000) {
            return "00:01";
        }
        StringBuilder stringBuilder = new StringBuilder();
        long totalSeconds = millis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        if (minutes < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(minutes);
        stringBuilder.append(":");
        if (seconds < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(seconds);
        return stringBuilder.toString();
    }

    public static String formatDate(long time, String pattern) {
        if (pattern == null) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        ThreadLocal threadLocal = dateFormatCache;
        // SimpleDateFormat is not thread-safe, so each thread keeps its own and reapplies the
        // pattern when it changes. Its locale stays the default that applied when that thread
        // first created it.
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) threadLocal.get();
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            threadLocal.set(simpleDateFormat);
        } else if (!AppUtils.equalsSafe(simpleDateFormat.toPattern(), pattern)) {
            simpleDateFormat.applyPattern(pattern);
        }
        return simpleDateFormat.format(new Date(time));
    }
}
