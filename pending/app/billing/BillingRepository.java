package app.billing;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.media.session.g_2;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.y_2;
import androidx.viewpager2.adapter.e_2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.u_2;
import com.google.android.gms.internal.ads.k_2;
import com.google.android.gms.internal.play_billing.zzbg;
import com.google.android.gms.internal.play_billing.zzbt;
import com.google.android.gms.internal.play_billing.zzie;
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

import app.media4.BillingDetailsHolder;
import app.media4.DataHolder;
import app.media2.MediaHelper;
import app.support.ActivityRef;
import app.glide.WrapperAdapter;
import storage.TaggedValue;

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

import org.json.JSONObject;

public final class BillingRepository {
    public static final long[] RETRY_DELAYS_MS = {1000L, 2000L, 4000L};
    public final HashSet pendingTokens = new HashSet();
    public final AtomicInteger productQueryCount = new AtomicInteger(0);
    public final AtomicInteger purchaseQueryCount = new AtomicInteger(0);
    public final e_2 store;

    public BillingRepository(e_2 store) {
        this.store = store;
    }

    public final void acknowledgePurchase(Purchase purchase, int index) {
        boolean inCompany = DebugUtils.inCompany;
        String token = purchase.b();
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
                com.android.billingclient.api.a_2 params = new com.android.billingclient.api.a_2();
                params.b = token;
                com.android.billingclient.api.c_2 client = retry.billingClient;
                if (client == null) {
                    throw new NullPointerException("getBillingClient");
                }
                client.a(params, new u_2(this, purchase, token, index));
            }
        }
    }

    public final void launchSubscriptionFlow(RemoveAdsActivity activity, String sku) {
        ConnectionRetry retry = BillingManager.getInstance().connectionRetry;
        if (!retry.isConnected()) {
            retry.cancelRetry();
            return;
        }
        e_2 store = this.store;
        ProductInfo info = store.b(sku);
        if (!info.isAvailable()) {
            store.e(2, sku, null);
        }
        m_2 details = info.skuDetails;
        if (details == null) {
            String url = k_2.l("https://play.google.com/store/account/subscriptions?sku=", sku, "&package=", activity.getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.addFlags(268435456);
            activity.startActivity(intent);
            BillingManager.getInstance().takePendingProductId();
            return;
        }
        TaggedValue tagged;
        try {
            tagged = new TaggedValue(1);
            tagged.first = details;
            if (details.a() != null) {
                details.a().getClass();
                String d2 = details.a().d;
                if (d2 != null) {
                    tagged.second = d2;
                }
            }
        } catch (Exception ex1) {
            AppUtils.showShortToast(activity, R.string.purchase_error_empty_token);
            BillingManager.getInstance().takePendingProductId();
            return;
        }
        try {
            HashMap productDetailsMap = info.detailsByProductId;
            ProductId productId = info.productId;
            ProductDetails pd = (ProductDetails) productDetailsMap.get(productId.title);
            String offerToken = pd != null ? pd.offerToken : null;
            if (offerToken == null) {
                if ("subs".equals(productId.type)) {
                    AppUtils.showShortToast(activity, R.string.purchase_error_empty_token);
                    BillingManager.getInstance().takePendingProductId();
                    return;
                }
            } else {
                ProductDetails pd1 = (ProductDetails) productDetailsMap.get(productId.title);
                String resolved = pd1 != null ? pd1.offerToken : null;
                if (TextUtils.isEmpty(resolved)) {
                    throw new IllegalArgumentException("offerToken can not be empty");
                }
                tagged.second = resolved;
            }
            BillingDetailsHolder holder = new BillingDetailsHolder(0);
            com.android.billingclient.api.e_2 paramsBuilder = new com.android.billingclient.api.e_2();
            paramsBuilder.b = 0;
            paramsBuilder.a = true;
            holder.hideRunnable = paramsBuilder;
            zzbg.zzc((m_2) tagged.first, "ProductDetails is required for constructing ProductDetailsParams.");
            ArrayList list = AppUtils.singletonList(new com.android.billingclient.api.d_2(tagged));
            holder.productDetails = new ArrayList(list);
            boolean inCompany = DebugUtils.inCompany;
            com.android.billingclient.api.c_2 client = retry.billingClient;
            if (client == null) {
                throw new NullPointerException("getBillingClient");
            }
            if (client.b(activity, holder.buildParams()).a != 0) {
                BillingManager.getInstance().takePendingProductId();
            }
        } catch (Exception ex2) {
            AppUtils.showShortToast(activity, R.string.purchase_error_empty_token);
            BillingManager.getInstance().takePendingProductId();
        }
    }

    public final void handleProductDetails(String type, List list) {
        boolean inCompany = DebugUtils.inCompany;
        AtomicInteger counter = productQueryCount;
        if (counter.get() > 0) {
            counter.decrementAndGet();
        }
        if (type != null && list != null) {
            e_2 store = this.store;
            store.getClass();
            store.a = SystemClock.elapsedRealtime();
            for (m_2 detail : (List<m_2>) list) {
                ProductInfo info = store.b(detail.c);
                if (!detail.equals(info.skuDetails)) {
                    info.title = detail.f;
                    info.skuDetails = detail;
                    boolean isSubs = "subs".equals(type);
                    HashMap prices = info.detailsByProductId;
                    if (isSubs) {
                        List offers = detail.i;
                        if (offers != null) {
                            LinkedHashMap map = new LinkedHashMap();
                            for (com.android.billingclient.api.l_2 offer : (List<com.android.billingclient.api.l_2>) offers) {
                                List group = (List) map.get(offer.a);
                                if (group == null) {
                                    group = new ArrayList();
                                    map.put(offer.a, group);
                                }
                                group.add(offer);
                            }
                            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                                String key = (String) entry.getKey();
                                List value = (List) entry.getValue();
                                ProductDetails price = new ProductDetails();
                                long minTime = Long.MAX_VALUE;
                                for (com.android.billingclient.api.l_2 offer2 : (List<com.android.billingclient.api.l_2>) value) {
                                    for (j_2 pricingPhase : (ArrayList<j_2>) offer2.c.a) {
                                        long time = pricingPhase.b;
                                        if (time == 0) {
                                            price.freeTrialPeriod = pricingPhase.d;
                                        } else if (time < minTime) {
                                            price.priceAmountMicros = time;
                                            price.priceCurrencyCode = pricingPhase.c;
                                            price.price = pricingPhase.a;
                                            price.offerToken = offer2.b;
                                            minTime = time;
                                        }
                                    }
                                }
                                prices.put(key, price);
                            }
                        }
                    } else if ("inapp".equals(type)) {
                        ArrayList inApps = detail.j;
                        if (inApps != null) {
                            LinkedHashMap map = new LinkedHashMap();
                            for (i_2 item : (ArrayList<i_2>) inApps) {
                                boolean inCompany2 = DebugUtils.inCompany;
                                List group = (List) map.get(item.e);
                                if (group == null) {
                                    group = new ArrayList();
                                    map.put(item.e, group);
                                }
                                group.add(item);
                            }
                            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                                ProductId productId = info.productId;
                                if ("unique_plan_id_inapp".equals(productId.title) && "unique_plan_id_inapp".equals(productId.description)) {
                                    prices.put("unique_plan_id_inapp", e_2.a((List) entry.getValue()));
                                } else {
                                    prices.put((String) entry.getKey(), e_2.a((List) entry.getValue()));
                                }
                            }
                        }
                    }
                    boolean inCompany3 = DebugUtils.inCompany;
                    ProductInfoCallback callback = new ProductInfoCallback(info, 2);
                    ((DeferredStringList) store.c).dispatchItems(callback);
                }
            }
        }
    }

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
            ArrayList list1 = purchase.a();
            e_2 store = this.store;
            store.getClass();
            Iterator iterator1 = list1.iterator();
            while (true) {
                boolean hasNext = iterator1.hasNext();
                ArrayList productIds = (ArrayList) store.e;
                if (!hasNext) {
                    JSONObject json = purchase.c;
                    int purchaseState = json.optInt("purchaseState", 1);
                    // 3 = purchased but not yet acknowledged, 4 = acknowledged
                    int status = (purchaseState != 2 && purchaseState != 3 && purchaseState == 4) ? 2 : 1;
                    if (status != 0) {
                        if (status == 1) {
                            status = json.optBoolean("acknowledged", true) ? 4 : 3;
                        } else if (status != 2) {
                            boolean inCompany2 = DebugUtils.inCompany;
                            status = 0;
                        }
                    }
                    if (status == 3) {
                        BillingManager billingManager = BillingManager.getInstance();
                        String publicKey = (String) billingManager.publicKeyRef.value;
                        boolean verified = true;
                        if (publicKey != null) {
                            String signedData = purchase.a;
                            String signature = purchase.b;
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
                    Iterator skuIter = purchase.a().iterator();
                    while (skuIter.hasNext()) {
                        store.e(status, (String) skuIter.next(), purchase.b());
                    }
                    if (status == 3) {
                        Iterator skuIter2 = purchase.a().iterator();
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
                        if (!json.optBoolean("acknowledged", true)) {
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
        BillingManager.getInstance().pendingProductId = null;
    }

    public final void queryAllProducts() {
        boolean inCompany = DebugUtils.inCompany;
        if (productQueryCount.get() > 0) {
            return;
        }
        e_2 store = this.store;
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
        productQueryCount.incrementAndGet();
        int size = ids.size();
        ArrayList requests = new ArrayList(size);
        for (String id : (ArrayList<String>) ids) {
            MediaHelper request = new MediaHelper();
            request.storage = id;
            request.helper = type;
            if ("first_party".equals(type)) {
                throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
            }
            if ((String) request.storage == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            if ((String) request.helper == null) {
                throw new IllegalArgumentException("Product type must be provided.");
            }
            requests.add(new com.android.billingclient.api.n_2(request));
        }
        ActivityRef ref = new ActivityRef(3);
        if (requests.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet set = new HashSet();
        for (com.android.billingclient.api.n_2 product : (ArrayList<com.android.billingclient.api.n_2>) requests) {
            if (!"play_pass_subs".equals(product.b)) {
                set.add(product.b);
            }
        }
        if (set.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        ref.b = zzbt.zzj(requests);
        if ((zzbt) ref.b == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        WrapperAdapter wrapper = new WrapperAdapter();
        wrapper.target = (zzbt) ref.b;
        com.android.billingclient.api.c_2 client = BillingManager.getInstance().connectionRetry.billingClient;
        if (client == null) {
            throw new NullPointerException("getBillingClient");
        }
        client.c(wrapper, new DataHolder(this, type, false));
    }

    public final void queryPurchases(String type, ArrayList list, QueryCounter holder) {
        boolean inCompany = DebugUtils.inCompany;
        ConnectionRetry retry = BillingManager.getInstance().connectionRetry;
        purchaseQueryCount.incrementAndGet();
        com.android.billingclient.api.c_2 client = retry.billingClient;
        if (client == null) {
            throw new NullPointerException("getBillingClient");
        }
        PurchasesQueryListener listener = new PurchasesQueryListener(this, list, holder);
        if (com.android.billingclient.api.c_2.f(new com.android.billingclient.api.p_2(client, listener, type, 2), 30000L, new y_2(client, 6, listener, false), client.r(), client.e()) == null) {
            com.android.billingclient.api.g_2 result = client.u();
            client.z(9, result, zzie.MISSING_RESULT_FROM_EXECUTE_ASYNC);
            listener.a(result, zzbt.zzk());
        }
    }

    public final void syncPurchases(boolean force, com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2 callback) {
        if (force || purchaseQueryCount.get() <= 0) {
            e_2 store = this.store;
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
            int count = (subs.isEmpty() ? 0 : 1) + (inApps.isEmpty() ? 0 : 1);
            if (count == 0) {
                refreshPendingStates(1);
                if (callback != null) {
                    ((BillingManager) callback.b).onRestoreFinished(1);
                    return;
                }
                return;
            }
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
