// Stand-in for Play Billing's internal precondition checks (the billing stand-in: see
// com.android.billingclient.api.BillingClient).
package com.google.android.gms.internal.play_billing;

public final class zzbg {
    private zzbg() {}

    /** Throws NullPointerException with the message when the reference is null. */
    public static <T> T zzc(T reference, Object message) {
        if (reference == null) throw new NullPointerException(String.valueOf(message));
        return reference;
    }
}
