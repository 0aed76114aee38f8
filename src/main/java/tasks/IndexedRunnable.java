package tasks;

import java.util.LinkedList;

import ad.preload.AdLoadCallback;
import ad.preload.PreloadCallback;

import ads.BaseAd;

/**
 * A Runnable that does one thing by kind, built as {@code new IndexedRunnable(target, kind)}. Kind
 * 8 (AdLoadCallback, after a Mobile Ads preloader buffered an ad): the group's most recently
 * waiting callback, if any, gets an ad from the preloader.
 */
public final class IndexedRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public IndexedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 8) {
            AdLoadCallback callback = (AdLoadCallback) target;
            String name = callback.group.getName();
            LinkedList waiting = callback.owner.getCallbacks(name);
            if (!waiting.isEmpty()) {
                BaseAd ad = callback.owner.acquire(name);
                if (ad != null) {
                    ((PreloadCallback) waiting.removeLast()).onLoaded(ad);
                }
            }
        }
    }
}
