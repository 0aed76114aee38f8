/*
 * Runs one of four background jobs on its own thread, chosen by taskType. Type 0 migrates old
 * app-wall preferences when still flagged and then loads stored gifts for the saved version. Type
 * 1 fetches the config and, when needed, the gift and ad lists, writing results to preferences and
 * storage. Type 2 fetches only ads when none are stored. Types 0 to 2 report through
 * TaskState.onTaskFinished with host cast to TaskState; any other type deletes old transcode
 * files, scans media, and then messages WelcomeActivity.
 */
package app.tasks;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import app.ads2.ClassifyInterval;
import app.ads3.AdvertisementUtils;
import app.appwall.AppWallUtils;
import app.audio.util.MediaUtils;
import app.gift.Dispatcher;
import app.media4.Holder;
import app.media4.MediaStoreOutput;
import app.media6.MediaScanner;
import app.util.AppUtils;

import com.prisario.appwall.GiftEntity;
import com.prisario.videoconvert.activity.WelcomeActivity;

import config.props.AppLinkInfo;
import config.props.GiftRegistry;

import core.MathUtils;

import mergemodel.AppWallManager;

import giftmodel.ConfigResult;
import giftmodel.GiftDataSet;
import giftmodel.GiftState;

import text.ColorInterpolator;

import request.ConfigRequest;
import request.OnDragListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Each instance runs one job; a new AppWallTask must be created for every run because a Thread can
 * only be started once.
 */
public final class AppWallTask extends Thread {
    /**
     * Must be a TaskState for types 0, 1 and 2 and a WelcomeActivity for any other type, or the
     * cast in run throws ClassCastException.
     */
    public final Object host;
    public final int taskType;

