/*
 * Receives preload events for one ad group and writes them into that group's GroupState in the
 * owning provider: a preloaded ad raises the available count, exhaustion zeroes it, and every
 * event pushes the retry time 300000 ms ahead.
 */
package ad.preload;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.prisario.adv.request.AdmobIdGroup;

import app.util.MultiRoleHolder;

import tasks.IndexedRunnable;

public final class AdLoadCallback extends PreloadCallbackV2 {
    public final AdmobPreloadProvider owner;
    public final AdmobIdGroup group;

    public AdLoadCallback(AdmobPreloadProvider provider, AdmobIdGroup admobIdGroup) {
        this.owner = provider;
        this.group = admobIdGroup;
    }

    @Override
    public final void onAdFailedToPreload(String s, AdError adError) {
        super.onAdFailedToPreload(s, adError);
        GroupState state = this.owner.stateFor(this.group.getName());
        // Failure leaves the available count unchanged and only moves the retry time, which
        // startPreload checks before restarting an empty preloader.
        state.retryAt = System.currentTimeMillis() + 300000L;
    }

    @Override
    public final void onAdPreloaded(String s, ResponseInfo responseInfo) {
        GroupState state = this.owner.stateFor(this.group.getName());

        ++state.available;
        state.retryAt = System.currentTimeMillis() + 300000L;

        MultiRoleHolder.getInstance().postToMainThreadDelayed(new IndexedRunnable(this, 8), 100L);
    }

    @Override
    public final void onAdsExhausted(String s) {
        super.onAdsExhausted(s);
        GroupState state = this.owner.stateFor(this.group.getName());
        // Exhaustion sets the count to zero rather than decrementing it, so startPreload sees the
        // group as empty.
        state.available = 0;
        state.retryAt = System.currentTimeMillis() + 300000L;
    }
}
