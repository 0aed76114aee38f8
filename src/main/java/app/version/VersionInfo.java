package app.version;

import android.os.Build;

/**
 * The Android API level the app runs on.
 */
public final class VersionInfo {
    public static final Integer version = Build.VERSION.SDK_INT;

    private VersionInfo() {
    }
}
