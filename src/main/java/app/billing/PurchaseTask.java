/*
 * Runnable that does one of two jobs, fixed by the constructor used. Mode 0 resubmits a purchase
 * acknowledgement on the BillingRepository reached through the u_2 target. Mode 1 delivers a
 * serializable payload with its index to the PayloadCallback held by a FileBrowser.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.u_2;

import java.io.Serializable;

import app.audio.FileBrowser;
import app.callback.PayloadCallback;

public final class PurchaseTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;
    public final int index;

    public PurchaseTask(u_2 target, Purchase payload, int index) {
        this.mode = 0;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    public PurchaseTask(FileBrowser target, int index, Serializable payload) {
        this.mode = 1;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // The index rises by one with each resubmission, so acknowledgePurchase receives 1
                // from the first one, then 2, and so on.
                int i = index + 1;
                ((BillingRepository) ((u_2) target).d).acknowledgePurchase((Purchase) payload, i);
                break;
            }
            default:
                ((PayloadCallback) ((FileBrowser) target).rootPaths).deliver(index, (Serializable) payload);
                break;
        }
    }
}
