// Stand-in for the Google Mobile Ads SDK's AppOpenAdPreloader (not served): a started preloader
// never fills, so its buffer stays empty and its callback gets the "no fill" failure, posted on
// the main looper.
package com.google.android.gms.ads.appopen;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;

import java.util.HashSet;
import java.util.Set;

public final class AppOpenAdPreloader {
    private static final Set<String> started = new HashSet<>();

    private AppOpenAdPreloader() {}

    public static boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
        if (!started.add(preloadId)) return false;
        AdError noFill = new AdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToPreload(preloadId, noFill));
        return true;
    }

    public static int getNumAdsAvailable(String preloadId) {
        return 0;
    }

    public static AppOpenAd pollAd(String preloadId) {
        return null;
    }

    public static boolean destroy(String preloadId) {
        return started.remove(preloadId);
    }
}
