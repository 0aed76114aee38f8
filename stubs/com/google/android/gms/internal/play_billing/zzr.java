// Stand-in for Play Billing's internal billing-override call (the billing stand-in: see
// com.android.billingclient.api.BillingClient).
package com.google.android.gms.internal.play_billing;

public interface zzr {
    Object zza(zzp callback);
}
