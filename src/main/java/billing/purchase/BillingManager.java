package billing.purchase;

import android.content.Context;

import androidx.viewpager2.adapter.e_2;

import com.android.billingclient.api.BillingClient;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2;
import com.prisario.billing.activity.RemoveAdsActivity;

import app.billing.BillingRepository;
import app.billing.ConnectionRetry;
import app.holder.ResultHolder;
import app.util.ActivityTracker;
import app.util.MultiRoleHolder;

import java.util.ArrayList;

/**
 * The app's purchases: the monthly subscription and the lifetime product. Built on first use, it
 * connects to the store (retrying with backoff), then asks for the products' prices and the owned
 * purchases; the product store tells the screens. publicKeyRef holds the store's public key for the
 * purchase signature check; none is set here.
 */
public final class BillingManager {
    public static volatile BillingManager instance;
    public final e_2 store;
    public final BillingRepository listener;
    public final ConnectionRetry connectionRetry;
    public final ResultHolder publicKeyRef = new ResultHolder();
    public boolean ready;
    public boolean restoring;
    public boolean restorePending;
    public final b_2 restoreCallback = new b_2(this, 12);
    public final Runnable restoreTimeout = () -> this.restoring = false;
    public BillingRepository purchaseQuery;
    public String pendingProductId;

    public BillingManager(Context context) {
        ArrayList<ProductId> products = new ArrayList<>();
        products.add(new ProductId("videotomp3_subs_month", "subs", "videotomp3_subs_month", null));
        products.add(new ProductId("videotomp3_lifetime_vip", "inapp", "unique_plan_id_inapp", "unique_plan_id_inapp"));
        store = new e_2(products);
        listener = new BillingRepository(store);
        connectionRetry = new ConnectionRetry(this);
        connectionRetry.billingClient = BillingClient.newBuilder(context)
                .setListener(connectionRetry.disconnectTask).enablePendingPurchases().build();
        connectionRetry.cancelRetry();
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager(ActivityTracker.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * The store connection is up: prices and owned purchases are asked for, and a restore that
     * waited for the connection runs.
     */
    public void onConnected() {
        ready = true;
        listener.queryAllProducts();
        listener.syncPurchases(false, null);
        if (restorePending && purchaseQuery != null) {
            restorePending = false;
            purchaseQuery.syncPurchases(true, restoreCallback);
        }
    }

    public void refreshPurchases() {
        listener.syncPurchases(false, null);
    }

    public void startPurchase(RemoveAdsActivity activity, String productId) {
        pendingProductId = productId;
        listener.launchSubscriptionFlow(activity, productId);
    }

    /** Ends the purchase under way: a product marked pending for it goes back to not bought. */
    public String takePendingProductId() {
        String productId = pendingProductId;
        pendingProductId = null;
        if (productId != null && store.b(productId).state == 2) {
            store.e(0, productId, null);
        }
        return productId;
    }

    public void onRestoreFinished(int status) {
        restoring = false;
        MultiRoleHolder.getInstance().removeFromMainThread(restoreTimeout);
    }
}
