package androidx.core.widget;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

/**
 * App code under a shrunk name: the number symbols of a locale.
 */
public final class s_2 {

    private s_2() {
    }

    public static DecimalFormatSymbols a(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
