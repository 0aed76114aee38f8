// Stand-in for Play Billing's internal logging and intent helpers (the billing stand-in: see
// com.android.billingclient.api.BillingClient).
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

public final class zzc {
    private zzc() {}

    /** The billing result a store activity put in its result intent. */
    public static BillingResult zzh(Intent intent, String tag) {
        if (intent == null) {
            zzn(tag, "Got null intent!");
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR)
                    .setDebugMessage("An internal error occurred.").build();
        }
        Bundle extras = intent.getExtras();
        int code = extras == null ? BillingClient.BillingResponseCode.ERROR
                : extras.getInt("RESPONSE_CODE", BillingClient.BillingResponseCode.OK);
        String message = extras == null ? "" : extras.getString("DEBUG_MESSAGE", "");
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static void zzn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void zzo(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
