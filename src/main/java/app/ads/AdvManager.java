/*
 * Coordinates ad loading through one lazily created shared instance. It owns a loader holder wired
 * with a preload manager and an AdMob preload provider, plus an exit-ad cache and a resource pool,
 * and it hands out a fallback AdvConfigure when none was set. When the mobile ads SDK reports
 * initialization, onInitialized moves to the main thread, mutes ad audio, records whether requests
 * are allowed in AdManager.isRequesting and starts loading through the holder. createNativeAd
 * returns nothing until that flag is true. showAd passes the same holder to a request handler.
 */
package app.ads;

import ad.preload.AdmobPreloadProvider;
import ad.preload.PreloadManager;
import ads.AppOpenEventListener;
import ads.BaseAd;
import ads.NativeAdManager;
import ads.config.AdFilter;
import ads.config.AdPlacement;
import ads.controller.ExitAdController;
import ads.controller.VideoAdController;
import ads.controller.WelcomeAdController;
import app.ads2.AdManager;
import ads.core.KeyHandler;
import app.dispatch.SwitchRunnable;
import app.media4.ResourceHolder;
import app.player.CompatUtils;
import app.util.DebugUtils;
import app.util.MultiRoleHolder;
import ui.advtest.AdTestConfig;

import android.app.Application;
import android.text.TextUtils;

import androidx.appcompat.widget.n2_2;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.RequestBuilder;

import media.video.to.mp3.convert.R;

import java.util.ArrayList;

