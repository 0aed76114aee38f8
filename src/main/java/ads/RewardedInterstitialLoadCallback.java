/*
 * Passes rewarded interstitial load results to a RewardedAdManager. A loaded ad goes into the
 * owner's rewardedAd field before the shared listener marks the load. A failure goes straight to
 * the listener.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public final class RewardedInterstitialLoadCallback extends RewardedInterstitialAdLoadCallback {

    public final RewardedAdManager owner;

    public RewardedInterstitialLoadCallback(RewardedAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
        super.onAdLoaded(ad);
        // The owner must have a non-zero type, since its methods then cast this field to
        // RewardedInterstitialAd.
        owner.rewardedAd = ad;
        owner.listener.onAdLoaded();
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        owner.listener.onAdFailedToLoad(loadAdError);
    }

}
