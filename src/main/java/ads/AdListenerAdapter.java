/*
 * Supplies empty callback bodies so subclasses override only what they need; onAdShowing is final,
 * so it always stays empty.
 */
package ads;

public abstract class AdListenerAdapter implements AdListenerCallback {


    @Override
    public void onLoadFinished(boolean success) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public final void onAdShowing() {
        return;
    }
}
