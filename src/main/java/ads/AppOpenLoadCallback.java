/*
 * Receives app open load results for one AppOpenAdManager. A loaded ad is stored on the owner
 * before its listener marks the load. A failure goes straight to the listener.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final AppOpenAdManager owner;

    public AppOpenLoadCallback(AppOpenAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(@NonNull AppOpenAd ad) {
        owner.appOpenAd = ad;
        owner.listener.onAdLoaded();
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError error) {
        owner.listener.onAdFailedToLoad(error);
    }

}
