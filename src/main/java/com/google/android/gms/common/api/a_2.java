package com.google.android.gms.common.api;

import android.graphics.Rect;
import android.os.Environment;
import android.os.ext.SdkExtensions;
import android.view.WindowManager;
import android.view.WindowMetrics;

/**
 * The app's own calls to API 30 members (window metrics, storage manager, SDK extensions), kept
 * apart under this shrunk name.
 */
public final class a_2 {
    private a_2() {
    }

    public static WindowMetrics y(WindowManager windowManager) {
        return windowManager.getMaximumWindowMetrics();
    }

    public static WindowMetrics m(WindowManager windowManager) {
        return windowManager.getCurrentWindowMetrics();
    }

    public static Rect h(WindowMetrics windowMetrics) {
        return windowMetrics.getBounds();
    }

    /**
     * Whether the app holds all-files access.
     */
    public static boolean v() {
        return Environment.isExternalStorageManager();
    }

    /**
     * The R extension level; the system photo picker needs 2 or more.
     */
    public static int w() {
        return SdkExtensions.getExtensionVersion(30);
    }

    /**
     * The AdServices extension level.
     */
    public static int D() {
        return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
    }
}
