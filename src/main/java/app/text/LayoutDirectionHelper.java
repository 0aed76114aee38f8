/*
 * Asks the platform's TextUtils whether a locale's script runs right-to-left or left-to-right, in
 * a stateless holder with a private constructor.
 */
package app.text;

import android.text.TextUtils;

import java.util.Locale;

public final class LayoutDirectionHelper {
    private LayoutDirectionHelper() {
    }

    /**
     * View.LAYOUT_DIRECTION_RTL for a right-to-left script, else View.LAYOUT_DIRECTION_LTR.
     */
    public static int getLayoutDirectionFromLocale(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
