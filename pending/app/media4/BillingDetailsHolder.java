package app.media4;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import androidx.work.impl.WorkDatabase_Impl;

import app.audio2.DispatchRunnable;
import app.dialog2.TimeSelectDialog;

import com.google.android.gms.internal.play_billing.zzbt;

import config.props.GiftRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import s0.c2_2;
import s0.p1_2;

public final class BillingDetailsHolder {
    public Object productDetails;
    public Object hideRunnable;

    public BillingDetailsHolder(int i) {}

    public GiftRegistry buildParams() {
        ArrayList details = (ArrayList) productDetails;
        // productDetails must be non-empty and may not contain null entries, or an
        // IllegalArgumentException is thrown.
        boolean hasProducts = details != null && !details.isEmpty();
        if (!hasProducts) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        ArrayList arrayList = (ArrayList) productDetails;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                com.android.billingclient.api.d_2 params = (com.android.billingclient.api.d_2) it.next();
                if (params == null) {
                    throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                }
            }
        }
        GiftRegistry giftRegistry = new GiftRegistry(0);
        // Set from the first product only: true when its a.d() is not empty.
        giftRegistry.networkAvailable = hasProducts
                && !((com.android.billingclient.api.d_2) ((ArrayList) productDetails).get(0)).a.d().isEmpty();
        // hideRunnable must hold an e_2 here. The int constructor leaves it null and the no-arg
        // one sets a DispatchRunnable, so a caller must assign it first.
        com.android.billingclient.api.e_2 updateParams = (com.android.billingclient.api.e_2) hideRunnable;
        // isEmpty(null) is true, so hasOldPurchase is always false and noExternalId always true.
        // Only updateParams.a decides whether this throws.
        boolean hasOldPurchase = (!TextUtils.isEmpty(null)) || (!TextUtils.isEmpty(null));
        boolean noExternalId = TextUtils.isEmpty(null);
        if (hasOldPurchase && !noExternalId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        if (!updateParams.a && !hasOldPurchase && noExternalId) {
            throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
        }
        com.android.billingclient.api.f_2 updateInfo = new com.android.billingclient.api.f_2();
        updateInfo.a = null;
        updateInfo.b = updateParams.b;
        giftRegistry.giftStore = updateInfo;
        giftRegistry.networkCallback = new ArrayList();
        ArrayList arrayList2 = (ArrayList) productDetails;
        giftRegistry.connectivityRef = arrayList2 != null ? zzbt.zzj(arrayList2) : zzbt.zzk();
        return giftRegistry;
    }

    public BillingDetailsHolder() {
        this.hideRunnable = new DispatchRunnable(this, 6);
    }

    public ArrayList getTags(String workSpecId) {
        // DISTINCT keeps each tag once per work spec. A null tag is kept as a null entry.
        q1.i_2 statement = q1.i_2.d(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        if (workSpecId == null) {
            statement.k(1);
        } else {
            statement.a(1, workSpecId);
        }

        WorkDatabase_Impl db = (WorkDatabase_Impl) this.productDetails;
        db.b();
        ArrayList tags;
        Cursor cursor = db.m(statement, null);
        try {
            tags = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                tags.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return tags;
    }

    public void hideView() {
        // Does nothing when no view is attached. Any pending hide is cancelled before hiding now.
        if (this.productDetails == null) return;
        ((View) this.productDetails).removeCallbacks((DispatchRunnable) this.hideRunnable);
        ((View) this.productDetails).setVisibility(View.GONE);
    }

    public void updateVisibility(c2_2 windowInsetsCompat, List list) {
        for (int i = 0; i < list.size(); i++) {
            // Only the first entry with bit 8 of c() set triggers an update, and then the loop
            // stops.
            if ((((p1_2) list.get(i)).a.c() & 8) != 0) {
                ((TimeSelectDialog) this.hideRunnable).setSheetTranslation(((TimeSelectDialog) this.hideRunnable).computeInsetOffset(windowInsetsCompat));
                return;
            }
        }
    }

    public void showView() {
        // Removing before posting leaves at most one hideRunnable pending, which runs after 1000
        // ms.
        if (this.productDetails == null) return;
        ((View) this.productDetails).removeCallbacks((DispatchRunnable) this.hideRunnable);
        ((View) this.productDetails).setVisibility(View.GONE);
        ((View) this.productDetails).postDelayed((DispatchRunnable) this.hideRunnable, 1000L);
    }
}
