/*
 * A banner wrapper fixed to the MEDIUM_RECTANGLE size and reported as type 3. Loading and showing
 * come from BannerAdManager.
 */
package ads;

import android.app.Application;

import com.google.android.gms.ads.AdSize;
import com.prisario.adv.RectangleAdsContainer;

import app.ads.AdvManager;

public final class RectangleAdManager extends BannerAdManager {
    public RectangleAdManager(Application application, String groupName, String admobId) {
        super(application, groupName, admobId);
    }

    @Override
    public final int getType() {
        return TYPE_RECTANGLE;
    }

    @Override
    public final void onReleased() {
        // Replaces the banner release. Only a RectangleAdsContainer is handled: its group name and
        // the container itself are passed to the loader pool's b.
        if (this.container instanceof RectangleAdsContainer) {
            RectangleAdsContainer rectangleContainer = (RectangleAdsContainer) this.container;
            AdvManager.getInstance().adLoaders.b(rectangleContainer.groupName, null, 0, rectangleContainer);
        }
    }

    @Override
    public final AdSize getAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }
}
