/*
 * Loads a native ad through an AdLoader and hands it to a NativeAdsContainer. The loaded ad
 * arrives in applyNativeAd, which stores it, marks the load and shows it at once when a container
 * is set. Load failures come through the shared listener and tear everything down. A close
 * notifies the container rather than releasing the ad.
 */
package ads;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.prisario.adv.NativeAdsContainer;

import app.ads2.AdManager;

public final class NativeAdManager extends BaseAd {

    public NativeAdsContainer container;
    public NativeAd nativeAd;
    public final int type;

    public NativeAdManager(int type, Application application, String groupName, String admobId) {
        super(application, groupName, admobId);
        this.type = type;
    }

    @Override
    public final int getType() {
        // A zero type falls back to 4; otherwise the constructor value is reported, so 8 gives 8.
        return type != 0 ? type : TYPE_NATIVE;
    }

    @Override
    public final void load(String adId) {
        new AdLoader.Builder(application, adId)
            .forNativeAd(model -> applyNativeAd(this, model))
            .withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder()
                    .setStartMuted(true).build())
                .build())
            .withAdListener(listener)
            .build()
            .loadAd(AdManager.createAdRequest());
    }

    /**
     * The ad is stored before onLoadResult so that tryShow finds it. showAd ignores the activity,
     * hence null.
     */
    public static void applyNativeAd(NativeAdManager manager, NativeAd ad) {
        manager.nativeAd = ad;
        manager.onLoadResult(true);
        if (manager.container != null) {
            manager.tryShow(null);
        }
    }

    @Override
    public final void onLoadResult(boolean success) {
        super.onLoadResult(success);
        if (!success) destroyAd();
    }

    @Override
    public final void onReleased() {
        if (container != null) {
            container.onAdReleased();
        }
    }

    @Override
    public final void destroyAd() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public final boolean showAd(Activity activity) {
        // The activity is unused. Both a container and an ad are required.
        if (container != null && nativeAd != null) {
            container.setAd(nativeAd);
            return true;
        }
        return false;
    }

}
