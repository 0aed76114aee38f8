/*
 * Common base for the app's activities, wiring each one into shared singletons. setupWindow
 * registers the activity with EventDispatcher and ActivityCollector and styles the window bars;
 * onDestroy removes it from both. Popups owned by the activity are dismissed on configuration
 * change and on destroy. Subclasses steer behaviour through hooks such as getStatusBarColor,
 * isLightStatusBar and isFullScreenEnabled, which setupWindow, applyWindowInsets and
 * onWindowFocusChanged read. On restart it applies a pending ringtone request, and on resume it
 * runs a media scan when the app is returning from a state with no started activities.
 */
package com.prisario.videoconvert.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import androidx.work.t_2;

import com.prisario.base.activity.BActivity;
import com.prisario.billing.activity.SubscriptionManagerActivity;
import com.prisario.test.ActivityAdvTest;
import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.activity.WelcomeActivity;

import app.util.DebugUtils;
import app.util.AppUtils;

import app.ads2.AdManager;

import ads.config.AdFilter;

import app.ads.AdvManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.AppBootstrap;

import permission.PermissionListener;

import app.audio.util.ResultCallback;
import app.audio.util.MediaUtils;
import helper.ActivityCollector;
import app.audio.util.SetRingtoneTask;

import app.event.EventDispatcher;

import app.player.CompatUtils;

import app.media6.MediaScanner;

import language.ActivityLifecycleHelper;

import app.util.ActivityTracker;

import popup.PopupHolder;

