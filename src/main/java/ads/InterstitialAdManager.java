/*
 * Wraps one interstitial ad. Each load uses a new InterstitialLoadCallback, which stores the ad
 * and reports through the shared listener. setAd adopts a preloaded InterstitialAd. showAd
 * attaches a FullScreenCallback of kind 1, so open and close reach that same listener.
 */
package ads;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.ads2.AdManager;

public final class InterstitialAdManager extends BaseAd {

    public InterstitialAd interstitialAd;

    public InterstitialAdManager(Application application, String groupName, String admobId) {
        super(application, groupName, admobId);
    }

    @Override
    public final int getType() {
        return TYPE_INTERSTITIAL;
    }

    @Override
    public final void load(String adId) {
        AdRequest request = AdManager.createAdRequest();
        InterstitialAd.load(application, adId, request, new InterstitialLoadCallback(this));
    }

    @Override
    public final void destroyAd() {
        if (interstitialAd != null) {
            // Detaching the callback keeps events from this ad from reaching the wrapper after
            // release.
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
    }

    @Override
    public final void setAd(Object ad) {
        if (ad instanceof InterstitialAd) {
            interstitialAd = (InterstitialAd) ad;
            onLoadResult(true);
        }
    }

    @Override
    public final boolean showAd(Activity activity) {
        // Needs a loaded ad and an activity. Otherwise it returns false and tryShow leaves the
        // state at LOADED.
        if (interstitialAd != null && activity != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this, 1));
            interstitialAd.show(activity);
            return true;
        }
        return false;
    }

}
