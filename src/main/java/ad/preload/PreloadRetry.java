/*
 * Starts the load of one queued BaseAd for PreloadManager, then re-arms the manager's delayed
 * message while more ads are pending or clears scheduled when none are.
 */
package ad.preload;

import android.os.Handler;
import android.os.SystemClock;

import ads.BaseAd;

import app.util.AppUtils;

public final class PreloadRetry implements Runnable {
    public final PreloadManager owner;
    public final int generation;
    public final BaseAd request;
    /**
     * Set on the first effective run so later invocations, such as from an IdleTaskHandler, do
     * nothing.
     */
    public boolean done;

    public PreloadRetry(PreloadManager manager, int gen, BaseAd ad) {
        this.owner = manager;
        this.generation = gen;
        this.request = ad;
    }

    @Override
    public final void run() {
        if (!this.done && this.generation == this.owner.generation) {
            this.done = true;
            PreloadManager owner = this.owner;
            Handler handler = owner.handler;
            // Removes this runnable from the handler in case it is still posted there, since it
            // has now run.
            handler.removeCallbacks(this);
            BaseAd ad = this.request;
            ad.addListener(new PreloadCompletion(owner, ad));
            // Start loading only if the ad has not been loaded yet
            if (ad.state == 0) {
                ad.lastCheckedTime = SystemClock.elapsedRealtime();
                ad.state = 1;
                ad.load(ad.admobId);
            }
            if (!owner.pending.isEmpty()) {
                if (owner.delayMs == 0L) {
                    long totalMem = AppUtils.getMemoryInfo2().totalMem;
                    // The spacing between later loads is computed once and cached in
                    // owner.delayMs; for example, 6 GiB gives 500 ms.
                    owner.delayMs = totalMem <= 2147483648L ? 1000L : (totalMem <= 4294967296L ? 750L : 500L);
                }
                handler.sendEmptyMessageDelayed(0, owner.delayMs);
                return;
            }
            owner.scheduled = false;
        }
    }
}
