/*
 * Shows a diagnostic page about ads. onCreate collects a single text report: ad SDK versions from
 * manifest metadata, AppWall settings from two properties files, the dumps from AdvConfigure, the
 * runtime parameters of the enter, in-app jump and exit ads from AdTestConfig, the AdMob ids, and
 * Firebase resource values when the Firebase init provider is declared. Missing runtime parts
 * print a placeholder instead of failing. Three buttons get AdTestClickListener instances, and
 * Back returns the flipper from page 1 to page 0 before it leaves the screen.
 */
package com.prisario.test;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.AppOpenSettings;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.BaseGiftActivity;

import app.util.ActivityTracker;
import app.util.FlagHolder;
import app.util.MultiRoleHolder;
import app.util.AppUtils;
import app.util.DeferredStringList;

import ui.advtest.AdTestClickListener;
import ui.advtest.AdTestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import config.props.GiftRegistry;
import config.props.AppLinkInfo;

import app.ads.AdvManager;
import app.ads.AdvConfigure;
import app.ads3.AdvertisementUtils;
import ads.config.AdFilter;
import ads.config.AdPlacement;
import entry.FeedbackEntry;
import app.appwall.GiftFilter;

import media.video.to.mp3.convert.R;

public class ActivityAdvTest extends BaseGiftActivity {
    /**
     * RESULT_CANCELED is 0, so the three listeners get ids 0 (back), 1 (more) and 2 (the test
     * button).
     */
    public static final int defaultResult = RESULT_CANCELED;
    public ViewFlipper flipper;
    public TextView resultView;

