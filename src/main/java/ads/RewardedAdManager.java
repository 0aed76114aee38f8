/*
 * Wraps either a rewarded ad (type 0) or a rewarded interstitial ad (any other type) in a single
 * Object field that every method casts by type. Each load uses a new load callback, which stores
 * the ad and calls the shared listener. showAd attaches a FullScreenCallback of kind 2 or 3, plus
 * a reward listener, before showing.
 */
package ads;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import app.ads2.AdManager;
import app.glide.WrapperAdapter;
import app.support.ActivityRef;

public final class RewardedAdManager extends SimpleAd {

    /**
     * Holds a RewardedAd when type is 0 and a RewardedInterstitialAd otherwise. A mismatch makes
     * the casts below throw ClassCastException.
     */
    public Object rewardedAd;

    public final int type;

    public RewardedAdManager(int rewardedType, Application application, String groupName, String admobId) {
        super(application, groupName, admobId);
        this.type = rewardedType;
    }

    @Override
    public final int getType() {
        // Returns 5 for type 0 and 7 for any other value, the same codes BaseAd.create maps back.
        return type == 0 ? TYPE_REWARDED : 7;
    }

    @Override
    public final void load(String adId) {
        switch (type) {
            case 0:
                RewardedAd.load(application, adId, AdManager.createAdRequest(), new RewardedLoadCallback(this));
                break;
            default:
                RewardedInterstitialAd.load(application, adId, AdManager.createAdRequest(), new RewardedInterstitialLoadCallback(this));
                break;
        }
    }

    @Override
    public final void destroyAd() {
        switch (type) {
            case 0:
                RewardedAd rewardedAd0 = (RewardedAd) rewardedAd;
                if (rewardedAd0 != null) {
                    rewardedAd0.setFullScreenContentCallback(null);
                    rewardedAd = null;
                }
                break;
            default:
                RewardedInterstitialAd rewardedAd1 = (RewardedInterstitialAd) rewardedAd;
                if (rewardedAd1 != null) {
                    rewardedAd1.setFullScreenContentCallback(null);
                    rewardedAd = null;
                }
                break;
        }
    }

    @Override
    public void setAd(Object ad) {
        // Only a type 0 wrapper adopts a preloaded ad, and only a RewardedAd. For a rewarded
        // interstitial wrapper, nothing happens and the state is unchanged.
        if (type == 0 && ad instanceof RewardedAd) {
            rewardedAd = (RewardedAd) ad;
            onLoadResult(true);
        }
    }

    @Override
    public final boolean showAd(Activity activity) {
        if (type == 0) {
            if (((RewardedAd) rewardedAd) != null && activity != null) {
                ((RewardedAd) rewardedAd).setFullScreenContentCallback(new FullScreenCallback(this, 2));
                ((RewardedAd) rewardedAd).show(activity, new ActivityRef(this, 4));
                return true;
            }
        } else {
            if (((RewardedInterstitialAd) rewardedAd) != null && activity != null) {
                ((RewardedInterstitialAd) rewardedAd).setFullScreenContentCallback(new FullScreenCallback(this, 3));
                ((RewardedInterstitialAd) rewardedAd).show(activity, new WrapperAdapter(this));
                return true;
            }
        }
        return false;
    }

}
