package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;

import ads.controller.ExitAdController;

import app.util.AppUtils;

import callback.ValueCallback;

import com.prisario.test.ActivityAdvTest;

/**
 * App code under a shrunk name: a callback that does one thing by kind, built as
 * {@code new b_2(owner, kind)} with the owner in b. Kind 10: the ad inspector opened from the ad
 * test page closed (its error is shown). Kind 11: the exit flow's rate dialog closed, so the app
 * finishes. Kind 12: the purchase restore of the BillingManager in b (BillingRepository tells it
 * through b). The other kinds belong to their callers' screens.
 */
public final class b_2 implements ValueCallback, OnAdInspectorClosedListener {
    public final Object b;
    public final int kind;

    public b_2(Object owner, int kind) {
        this.b = owner;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(boolean state) {
        if (kind == 11) {
            ((ExitAdController) b).finishTask.run();
        }
    }

    @Override
    public void onAdInspectorClosed(AdInspectorError error) {
        if (kind == 10 && error != null) {
            AppUtils.showToast((ActivityAdvTest) b, 0, error.getMessage());
        }
    }
}
