// Stand-in for Play Billing's internal error reasons (the billing stand-in: see
// com.android.billingclient.api.BillingClient).
package com.google.android.gms.internal.play_billing;

public enum zzie {
    EXECUTE_ASYNC_TIMEOUT,
    MISSING_RESULT_FROM_EXECUTE_ASYNC,
    BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION
}
