package ads.core;

import androidx.appcompat.widget.n2_2;

import ads.BaseAd;

import app.ads2.AdManager;

/**
 * Base of the ad show requests (enter, exit and in-app video ads) that AdvManager.showAd hands the
 * loader registry. canShow decides whether an ad is taken for the group; showAd always runs, with
 * null when no ad was taken, so the request's own continuation runs in every case.
 */
public abstract class KeyHandler {
    public final int type;
    public final boolean requestIfAbsent;
    /** The placement label checked with the group (e.g. "exit_interstitial_ad"). */
    public Object adKey;

    public KeyHandler(int type, boolean requestIfAbsent) {
        this.type = type;
        this.requestIfAbsent = requestIfAbsent;
    }

    public abstract boolean canShow(String name);

    public abstract void showAd(BaseAd ad, boolean mayRequestIfAbsent);

    public final void handle(n2_2 loaders, String name) {
        requestAndShow(loaders, name);
    }

    /**
     * Takes a ready ad for the group only while ads may be requested and canShow agrees; with none
     * ready the group's next load is started.
     */
    public void requestAndShow(n2_2 loaders, String name) {
        BaseAd ad = null;
        if (AdManager.isRequesting && canShow(name)) {
            ad = loaders.a(name).getAd(name);
            if (ad == null) {
                loaders.c(name);
            }
        }
        showAd(ad, requestIfAbsent);
    }
}
