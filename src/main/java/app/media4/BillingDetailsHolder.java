package app.media4;

import android.view.View;

import app.audio2.DispatchRunnable;
import app.dialog2.TimeSelectDialog;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;


/**
 * A delayed loading indicator (productDetails the view, hideRunnable what shows it), or the
 * keyboard-inset follower of TimeSelectDialog. Billing's flow-params builder and a WorkManager tag
 * query were merged here by the shrinker; they are the libraries' own code and were left out.
 */
public final class BillingDetailsHolder extends WindowInsetsAnimationCompat.Callback {
    public Object productDetails;
    public Object hideRunnable;

    public BillingDetailsHolder(int i) {
        super(DISPATCH_MODE_STOP);
    }

    public BillingDetailsHolder() {
        super(DISPATCH_MODE_STOP);
        this.hideRunnable = new DispatchRunnable(this, 6);
    }

    public void hideView() {
        // Does nothing when no view is attached. Any pending hide is cancelled before hiding now.
        if (this.productDetails == null) return;
        ((View) this.productDetails).removeCallbacks((DispatchRunnable) this.hideRunnable);
        ((View) this.productDetails).setVisibility(View.GONE);
    }

    public void updateVisibility(WindowInsetsCompat windowInsetsCompat, List list) {
        for (int i = 0; i < list.size(); i++) {
            // Only the first running animation of the IME insets (type mask bit 8) triggers an
            // update, and then the loop stops.
            if ((((WindowInsetsAnimationCompat) list.get(i)).getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                ((TimeSelectDialog) this.hideRunnable).setSheetTranslation(((TimeSelectDialog) this.hideRunnable).computeInsetOffset(windowInsetsCompat));
                return;
            }
        }
    }

    @Override
    public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        updateVisibility(insets, runningAnimations);
        return insets;
    }

    public void showView() {
        // Removing before posting leaves at most one hideRunnable pending, which runs after 1000
        // ms.
        if (this.productDetails == null) return;
        ((View) this.productDetails).removeCallbacks((DispatchRunnable) this.hideRunnable);
        ((View) this.productDetails).setVisibility(View.GONE);
        ((View) this.productDetails).postDelayed((DispatchRunnable) this.hideRunnable, 1000L);
    }
}
