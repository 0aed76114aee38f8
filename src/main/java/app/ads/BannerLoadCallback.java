/*
 * Receives a preloaded ad for one banner container and shows it only while the container is active
 * and the ad is a banner (type 1). A banner loaded for a different screen width is requested again
 * through the shared loader holder with this same callback. The cycle repeats until the widths
 * match or the container is no longer active.
 */
package app.ads;

import ad.preload.PreloadCallback;
import ads.AdListenerCallback;
import ads.BannerAdManager;
import ads.BaseAd;

import androidx.appcompat.widget.n2_2;

import com.prisario.adv.BannerAdsContainer;

public final class BannerLoadCallback implements PreloadCallback {
    public final BannerAdsContainer container;

    public BannerLoadCallback(BannerAdsContainer container) {
        this.container = container;
    }

    @Override
    public final void onLoaded(BaseAd ad) {
        BannerAdsContainer container = this.container;
        if (container.isActive()) {
            if (ad != null) {
                if (ad.getType() == 1) {
                    BannerAdManager bannerAd = (BannerAdManager) ad;
                    int screenWidth = container.getContext().getResources().getConfiguration().screenWidthDp;
                    int width = bannerAd.screenWidthDp;
                    // For example, a container at 411dp receiving an ad loaded at 731dp, as after
                    // rotation, goes to the reload branch. Equal widths show the ad.
                    if (screenWidth != width) {
                        // The ad was loaded for another screen width, so load it again for the current one
                        n2_2 loaders = AdvManager.getInstance().adLoaders;
                        String str = container.groupName;
                        String place = container.placement;
                        int adWidth = container.adSize;
                        loaders.b(str, place, adWidth, this);
                    } else {
                        // The previously shown ad is released before it is replaced, so the
                        // container keeps a reference to only one ad.
                        BaseAd baseAd = container.currentAd;
                        if (baseAd != null) {
                            baseAd.clearAndRelease();
                        }
                        container.currentAd = bannerAd;
                        AdListenerCallback adListenerCallback = container.adListener;
                        if (adListenerCallback != null) {
                            bannerAd.addListener(adListenerCallback);
                        }
                        BannerAdManager current = container.currentAd;
                        current.container = container;
                        current.tryShow(null);
                        container.onAdShown();
                    }
                }
            }
        }
    }
}
