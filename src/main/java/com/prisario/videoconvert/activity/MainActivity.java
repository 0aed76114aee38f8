/*
 * Main menu screen: each feature block leads to a tool once the permissions that block needs are
 * granted. initView runs, in order, an update-reminder check, a consent information request
 * limited to about once a day, click wiring for every block, a first refresh of the VIP-dependent
 * views and, on API 33 and up, a notification permission request. onClick remembers the tapped
 * block in clickedView and either continues at once through handleBlockClick or starts a
 * permission request under a block-specific code; onPermissionsResult and onPermissionDenied
 * dispatch on those codes and resume the remembered block after a grant. The back key shows an
 * exit interstitial instead of finishing directly.
 */
package com.prisario.videoconvert.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.h0_2;
import androidx.recyclerview.widget.y_2;
import androidx.work.t_2;

import privacy.ConsentUpdateListener;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.view.AppWallView;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarConstraintLayout;

import app.ads.AdvManager;

import app.util.ActivityTracker;
import app.util.DebugUtils;
import app.util.AppUtils;

import app.permission.PermissionHelper;

import ui.dialog.MediaItemHolder;

import app.update.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.convert.ui.ActivityActionTask;
import app.convert.ui.PaddingInsetsListener;

import media.video.to.mp3.convert.R;

import mergemodel.AppWallManager;

import app.common.AppBootstrap;

import app.dialog2.PermissionGuideStyle;

import org.greenrobot.eventbus.Subscribe;

import event.VipChangeEvent;

import ads.controller.ExitAdController;

import app.helper.ConvertItemInfo;

import app.feedback.RefreshNavigationTask;

import app.media6.MediaScanner;

import app.ads2.AdManager;

import app.glide.WrapperAdapter;

import app.media3.AppHelper;

import config.AppConfig;

import app.audio.util.MediaUtils;

