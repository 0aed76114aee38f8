/*
 * Receives a loaded BaseAd handed over by PreloadCompletion for a waiting group.
 */
package ad.preload;

import ads.BaseAd;

public interface PreloadCallback {
    void onLoaded(BaseAd ad);
}