public final class AdvManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    public static volatile AdvManager instance;
    public AdvConfigure advConfigure;
    public Application application;
    public int testClickCount;
    public long lastTestClickTime;
    public final n2_2 adLoaders;
    public final AppOpenEventListener exitAdCache;
    public final ResourceHolder loaderPool;

    /**
     * The preload manager and provider are placed into the holder's fields c and d right after
     * construction. Nothing else in this class assigns those fields.
     */
    public AdvManager() {
        n2_2 obj = new n2_2();
        obj.c = new PreloadManager();
        obj.d = new AdmobPreloadProvider();
        this.adLoaders = obj;
        this.exitAdCache = new AppOpenEventListener();
        this.loaderPool = new ResourceHolder(5);
    }

    /**
     * The first unsynchronized check keeps the common path free of locking. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static AdvManager getInstance() {
        if (AdvManager.instance == null) {
            Class clazz = AdvManager.class;
            synchronized (clazz) {
                if (AdvManager.instance == null) {
                    AdvManager.instance = new AdvManager();
                }
            }
        }
        return AdvManager.instance;
    }

    /**
     * When no configuration was set, this throws if DebugUtils.inCompany is true. Otherwise it
     * builds a fallback with all ads switched off and stores it, so later calls return that same
     * object.
     */
    public final AdvConfigure getAdvConfigure() {
        AdvConfigure adv;
        if (this.advConfigure == null) {
            if (DebugUtils.inCompany) {
                IllegalStateException ex = new IllegalStateException("AdvManager.get().getAdvConfigure() is null, please check whether the AdvManager is initialized");
                throw ex;
            }
            AdvConfigure adv2 = new AdvConfigure();
            adv = adv2;
            AdFilter adFilter = adv.adsSettings;
            adFilter.enabled = false;
            if (adv.useRemoteConfig) {
                AdManager.copyConfig(adFilter);
            }
            this.advConfigure = adv;
        }
        return this.advConfigure;
    }

    /**
     * Returns a container only when requests are allowed, RequestBuilder permits this name, the
     * holder yields an ad for the name, and that ad's type is 4 or 8. Every other path returns
     * null.
     */
    public final NativeAdsContainer createNativeAd(String name) {
        n2_2 obj = this.adLoaders;
        BaseAd nativeAd;
        if (AdManager.isRequesting && RequestBuilder.isAllowed(-1, name, "exit_native_ad")) {
            nativeAd = obj.a(name).getAd(name);
        } else {
            nativeAd = null;
        }
        if (nativeAd != null) {
            NativeAdsContainer container;
            if (nativeAd.getType() != 4 && nativeAd.getType() != 8) {
                container = null;
            } else {
                container = new NativeAdsContainer(this.application, null);
            }
            if (container != null) {
                container.setGroupName(name);
                container.setInflateLayoutId(R.layout.adv_exit_dialog_admob_item);
                // The cast succeeds only if ads of type 4 and 8 are NativeAdManager objects. The
                // container is attached to the ad before tryShow is called.
                NativeAdManager nativeManager = (NativeAdManager) nativeAd;
                nativeManager.container = container;
                nativeManager.tryShow(null);
            } else {
                boolean inCompany2 = DebugUtils.inCompany;
            }
            return container;
        }
        return null;
    }

    /**
     * Off the main thread, this reposts itself through a SwitchRunnable carrying this manager and
     * the same status, then returns. The body below therefore runs on the main thread.
     */
    public final void onInitialized(InitializationStatus status) {
        boolean success = true;
        if (!CompatUtils.isMainThread()) {
            MultiRoleHolder h = MultiRoleHolder.getInstance();
            SwitchRunnable runnable = new SwitchRunnable(3, this, status);
            h.postToMainThread(runnable);
            return;
        }
        AdManager.adSizeSettings.getClass();
        // Ad audio is set to volume zero and muted before any loading begins.
        MobileAds.setAppVolume(0.0f);
        MobileAds.setAppMuted(true);
        // Under DebugUtils.inCompany, the device id from AdManager goes first in the test device
        // list when it is not empty, and one fixed id follows it.
        if (DebugUtils.inCompany) {
            ArrayList<String> deviceIds = new ArrayList<>(2);
            String deviceId = AdManager.getDeviceId(this.application);
            boolean empty = TextUtils.isEmpty(deviceId);
            if (!empty) {
                deviceIds.add(0, deviceId);
            }
            deviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            builder.setTestDeviceIds(deviceIds);
            RequestConfiguration config = builder.build();
            MobileAds.setRequestConfiguration(config);
        }
        // Success turns false only when the status map has an entry for MobileAds' class name
        // whose state is not READY. A missing entry counts as success.
        AdapterStatus status2 = status.getAdapterStatusMap().get(MobileAds.class.getName());
        if (status2 != null && status2.getInitializationState() != AdapterStatus.State.READY) {
            success = false;
        }
        // The flag is stored before any loading starts, because createNativeAd and the check below
        // both read it.
        AdManager.isRequesting = success;
        if (success) {
            boolean enabled = AdManager.config.enabled;
            if (enabled) {
                n2_2 loaders = this.adLoaders;
                // When flag a is set, both a and b are reset before d runs with b's old value. For
                // example, with a=true and b=true, the first call runs d(true), and a later call
                // runs d(false).
                if (loaders.a) {
                    boolean flag = AdManager.isRequesting;
                    if (flag) {
                        boolean cacheAdAfterPause = loaders.b;
                        loaders.a = false;
                        loaders.b = false;
                        loaders.d(cacheAdAfterPause);
                    } else {
                        loaders.d(false);
                    }
                } else {
                    loaders.d(false);
                }
            } else {
                AdManager.counter.getClass();
            }
        }
    }

    /**
     * Makes sure AdManager is initialized first. Under DebugUtils.inCompany, the name is recorded
     * in AdTestConfig in the slot that matches the controller class: enter, exit or jump ad. Other
     * controller types are not recorded.
     */
    public final void showAd(String name, KeyHandler adLoadRequest) {
        AdManager.init();
        AdTestConfig config = AdTestConfig.getInstance();
        config.getClass();
        if (DebugUtils.inCompany) {
            if ((adLoadRequest instanceof WelcomeAdController)) {
                WelcomeAdController ac = (WelcomeAdController) adLoadRequest;
                AdFilter filter = new AdFilter(name, ac);
                config.enterAd = filter;
            } else if ((adLoadRequest instanceof ExitAdController)) {
                ExitAdController ac2 = (ExitAdController) adLoadRequest;
                MultiRoleHolder h = new MultiRoleHolder();
                h.target = name;
                config.exitAd = h;
            } else if ((adLoadRequest instanceof VideoAdController)) {
                VideoAdController ac3 = (VideoAdController) adLoadRequest;
                AdPlacement placement = new AdPlacement(name, ac3);
                config.jumpAd = placement;
            }
        }
        // Every request is handed to its handler together with the shared loader holder, whatever
        // the debug branch did.
        n2_2 loaders = this.adLoaders;
        adLoadRequest.handle(loaders, name);
    }
}
