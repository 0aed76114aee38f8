package app.util;

import android.os.Build;
import android.os.Environment;

/**
 * Whether the app runs under scoped storage (Android 10 and later without legacy external storage).
 */
public final class ScopedStorage {
    private ScopedStorage() {
    }

    public static boolean isScopedStorageEnabled() {
        return Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy();
    }
}