    public AppWallTask(Object obj, int i) {
        this.taskType = i;
        this.host = obj;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                {
                    // Starts empty and is reported even when the application is null or nothing
                    // loads, so onTaskFinished always receives a non-null set.
                    GiftDataSet dataSet = new GiftDataSet();
                    MediaStoreOutput params = MathUtils.getAppWallParams();
                    Context application = (Application) params.application;
                    if (application != null) {
                        AppLinkInfo giftSource = (AppLinkInfo) params.giftSource;
                        // The flag defaults to true and is set false only inside the branch that
                        // finds old data, so when no old data exists the check repeats on every
                        // run.
                        if (AdvertisementUtils.getAppwallPreferences().getBoolean("migration", true)) {
                            try {
                                SharedPreferences sharedPreferences = application.getSharedPreferences("music_preference", 0);
                                String data = sharedPreferences.getString("preference_appwall_data", null);
                                if (data != null) {
                                    GiftRegistry.getInstance();
                                    String version = sharedPreferences.getString("preference_gift_version", "");
                                    // Defaults are 518400000 ms, which is six days, and 36000000
                                    // ms, which is ten hours.
                                    long interval = sharedPreferences.getLong("preference_update_interval", 518400000L);
                                    long subInterval = sharedPreferences.getLong("preference_update_subinterval", 36000000L);
                                    String lastUrl = sharedPreferences.getString("preference_last_succeed_url", null);
                                    long lastTime = sharedPreferences.getLong("preference_last_appwall_update", 0L);
                                    // All old values are read before clearGiftPreferences runs, so
                                    // clearing does not lose what is copied into the new store
                                    // below.
                                    AppWallUtils.applyGiftPreferences(giftSource, sharedPreferences, data, version);
                                    AppWallUtils.clearGiftPreferences(sharedPreferences);
                                    HashMap map = new HashMap<>();
                                    map.put("interval", interval);
                                    map.put("subInterval", subInterval);
                                    map.put("lastUrl", lastUrl);
                                    map.put("lastTime", lastTime);
                                    map.put("version", version);
                                    map.put("migration", Boolean.FALSE);
                                    // migration is written false in the same batch as the copied
                                    // values, so later runs skip this block.
                                    AdvertisementUtils.getAppwallPreferences().putValues(map, new ArrayList<>(0));
                                }
                            } catch (Exception | Error e) {
                                // migrating the old preferences is best effort
                            }
                        }
                        // An empty or null stored version skips loading, and the empty data set is
                        // reported.
                        String currentVersion = AdvertisementUtils.getVersion();
                        if (!TextUtils.isEmpty(currentVersion)) {
                            ArrayList gifts = dataSet.gifts;
                            gifts.addAll(Dispatcher.getApps().loadGifts((Application) params.application, currentVersion));
                            if (!gifts.isEmpty()) {
                                // Overlays each state with the values saved by type 1, keeping the
                                // state's own field as the default when no key is stored.
                                for (Map.Entry entry : (Set<Map.Entry>) dataSet.states.entrySet()) {
                                    GiftState state = (GiftState) entry.getValue();
                                    state.startIndex = AdvertisementUtils.getAppwallPreferences().getInt("start_index_" + (String) entry.getKey(), state.startIndex);
                                    state.showCount = AdvertisementUtils.getAppwallPreferences().getInt("show_count_" + (String) entry.getKey(), state.showCount);
                                    state.showLimit = AdvertisementUtils.getAppwallPreferences().getInt("show_limit_" + (String) entry.getKey(), state.showLimit);
                                }
                            }
                        }
                    }
                    // Role 0 makes onTaskFinished clear initBusy rather than updateBusy.
                    TaskState.onTaskFinished((TaskState) host, 0, dataSet);
                    return;
                }
            case 1:
                {
                    GiftDataSet dataSet = new GiftDataSet();
                    MediaStoreOutput params = MathUtils.getAppWallParams();
                    Application application = (Application) params.application;
                    // Without an application or a network, nothing is fetched and an empty data
                    // set is reported.
                    if (application != null && AppUtils.isNetworkAvailable(application)) {
                        AppLinkInfo giftSource = (AppLinkInfo) params.giftSource;
                        if (giftSource.isEnabled()) {
                            ConfigResult config = (ConfigResult) AdvertisementUtils.executeRequest(new ConfigRequest(giftSource, (String) params.requestKey));
                            // A missing config or an empty version stops all further work, so no
                            // preference is changed.
                            if (config != null && !TextUtils.isEmpty(config.version)) {
                                ArrayList intervals = config.intervals;
                                HashMap map = new HashMap<>();
                                for (ClassifyInterval interval : (ArrayList<ClassifyInterval>) intervals) {
                                    // Each interval contributes four keys derived from its
                                    // classify value, all written to the ad preferences in one
                                    // batch.
                                    map.put(ColorInterpolator.concat(new StringBuilder("interval_"), interval.classify, "main"), interval.mainCount);
                                    map.put(ColorInterpolator.concat(new StringBuilder("interval_"), interval.classify, "extra"), interval.extraCount);
                                    map.put(ColorInterpolator.concat(new StringBuilder("interstitial_"), interval.classify, "flags"), interval.flags);
                                    map.put("banner_" + interval.classify, interval.banner);
                                }
                                int giftDialogInterval = config.giftDialogIntervalCount;
                                // A negative count is not written, so the stored value stays in
                                // place.
                                if (giftDialogInterval >= 0) {
                                    map.put("gift_dialog_interval_count", giftDialogInterval);
                                }
                                map.put("max_click_count", config.maxClickCount);
                                AdvertisementUtils.getAdvPreferences().putValues(map, new ArrayList<>(0));
                                // Reset after new ad settings are stored.
                                AdvertisementUtils.pendingShowIndex = -1;
                                HashMap updateMap = new HashMap<>();
                                updateMap.put("interval", config.interval);
                                updateMap.put("subInterval", config.subInterval);
                                // Stamped with the current wall-clock time on every successful
                                // config fetch, whether or not gifts are reloaded.
                                updateMap.put("lastTime", System.currentTimeMillis());
                                AdvertisementUtils.getAppwallPreferences().putValues(updateMap, new ArrayList<>(0));
                                // Compared before the version key is rewritten further down, so
                                // this checks the version saved by an earlier run.
                                boolean sameVersion = AppUtils.isEqual(AdvertisementUtils.getVersion(), config.version);
                                boolean needGifts = !sameVersion;
                                if (sameVersion) {
                                    // the version is unchanged; reload only if no gifts of it are stored
                                    Holder database = (Holder) Dispatcher.getApps().target;
                                    Cursor cursor = null;
                                    int count = 0;
                                    try {
                                        // getDatabase is paired with releaseDatabase in the
                                        // finally block, so the handle is released even when the
                                        // query throws.
                                        cursor = database.getDatabase()
                                                .rawQuery("select count(_id) from gift where version = ?",
                                                new String[]{config.version});
                                        if (cursor != null && cursor.moveToNext()) {
                                            count = cursor.getInt(0);
                                        }
                                    } catch (Exception e) {
                                        // a failed query counts as no stored gifts
                                    } finally {
                                        AppUtils.closeCursor(cursor);
                                        database.releaseDatabase();
                                    }
                                    // For example, with version "5" stored and zero rows for "5",
                                    // needGifts becomes true and the gift list is fetched again.
                                    needGifts = count == 0;
                                }
                                if (needGifts) {
                                    GiftDataSet newDataSet = (GiftDataSet) AdvertisementUtils.executeRequest(new OnDragListener(giftSource, (String) params.requestKey, config.version));
                                    if (newDataSet != null) {
                                        ArrayList gifts = newDataSet.gifts;
                                        if (!gifts.isEmpty()) {
                                            // Defaults to 0, so the first list ever fetched is
                                            // always treated as changed unless its computed sign
                                            // happens to be 0.
                                            int savedSign = AdvertisementUtils.getAppwallPreferences().getInt("gift_list_sign", 0);
                                            int sign = 1;
                                            for (GiftEntity entity : (ArrayList<GiftEntity>) gifts) {
                                                // Order-sensitive hash that wraps on int overflow; a
                                                // single gift whose name-and-title hash is h gives
                                                // 1*31 + h = 31 + h.
                                                sign = sign * 31 + (entity.packageName + entity.title).hashCode();
                                            }
                                            // The second argument is true only when this list's
                                            // sign differs from the last one saved.
                                            Dispatcher.getApps().saveGifts(gifts, savedSign != sign);
                                            String newVersion = config.version;
                                            HashMap states = newDataSet.states;
                                            HashMap stateMap = new HashMap<>();
                                            for (Map.Entry entry : (Set<Map.Entry>) states.entrySet()) {
                                                GiftState state = (GiftState) entry.getValue();
                                                stateMap.put("start_index_" + (String) entry.getKey(), state.startIndex);
                                                stateMap.put("show_count_" + (String) entry.getKey(), state.showCount);
                                                stateMap.put("show_limit_" + (String) entry.getKey(), state.showLimit);
                                            }
                                            // Version and sign are saved only after saveGifts
                                            // returns, so the next run compares against what was
                                            // stored.
                                            stateMap.put("version", newVersion);
                                            stateMap.put("gift_list_sign", sign);
                                            AdvertisementUtils.getAppwallPreferences().putValues(stateMap, new ArrayList<>(0));
                                            // Replaces the fetched entries with those read back
                                            // from storage for the new version, so the reported
                                            // list matches what was saved.
                                            gifts.clear();
                                            gifts.addAll(Dispatcher.getApps().loadGifts((Application) params.application, config.version));
                                            // The reported set is swapped only when the fetch
                                            // returned gifts; otherwise the empty set created at
                                            // the start is reported.
                                            dataSet = newDataSet;
                                        }
                                    }
                                }
                                AppLinkInfo adSource = (AppLinkInfo) params.adSource;
                                // Ads are fetched when gifts were just reloaded, or when storage
                                // holds none for the current version.
                                if (adSource.isEnabled() && (needGifts || Dispatcher.getInstance().countGiftsByVersion(AdvertisementUtils.getVersion()) == 0)) {
                                    GiftDataSet adDataSet = (GiftDataSet) AdvertisementUtils.executeRequest(new OnDragListener(adSource, (String) params.requestKey, config.version));
                                    if (adDataSet != null) {
                                        ArrayList ads = adDataSet.gifts;
                                        if (!ads.isEmpty()) {
                                            Dispatcher.getInstance().saveGifts(ads);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Role 1 clears updateBusy.
                    TaskState.onTaskFinished((TaskState) host, 1, dataSet);
                    return;
                }
            case 2:
                {
                    MediaStoreOutput params = MathUtils.getAppWallParams();
                    Application application = (Application) params.application;
                    if (application != null && AppUtils.isNetworkAvailable(application)) {
                        AppLinkInfo adSource = (AppLinkInfo) params.adSource;
                        // Fetches ads only when none are stored for the current version, so
                        // repeated runs do not refetch.
                        if (adSource.isEnabled() && Dispatcher.getInstance().countGiftsByVersion(AdvertisementUtils.getVersion()) == 0) {
                            GiftDataSet adDataSet = (GiftDataSet) AdvertisementUtils.executeRequest(new OnDragListener(adSource, (String) params.requestKey, AdvertisementUtils.getVersion()));
                            if (adDataSet != null) {
                                ArrayList ads = adDataSet.gifts;
                                if (!ads.isEmpty()) {
                                    Dispatcher.getInstance().saveGifts(ads);
                                }
                            }
                        }
                    }
                    GiftDataSet dataSet = new GiftDataSet();
                    // Reports role 1 with an empty set, so it clears updateBusy rather than
                    // initBusy.
                    TaskState.onTaskFinished((TaskState) host, 1, dataSet);
                    return;
                }
            default:
                {
                    // Monotonic start time, later used to keep the whole job to at least 1.5
                    // seconds before the activity is messaged.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    try {
                        String path = MediaUtils.getTempDir() + "Transcode/";
                        // listFiles returns null when the path is missing or is not a directory,
                        // which the check below handles.
                        File[] files = new File(path).listFiles();
                        long time = new Date().getTime();
                        if (files != null) {
                            for (File file : files) {
                                // remove transcode leftovers older than five days
                                if (time - file.lastModified() > 432000000L) {
                                    // Runs inside the try, so a failing delete skips the remaining
                                    // files but still lets the scan and the message run.
                                    AppUtils.deleteFile(file);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MediaScanner.getInstance().scan();
                    // If cleanup and the scan took 400 ms, the delay is 1100 ms; if they took 2000
                    // ms, max keeps it at 0.
                    long delay = Math.max(0L, 1500L - (SystemClock.elapsedRealtime() - elapsedRealtime));
                    Handler handler = WelcomeActivity.handler;
                    // The weak reference lets the activity be collected while the delayed message
                    // waits in the queue.
                    handler.sendMessageDelayed(handler.obtainMessage(0, new WeakReference((WelcomeActivity) host)), delay);
                    return;
                }
        }
    }
}
