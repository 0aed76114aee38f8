/*
 * Bundles one settings object each for ads, interstitials, app-open, analytics, rating, banners
 * and feedback, each created once per instance and never replaced. The constructor switches off a
 * set of entries in the ad filter. Two dump methods turn the filter and the banner configuration
 * into lists of "key:value" strings.
 */
package app.ads;

import ads.config.AdFilter;
import app.ads3.AdvertisementUtils;
import app.glide.WrapperAdapter;
import app.media3.AppHelper;
import app.support.ActivityRef;
import app.util.DeferredStringList;
import entry.FeedbackEntry;

import androidx.recyclerview.widget.AppOpenSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AdvConfigure {
    public final AdFilter adsSettings = new AdFilter();
    public final DeferredStringList interstitialSettings = new DeferredStringList(1);
    public final AppOpenSettings appOpen = new AppOpenSettings(1);
    public final WrapperAdapter analytics = new WrapperAdapter();
    public final AppHelper rateConfig = new AppHelper(7);
    public final ActivityRef bannerConfig = new ActivityRef(6);
    public final FeedbackEntry feedback = new FeedbackEntry();
    public boolean useRemoteConfig;

    /**
     * Each new instance starts with these entries turned off in the filter: type 6, two
     * interstitial names, fullscreen ads and the app-open label. They stay off until something
     * re-enables them.
     */
    public AdvConfigure() {
        adsSettings.setTypeEnabled(6, false);
        adsSettings.setNameEnabled("ADMOB_INTERSTITIAL_MAIN", false);
        adsSettings.setNameEnabled("ADMOB_INTERSTITIAL_EXIT", false);
        adsSettings.setFullscreenTypeEnabled(false);
        adsSettings.setLabelEnabled("enter_app_open_ad", false);
    }

    /**
     * Adds the global switch first, then one line per filter entry in the map's iteration order.
     * The final sort reorders every line, so the switch line does not stay first:
     * "ADMOB_INTERSTITIAL_EXIT:false" sorts before "isAllAdsEnabled:..." because uppercase letters
     * sort before lowercase.
     */
    public final ArrayList dumpAdsSettings() {
        AdFilter f = this.adsSettings;
        f.getClass();
        ArrayList<String> lines = new ArrayList<>();
        lines.add("isAllAdsEnabled:" + f.enabled);
        for (Object item : ((LinkedHashMap) f.config).entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            lines.add(((String) entry.getKey()) + ':' + entry.getValue());
        }
        Collections.sort(lines);
        return lines;
    }

    /**
     * Most lines are fixed text. Only appOpenCount is read from the ad preferences, and it is 0
     * when absent. One bannerAdSize line is added per banner size entry, so a key "home" with
     * value 2 gives "bannerAdSize:home:2". The list is returned unsorted.
     */
    public final ArrayList dumpSettings() {
        ActivityRef conf = this.bannerConfig;
        conf.getClass();
        ArrayList<String> msgs = new ArrayList<>();
        msgs.add("limitLevel:null");
        msgs.add("muted:true");
        msgs.add("department:0");
        msgs.add("minRateStarsToGooglePlay:5");
        msgs.add("preloadAllAdmobAdAfterInit:true");
        msgs.add("saveAppOpenCount:true");
        msgs.add("appOpenCount:" + AdvertisementUtils.getAdvPreferences().getInt("app_open_count", 0));
        for (Object item : conf.bannerSizes.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            msgs.add("bannerAdSize:" + ((String) entry.getKey()) + ':' + entry.getValue());
        }
        return msgs;
    }
}
