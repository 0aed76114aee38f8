/*
 * Passes interstitial load results to its InterstitialAdManager. A loaded ad is stored on the
 * owner before the shared listener marks the load. A failure goes straight to the listener.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final InterstitialAdManager owner;

    public InterstitialLoadCallback(InterstitialAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        // Stored first so that code reacting to the load result can already show the ad.
        owner.interstitialAd = interstitialAd;
        owner.listener.onAdLoaded();
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        owner.listener.onAdFailedToLoad(loadAdError);
    }

}
