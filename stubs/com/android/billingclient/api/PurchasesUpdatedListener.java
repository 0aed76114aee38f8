// Stand-in for Play Billing's PurchasesUpdatedListener (the billing stand-in: see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
