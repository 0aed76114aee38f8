/*
 * Screen that sells a monthly subscription and a lifetime purchase through BillingManager.
 * initView binds the views, looks up both products and passes each one to a RemoveAdsListener. It
 * refreshes purchases if billing is connected and registers that listener with the product store;
 * onDestroy removes it. Clicks select one plan, open the terms or privacy page, start a purchase
 * or restore past purchases. Passing true to updateVipState swaps the purchase area for the member
 * area.
 */
package com.prisario.billing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.LayoutDirection;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.videoconvert.base.BaseActivity;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.MultiRoleHolder;
import app.util.ObjectCache;

import billing.purchase.BillingManager;
import billing.purchase.ProductInfo;

import app.audio.util.MediaUtils;

import app.playback.task.PrivacyConfig;

import app.billing.BillingRepository;
import app.billing.ConnectionRetry;

import ui.removeads.RemoveAdsListener;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class RemoveAdsActivity extends BaseActivity implements View.OnClickListener {
    public static final int INIT_MARKER;
    public ImageView bgImage;
    public boolean initialized = true;
    public boolean purchasePending;
    public ImageView goodIcon;
    public TextView vipTitle;
    public ImageView upgradeIcon;
    public View subscribeLayout;
    public View permanentLayout;
    public TextView monthlyTipsText;
    public TextView monthPriceText;
    public TextView permanentPriceText;
    public TextView permanentPriceText2;
    public TextView lifeTimeDiscountText;
    public TextView lifeTimeDiscountText2;
    public TextView discountBadge;
    public ViewFlipper mainFlipper;
    public ViewFlipper subscribeFlipper;
    public ViewFlipper permanentFlipper;
    public boolean vipMember;
    /**
     * Created once with the activity, so the same instance is registered in initView and found
     * again by the remove call in onDestroy.
     */
    public final RemoveAdsListener billingListener = new RemoveAdsListener(this);

    static {
        INIT_MARKER = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_remove_ads;
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        ProductInfo subsMonthProduct;
        ProductInfo liftTimeProduct;
        // Reset on every initView so state from an earlier pass does not carry into the views
        // built here.
        this.initialized = true;
        this.purchasePending = false;
        this.vipMember = false;
        this.bgImage = (ImageView) view.findViewById(R.attr.bg_image);
        this.monthlyTipsText = (TextView) view.findViewById(R.attr.monthly_purchase_tips);
        this.monthPriceText = (TextView) view.findViewById(R.attr.month_price_text);
        this.permanentPriceText = (TextView) view.findViewById(R.attr.permanently_price_text);
        TextView textView = (TextView) view.findViewById(R.attr.discount_life_time_text);
        this.lifeTimeDiscountText = textView;
        // Bit 16 is Paint.STRIKE_THRU_TEXT_FLAG, the same flag set by name on the second discount
        // text below; the OR keeps the existing flags.
        textView.setPaintFlags(textView.getPaintFlags() | 16);
        view.findViewById(R.attr.restore).setOnClickListener(this);
        this.discountBadge = (TextView) view.findViewById(R.attr.tv_disconut_percent);
        Bitmap dis = BitmapFactory.decodeResource(this.getResources(), R.drawable.vip_discount);
        // Mirror the discount badge for right-to-left layouts.
        if(this.getResources().getConfiguration().getLayoutDirection() == LayoutDirection.RTL) {
            Matrix matrix = new Matrix();
            // An x scale of -1 flips the image horizontally, and createBitmap draws a new filtered
            // copy through that matrix.
            matrix.preScale(-1, 1);
            Bitmap target = Bitmap.createBitmap(dis, 0, 0, dis.getWidth(), dis.getHeight(), matrix, true);
            this.discountBadge.setBackground(new BitmapDrawable(this.getResources(), target));
        } else {
            this.discountBadge.setBackground(new BitmapDrawable(this.getResources(), dis));
        }
        goodIcon = view.findViewById(R.attr.good_icon);
        vipTitle = view.findViewById(R.attr.vip_title1);
        upgradeIcon = view.findViewById(R.attr.vip_upgrade_icon);
        permanentPriceText2 = view.findViewById(R.attr.permanently_price_text2);
        lifeTimeDiscountText2 = view.findViewById(R.attr.discount_life_time_text2);
        lifeTimeDiscountText2.setPaintFlags(lifeTimeDiscountText2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Selected once at start; nothing in this class clears it.
        findViewById(R.attr.update_to_life_time_layout).setSelected(true);
        this.subscribeLayout = findViewById(R.attr.subscribe_layout);
        this.subscribeLayout.setOnClickListener(this);
        this.permanentLayout = findViewById(R.attr.permanently_layout);
        this.permanentLayout.setOnClickListener(this);
        findViewById(R.attr.close_activity_button).setOnClickListener(this);
        findViewById(R.attr.purchase_upgrade).setOnClickListener(this);
        findViewById(R.attr.purchase_continue).setOnClickListener(this);
        TextView termsOfUse = view.findViewById(R.attr.term_of_us_text);
        termsOfUse.getPaint().setFlags(termsOfUse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsOfUse.setOnClickListener(this);
        TextView privacyPolicy = view.findViewById(R.attr.privacy_policy_text);
        privacyPolicy.getPaint().setFlags(termsOfUse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.setOnClickListener(this);
        this.mainFlipper = view.findViewById(R.attr.main_flipper);
        this.subscribeFlipper = view.findViewById(R.attr.subscribe_view_flipper);
        this.permanentFlipper = view.findViewById(R.attr.permanent_view_flipper);
        this.subscribeFlipper.setDisplayedChild(1);
        this.permanentFlipper.setDisplayedChild(1);
        // Each product lookup goes to the listener at once, so the listener sees whatever the
        // store already holds for both ids without waiting for a change.
        liftTimeProduct = BillingManager.getInstance().store.b("videotomp3_lifetime_vip");
        billingListener.onProductInfoChanged(liftTimeProduct);
        subsMonthProduct = BillingManager.getInstance().store.b("videotomp3_subs_month");
        billingListener.onProductInfoChanged(subsMonthProduct);
        BillingManager billingManager = BillingManager.getInstance();
        // Purchases are refreshed only when billing is already connected; otherwise this screen
        // does not ask for a refresh.
        if (billingManager.connectionRetry.isConnected()) {
            billingManager.refreshPurchases();
        }
        ArrayList listeners = BillingManager.getInstance().store.c.items;
        // The contains check stops a repeated initView from adding the same listener to the list
        // twice.
        if (!listeners.contains(this.billingListener)) {
            listeners.add(this.billingListener);
        }
        // Runs after both products have gone through the listener, so it reads the flags as they
        // stand then; if neither is set, it only shows the background image.
        this.updateVipState(vipMember || purchasePending);
    }

    /**
     * True hides the background and purchase layout and shows the member layout. False only makes
     * the background visible and leaves the other two as they are, so it does not undo an earlier
     * true.
     */
    public final void updateVipState(boolean vipMember) {
        if (vipMember) {
            this.bgImage.setVisibility(View.GONE);
            this.findViewById(R.attr.purchase_layout).setVisibility(View.GONE);
            this.findViewById(R.attr.vip_member_layout).setVisibility(View.VISIBLE);
        } else {
            this.bgImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Choosing a plan selects its layout and all its children and clears the other, so exactly
        // one plan is selected after any plan tap. The monthly tips appear only for the
        // subscription; otherwise they turn INVISIBLE and keep their space.
        if (v.getId() == R.attr.subscribe_layout) {
            this.subscribeLayout.setSelected(true);
            this.permanentLayout.setSelected(false);
            this.monthlyTipsText.setVisibility(View.VISIBLE);
            AppUtils.setSelectedRecursive(this.subscribeLayout, true);
            AppUtils.setSelectedRecursive(this.permanentLayout, false);
        } else if (v.getId() == R.attr.permanently_layout) {
            this.permanentLayout.setSelected(true);
            this.subscribeLayout.setSelected(false);
            this.monthlyTipsText.setVisibility(View.INVISIBLE);
            AppUtils.setSelectedRecursive(this.permanentLayout, true);
            AppUtils.setSelectedRecursive(this.subscribeLayout, false);
        } else if (v.getId() == R.attr.close_activity_button) {
            // Goes through onBackPressed so the close button acts like the back key.
            onBackPressed();
        } else if (v.getId() == R.attr.privacy_policy_text) {
            // Parameters reach PrivacyPolicyActivity through ObjectCache under the
            // PrivacyPolicyParams key rather than the intent, so they are stored before the
            // activity starts; the privacy page sets only a title and two URLs.
            PrivacyConfig params = new PrivacyConfig();
            params.title = getString(R.string.privacy_policy_title);
            params.url = "https://docs.example/vtomp3/AppPrivacy.html";
            params.urlCn = "https://docs.example/vtomp3/AppPrivacy_cn.html";
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            ObjectCache.put(params, "PrivacyPolicyParams");
            startActivity(intent);
        } else if (v.getId() == R.attr.term_of_us_text) {
            // The terms page also names local asset files, a white background and a black overlay
            // colour.
            PrivacyConfig params = new PrivacyConfig();
            params.assetFile = "Terms.html";
            params.assetFileCn = "Terms_cn.html";
            params.url = "https://docs.example/vtomp3/Terms.html";
            params.urlCn = "https://docs.example/vtomp3/Terms_cn.html";
            params.title = getString(R.string.terms_of_us);
            params.backgroundDrawable = new ColorDrawable(Color.WHITE);
            params.overlayColor = Color.BLACK;
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            ObjectCache.put(params, "PrivacyPolicyParams");
            startActivity(intent);
        } else if (v.getId() == R.attr.purchase_continue) {
            // Starts the purchase for whichever plan layout is selected; if neither has been
            // tapped yet, continue does nothing. Only the monthly branch is held back by
            // purchasePending.
            if (this.subscribeLayout.isSelected()) {
                if (!purchasePending)
                BillingManager.getInstance().startPurchase(this, "videotomp3_subs_month");
            } else if (this.permanentLayout.isSelected())
                BillingManager.getInstance().startPurchase(this, "videotomp3_lifetime_vip");
        } else if (v.getId() == R.attr.purchase_upgrade) {
            // The upgrade button buys the lifetime product unless a purchase is pending.
            if (!purchasePending)
            BillingManager.getInstance().startPurchase(this, "videotomp3_lifetime_vip");
        } else if (v.getId() == R.attr.restore) {
            BillingManager billingManager = BillingManager.getInstance();
            // Restore takes one of three paths. If billing is not ready, a toast is shown. If a
            // restore is already running, the tap is ignored. Otherwise restoring is set and
            // restoreTimeout is posted to the main thread with a 10000 delay before the sync
            // starts.
            if (!billingManager.ready) {
                AppUtils.showToast(ActivityTracker.getInstance().getApplication(), R.string.restore_purchase_not_ready);
            } else if (!billingManager.restoring) {
                billingManager.restoring = true;
                MultiRoleHolder.getInstance().postToMainThreadDelayed(billingManager.restoreTimeout, 10000L);
                // The repository is built on the first restore and reused afterwards.
                if (billingManager.purchaseQuery == null) {
                    billingManager.purchaseQuery = new BillingRepository(billingManager.store);
                }
                ConnectionRetry connection = billingManager.connectionRetry;
                if (!connection.isConnected()) {
                    // Restore continues once the connection is established.
                    billingManager.restorePending = true;
                    connection.cancelRetry();
                } else {
                    // restoring is not cleared in this method, so later restore taps are ignored
                    // until other code clears it.
                    billingManager.purchaseQuery.syncPurchases(true, billingManager.restoreCallback);
                }
            }
        }
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        // Window styling and the hide-navigation layout flag are applied before super.onPreCreate,
        // and the method returns false in every case.
        AppUtils.setStatusBarStyle(this.getWindow(), true, true,
                true, 0);
        MediaUtils.addSystemUiFlags(this, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        AppUtils.adaptNotch(this);
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final boolean isLightStatusBar() {
        return false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initView so the store no longer holds it or this
        // activity.
        BillingManager.getInstance().store.c.items.remove(this.billingListener);
    }

}
