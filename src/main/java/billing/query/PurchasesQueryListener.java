package billing.query;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import app.billing.BillingRepository;

import billing.purchase.BillingManager;
import billing.sync.QueryCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to one purchase query of a sync: the owned purchases go to the repository; once the
 * last query of the sync answered, products still unknown count as not bought, and a restore that
 * asked for the sync hears how it ended (1 done, 0 failed).
 */
public final class PurchasesQueryListener implements PurchasesResponseListener {
    public final BillingRepository repository;
    public final ArrayList productIds;
    public final QueryCounter counter;

    public PurchasesQueryListener(BillingRepository repository, ArrayList productIds, QueryCounter counter) {
        this.repository = repository;
        this.productIds = productIds;
        this.counter = counter;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        boolean ok = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
        if (ok) {
            repository.processPurchases(purchases);
        }
        counter.finished++;
        boolean last = counter.finished >= counter.total;
        repository.refreshPendingStates(last && ok ? 1 : 0);
        if (last && counter.callback != null) {
            ((BillingManager) counter.callback.b).onRestoreFinished(ok ? 1 : 0);
        }
    }
}
