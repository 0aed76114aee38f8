/*
 * Sets a debug flag when the class loads: inCompany is true only when a marker file exists under
 * the external storage root, and stays false if the check throws. Loading also creates
 * AdvertisementUtils.layoutCache when it is unset; log does nothing.
 */
package app.util;

import app.ads3.AdvertisementUtils;
import app.dispatch.RequestConfig;

import android.os.Environment;

public abstract class DebugUtils {
    public static final boolean inCompany;

    public static void log(String message, Throwable th) {
    }

    static {
        boolean bool = false;
        if (AdvertisementUtils.layoutCache == null) {
            AdvertisementUtils.layoutCache = new RequestConfig(0x1b);
        }

        try {
            if (AppUtils.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.prisario/.isInCompany")) {
                bool = true;
            }
        } catch (Exception e) {
        }
        inCompany = bool;

        try {
            AppUtils.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.prisario/.isUseTestResource");
        } catch (Exception e) {
        }
    }

}
