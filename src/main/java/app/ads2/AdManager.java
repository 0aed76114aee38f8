/*
 * Keeps process-wide app-open ad state in static fields, with helpers around it. init runs once
 * per process to raise the persisted open counter and reset the video ad flags. scheduleResetTask
 * and cancelResetTask post or remove a single delayed CleanupTask of type 0, and isTimerScheduled
 * prevents duplicates. copyConfig copies ad settings into the shared config.
 */
package app.ads2;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;

import ads.config.AdFilter;
import ads.controller.VideoAdController;
import app.ads3.AdvertisementUtils;
import app.glide.WrapperAdapter;
import app.media3.AppHelper;
import app.support.ActivityRef;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.DebugUtils;
import app.util.DeferredStringList;
import app.util.MultiRoleHolder;

import java.util.LinkedHashMap;

public abstract class AdManager {
   public static boolean isFirstOpen;
   public static boolean isPaused;
   public static boolean pendingShow;
   public static boolean isRequesting;
   public static boolean isShowing;
   public static boolean isStarted;
   public static boolean isTimerScheduled;
   public static int openCount;
   public static boolean isSplashEnabled;
   public static boolean isPreloadEnabled;
   public static final AdFilter config = new AdFilter();
   public static final DeferredStringList mainHandler = new DeferredStringList(1);
   public static final androidx.recyclerview.widget.AppOpenSettings appOpenConfig = new androidx.recyclerview.widget.AppOpenSettings(1);
   public static final WrapperAdapter cache = new WrapperAdapter();
   public static final ActivityRef adSizeSettings = new ActivityRef(6);
   public static final AppHelper counter = new AppHelper(7);
   /**
    * Type-0 task: when run, it clears isTimerScheduled and calls setAdvRate(false).
    */
   public static final CleanupTask resetTask;

   static {
      isSplashEnabled = true;
      isPreloadEnabled = true;
      resetTask = new CleanupTask(0);
   }

   public static void cancelResetTask() {
      if (isTimerScheduled) {
         isTimerScheduled = false;
         MultiRoleHolder.getInstance().removeFromMainThread(resetTask);
      }

   }

   /**
    * The builder gets no extras; the inCompany flag only adds a toast before the request is built.
    */
   public static AdRequest createAdRequest() {
      AdRequest.Builder builder = new AdRequest.Builder();
      if (DebugUtils.inCompany) {
         Application application = ActivityTracker.getInstance().getApplication();
         AppUtils.showToast(application, 0, "请求携带测试设备号");
      }

      return builder.build();
   }

   /**
    * Returns the upper-case MD5 of the ANDROID_ID setting, or an empty string when the value is
    * null or the lookup or hashing throws.
    */
   public static String getDeviceId(Context ctx) {
      try {
         String androidId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
         if (androidId != null) {
            return AppUtils.md5(androidId).toUpperCase();
         }
      } catch (Exception e) {
      }

      return "";
   }

   public static void init() {
      // isStarted makes repeat calls return without changing anything.
      if (!isStarted) {
         isStarted = true;
         isShowing = false;
         isSplashEnabled = true;
         isPreloadEnabled = true;
         // Example: a stored count of 0 gives 1, so isFirstOpen is true; a stored 4 gives 5, so it
         // is false. The new count is written back.
         int currentCount = AdvertisementUtils.getAdvPreferences().getInt("app_open_count", 0) + 1;
         openCount = currentCount;
         isFirstOpen = currentCount <= 1;

         AdvertisementUtils.getAdvPreferences().putInt(openCount, "app_open_count");
         VideoAdController.showCount = 0;
         VideoAdController.firstOpen = true;
         VideoAdController.firstLaunch = false;

      }
   }

   public static void scheduleResetTask() {
      // The flag keeps at most one pending resetTask; it fires after 4000 ms unless
      // cancelResetTask removes it first.
      if (!isTimerScheduled) {
         isTimerScheduled = true;
         MultiRoleHolder.getInstance().postToMainThreadDelayed(resetTask, 4000L);
      }

   }

   /**
    * Copies enabled and hideAllAds, then clears and refills the existing config map rather than
    * replacing it, so anything holding that map sees the new entries.
    */
   public static void copyConfig(AdFilter source) {
      AdFilter target = config;
      target.enabled = source.enabled;
      target.hideAllAds = source.hideAllAds;
      ((LinkedHashMap)target.config).clear();
      ((LinkedHashMap)target.config).putAll((LinkedHashMap)source.config);
   }


}
