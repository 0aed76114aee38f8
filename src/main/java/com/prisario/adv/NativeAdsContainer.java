package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import ad.preload.PreloadCallback;

import ads.BaseAd;
import ads.NativeAdManager;

import app.ads.AdvManager;

import media.video.to.mp3.convert.R;

/**
 * Frame that shows one native ad of a group in the layout given by setInflateLayoutId. Put in a
 * layout with a group name (SimpleNativeAdActivity), it asks the loader registry for the group's
 * ad once it is attached; built by AdvManager.createNativeAd, it is handed its ad directly.
 */
public class NativeAdsContainer extends FrameLayout implements PreloadCallback {
    public String groupName;
    public String adLabel;
    public int inflateLayoutId = R.layout.adv_exit_dialog_admob_item;
    public NativeAdManager currentAd;

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    public void setInflateLayoutId(int inflateLayoutId) {
        this.inflateLayoutId = inflateLayoutId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (groupName != null && getChildCount() == 0) {
            AdvManager.getInstance().adLoaders.b(groupName, adLabel, 0, this);
        }
    }

    @Override
    public void onLoaded(BaseAd ad) {
        if (ad instanceof NativeAdManager && isAttachedToWindow()) {
            currentAd = (NativeAdManager) ad;
            currentAd.container = this;
            currentAd.tryShow(null);
        }
    }

    /** Shows the ad in the container's layout, replacing what was there. */
    public void setAd(NativeAd ad) {
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(inflateLayoutId, this, false);
        TextView title = view.findViewById(R.id.title);
        if (title != null && ad.getHeadline() != null) {
            title.setText(ad.getHeadline());
        }
        addView(view);
    }

    /** The shown ad was closed and released. */
    public void onAdReleased() {
        currentAd = null;
        removeAllViews();
    }
}
