// Stand-in for the Google Mobile Ads SDK's NativeAd (not served); this stand-in SDK never loads one.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract String getHeadline();

    public abstract void destroy();
}
