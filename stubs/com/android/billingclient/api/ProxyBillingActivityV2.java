// Stand-in for Play Billing's ProxyBillingActivityV2 (the billing stand-in: see BillingClient):
// the activity that hands a flow's result back through the receiver d. No store flow runs here,
// so it closes at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ProxyBillingActivityV2 extends Activity {
    public ResultReceiver d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
