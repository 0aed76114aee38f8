/*
 * Wraps a single app open ad. load requests one with the shared loadCallback, which stores it in
 * appOpenAd. setAd adopts an AppOpenAd that is already loaded. showAd presents it with a
 * FullScreenCallback of kind 0, which reports open and close through the shared listener.
 */
package ads;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads2.AdManager;

public final class AppOpenAdManager extends BaseAd {

    public AppOpenAd appOpenAd;
    public final AppOpenLoadCallback loadCallback = new AppOpenLoadCallback(this);

    public AppOpenAdManager(Application application, String groupName, String admobId) {
        super(application, groupName, admobId);
    }

    @Override
    public final int getType() {
        return TYPE_APP_OPEN;
    }

    @Override
    public final void load(String adId) {
        AdRequest request = AdManager.createAdRequest();
        AppOpenAd.load(application, adId, request, loadCallback);
    }

    @Override
    public final void destroyAd() {
        if (appOpenAd != null) {
            appOpenAd = null;
        }
    }

    @Override
    public final void setAd(Object ad) {
        if (ad instanceof AppOpenAd) {
            appOpenAd = (AppOpenAd) ad;
            onLoadResult(true);
        }
    }

    @Override
    public final boolean showAd(Activity activity) {
        if (appOpenAd != null && activity != null) {
            // Marked before show so the app open lifecycle gate will not start a second ad. The
            // close or failure callback clears the flag.
            AdManager.pendingShow = true;
            appOpenAd.setFullScreenContentCallback(new FullScreenCallback(this, 0));
            AdManager.pendingShow = true;
            appOpenAd.show(activity);
            return true;
        }
        return false;
    }

}
