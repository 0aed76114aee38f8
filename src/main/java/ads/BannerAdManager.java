/*
 * Loads a banner AdView and places it in a ViewGroup container. A successful load shows the view
 * at once when a container is set. A failed load tears down the view and the container. Because
 * onReleased is overridden, a close notifies a BannerAdsContainer instead of releasing the ad.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.adv.BannerAdsContainer;


import app.ads2.AdManager;
import app.util.ActivityTracker;

public class BannerAdManager extends BaseAd {

    public ViewGroup container;
    public AdView adView;
    /**
     * Captured once at construction, from the top activity or, when there is none, from the
     * application. Feeds the adaptive size.
     */
    public final int screenWidthDp;

    public BannerAdManager(Application application, String groupName, String admobId) {
        super(application, groupName, admobId);
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        screenWidthDp = (activity!= null ? activity : application).getResources().getConfiguration().screenWidthDp;
    }

    @Override
    public int getType() {
        return TYPE_BANNER;
    }

    @Override
    public final void load(String adId) {
        adView = new AdView(application);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(adId);
        adView.setAdListener(listener);
        adView.loadAd(AdManager.createAdRequest());
    }

    @Override
    public final void onLoadResult(boolean success) {
        super.onLoadResult(success);
        if (success) {
            // Banner showAd ignores the activity, so null is passed. tryShow still needs
            // STATE_LOADED, which super.onLoadResult sets only on a first successful result.
            if (container != null) tryShow(null);
        } else {
            destroyAd();
        }
    }

    @Override
    public void onReleased() {
        if (container instanceof BannerAdsContainer) {
            ((BannerAdsContainer) container).onAdReleased();
        }
    }

    @Override
    public final void destroyAd() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public final boolean showAd(Activity activity) {
        // Only a view without a parent is added, because adding a view that already has one throws
        // IllegalStateException.
        if (container != null && adView != null && adView.getParent() == null) {
            container.removeAllViews();
            container.addView(adView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            return true;
        }
        return false;
    }

    public AdSize getAdSize() {
        Integer sizeType = (Integer) AdManager.adSizeSettings.bannerSizes.get(groupName);
        // A map value of 1 picks the fixed BANNER size. A missing entry counts as 0 and, like any
        // other value, gives an anchored adaptive size for screenWidthDp, such as 411 dp wide.
        if ((sizeType != null ? sizeType.intValue() : 0) == 1) {
            return AdSize.BANNER;
        } else {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(application, screenWidthDp);
        }
    }

    @NonNull
    @Override
    public final String toString() {
        return super.toString() + " mAdWidth: " + screenWidthDp;
    }

}
