package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import ads.controller.ExitAdController;

import app.dialog2.IndexCallback;
import app.dialog2.TimeSelectDialog;
import app.media3.AppHelper;
import app.util.AppUtils;

import callback.ValueCallback;

import com.prisario.test.ActivityAdvTest;
import com.prisario.videoconvert.view.MicroAdjustView;

/**
 * App code under a shrunk name: a callback that does one thing by kind, built as
 * {@code new b_2(owner, kind)} with the owner in b. Kind 10: the ad inspector opened from the ad
 * test page closed (its error is shown). Kind 11: the exit flow's rate dialog closed, so the app
 * finishes. Kind 12: the purchase restore of the BillingManager in b (BillingRepository tells it
 * through b). Kind 4: a MicroAdjustView's time picked in TimeSelectDialog. Kind 15: a
 * TimeSelectDialog's window insets, which move its sheet clear of the keyboard. Kind 8: MainActivity's
 * consent request failed (b the consent h0_2): the ad status passed on is 2, as when no consent
 * form is asked for. Kind 13: the
 * toolbar menu of RingtoneListActivity, whose one item (search) expands its own SearchView, so the
 * click is left to the menu. The other kinds belong to their callers' screens.
 */
public final class b_2 implements ValueCallback, OnAdInspectorClosedListener, IndexCallback, OnApplyWindowInsetsListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener, Toolbar.OnMenuItemClickListener {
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
    public void onConsentInfoUpdateFailure(FormError error) {
        if (kind == 8) {
            AppHelper.finishActivities(2);
        }
    }

    @Override
    public void onAdInspectorClosed(AdInspectorError error) {
        if (kind == 10 && error != null) {
            AppUtils.showToast((ActivityAdvTest) b, 0, error.getMessage());
        }
    }

    @Override
    public void onItemSelected(int position) {
        if (kind == 4) {
            // The picked time is taken as is (the dialog kept it within the view's range), shown,
            // and reported like a step of the buttons.
            MicroAdjustView view = (MicroAdjustView) b;
            view.curTime = position;
            view.setTime(position);
            if (view.listener != null) {
                view.listener.onItemAction(position, view);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        if (kind == 15) {
            TimeSelectDialog dialog = (TimeSelectDialog) b;
            dialog.animateTranslation(dialog.computeInsetOffset(insets));
        }
        return ViewCompat.onApplyWindowInsets(v, insets);
    }
}
