/*
 * Passes rewarded load results to a RewardedAdManager. A loaded ad is stored before the shared
 * listener marks the load. A failure goes straight to the listener.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {

    public final RewardedAdManager owner;

    public RewardedLoadCallback(RewardedAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        // Valid only for a type 0 owner, whose methods cast this field to RewardedAd.
        owner.rewardedAd = rewardedAd;
        owner.listener.onAdLoaded();
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        owner.listener.onAdFailedToLoad(loadAdError);
    }

}
