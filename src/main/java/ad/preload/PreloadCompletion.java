/*
 * Waits for one BaseAd load to end; on success it passes the ad to the newest callback waiting for
 * that group, drops the ad from the manager cache and asks the manager to load a replacement.
 */
package ad.preload;

import ads.AdListenerAdapter;
import ads.BaseAd;

import java.util.LinkedList;

public final class PreloadCompletion extends AdListenerAdapter {
    public final PreloadManager owner;
    public final BaseAd request;

    public PreloadCompletion(PreloadManager manager, BaseAd ad) {
        this.owner = manager;
        this.request = ad;
    }

    @Override
    public final void onLoadFinished(boolean success) {
        // The listener is detached first so it does not stay on the ad after this load.
        this.request.callbacks.remove(this);

        if (success) {
            PreloadManager manager = this.owner;
            String groupName = this.request.groupName;
            LinkedList callbacks = manager.getCallbacks(groupName);
            PreloadCallback callback = callbacks.isEmpty() ? null : (PreloadCallback) callbacks.removeLast();

            if (callback != null) {
                manager.cache.remove(groupName);
                callback.onLoaded(this.request);
                manager.refresh(groupName);
            }
        }
    }
}
