// Stand-in for Google Play Billing's BillingClient (the billing library is replaced here; no
// store can be reached). It connects at once, lists every product it is asked for at the test
// store's price (in-app US$4.99, subscription US$1.99 a month), and answers unpaid: no purchases
// are owned and a launched purchase flow ends in USER_CANCELED. Every answer is posted on the
// main looper. Only tests write `purchases`, to make the store answer paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    /** The purchases the store holds for this user: none, unless a test adds some. */
    public static final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<>());

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here. The library's builder needs it to reach the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects with no service behind it: ready is set before OK is posted, and
     * onBillingServiceDisconnected is never called. The library instead binds to the Play Store,
     * and can report a failed setup or a dropped connection.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onProductDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), new ArrayList<>()));
            return;
        }
        ArrayList<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            String id = product.getProductId();
            if (ProductType.SUBS.equals(product.getProductType())) {
                ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase("US$1.99", 1_990_000L, "USD", "P1M");
                list.add(new ProductDetails(id, ProductType.SUBS, id, null, Collections.singletonList(
                        new ProductDetails.SubscriptionOfferDetails(id, "offer:" + id,
                                new ProductDetails.PricingPhases(Collections.singletonList(phase))))));
            } else {
                list.add(new ProductDetails(id, product.getProductType(), id, Collections.singletonList(
                        new ProductDetails.OneTimePurchaseOfferDetails("US$4.99", 4_990_000L, "USD", "offer:" + id, id)), null));
            }
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onQueryPurchasesResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), new ArrayList<>()));
            return;
        }
        ArrayList<Purchase> owned = new ArrayList<>(purchases);
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    /** The flow opens and the user backs out of it: USER_CANCELED reaches the purchases listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        main.post(() -> {
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        boolean owned = false;
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                owned |= params.getPurchaseToken().equals(purchase.getPurchaseToken());
            }
        }
        BillingResult answer = !ready ? result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.")
                : owned ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        main.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here. In the library this call turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
