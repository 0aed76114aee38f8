/*
 * Callbacks that a BaseAd forwards, and replays to late listeners, as its state advances.
 */
package ads;

public interface AdListenerCallback {

    void onLoadFinished(boolean success);

    void onAdOpened();

    void onAdClosed();

    void onAdShowing();

}
