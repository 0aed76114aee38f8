/*
 * Keeps Google Play Billing product and purchase state in step with a shared store. It queries
 * product details and owned purchases through the billing client held by BillingManager's
 * ConnectionRetry, folds the results into per-product ProductInfo entries, and notifies listeners
 * with ProductInfoCallback. Two atomic counters track how many details and purchase queries are in
 * flight, so repeated refreshes are skipped while one is running; each query method raises its
 * counter and the matching handler lowers it, never below zero. Unacknowledged purchases are
 * signature-checked when a public key is set and then acknowledged. Launching a purchase needs a
 * connected client and product details already loaded by queryAllProducts.
 */
package app.billing;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.media.session.g_2;
import android.text.TextUtils;
import android.util.Log;

import androidx.viewpager2.adapter.e_2;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.u_2;
import com.prisario.billing.activity.RemoveAdsActivity;

import app.util.DebugUtils;
import app.util.AppUtils;
import app.util.DeferredStringList;

import billing.purchase.BillingManager;
import billing.purchase.ProductDetails;
import billing.purchase.ProductId;
import billing.purchase.ProductInfo;
import billing.query.PurchasesQueryListener;
import billing.sync.QueryCounter;

import app.media4.DataHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import media.video.to.mp3.convert.R;


public final class BillingRepository {
    public static final long[] RETRY_DELAYS_MS = {1000L, 2000L, 4000L};
    /**
     * Purchase tokens already sent for acknowledgement; acknowledgePurchase ignores a token found
     * here, so a purchase reported by several queries is acknowledged once.
     */
    public final HashSet pendingTokens = new HashSet();
    /**
     * Number of product detail queries still waiting for handleProductDetails; queryAllProducts
     * does nothing while it is above zero.
     */
    public final AtomicInteger productQueryCount = new AtomicInteger(0);
    /**
     * Number of purchase queries in flight; syncPurchases does nothing while it is above zero
     * unless forced, and refreshPendingStates lowers it.
     */
    public final AtomicInteger purchaseQueryCount = new AtomicInteger(0);
    public final e_2 store;

    public BillingRepository(e_2 store) {
        this.store = store;
    }

    /**
     * Sends an acknowledgement unless the token is already pending or the client is not connected;
     * in either case the call returns silently. The token is recorded before the request goes out.
     * index is handed to the u_2 listener, and PurchaseTask calls back in with index plus one.
     */
    public final void acknowledgePurchase(Purchase purchase, int index) {
        boolean inCompany = DebugUtils.inCompany;
        String token = purchase.getPurchaseToken();
        HashSet tokens = pendingTokens;
        if (tokens.contains(token)) {
        } else {
            ConnectionRetry retry = BillingManager.getInstance().connectionRetry;
            if (!retry.isConnected()) {
            } else {
                tokens.add(token);
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                BillingClient client = retry.billingClient;
                if (client == null) {
                    throw new NullPointerException("getBillingClient");
                }
                client.acknowledgePurchase(params, new u_2(this, purchase, token, index));
            }
        }
    }

