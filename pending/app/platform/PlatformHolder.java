/*
 * Holds shared helpers set once at class load; helper is RandomProvider only when a version is
 * reported and is below 34, else ModernExecutorHolder.
 */
package app.platform;

import app.modern.ModernExecutorHolder;
import app.version.VersionInfo;

public abstract class PlatformHolder {

    public static final ExecutorHolder helper;
    public static final ActivityListener defaultHelper = new ActivityListener();

    static {
        // pick the implementation by the reported platform version
        Integer version = VersionInfo.version;
        helper = version != null && version.intValue() < 34 ? new RandomProvider() : new ModernExecutorHolder();
    }
}
