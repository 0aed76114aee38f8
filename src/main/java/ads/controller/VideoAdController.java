/*
 * Gates video interstitials with a static counter shared by every instance. canShow allows a show
 * only once the counter reaches the chosen interval. showAd registers this object as the ad's
 * listener, so open and show callbacks come back here. Those callbacks reset the counter and
 * record that the first launch has passed, and a close runs onClose.
 */
package ads.controller;

import android.app.Activity;

import com.prisario.adv.request.RequestBuilder;

import ads.AdListenerCallback;
import ads.BaseAd;

import ads.core.KeyHandler;

import app.ads.AdvManager;

import app.ads2.AdManager;

import app.ads3.AdvertisementUtils;

import config.props.GiftRegistry;

import giftmodel.GiftDataSet;

import app.util.DebugUtils;

import java.util.ArrayList;

/**
 * 视频广告控制器
 * 该类负责管理视频广告的显示和关闭逻辑
 */
public final class VideoAdController extends KeyHandler implements AdListenerCallback {

    /**
     * Incremented on every showAd call, including calls with a null ad, and set back to 0 when an
     * ad opens or shows.
     */
    public static int showCount = 0;
    public Runnable onClose;
    /**
     * Used as the threshold only while AdManager.isShowing is false and firstLaunch is still true.
     * It stays 0 unless assigned.
     */
    public int interval;
    public Activity activity;
    public static boolean firstLaunch = true;
    public static boolean firstOpen;

    /**
     * 广告加载完成回调
     * @param success 广告是否加载成功
     */
    @Override
    public final void onLoadFinished(boolean success) {
        if (DebugUtils.inCompany) {
            
        }
    }

    /**
     * 检查广告是否准备好显示
     * @param key 广告标识键
     * @return 广告是否可以显示
     */
    @Override
    public final boolean canShow(String key) {
        if (DebugUtils.inCompany) {
            
        }
        boolean adEnabled = RequestBuilder.isEnabled(AdvertisementUtils.getInterstitialFlags("video"), key, (String) this.adKey);
        if (adEnabled) {
            AdvManager.getInstance();
            AdManager.init();
            // When isShowing is true, both branches read interval_videomain, which defaults to 20.
            // Otherwise the first launch uses the instance interval and later launches use the
            // preference. For example, a showCount of 19 against 20 gives false, and 20 gives
            // true.
            int intervalConfig = AdManager.isShowing
                    ? firstOpen ? AdvertisementUtils.getAdvPreferences().getInt("interval_videomain", 20) : AdvertisementUtils.getAdvPreferences().getInt("interval_videomain", 20)
                    : firstLaunch ? interval : AdvertisementUtils.getAdvPreferences().getInt("interval_videomain", 20);

            adEnabled = showCount >= intervalConfig;
        }
        return adEnabled;
    }


    @Override
    public final void showAd(BaseAd ad, boolean mayRequestIfAbsent) {
        showCount++;
        Activity activity = this.activity;
        // Without an ad nothing is shown, but onClose still runs so the caller can move on.
        if (ad == null) {
            if (mayRequestIfAbsent) {
                GiftRegistry registry = (GiftRegistry) GiftRegistry.getInstance().giftStore;
                String str = (String) this.adKey;
                if (registry.networkAvailable) {
                    ArrayList gifts = ((GiftDataSet) registry.giftStore).gifts;
                } else {
                    new ArrayList<>(0);
                }
                if (RequestBuilder.isTypeEnabled(2, str)) {
                    Object callback = GiftRegistry.getInstance().networkCallback;
                }
            }
            Runnable runnable = this.onClose;
            if (runnable != null) {
                runnable.run();
                return;
            }
            return;
        }
        // The listener is attached before tryShow so that open, show and close callbacks reach
        // this controller.
        ad.addListener(this);
        ad.tryShow(activity);
    }

    /**
     * 广告关闭回调
     */
    @Override
    public final void onAdClosed() {
        // A close does not reset showCount; only an open or show does.
        Runnable runnable = this.onClose;
        if (runnable != null) {
            runnable.run();
        }
        if (DebugUtils.inCompany) {
            
        }
    }

    /**
     * 广告打开回调
     */
    @Override
    public final void onAdOpened() {
        if (DebugUtils.inCompany) {
            
        }

        // 重置显示计数
        showCount = 0;
        // 标记首次启动已完成
        if (firstLaunch) {
            firstLaunch = false;
        }
        // 标记首次打开状态
        if (!firstOpen) {
            firstOpen = true;
        }
    }

    /**
     * 广告正在显示回调
     */
    @Override
    public final void onAdShowing() {
        if (DebugUtils.inCompany) {
            
        }

        // 重置显示计数
        showCount = 0;
        // 标记首次启动已完成
        if (firstLaunch) {
            firstLaunch = false;
        }
        // 标记首次打开状态
        if (!firstOpen) {
            firstOpen = true;
        }
    }

    /**
     * Both arguments pass unchanged to KeyHandler. Because interval starts at 0, the first-launch
     * check showCount >= 0 passes at once.
     */
    public VideoAdController(int i, boolean z) {
        super(i, z);
    }
}
