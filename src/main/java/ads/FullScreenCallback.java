/*
 * Routes SDK full-screen events to the owner's AdStateListener by adType. Kind 0 is app open, 1 is
 * interstitial, 2 is rewarded, and any other value is rewarded interstitial, matching what each
 * manager passes. The owner must be the class that adType implies, or the cast throws
 * ClassCastException.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ads2.AdManager;

public final class FullScreenCallback extends FullScreenContentCallback {

    public final BaseAd owner;
    public final int adType;

    public FullScreenCallback(BaseAd owner, int adType) {
        this.adType = adType;
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        switch (adType) {
            // For app open, AdManager.pendingShow is cleared on dismiss so the lifecycle gate can
            // show again. The base method is not called for this kind.
            case 0:
                AdManager.pendingShow = false;
                ((AppOpenAdManager) owner).listener.onAdClosed();
                break;
            case 1:
                super.onAdDismissedFullScreenContent();
                ((InterstitialAdManager) owner).listener.onAdClosed();
                break;
            case 2:
                super.onAdDismissedFullScreenContent();
                ((RewardedAdManager) owner).listener.onAdClosed();
                break;
            default:
                super.onAdDismissedFullScreenContent();
                ((RewardedAdManager) owner).listener.onAdClosed();
                break;
        }
    }

    /**
     * Every kind treats a failed show as a close, so the owner reaches STATE_CLOSED and onReleased
     * runs.
     */
    @Override
    public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Called when fullscreen content failed to show.
        switch (adType) {
            case 0:
                // Also cleared on failure, so a failed app open show does not block later ones.
                AdManager.pendingShow = false;
                ((AppOpenAdManager) owner).listener.onAdClosed();
                break;
            case 1:
                super.onAdFailedToShowFullScreenContent(adError);
                ((InterstitialAdManager) owner).listener.onAdClosed();
                break;
            case 2:
                super.onAdFailedToShowFullScreenContent(adError);
                ((RewardedAdManager) owner).listener.onAdClosed();
                break;
            default:
                super.onAdFailedToShowFullScreenContent(adError);
                ((RewardedAdManager) owner).listener.onAdClosed();
                break;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        switch (adType) {
            case 0:
                // Set again on show, matching what AppOpenAdManager.showAd set before calling
                // show.
                AdManager.pendingShow = true;
                ((AppOpenAdManager) owner).listener.onAdOpened();
                break;
            case 1:
                super.onAdShowedFullScreenContent();
                ((InterstitialAdManager) owner).listener.onAdOpened();
                break;
            case 2:
                super.onAdShowedFullScreenContent();
                BaseAd manager = ((RewardedAdManager) owner);
                manager.listener.onAdOpened();
                break;
            default:
                super.onAdShowedFullScreenContent();
                ((RewardedAdManager) owner).listener.onAdOpened();
                break;
        }
    }
}
