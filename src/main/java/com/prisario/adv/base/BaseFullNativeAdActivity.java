/*
 * Base for a full-screen native ad screen. onCreate applies immersive flags and notch handling,
 * sets the fixed ad layout and attaches an ActionClickListener to the close view. Back presses go
 * to the subclass's closeAd instead of the default handling, and that override is final.
 */
package com.prisario.adv.base;

import android.os.Bundle;

import listener.ActionClickListener;

import com.prisario.appwall.BaseGiftActivity;

import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public abstract class BaseFullNativeAdActivity extends BaseGiftActivity {
    public static final int INIT_MARKER;

    static {
        INIT_MARKER = 0;
    }

    public abstract void closeAd();

    @Override
    public final void onBackPressed() {
        closeAd();
    }

    @Override
    public void onCreate(Bundle bundle) {
        AppUtils.setImmersiveFlags(getWindow());
        AppUtils.adaptNotch(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_full_screen_native_ad);
        int closeId = R.attr.native_ads_close;
        findViewById(closeId).setOnClickListener(new ActionClickListener(this, 1));
    }
}
