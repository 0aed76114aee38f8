/*
 * Maps Google Mobile Ads AdListener events onto a BaseAd's state. Load success and failure both go
 * through the owner's onLoadResult. Open and close raise owner.state and notify owner.callbacks
 * themselves; each guard skips the event once the state has passed that stage.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdStateListener extends AdListener {

    public final BaseAd owner;

    public AdStateListener(BaseAd owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded() {
        owner.onLoadResult(true);
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError error) {
        owner.onLoadResult(false);
    }

    @Override
    public final void onAdOpened() {
        if (owner.state < BaseAd.STATE_OPENED) {
            owner.state = BaseAd.STATE_OPENED;
            for (AdListenerCallback callback : owner.callbacks) {
                if (callback != null) callback.onAdOpened();
            }
        }
    }

    @Override
    public final void onAdClosed() {
        if (owner.state < BaseAd.STATE_CLOSED) {
            owner.state = BaseAd.STATE_CLOSED;
            for (AdListenerCallback callback : owner.callbacks) {
                if (callback != null) callback.onAdClosed();
            }
            // Runs after the callbacks, so each sees the close before BaseAd's default release
            // clears the list and destroys the ad. Banner, native and rectangle wrappers override
            // it.
            owner.onReleased();
        }
    }

}
