// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (the billing stand-in: see BillingClient).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
