package androidx.core.widget;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

/**
 * App code under a shrunk name: the API 28 TextView calls (text metrics, first baseline) and the
 * digits of a locale.
 */
public final class u_2 {

    private u_2() {
    }

    public static String[] a(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }

    public static PrecomputedText.Params b(TextView textView) {
        return textView.getTextMetricsParams();
    }

    public static void c(TextView textView, int px) {
        textView.setFirstBaselineToTopHeight(px);
    }
}
