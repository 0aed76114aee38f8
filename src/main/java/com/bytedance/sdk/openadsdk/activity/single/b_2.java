package com.bytedance.sdk.openadsdk.activity.single;

import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * The app's own calls to API 29 window and view members, kept apart under this shrunk name.
 */
public final class b_2 {
    private b_2() {
    }

    /**
     * Keeps the system from adding a scrim behind a transparent navigation bar.
     */
    public static void p(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }

    public static Insets e(WindowInsets insets) {
        return insets.getSystemWindowInsets();
    }

    public static void r(View view, Drawable thumb) {
        view.setVerticalScrollbarThumbDrawable(thumb);
    }

    /**
     * Drops the scrollbar track so only the thumb shows.
     */
    public static void q(View view) {
        view.setVerticalScrollbarTrackDrawable(null);
    }
}