    @Override
    public final void onBackPressed() {
        // Back first returns from page 1 to page 0, and it leaves the activity only from page 0.
        if (flipper.getDisplayedChild() == 1) {
            flipper.setDisplayedChild(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(getWindow(), false, true, true, 0);
        setContentView(R.layout.activity_adv_test);
        findViewById(R.attr.adv_test_back).setOnClickListener(new AdTestClickListener(this, defaultResult));
        findViewById(R.attr.adv_test_more).setOnClickListener(new AdTestClickListener(this, defaultResult + 1));
        flipper = findViewById(R.attr.adv_test_flipper);
        findViewById(R.attr.adv_test_btn).setOnClickListener(new AdTestClickListener(this, defaultResult + 2));

        TextView textView = findViewById(R.attr.adv_test_info);
        AdTestConfig config = AdTestConfig.getInstance();
        // Every section is appended to this one builder, and the TextView is set once at the end.
        StringBuilder builder = new StringBuilder("广告版本\n  ");
        Application application = ActivityTracker.getInstance().getApplication();
        builder.append(application.getString(R.string.ad_version));
        // Any failure here, such as a missing package or a null metaData bundle, is swallowed, so
        // the version suffixes are left out and the report continues.
        try {
            ApplicationInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            String version = info.metaData.getString("com.prisario.ads.fb.version");
            if (version != null) {
                builder.append(" & fb:").append(version);
            }
            version = info.metaData.getString("com.prisario.ads.pangle.version");
            if (version != null) {
                builder.append(" & pangle:").append(version);
            }
        } catch (Exception e) {
        }

        builder.append("\n\nAppWall初始化参数\n  enable:");
        // The cast assumes networkCallback is a FlagHolder; any other type throws
        // ClassCastException.
        builder.append(((FlagHolder) GiftRegistry.getInstance().networkCallback).enabled);
        // The same loader reads the app and game properties files; only configFile is printed for
        // the game config.
        AppLinkInfo appConfig = GiftFilter.load(application, "pop.properties");
        AppLinkInfo gameConfig = GiftFilter.load(application, "pop_game.properties");
        builder.append("\n  app config file:");
        builder.append(appConfig.configFile);
        builder.append("\n  app config campaign source:");
        builder.append(appConfig.referrerSource);
        builder.append("\n  app config campaign:");
        builder.append(appConfig.referrerCampaign);
        builder.append("\n  game config file:");
        builder.append(gameConfig.configFile);
        builder.append("\n\n");
        // The field is read directly, and a null value prints a message to quit and retry instead
        // of the configure dump.
        if (AdvManager.getInstance().advConfigure == null) {
            builder.append("应用重启，请退出重试!");
        } else {
            AdvConfigure configure = AdvManager.getInstance().getAdvConfigure();
            builder.append("广告初始化参数");
            for (String s : (ArrayList<String>) configure.dumpAdsSettings()) {
                // The first-launch prefix is tested before the plain one, because type_fs_ keys
                // also start with type_. For example, type_fs_2 becomes 所有插页广告(首次启动) rather than
                // going through the plain replacements.
                if (s.startsWith("type_fs_")) {
                    s = s.replace("type_fs_4", "所有原生广告(首次启动)")
                            .replace("type_fs_1", "所有Banner广告(首次启动)")
                            .replace("type_fs_2", "所有插页广告(首次启动)")
                            .replace("type_fs_5", "所有视频激励广告(首次启动)")
                            .replace("type_fs_6", "所有开屏广告(首次启动)")
                            .replace("type_fs_8", "所有列表原生广告(首次启动)");
                } else if (s.startsWith("type_")) {
                    s = s.replace("type_4", "所有原生广告")
                            .replace("type_1", "所有Banner广告")
                            .replace("type_2", "所有插页广告")
                            .replace("type_5", "所有视频激励广告")
                            .replace("type_6", "所有开屏广告")
                            .replace("type_8", "所有列表原生广告");
                }
                builder.append("\n  开关:");
                builder.append(s);
            }

            DeferredStringList preload = configure.interstitialSettings;
            ArrayList<String> preloadItems = new ArrayList<>();
            // The preload list always starts with a fixed count:2, followed by one groupName line
            // per item; each item is cast to String.
            preloadItems.add("count:2");
            Iterator iterator = preload.items.iterator();
            while (iterator.hasNext()) {
                preloadItems.add("groupName:" + (String) iterator.next());
            }
            for (String s : preloadItems) {
                builder.append("\n  预加载:");
                builder.append(s);
            }

            AppOpenSettings appOpen = configure.appOpen;
            ArrayList<String> appOpenItems = new ArrayList<>();
            // Milliseconds are turned into seconds by float division: 3000 prints as 3.0s.
            appOpenItems.add("appOpenAdTime:" + appOpen.appOpenAdTime / 1000.0F + "s");
            String none = "null";
            appOpenItems.add("loadingActivityClass:".concat("null"));
            for (String s : appOpenItems) {
                builder.append("\n  开屏:");
                builder.append(s);
            }

            for (String s : (ArrayList<String>) AppUtils.listOf("betaUpgradeValid:false")) {
                builder.append("\n  线上开启:");
                builder.append(s);
            }

            FeedbackEntry feedback = configure.feedback;
            ArrayList<String> feedbackItems = new ArrayList<>();
            Class<?> activityClass = (Class<?>) feedback.activityClass;
            // When no feedback activity class is set, the literal null is printed.
            feedbackItems.add("feedback:".concat(activityClass != null ? activityClass.getName() : none));
            for (String s : feedbackItems) {
                builder.append("\n  反馈:");
                builder.append(s);
            }

            // Any remaining settings from dumpSettings are printed under 其他.
            for (String s : (ArrayList<String>) configure.dumpSettings()) {
                builder.append("\n  其他:");
                builder.append(s);
            }
            builder.append("\n\n");
        }

        builder.append("进入广告运行参数");
        // Each runtime section prints its fields when AdTestConfig holds an object, and 尚未调用 when
        // the field is null.
        AdFilter enterAd = (AdFilter) config.enterAd;
        if (enterAd != null) {
            ArrayList<String> items = new ArrayList<>();
            items.add("groupName:".concat((String) enterAd.config));
            items.add("finishActivityWhenAdOpened:" + enterAd.enabled);
            items.add("enterAdExecuted:" + enterAd.hideAllAds);
            for (String s : items) {
                builder.append("\n  ");
                builder.append(s);
            }
        } else {
            builder.append("\n  尚未调用");
        }

        builder.append("\n\n应用内跳转广告运行参数");
        AdPlacement jumpAd = (AdPlacement) config.jumpAd;
        if (jumpAd != null) {
            ArrayList<String> items = new ArrayList<>();
            items.add("groupName:".concat(jumpAd.name));
            items.add("finishActivityWhenAdOpened:false");
            items.add("showGiftAdWhenFailed:true");
            items.add("showInterstitialAd:" + jumpAd.visible);
            String intervalClassify = jumpAd.type;
            items.add("intervalClassify:" + intervalClassify);
            items.add("intervalType:" + jumpAd.group);
            items.add("defaultIntervalCount:" + jumpAd.limit);
            items.add("firstIntervalCount:" + jumpAd.value);
            items.add("firstIntervalCountIfEnterAdShown:" + jumpAd.index);
            items.add("incrementIntervalCount:" + jumpAd.count);
            // -1: local config, 0: disabled online, otherwise enabled online
            int strategy = AdvertisementUtils.getInterstitialFlags(intervalClassify);
            // The ternary tests -1 first, so only other values reach the 0 test. For example, 1
            // prints 使用线上开启, 0 prints 使用线上禁止 and -1 prints 使用本地配置.
            items.add("firstOnlineStrategy:"
                    .concat(strategy != -1
                    ? strategy != 0 ? "使用线上开启" : "使用线上禁止"
                    : "使用本地配置"));
            for (String s : items) {
                builder.append("\n  ");
                builder.append(s);
            }
        } else {
            builder.append("\n  尚未调用");
        }

        builder.append("\n\n退出广告运行参数");
        MultiRoleHolder exitAd = (MultiRoleHolder) config.exitAd;
        if (exitAd != null) {
            ArrayList<String> items = new ArrayList<>();
            // Only the group name comes from exitAd; the other four flags are fixed text.
            items.add("groupName:".concat((String) exitAd.target));
            items.add("showRateDialog:true");
            items.add("showRateGift:true");
            items.add("showExitDialog:true");
            items.add("blackTheme:false");
            for (String s : items) {
                builder.append("\n  ");
                builder.append(s);
            }
        } else {
            builder.append("\n  尚未调用");
        }

        builder.append("\n\n广告Id\n appId: ");
        HashMap map = RequestBuilder.getAdmobIds();
        // The AdMob app id is printed first, then one line per map entry. HashMap iteration order
        // is unspecified, so the order of the lines can vary.
        builder.append(application.getString(R.string.admob_app_id));
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            builder.append("\n  ");
            builder.append((String) entry.getKey());
            builder.append(":");
            builder.append(((AdmobIdGroup) entry.getValue()).getId());
        }

        builder.append("\n\nFirebase");
        // Firebase is detected by scanning the package's declared content providers for
        // FirebaseInitProvider. Any exception, or a null providers array, leaves it false.
        boolean hasFirebase = false;
        try {
            PackageInfo packageInfo = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS);
            if (packageInfo != null && packageInfo.providers != null) {
                for (ProviderInfo provider : packageInfo.providers) {
                    if ("com.google.firebase.provider.FirebaseInitProvider".equals(provider.name)) {
                        hasFirebase = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (hasFirebase) {
            builder.append("\n project_number: ");
            // Each value is looked up by string resource name through
            // AdTestConfig.getResourceString.
            builder.append(AdTestConfig.getResourceString(application, "gcm_defaultSenderId"));
            builder.append("\n project_id: ");
            builder.append(AdTestConfig.getResourceString(application, "project_id"));
            builder.append("\n storage_bucket: ");
            builder.append(AdTestConfig.getResourceString(application, "google_storage_bucket"));
            builder.append("\n mobilesdk_app_id: ");
            builder.append(AdTestConfig.getResourceString(application, "google_app_id"));
        } else {
            // Without the provider, only 无 is printed.
            builder.append("\n 无");
        }
        // Two blank lines end the report before it is shown.
        textView.setText(builder.append("\n\n").toString());
        resultView = findViewById(R.attr.adv_test_result);
    }
}
