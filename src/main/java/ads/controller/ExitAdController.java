/*
 * Handles leaving the main screen, and every path either shows a dialog or runs finishTask. The
 * possible dialogs are a rating or loading dialog, and an exit dialog carrying a cached native ad,
 * a gift, or both. showAd passes through a series of guards: the uptime window, a config skip, an
 * unusable activity, then the rating and preload branches. canShow refuses every key, whatever its
 * argument.
 */
package ads.controller;

import android.os.SystemClock;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.n2_2;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;
import com.prisario.videoconvert.activity.MainActivity;

import app.util.AppUtils;

import ads.BaseAd;

import ads.core.KeyHandler;

import ads.dialog.LoadingDialog;

import ads.dialog.ExitAdDialog;

import ui.exitdialog.ExitAdmobDialog;

import ui.exitdialog.ExitGiftAdmobDialog;

import ui.exitdialog.ExitGiftDialog;

import app.ads.AdvManager;

import app.ads2.AdManager;

import app.ads3.AdvertisementUtils;

import app.media3.AppHelper;

import ad.preload.PreloadManager;

import ads.config.AdFilter;

import app.convert.ui.ActivityActionTask;

import app.audio.task.TaskRunnable;

import appwall.gift.GiftRotationPicker;

import config.props.GiftRegistry;

/**
 * Exit ad controller
 */
public final class ExitAdController extends KeyHandler {

    public final MainActivity activity;
    public final AppHelper cooldown;
    public ActivityActionTask adLoader;
    public final TaskRunnable finishTask;

    public ExitAdController(MainActivity activity) {
        super(3, false);
        this.cooldown = new AppHelper(8);
        this.finishTask = new TaskRunnable(this, 24);
        this.activity = activity;
        this.adKey = "exit_interstitial_ad";
    }

    @Override
    public final boolean canShow(String str) {
        // Always false, whatever key is passed.
        return false;
    }

    @Override
    public final void showAd(BaseAd ad, boolean mayRequestIfAbsent) {
        // elapsedRealtime counts from device boot, so this fires only within the first 2000 ms of
        // uptime; the exit then goes straight to finishTask.
        if (SystemClock.elapsedRealtime() < 2000L) {
            this.finishTask.run();
            return;
        }
        AdFilter config = AdManager.config;
        if (config.skipped) {
            this.finishTask.run();
            return;
        }
        MainActivity mainActivity = this.activity;
        if (!AppUtils.isActivityUsable(mainActivity)) {
            this.finishTask.run();
            return;
        }
        // The rating branch runs when the splash flag is on and the rate preference is true or
        // missing, since it defaults to true.
        if (AdManager.isSplashEnabled && AdvertisementUtils.getAdvPreferences().getBoolean("preference_key_adv_rate", true)) {
            com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2 rateCallback = new com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(this, 11);
            // If the activity is finishing or destroyed here, nothing at all runs, not even
            // finishTask.
            if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                LoadingDialog loadingDialog = new LoadingDialog(mainActivity, this.cooldown, true, true, rateCallback);
                // The dialog is kept in a static field so it can be reached outside this method.
                LoadingDialog.instance = loadingDialog;
                loadingDialog.show();
            }
        } else if (AdManager.isPreloadEnabled) {
            if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                String str = "ADMOB_NATIVE_EXIT";
                // Falls back to the generic native slot when no exit-specific group is configured.
                if (RequestBuilder.getGroup(str) == null) {
                    str = "ADMOB_NATIVE";
                }
                AdvManager advManager = AdvManager.getInstance();
                AdManager.init();
                // hasAd becomes 1 only when the slot is enabled and the preload cache holds an ad
                // under the group's name whose state is 2.
                int hasAd = 0;
                if (RequestBuilder.isEnabled(-1, str, null)) {
                    n2_2 loaders = advManager.adLoaders;
                    AdmobIdGroup admobIdGroup = RequestBuilder.getGroup(str);
                    boolean loaded = false;
                    if (admobIdGroup != null) {
                        admobIdGroup.getType();
                        BaseAd cachedAd = (BaseAd) ((PreloadManager) loaders.c).cache.get(admobIdGroup.getName());
                        loaded = cachedAd != null && cachedAd.state == 2;
                    }
                    if (loaded) {
                        hasAd = 1;
                    }
                }
                if (hasAd == 0) {
                    AdvManager.getInstance().adLoaders.c(str);
                }
                int i2 = 0;
                // i2 first seeds the picker with 0 and is then reused as the flag for whether a
                // gift was found.
                GiftEntity gift = (GiftEntity) ((GiftRegistry) GiftRegistry.getInstance().giftStore).collectGifts(new GiftRotationPicker(i2));
                if (gift != null) {
                    i2 = 1;
                }
                if (hasAd != 0 || i2 != 0) {
                    AppCompatDialog contentDialog;
                    // With both an ad and a gift the combined dialog is used. With the ad alone,
                    // ExitAdmobDialog is given the slot name. With the gift alone, ExitGiftDialog
                    // is used.
                    if (hasAd != 0) {
                        if (i2 != 0) {
                            contentDialog = new ExitGiftAdmobDialog(mainActivity, str, gift);
                        } else {
                            ExitAdmobDialog admobDialog = new ExitAdmobDialog(mainActivity);
                            contentDialog = admobDialog;
                            admobDialog.adType = str;
                        }
                    } else {
                        AdvManager.getInstance().adLoaders.c(str);
                        contentDialog = new ExitGiftDialog(mainActivity, gift);
                    }
                    ExitAdDialog.instance = new ExitAdDialog(mainActivity, this.cooldown, this.finishTask, contentDialog);
                    // The wrapper is shown only if its container received child views. An empty
                    // container falls through to dismissing the current dialog and running
                    // finishTask.
                    if (ExitAdDialog.instance.container.getChildCount() > 0) {
                        ExitAdDialog.instance.show();
                        return;
                    }
                }
                // Reached when there is neither an ad nor a gift, or when the wrapper stayed
                // empty.
                ExitAdDialog.dismissCurrent();
                this.finishTask.run();
            } else {
                this.finishTask.run();
            }
        } else {
            this.finishTask.run();
        }
    }
}
