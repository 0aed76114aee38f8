package androidx.core.widget;

import android.widget.TextView;

/**
 * App code under a shrunk name: a TextView's break strategy and hyphenation frequency.
 */
public final class r_2 {

    private r_2() {
    }

    public static int a(TextView textView) {
        return textView.getBreakStrategy();
    }

    public static int d(TextView textView) {
        return textView.getHyphenationFrequency();
    }
}
