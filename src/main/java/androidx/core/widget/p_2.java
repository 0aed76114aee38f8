package androidx.core.widget;

import android.widget.TextView;

/**
 * App code under a shrunk name: TextView's font padding flag.
 */
public final class p_2 {

    private p_2() {
    }

    public static boolean a(TextView textView) {
        return textView.getIncludeFontPadding();
    }
}
