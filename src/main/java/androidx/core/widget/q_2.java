package androidx.core.widget;

import android.widget.TextView;

import java.util.Locale;

/**
 * App code under a shrunk name: a TextView's layout direction, text direction and text locale.
 */
public final class q_2 {

    private q_2() {
    }

    public static int b(TextView textView) {
        return textView.getLayoutDirection();
    }

    public static int c(TextView textView) {
        return textView.getTextDirection();
    }

    public static Locale d(TextView textView) {
        return textView.getTextLocale();
    }
}