public abstract class BaseActivity extends BActivity implements
        ResultCallback,
        PermissionListener {

    /**
     * Set in onStop when ActivityTracker counts no started activities; the next onResume runs
     * MediaScanner.scan and clears it.
     */
    public boolean needAdOnResume;

    @Override
    public boolean onPreCreate(Bundle savedInstanceState) {
        ActivityLifecycleHelper.onCreate(this);
        Intent intent = getIntent();
        // For view, music-player and send intents, AdManager.config is marked skipped; a config
        // already marked is left as is.
        if (intent != null
                && (Intent.ACTION_VIEW.equals(intent.getAction())
                || "android.intent.action.MUSIC_PLAYER".equals(intent.getAction())
                || Intent.ACTION_SEND.equals(intent.getAction()))) {
            AdvManager.getInstance();
            AdFilter adFilter = AdManager.config;
            if (!adFilter.skipped) {
                AdvManager.getInstance();
                adFilter.skipped = true;
            }
        }
        // WelcomeActivity runs its own initialization in goToMain; any other first activity, such
        // as one opened from a view intent, initializes here once per process.
        if (!(this instanceof WelcomeActivity)
                && !ActivityTracker.getInstance().enabled) {
            AppBootstrap.initialize(this);
            ActivityTracker.getInstance().enabled = true;
        }
        return false;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Every activity's base context goes through ActivityLifecycleHelper.wrapContext before it
        // is attached.
        super.attachBaseContext(ActivityLifecycleHelper.wrapContext(newBase));
    }

    public boolean isSubscriptionPage() {
        return this instanceof SubscriptionManagerActivity;
    }

    @Override
    public void onResult(Object object) {
    }

    public boolean isMainPage() {
        return this instanceof MainActivity;
    }

    public boolean isLightStatusBar() {
        return isMainPage();
    }

    public int getStatusBarColor() {
        return 0;
    }

    public boolean isFullScreenEnabled() {
        return false;
    }

    @Override
    public final void setupWindow() {
        EventDispatcher.getInstance().register(this);
        List activities = ActivityCollector.getInstance().activities;
        // The contains check keeps the list free of duplicates if setupWindow runs again for the
        // same instance.
        if (!activities.contains(this)) {
            activities.add(this);
        }
        boolean isLightStatusBar = isLightStatusBar();
        boolean isSubscriptionPage = isSubscriptionPage();
        int color = getStatusBarColor();
        AppUtils.setWindowBarsStyle(getWindow(), isLightStatusBar, isSubscriptionPage, color);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // 调试模式下，在顶部区域快速连续点击五次打开广告测试页
        AdvManager advManager = AdvManager.getInstance();
        if (DebugUtils.inCompany && event.getAction() == MotionEvent.ACTION_DOWN
                && event.getY() <= AppUtils.dp2px(this, 80.0F)) {
            // A tap less than 1000 ms after the previous one raises the count, and a slower tap
            // restarts it at 1. Taps at 0, 300, 600, 900 and 1200 ms reach 5, open the test page
            // and reset the count. The counters live on the AdvManager singleton, so a sequence
            // can span activities, and the event is always passed on.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (elapsedRealtime - advManager.lastTestClickTime < 1000L) {
                if (++advManager.testClickCount >= 5) {
                    advManager.testClickCount = 0;
                    startActivity(new Intent(this, ActivityAdvTest.class));
                }
            } else {
                advManager.testClickCount = 1;
            }
            advManager.lastTestClickTime = elapsedRealtime;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void applyWindowInsets() {
        if (shouldStyleStatusBar())
            AppUtils.setStatusBarStyle(getWindow(), false, true, false, 0);
        if (isFullScreenEnabled()) {
            MediaUtils.addSystemUiFlags(this, 4866);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityLifecycleHelper.onConfigurationChanged(this, newConfig);
        // Only popups owned by this activity are handled. The dismiss listener is cleared first,
        // and exceptions are swallowed so one popup cannot stop the loop. Each entry is removed
        // through the iterator, even if dismissal threw.
        Iterator iterator = PopupHolder.instances.iterator();
        while (iterator.hasNext()) {
            PopupHolder popup = (PopupHolder) iterator.next();
            if (popup != null && popup.owner == this) {
                PopupWindow popupWindow = popup.popupWindow;
                try {
                    popupWindow.setOnDismissListener(null);
                    popupWindow.dismiss();
                    popup.release();
                } catch (Exception e) {
                }
                iterator.remove();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventDispatcher.getInstance().unregister(this);
        ActivityLifecycleHelper.onDestroy(this);
        // Same popup cleanup as onConfigurationChanged, done before the activity leaves
        // ActivityCollector.
        Iterator iterator = PopupHolder.instances.iterator();
        while (iterator.hasNext()) {
            PopupHolder popup = (PopupHolder) iterator.next();
            if (popup != null && popup.owner == this) {
                PopupWindow popupWindow = popup.popupWindow;
                try {
                    popupWindow.setOnDismissListener(null);
                    popupWindow.dismiss();
                    popup.release();
                } catch (Exception e) {
                }
                iterator.remove();
            }
        }
        ActivityCollector.getInstance().activities.remove(this);
        super.onDestroy();
    }

    @Override
    public void onPermissionsResult(int requestCode, ArrayList result) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 让框架处理权限回调
        t_2.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // The write-settings check is reached only when the first two conditions hold, including
        // the SDK 23 check.
        if (MediaUtils.ringtoneType != 0 && AppUtils.isSdkAtLeast(23)
                && Settings.System.canWrite(this)) {
            // Copies the pending type, mode and flag, then resets them before queuing
            // SetRingtoneTask on the IO executor, so a later restart cannot apply the same request
            // twice.
            int type = MediaUtils.ringtoneType;
            int mode = MediaUtils.ringtoneMode;
            boolean isEmpty = MediaUtils.ringtoneFlag;
            MediaUtils.ringtoneType = 0;
            MediaUtils.ringtoneMode = 0;
            MediaUtils.ringtoneFlag = false;
            CompatUtils.getIoExecutor().execute(new SetRingtoneTask(mode, type, this, isEmpty));
        } else {
            // Without write permission, clearing the type drops the pending request.
            MediaUtils.ringtoneType = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityLifecycleHelper.onResume(this);
        if (needAdOnResume) {
            MediaScanner.getInstance().scan();
            needAdOnResume = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Read after super.onStop, so the count reflects this activity having stopped.
        needAdOnResume = ActivityTracker.getInstance().startedCount.get() == 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFullScreenEnabled()) {
            MediaUtils.addSystemUiFlags(this, 4866);
        }
    }
}
