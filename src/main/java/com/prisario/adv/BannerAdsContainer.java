package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ads.AdListenerCallback;
import ads.BannerAdManager;

import app.ads.AdvManager;
import app.ads.BannerLoadCallback;

/**
 * Frame that shows the banner ad of a group while it is attached. BannerLoadCallback receives the
 * group's loaded banner and puts it here; a released banner makes room for the next one.
 */
public class BannerAdsContainer extends FrameLayout {
    public String groupName;
    public String placement;
    /** Banner width in dp; 0 takes the screen width. */
    public int adSize;
    public BannerAdManager currentAd;
    public AdListenerCallback adListener;

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isActive() {
        return isAttachedToWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (groupName != null && currentAd == null) {
            AdvManager.getInstance().adLoaders.b(groupName, placement, adSize, new BannerLoadCallback(this));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (currentAd != null) {
            currentAd.clearAndRelease();
            currentAd = null;
        }
    }

    public void onAdShown() {
        setVisibility(VISIBLE);
    }

    public void onAdReleased() {
        currentAd = null;
        removeAllViews();
        if (isActive() && groupName != null) {
            AdvManager.getInstance().adLoaders.b(groupName, placement, adSize, new BannerLoadCallback(this));
        }
    }
}
