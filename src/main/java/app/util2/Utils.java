/*
 * Static helpers for a clamped progress percentage, mm:ss duration text and switching a view's
 * system UI flags.
 */
package app.util2;

import android.os.Build;
import android.view.View;

public abstract class Utils {
    /**
     * Returns current as a share of total in 0..100, and 0 when total is not positive; e.g. 50 of
     * 200 gives 25, and 300 of 200 is clamped to 100.
     */
    public static int percent(long current, long total) {
        int result = 0;
        if (total > 0L) {
            result = (int)((current * 1.0 / total) * 100.0);
        }
        result = Math.max(0, result);
        return Math.min(result, 100);
    }

    // Formats as mm:ss, where the minutes are not wrapped into hours
    public static String formatDuration(long duration) {
        // Reads the duration as milliseconds; e.g. 3725000 gives minutes 62 and seconds 5, printed
        // "62:05", and a negative value prints "00:00".
        StringBuilder sb = new StringBuilder();

        long minutes = duration / 60000L;
        long seconds = duration % 3600000L % 60000L / 1000L;

        if (minutes >= 10) {
            sb.append(minutes);
        } else if (minutes > 0) {
            sb.append(0);
            sb.append(minutes);
        } else {
            sb.append("00");
        }

        sb.append(":");

        if (seconds >= 10) {
            sb.append(seconds);
        } else if (seconds > 0) {
            sb.append(0);
            sb.append(seconds);
        } else {
            sb.append("00");
        }

        return sb.toString();
    }

    /**
     * Read once when the class loads.
     */
    public static final int sdkInt = Build.VERSION.SDK_INT;

    /**
     * A null view is ignored; true clears all flags to show the system UI, while false sets a flag
     * value chosen by whether the SDK level is at least 19, at least 16, or lower.
     */
    public static void setFullscreen(View view, boolean showSystemUi) {
        if (view == null) {
            return;
        }
        if (showSystemUi) {
            view.setSystemUiVisibility(0);
        } else if (sdkInt >= 19) {
            view.setSystemUiVisibility(3846);
        } else {
            if (sdkInt >= 16) {
                view.setSystemUiVisibility(5);
            } else {
                view.setSystemUiVisibility(1);
            }
        }
    }
}
