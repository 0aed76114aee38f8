// Stand-in for Play Billing's internal billing-override callback (the billing stand-in: see
// com.android.billingclient.api.BillingClient).
package com.google.android.gms.internal.play_billing;

public interface zzp {
    void zzb(int responseCode);
}