    /**
     * Starts the Play purchase flow for one product id. A disconnected client gets an immediate
     * reconnect through cancelRetry, and the call ends with no message to the user.
     */
    public final void launchSubscriptionFlow(RemoveAdsActivity activity, String sku) {
        ConnectionRetry retry = BillingManager.getInstance().connectionRetry;
        if (!retry.isConnected()) {
            retry.cancelRetry();
            return;
        }
        e_2 store = this.store;
        ProductInfo info = store.b(sku);
        // When the store reports the product as not available, status 2 is recorded for it with no
        // token, the same value processPurchases records for a pending purchase, and the flow
        // still goes on.
        if (!info.isAvailable()) {
            store.e(2, sku, null);
        }
        com.android.billingclient.api.ProductDetails details = info.skuDetails;
        // Without loaded details there is nothing to launch, so the Play subscriptions page for
        // this sku and package opens instead; 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
        if (details == null) {
            String url = "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + activity.getPackageName();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.addFlags(268435456);
            activity.startActivity(intent);
            // Every exit after the connection check that does not end in a launched flow calls
            // takePendingProductId.
            BillingManager.getInstance().takePendingProductId();
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder tagged;
        try {
            tagged = BillingFlowParams.ProductDetailsParams.newBuilder();
            tagged.setProductDetails(details);
        } catch (Exception ex1) {
            AppUtils.showShortToast(activity, R.string.purchase_error_empty_token);
            BillingManager.getInstance().takePendingProductId();
            return;
        }
        try {
            HashMap productDetailsMap = info.detailsByProductId;
            ProductId productId = info.productId;
            // The offer token is looked up in detailsByProductId by the product id's title, so for
            // a subscription the title must equal a base plan id stored by handleProductDetails.
            // For example, title "monthly" finds the entry built for base plan "monthly".
            ProductDetails pd = (ProductDetails) productDetailsMap.get(productId.title);
            String offerToken = pd != null ? pd.offerToken : null;
            if (offerToken == null) {
                // Subscriptions cannot be bought without an offer token, so they stop here; in-app
                // products go on without one.
                if ("subs".equals(productId.type)) {
                    AppUtils.showShortToast(activity, R.string.purchase_error_empty_token);
                    BillingManager.getInstance().takePendingProductId();
                    return;
                }
            } else {
                // The second lookup rereads the same entry; an empty token throws here, and the
                // catch below turns that into the error toast.
                ProductDetails pd1 = (ProductDetails) productDetailsMap.get(productId.title);
                String resolved = pd1 != null ? pd1.offerToken : null;
                if (TextUtils.isEmpty(resolved)) {
                    throw new IllegalArgumentException("offerToken can not be empty");
                }
                tagged.setOfferToken(resolved);
            }
            BillingFlowParams.Builder holder = BillingFlowParams.newBuilder();
            ArrayList list = AppUtils.singletonList(tagged.build());
            holder.setProductDetailsParamsList(new ArrayList(list));
            boolean inCompany = DebugUtils.inCompany;
            BillingClient client = retry.billingClient;
            if (client == null) {
                throw new NullPointerException("getBillingClient");
            }
            // Only a response code other than 0, which is BillingResponseCode.OK, releases the
            // pending product id here.
            if (client.launchBillingFlow(activity, holder.build()).getResponseCode() != 0) {
                BillingManager.getInstance().takePendingProductId();
            }
        } catch (Exception ex2) {
            AppUtils.showShortToast(activity, R.string.purchase_error_empty_token);
            BillingManager.getInstance().takePendingProductId();
        }
    }

    /**
     * Merges one batch of fetched product details into the store. The in-flight counter is lowered
     * first, never below zero. With a null type or list nothing else happens, which is the call
     * queryAllProducts makes when no product ids are configured.
     */
    public final void handleProductDetails(String type, List list) {
        boolean inCompany = DebugUtils.inCompany;
        AtomicInteger counter = productQueryCount;
        if (counter.get() > 0) {
            counter.decrementAndGet();
        }
        if (type != null && list != null) {
            e_2 store = this.store;
            store.getClass();
            // Stamped with elapsedRealtime, which does not jump when the wall clock is changed.
            store.a = SystemClock.elapsedRealtime();
            for (com.android.billingclient.api.ProductDetails detail : (List<com.android.billingclient.api.ProductDetails>) list) {
                ProductInfo info = store.b(detail.getProductId());
                // Details equal to those already held are skipped entirely, so an unchanged
                // product sends no callback.
                if (!detail.equals(info.skuDetails)) {
                    info.title = detail.getTitle();
                    info.skuDetails = detail;
                    boolean isSubs = "subs".equals(type);
                    HashMap prices = info.detailsByProductId;
                    // For subscriptions, offers are grouped by base plan id in first-seen order,
                    // and each base plan gets one ProductDetails holding its cheapest paid phase
                    // and any free trial period.
                    if (isSubs) {
                        List offers = detail.getSubscriptionOfferDetails();
                        if (offers != null) {
                            LinkedHashMap map = new LinkedHashMap();
                            for (com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offer : (List<com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails>) offers) {
                                List group = (List) map.get(offer.getBasePlanId());
                                if (group == null) {
                                    group = new ArrayList();
                                    map.put(offer.getBasePlanId(), group);
                                }
                                group.add(offer);
                            }
                            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                                String key = (String) entry.getKey();
                                List value = (List) entry.getValue();
                                ProductDetails price = new ProductDetails();
                                // minTime restarts for each base plan. A paid phase cheaper than
                                // the best so far replaces price, currency, formatted price and
                                // offer token together. A zero-priced phase only sets
                                // freeTrialPeriod, and the last one seen wins. Example: offers
                                // [trial: 0 for P1W, then 4990000] and [base: 4990000] give
                                // freeTrialPeriod P1W and the trial offer's token, since an equal
                                // price does not replace the first.
                                long minTime = Long.MAX_VALUE;
                                for (com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offer2 : (List<com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails>) value) {
                                    for (com.android.billingclient.api.ProductDetails.PricingPhase pricingPhase : offer2.getPricingPhases().getPricingPhaseList()) {
                                        long time = pricingPhase.getPriceAmountMicros();
                                        if (time == 0) {
                                            price.freeTrialPeriod = pricingPhase.getBillingPeriod();
                                        } else if (time < minTime) {
                                            price.priceAmountMicros = time;
                                            price.priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                                            price.price = pricingPhase.getFormattedPrice();
                                            price.offerToken = offer2.getOfferToken();
                                            minTime = time;
                                        }
                                    }
                                }
                                // Entries are overwritten by base plan id; keys missing from the
                                // new details stay in the map as they were.
                                prices.put(key, price);
                            }
                        }
                    } else if ("inapp".equals(type)) {
                        List inApps = detail.getOneTimePurchaseOfferDetailsList();
                        if (inApps != null) {
                            LinkedHashMap map = new LinkedHashMap();
                            for (com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails item : (List<com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails>) inApps) {
                                boolean inCompany2 = DebugUtils.inCompany;
                                List group = (List) map.get(item.getPurchaseOptionId());
                                if (group == null) {
                                    group = new ArrayList();
                                    map.put(item.getPurchaseOptionId(), group);
                                }
                                group.add(item);
                            }
                            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                                ProductId productId = info.productId;
                                // When the title and description are both "unique_plan_id_inapp",
                                // every group goes under that one key, so with several purchase
                                // options the last group overwrites the earlier ones.
                                if ("unique_plan_id_inapp".equals(productId.title) && "unique_plan_id_inapp".equals(productId.description)) {
                                    prices.put("unique_plan_id_inapp", e_2.a((List) entry.getValue()));
                                } else {
                                    prices.put((String) entry.getKey(), e_2.a((List) entry.getValue()));
                                }
                            }
                        }
                    }
                    boolean inCompany3 = DebugUtils.inCompany;
                    // Listeners are told about the changed ProductInfo with a kind 2 callback,
                    // through the DeferredStringList held in store.c.
                    ProductInfoCallback callback = new ProductInfoCallback(info, 2);
                    ((DeferredStringList) store.c).dispatchItems(callback);
                }
            }
        }
    }

    /**
     * Ends one purchase query: lowers the counter, never below zero, and for any nonzero status
     * moves each configured product whose state is still -1 to 0, notifying listeners with a kind
     * 1 callback. A status of 0 leaves states alone; syncPurchases passes 1 when there is nothing
     * to query.
     */
    public final void refreshPendingStates(int status) {
        AtomicInteger counter = purchaseQueryCount;
        if (counter.get() > 0) {
            counter.decrementAndGet();
        }
        if (status != 0) {
            e_2 store = this.store;
            store.getClass();
            boolean inCompany = DebugUtils.inCompany;
            for (ProductId productId : (ArrayList<ProductId>) store.e) {
                ProductInfo info = store.b(productId.id);
                if (info.state == -1) {
                    boolean inCompany2 = DebugUtils.inCompany;
                    info.state = 0;
                    ProductInfoCallback callback = new ProductInfoCallback(info, 1);
                    ((DeferredStringList) store.c).dispatchItems(callback);
                }
            }
        }
        boolean inCompany = DebugUtils.inCompany;
    }

    public final void processPurchases(List purchases) {
        boolean inCompany = DebugUtils.inCompany;
        Iterator iterator = purchases.iterator();
        while (iterator.hasNext()) {
            Purchase purchase = (Purchase) iterator.next();
            List list1 = purchase.getProducts();
            e_2 store = this.store;
            store.getClass();
            Iterator iterator1 = list1.iterator();
            // Each pass checks one product id of the purchase. Once all have matched, the branch
            // below maps, verifies and records the purchase. Any break ends work on this purchase,
            // and the outer loop moves to the next one.
            while (true) {
                boolean hasNext = iterator1.hasNext();
                ArrayList productIds = (ArrayList) store.e;
                if (!hasNext) {
                    int purchaseState = purchase.getPurchaseState();
                    // 3 = purchased but not yet acknowledged, 4 = acknowledged
                    int status = purchaseState;
                    // Play states 0 and 2 pass through unchanged, 1 splits by acknowledgement, and
                    // any other value is treated as 0. Example: state 1 with isAcknowledged false
                    // gives 3.
                    if (status != 0) {
                        if (status == 1) {
                            status = purchase.isAcknowledged() ? 4 : 3;
                        } else if (status != 2) {
                            boolean inCompany2 = DebugUtils.inCompany;
                            status = 0;
                        }
                    }
                    // Only status 3 is signature-checked. With no public key set, the check is
                    // skipped and the purchase counts as verified. Empty signed data, an empty key
                    // or an empty signature counts as failed, and so does an IOException from the
                    // check.
                    if (status == 3) {
                        BillingManager billingManager = BillingManager.getInstance();
                        String publicKey = (String) billingManager.publicKeyRef.value;
                        boolean verified = true;
                        if (publicKey != null) {
                            String signedData = purchase.getOriginalJson();
                            String signature = purchase.getSignature();
                            if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature)) {
                                Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
                                verified = false;
                            } else {
                                try {
                                    verified = g_2.v(g_2.j(publicKey), signedData, signature);
                                } catch (IOException ex) {
                                    Log.e("IABUtil/Security", "Error generating PublicKey from encoded key: " + ex.getMessage());
                                    verified = false;
                                }
                            }
                        }
                        if (!verified) {
                            boolean inCompany3 = DebugUtils.inCompany;
                            // A purchase whose signature does not verify is skipped.
                            break;
                        }
                    }
                    // Every product id in the purchase gets the mapped status and the purchase
                    // token, for statuses 0, 2 and 4 as well.
                    Iterator skuIter = purchase.getProducts().iterator();
                    while (skuIter.hasNext()) {
                        store.e(status, (String) skuIter.next(), purchase.getPurchaseToken());
                    }
                    if (status == 3) {
                        Iterator skuIter2 = purchase.getProducts().iterator();
                        while (skuIter2.hasNext()) {
                            String sku = (String) skuIter2.next();
                            Iterator pidIter = productIds.iterator();
                            while (true) {
                                if (pidIter.hasNext()) {
                                    if (((ProductId) pidIter.next()).id.equals(sku)) {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        // Status 3 already means not acknowledged, so this sends the first
                        // acknowledgement with index 0; PurchaseTask resubmits with higher
                        // indexes.
                        if (!purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase, 0);
                        }
                    }
                    break;
                } else {
                    String sku = (String) iterator1.next();
                    boolean found = false;
                    Iterator pidIter = productIds.iterator();
                    while (pidIter.hasNext()) {
                        if (((ProductId) pidIter.next()).id.equals(sku)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        continue;
                    }
                    // A purchase holding an unknown product id is skipped.
                    break;
                }
            }
        }
        // Cleared once after the whole batch, even if every purchase was skipped or the list was
        // empty.
        BillingManager.getInstance().pendingProductId = null;
    }

    /**
     * Refreshes details for every configured product in at most one subs query and one inapp
     * query; ids of any other type are left out. Does nothing while an earlier details query is
     * outstanding.
     */
    public final void queryAllProducts() {
        boolean inCompany = DebugUtils.inCompany;
        if (productQueryCount.get() > 0) {
            return;
        }
        e_2 store = this.store;
        // With no product ids there is nothing to ask Play for, so the handler is called directly
        // with nulls.
        if (((ArrayList) store.e).isEmpty()) {
            handleProductDetails(null, null);
            return;
        }
        ArrayList subs = new ArrayList();
        ArrayList inApps = new ArrayList();
        for (ProductId productId : (ArrayList<ProductId>) store.e) {
            String id = productId.id;
            if (productId.type.equals("subs")) {
                subs.add(id);
            } else if (productId.type.equals("inapp")) {
                inApps.add(id);
            }
        }
        if (!subs.isEmpty()) {
            queryProductDetails("subs", subs);
        }
        if (!inApps.isEmpty()) {
            queryProductDetails("inapp", inApps);
        }
    }

    public final void queryProductDetails(String type, ArrayList ids) {
        boolean inCompany = DebugUtils.inCompany;
        // Raised before the request is built; handleProductDetails lowers it. The DataHolder
        // passed as listener is given the repository and the type.
        productQueryCount.incrementAndGet();
        int size = ids.size();
        ArrayList requests = new ArrayList(size);
        for (String id : (ArrayList<String>) ids) {
            requests.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        QueryProductDetailsParams wrapper = QueryProductDetailsParams.newBuilder().setProductList(requests).build();
        BillingClient client = BillingManager.getInstance().connectionRetry.billingClient;
        if (client == null) {
            throw new NullPointerException("getBillingClient");
        }
        client.queryProductDetailsAsync(wrapper, new DataHolder(this, type, false));
    }

    /**
     * Raises purchaseQueryCount and asks Play for owned purchases of one type. The
     * PurchasesQueryListener gets the requested ids and the shared QueryCounter, whose total
     * syncPurchases set to the number of queries started.
     */
    public final void queryPurchases(String type, ArrayList list, QueryCounter holder) {
        boolean inCompany = DebugUtils.inCompany;
        ConnectionRetry retry = BillingManager.getInstance().connectionRetry;
        purchaseQueryCount.incrementAndGet();
        BillingClient client = retry.billingClient;
        if (client == null) {
            throw new NullPointerException("getBillingClient");
        }
        PurchasesQueryListener listener = new PurchasesQueryListener(this, list, holder);
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), listener);
    }

    /**
     * Reloads owned purchases for all configured products. Without force it does nothing while a
     * purchase query is in flight; force starts new queries anyway and raises the counter further.
     */
    public final void syncPurchases(boolean force, com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2 callback) {
        if (force || purchaseQueryCount.get() <= 0) {
            e_2 store = this.store;
            // With no products, or none of type subs or inapp, pending states are reset through
            // refreshPendingStates(1), and the callback's BillingManager is told at once through
            // onRestoreFinished(1).
            if (((ArrayList) store.e).isEmpty()) {
                refreshPendingStates(1);
                if (callback != null) {
                    ((BillingManager) callback.b).onRestoreFinished(1);
                    return;
                }
                return;
            }
            ArrayList subs = new ArrayList();
            ArrayList inApps = new ArrayList();
            for (ProductId productId : (ArrayList<ProductId>) store.e) {
                String id = productId.id;
                if (productId.type.equals("subs")) {
                    subs.add(id);
                } else if (productId.type.equals("inapp")) {
                    inApps.add(id);
                }
            }
            // One query per product type that has ids. For example, two subscriptions and no
            // in-app products give 1.
            int count = (subs.isEmpty() ? 0 : 1) + (inApps.isEmpty() ? 0 : 1);
            if (count == 0) {
                refreshPendingStates(1);
                if (callback != null) {
                    ((BillingManager) callback.b).onRestoreFinished(1);
                    return;
                }
                return;
            }
            // The holder is filled in before either query starts, so the listener for the first
            // query already sees the final total.
            QueryCounter holder = new QueryCounter();
            holder.finished = 0;
            holder.total = count;
            holder.callback = callback;
            if (!subs.isEmpty()) {
                queryPurchases("subs", subs, holder);
            }
            if (!inApps.isEmpty()) {
                queryPurchases("inapp", inApps, holder);
            }
        }
    }
}
