package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ad.preload.PreloadCallback;

import ads.BaseAd;
import ads.RectangleAdManager;

import app.ads.AdvManager;

/**
 * Frame that shows the medium-rectangle ad of a group while it is attached; when the shown ad is
 * closed (RectangleAdManager.onReleased) the group's next ad is asked for with this frame as the
 * callback.
 */
public class RectangleAdsContainer extends FrameLayout implements PreloadCallback {
    public String groupName;

    public RectangleAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (groupName != null && getChildCount() == 0) {
            AdvManager.getInstance().adLoaders.b(groupName, null, 0, this);
        }
    }

    @Override
    public void onLoaded(BaseAd ad) {
        if (ad instanceof RectangleAdManager && isAttachedToWindow()) {
            RectangleAdManager rectangle = (RectangleAdManager) ad;
            rectangle.container = this;
            rectangle.tryShow(null);
        }
    }
}
