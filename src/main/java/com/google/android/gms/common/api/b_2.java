package com.google.android.gms.common.api;

import android.view.WindowMetrics;

/**
 * The app's own call to the API 34 window density, kept apart under this shrunk name.
 */
public final class b_2 {
    private b_2() {
    }

    public static float a(WindowMetrics windowMetrics) {
        return windowMetrics.getDensity();
    }
}
