// Stand-in for Play Billing's BillingClientStateListener (the billing stand-in: see BillingClient).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
