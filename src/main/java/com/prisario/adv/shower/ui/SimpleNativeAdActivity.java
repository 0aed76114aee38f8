/*
 * Full-screen native ad activity that reports open and close events to an AdListenerCallback taken
 * from ObjectCache. Without a listener it finishes at once. Without the ad container it goes
 * through closeAd. Otherwise it applies the optional group name and label extras from the intent
 * and then reports the ad as opened.
 */
package com.prisario.adv.shower.ui;

import android.os.Bundle;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.base.BaseFullNativeAdActivity;


import app.util.ObjectCache;

import ads.AdListenerCallback;

import media.video.to.mp3.convert.R;

public class SimpleNativeAdActivity extends BaseFullNativeAdActivity {
    public AdListenerCallback adListener;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The cache is read only while the field is still null; a listener that is already set is
        // kept.
        if (this.adListener == null
                && (this.adListener = (AdListenerCallback) ObjectCache.get("com.prisario.ads.admob_native_listener", true)) == null) {
            finish();
            return;
        }
        NativeAdsContainer nativeAdsContainer = (NativeAdsContainer) findViewById(R.attr.native_ads_container);
        if (nativeAdsContainer == null) {
            closeAd();
            return;
        }
        String stringExtra = getIntent().getStringExtra("admob_group_name");
        String stringExtra2 = getIntent().getStringExtra("admob_group_label");
        if (stringExtra != null) {
            nativeAdsContainer.setGroupName(stringExtra);
        }
        if (stringExtra2 != null) {
            nativeAdsContainer.setAdLabel(stringExtra2);
        }
        this.adListener.onAdOpened();
    }

    @Override
    public final void closeAd() {
        AdListenerCallback adListenerCallback = this.adListener;
        if (adListenerCallback != null) {
            adListenerCallback.onAdClosed();
            // Clearing the field means onAdClosed fires at most once even if closeAd runs again;
            // later calls only finish.
            this.adListener = null;
        }
        finish();
    }
}
