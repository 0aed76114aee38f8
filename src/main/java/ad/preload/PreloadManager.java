/*
 * Keeps one BaseAd per ad id in cache and spaces loads out: enqueue adds ads to pending and arms a
 * single delayed message on the main-thread handler, and PreloadRetry starts a load and re-arms it
 * while pending still holds ads. acquire hands out a loaded ad and queues its replacement, refresh
 * and reload replace missing or expired ads, and reload can first clear everything and bump
 * generation so older PreloadRetry tasks do nothing.
 */
package ad.preload;

import android.os.Looper;

import ads.BaseAd;

import app.util.AppUtils;

import com.prisario.adv.request.AdmobIdGroup;

import common.KeyHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public final class PreloadManager extends KeyHandler {
    public final HashMap cache = new HashMap<>();
    public final LinkedList pending = new LinkedList<>();
    public final androidx.media.i_2 handler = new androidx.media.i_2(this, Looper.getMainLooper(), 3);
    /**
     * Incremented by reload with clearFirst; a PreloadRetry created under an older value exits
     * without loading.
     */
    public int generation;
    /**
     * True while a delayed load message is armed, which stops enqueue from arming a second one.
     */
    public boolean scheduled;
    public long delayMs;

    public PreloadManager() {
        super(1);
    }

    @Override
    public final BaseAd acquire(String adId) {
        BaseAd current = (BaseAd) this.cache.get(adId);
        BaseAd result = null;

        if (current != null) {
            int state = current.state;

            // Ads not yet started (0) or still loading (1) stay cached, and the caller gets null
            // without a new request.
            if (state == 0) {
                return null;
            }

            if (state == 1) {
                return null;
            }

            this.cache.remove(adId);

            // A cached ad in state 2 is returned while a fresh one for the same id is queued; any
            // other state is released, leaving only the fresh one.
            if (current.state == 2) {
                result = current;
            } else {
                current.clearAndRelease();
            }
        }

        BaseAd created = BaseAd.createFromAdId(KeyHandler.getAppContext(), adId);

        if (created != null) {
            this.cache.put(adId, created);
            this.enqueue(created);
        }

        return result;
    }

    @Override
    public final void refresh(String adId) {
        BaseAd current = (BaseAd) this.cache.get(adId);
        if (current == null || current.isExpired()) {
            if (current != null) {
                current.clearAndRelease();
            }

            BaseAd created = BaseAd.createFromAdId(KeyHandler.getAppContext(), adId);
            if (created != null) {
                this.cache.put(adId, created);
                this.enqueue(created);
            }
        }
    }

    public final void enqueue(BaseAd ad) {
        this.pending.add(ad);
        if (!this.scheduled) {
            this.scheduled = true;

            // Devices with less memory wait longer before the first load
            long totalMem = AppUtils.getMemoryInfo2().totalMem;
            // Example: 3 GiB of total memory is above 2147483648 but not above 4294967296, giving
            // 1200 ms.
            long delayMs = (totalMem <= 2147483648L ? 1500L : (totalMem <= 4294967296L ? 1200L : 800L));
            this.handler.sendEmptyMessageDelayed(0, delayMs);
        }
    }

    public final void reload(ArrayList groups, boolean clearFirst) {
        HashMap cache = this.cache;
        if (clearFirst) {
            for (Object o : cache.values()) {
                ((BaseAd) o).clearAndRelease();
            }
            cache.clear();
            this.pending.clear();
            // Dropping the armed message and resetting scheduled lets the next enqueue arm a fresh
            // delay.
            this.handler.removeMessages(0);
            ++this.generation;
            this.scheduled = false;
        }

        for (Object o : groups) {
            AdmobIdGroup group = (AdmobIdGroup) o;
            BaseAd current = (BaseAd) cache.get(group.getName());
            if (current == null || current.isExpired()) {
                if (current != null) {
                    current.clearAndRelease();
                }

                BaseAd created = BaseAd.create(KeyHandler.getAppContext(), group, null);
                if (created != null) {
                    cache.put(group.getName(), created);
                    this.enqueue(created);
                }
            }
        }
    }
}