import permission.AppSettingsDialog;
import permission.PermissionRequest;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the notification permission only on API 33 and up and is null below that; it is read
     * only inside API 33 checks.
     */
    public static String[] notificationPermissions;

    static {
        if (Build.VERSION.SDK_INT >= 33) {
            notificationPermissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
        } else {
            notificationPermissions = null;
        }
    }

    /**
     * Both views are null until initView assigns them; onVipChanged checks for null because it can
     * be called before then.
     */
    public AppWallView wallView;
    public TranslucentBarConstraintLayout rootLayout;
    /**
     * Block waiting on a permission result; set by onClick and cleared after onPermissionsResult
     * resumes it.
     */
    public View clickedView;

    @Override
    public final int getLayoutId() {
        return R.layout.layout_main;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        UpdateManager updateManager = UpdateManager.getInstance();
        // Set on every creation, including recreations that skip the reminder logic below.
        updateManager.isChecking = true;
        if (savedInstanceState == null) {
            AppWallManager imePrefs = updateManager.prefs;
            if (!imePrefs.getBoolean("KEY_HIDE_UPDATE_REMINDER", false)) {
                int openCount = imePrefs.getInt("KEY_OPEN_COUNT", 1);
                // The stored count defaults to 1; only a stored value below 1 is bumped, and that
                // creation skips the update check. For example, a stored 0 is written back as 1.
                if (openCount < 1) {
                    imePrefs.putInt(openCount + 1, "KEY_OPEN_COUNT");
                } else {
                    String versionName = null;
                    long lastTime;
                    try {
                        // Any failure leaves versionName null and lastTime 0, which skips the
                        // check below.
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 16384);
                        versionName = packageInfo.versionName;
                        lastTime = packageInfo.lastUpdateTime;
                    } catch (Exception e) {
                        lastTime = 0L;
                    }
                    long curTime = System.currentTimeMillis();
                    if (lastTime > 0L && versionName != null) {
                        long elapsed = curTime - lastTime;
                        // more than 60 days since the last update
                        if (elapsed > 5184000000L) {
                            SharedPreferences sp = imePrefs.getPreferences();
                            String version = sp != null ? sp.getString("KEY_LAST_VERSION", "") : "";
                            // Number of whole 60-day periods since the last update; for example
                            // 130 days is 11,232,000,000 ms, and dividing by 5,184,000,000 gives
                            // 2.
                            int multiple = (int) (elapsed / 5184000000L);
                            // A new app version stores the version and the current multiple
                            // through putValues with KEY_DIALOG_COUNT.
                            if (!versionName.equals(version)) {
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("KEY_LAST_VERSION", versionName);
                                hashMap.put("KEY_LAST_TWO_MONTH_MULTIPLE", multiple);
                                imePrefs.putValues(hashMap, "KEY_DIALOG_COUNT");
                            }
                            // The default equals multiple, so a missing key counts as unchanged; a
                            // new 60-day period rewrites the stored multiple through putValues
                            // with KEY_DIALOG_COUNT.
                            if (imePrefs.getInt("KEY_LAST_TWO_MONTH_MULTIPLE", multiple) != multiple) {
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("KEY_LAST_TWO_MONTH_MULTIPLE", multiple);
                                imePrefs.putValues(hashMap, "KEY_DIALOG_COUNT");
                            }
                            int dialogCount = imePrefs.getInt("KEY_DIALOG_COUNT", 0);
                            // The update check runs only while fewer than 2 reminders are counted;
                            // the manager is registered with ActivityTracker and given this
                            // activity before the check starts.
                            if (dialogCount < 2) {
                                ActivityTracker.getInstance().addListener(updateManager);
                                updateManager.mainActivity = this;
                                AppWallManager delay = new AppWallManager(updateManager, 7);
                                updateManager.updateHelper.checkForUpdate(delay);
                            }
                        }
                    }
                }
            }
        }
        AppUtils.adjustHeightToStatusBar(findViewById(R.attr.status_bar_space));
        rootLayout = findViewById(R.attr.root_container);
        rootLayout.addInsetsListener(new PaddingInsetsListener(this, 11));
        if (savedInstanceState == null) {
            h0_2 consentHelper = new h0_2();
            if (DebugUtils.inCompany) {
                consentHelper.a = true;
            }
            consentHelper.b = new AppHelper(20);
            // The default 0 means no earlier request, so the elapsed time is large and a request
            // is made.
            long f = getSharedPreferences("PrivacyPolicy", 0).getLong("consent_request_time", 0L);
            long t = System.currentTimeMillis();

            // A request made less than a day ago is skipped, unless both consentHelper.a and
            // DebugUtils.inCompany are set.
            if (t - f < 86400000L && (!consentHelper.a || !DebugUtils.inCompany)) {
                // consent info was requested less than a day ago
                AppHelper.finishActivities(2);
            } else {
                // The timestamp is saved before the request, so a request that later fails still
                // counts for the day.
                getSharedPreferences("PrivacyPolicy", 0).edit().putLong("consent_request_time", t).apply();
                ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
                ConsentRequestParameters.Builder consentParamsBuilder = new ConsentRequestParameters.Builder();
                // The request is not tagged as being for a user under the age of consent.
                consentParamsBuilder.setTagForUnderAgeOfConsent(false);
                // Only with both flags set does the request use debug settings that force the EEA
                // geography and register this device's id as a test device.
                if (consentHelper.a && DebugUtils.inCompany) {
                    consentParamsBuilder.setConsentDebugSettings(new ConsentDebugSettings.Builder(this)
                            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            .addTestDeviceHashedId(AdManager.getDeviceId(this))
                            .build());
                }
                // The consent listener handles the successful update, and the last argument takes
                // the failure callback.
                consentInformation.requestConsentInfoUpdate(
                        this,
                        consentParamsBuilder.build(),
                        new ConsentUpdateListener(consentInformation, consentHelper, this),
                        new com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(consentHelper, 8));
            }
        }
        findViewById(R.attr.main_contact_block).setOnClickListener(this);
        findViewById(R.attr.main_video_to_audio_block).setOnClickListener(this);
        findViewById(R.attr.main_output_block).setOnClickListener(this);
        findViewById(R.attr.main_video_cut_block).setOnClickListener(this);
        findViewById(R.attr.block_video_convert).setOnClickListener(this);
        findViewById(R.attr.block_video_compress).setOnClickListener(this);
        findViewById(R.attr.block_video_merge).setOnClickListener(this);
        findViewById(R.attr.block_video_to_gif).setOnClickListener(this);
        findViewById(R.attr.block_video_speed).setOnClickListener(this);
        findViewById(R.attr.block_video_reverse).setOnClickListener(this);
        findViewById(R.attr.block_audio_cuter).setOnClickListener(this);
        findViewById(R.attr.block_audio_convert).setOnClickListener(this);
        findViewById(R.attr.block_audio_merge).setOnClickListener(this);
        findViewById(R.attr.block_audio_mix).setOnClickListener(this);
        findViewById(R.attr.block_audio_speed).setOnClickListener(this);
        findViewById(R.attr.block_volume_booster).setOnClickListener(this);
        findViewById(R.attr.setting).setOnClickListener(this);
        wallView = view.findViewById(R.attr.main_title_gift);
        // Called once directly, so the wall view and navigation state match the stored config
        // before any VipChangeEvent arrives.
        onVipChanged(new VipChangeEvent());
        if (Build.VERSION.SDK_INT >= 33) {
            // The request is started only when the notification permission is missing; its code
            // 12508 is not handled in onPermissionsResult.
            if (!t_2.hasPermissions(this, notificationPermissions)) {
                MediaItemHolder dialog = MediaUtils.createPermissionDialog(this);
                dialog.title = getString(R.string.permission_title);
                dialog.message = getString(R.string.notification_content_tip);
                PermissionHelper requester = new PermissionHelper(this, 1);
                t_2.requestPermissions(new PermissionRequest(
                        requester,
                        notificationPermissions,
                        12508,
                        new WrapperAdapter(requester.getContext(), dialog)));
            }
        }
    }

    @Override
    public final void onPermissionsResult(int requestCode, ArrayList permissions) {
        // Codes 1000 and 1001 (video and audio requests) resume the remembered block at once after
        // a fresh media scan.
        if (requestCode == 1001) {
            MediaScanner.getInstance().scan();
            handleBlockClick(clickedView);
            clickedView = null;
        } else if (requestCode == 1000) {
            MediaScanner.getInstance().scan();
            handleBlockClick(clickedView);
            clickedView = null;
        } else if (requestCode == 1002) {
            if (checkStoragePermission()) {
                MediaScanner.getInstance().scan();
                handleBlockClick(clickedView);
                clickedView = null;
            }
        } else if (requestCode == 12307) {
            // A contacts grant shows an interstitial before continuing with the follow-up task.
            AppBootstrap.showInterstitial(this, new ActivityActionTask(this, 1));
        }
    }

    /**
     * Returns true when audio permissions are held; otherwise it shows the request dialog under
     * code 1001 and returns false, and the caller resumes later through onPermissionsResult.
     */
    public final boolean checkStoragePermission() {
        if (!t_2.hasPermissions(this, MediaUtils.getAudioPermissions())) {
            MediaItemHolder dialog = MediaUtils.createPermissionDialog(this);
            dialog.message = getResources().getString(R.string.vtm_permission_denied_tip);
            String[] permissions = MediaUtils.getAudioPermissions();
            PermissionHelper requester = new PermissionHelper(this, 1);
            t_2.requestPermissions(new PermissionRequest(
                    requester,
                    permissions,
                    1001,
                    new WrapperAdapter(requester.getContext(), dialog)));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void onPermissionDenied(int requestCode) {
        // Outside the three storage codes, only the contacts code 12307 gets a follow-up: a dialog
        // leading to app settings; other codes are ignored.
        if (requestCode != 1000 && requestCode != 1001 && requestCode != 1002) {
            if (requestCode == 12307) {
                MediaItemHolder dialog = MediaUtils.createPermissionDialog(this);
                dialog.title = getString(R.string.permission_title);
                dialog.message = getString(R.string.permissions_contact_ask_again);
                AppSettingsDialog helper = new AppSettingsDialog(this, new WrapperAdapter(this, dialog), 12307);
                helper.show();
            }
        } else {
            // For a denied video request (1000), no guidance appears if visual media access was
            // still granted, for example a partial selection.
            if (requestCode != 1000 || !MediaUtils.hasVisualMediaAccess(this)) {
                // API 33 and up show a guide dialog; older versions open a settings dialog that
                // reuses the request code, falling back to 16061 only for a code of 0 or less.
                if (AppUtils.isSdkAtLeast(33)) {
                    PermissionGuideStyle style = new PermissionGuideStyle(0);
                    style.x(this, new androidx.viewpager2.widget.n_2(this, requestCode, 3));
                } else {
                    MediaItemHolder dialog = MediaUtils.createPermissionDialog(this);
                    WrapperAdapter builder = new WrapperAdapter(this, dialog);
                    AppSettingsDialog helper = new AppSettingsDialog(this, builder,
                            requestCode > 0 ? requestCode : 16061);
                    helper.show();
                }
            }
        }
    }

    public final void handleBlockClick(View block) {
        // Null when no block is pending, such as a permission result arriving after clickedView
        // was cleared.
        if (block == null) {
            return;
        }
        // Settings opens directly; every other block first goes through the interstitial.
        if (block.getId() == R.attr.setting) {
            AndroidUtil.start(this, SettingActivity.class);
        } else {
            AppBootstrap.showInterstitial(this, new y_2(29, this, block));
        }
    }

    @Override
    public final void onBackPressed() {
        // The ActivityActionTask is attached to the exit ad controller, and the skipped flag on
        // AdManager.config is set right after showAd returns.
        ActivityActionTask action = new ActivityActionTask(this, 2);
        AdvManager adv = AdvManager.getInstance();
        ExitAdController exitAdController = new ExitAdController(this);
        ConvertItemInfo.getInstance().getThemeColor();
        exitAdController.adLoader = action;
        adv.showAd("ADMOB_INTERSTITIAL_EXIT", exitAdController);
        AdManager.config.skipped = true;
    }

    @Override
    public final boolean isSubscriptionPage() {
        return true;
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final int getStatusBarColor() {
        return getResources().getColor(R.color.white);
    }

    @Override
    public void onClick(View view) {
        clickedView = view;
        // Stays false when a permission request was started, so the block then resumes only from
        // onPermissionsResult.
        boolean hasPermission = false;

        switch (view.getId()) {
            case R.attr.block_audio_convert:
            case R.attr.block_audio_cuter:
            case R.attr.block_audio_merge:
            case R.attr.block_audio_mix:
            case R.attr.block_audio_speed:
            case R.attr.block_volume_booster:
                // Audio tools need audio read permission; a missing one starts a request under
                // code 1001.
                hasPermission = checkStoragePermission();
                break;
            case R.attr.block_video_convert:
            case R.attr.block_video_compress:
            case R.attr.block_video_merge:
            case R.attr.block_video_to_gif:
            case R.attr.block_video_speed:
            case R.attr.block_video_reverse:
            case R.attr.main_video_cut_block:
            case R.attr.main_video_to_audio_block:
                // Video tools go ahead with visual media access or with the full video permission
                // set; otherwise a request starts under code 1000.
                if (MediaUtils.hasVisualMediaAccess(this) || t_2.hasPermissions(this, MediaUtils.getVideoPermissions())) {
                    hasPermission = true;
                } else {
                    MediaItemHolder dialog = MediaUtils.createPermissionDialog(this);
                    dialog.message = getResources().getString(R.string.vtm_permission_denied_tip);
                    String[] permissions = MediaUtils.getVideoPermissions();
                    PermissionHelper requester = new PermissionHelper(this, 1);
                    t_2.requestPermissions(new PermissionRequest(
                            requester,
                            permissions,
                            1000,
                            new WrapperAdapter(requester.getContext(), dialog)));
                }
                break;
            case R.attr.main_output_block:
                // With visual media access, the output list still needs audio permission through
                // checkStoragePermission.
                if (MediaUtils.hasVisualMediaAccess(this)) {
                    hasPermission = checkStoragePermission();
                } else {
                    String[] permissions;
                    // API 34 and up add the user-selected visual media permission to the set that
                    // must all be held.
                    if (Build.VERSION.SDK_INT >= 34) {
                        permissions = new String[]{"android.permission.READ_MEDIA_VIDEO",
                                "android.permission.READ_MEDIA_IMAGES",
                                "android.permission.READ_MEDIA_AUDIO",
                                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
                    } else if (AppUtils.isSdkAtLeast(33)) {
                        permissions = new String[]{"android.permission.READ_MEDIA_VIDEO",
                                "android.permission.READ_MEDIA_IMAGES",
                                "android.permission.READ_MEDIA_AUDIO"};
                    } else {
                        permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"};
                    }
                    // When the set is missing, the video permissions are requested under code
                    // 1002, whose result re-runs checkStoragePermission.
                    if (t_2.hasPermissions(this, permissions)) {
                        hasPermission = true;
                    } else {
                        MediaItemHolder dialog = MediaUtils.createPermissionDialog(this);
                        dialog.message = getResources().getString(R.string.vtm_permission_denied_tip);
                        String[] requested = MediaUtils.getVideoPermissions();
                        PermissionHelper requester = new PermissionHelper(this, 1);
                        t_2.requestPermissions(new PermissionRequest(
                                requester,
                                requested,
                                1002,
                                new WrapperAdapter(requester.getContext(), dialog)));
                    }
                }
                break;
            case R.attr.main_contact_block:
                // Contacts are requested under code 12307, which onPermissionsResult and
                // onPermissionDenied handle.
                if (t_2.hasPermissions(this, MediaUtils.CONTACTS_PERMISSIONS)) {
                    hasPermission = true;
                } else {
                    MediaItemHolder dialog = MediaUtils.createPermissionDialog(this);
                    dialog.title = getString(R.string.permission_title);
                    dialog.message = getString(R.string.permissions_contact_ask);
                    PermissionHelper requester = new PermissionHelper(this, 1);
                    t_2.requestPermissions(new PermissionRequest(
                            requester,
                            MediaUtils.CONTACTS_PERMISSIONS,
                            12307,
                            new WrapperAdapter(requester.getContext(), dialog)));
                }
                break;
            default:
                // blocks that need no permission
                hasPermission = true;
                break;
        }

        // Uses clickedView, already set to the tapped view at the start of this method.
        if (hasPermission) {
            handleBlockClick(clickedView);
        }
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        if (wallView != null) {
            // The gift wall view is visible only in full-screen mode, and in that mode a task is
            // posted to run after 300 ms.
            wallView.setVisibility(AppConfig.fullScreen ? View.VISIBLE : View.GONE);
            if (wallView != null && AppConfig.fullScreen) {
                wallView.postDelayed(new ActivityActionTask(this, 0), 300L);
            }
        }
        // The navigation refresh and the hide-navigation setting run only once the root layout
        // exists, and both follow AppConfig.fullScreen.
        if (rootLayout != null) {
            runTask(new RefreshNavigationTask(this, 13));
            MediaUtils.setHideNavigation(this, AppConfig.fullScreen);
        }
    }
}
