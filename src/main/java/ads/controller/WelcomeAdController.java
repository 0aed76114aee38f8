/*
 * Runs the welcome screen's app-open ad and then finishes the welcome activity. requestAndShow
 * prefers a cached app-open ad. showAd displays it and arms a 3000 ms timeout, which
 * AdCloseListener cancels on open or close. Both the close path and the timeout path end in
 * scheduleStart. scheduleStart runs startMainTask at once, or after 3000 ms when delayStart is
 * set, and does nothing while enabled is false.
 */
package ads.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.n2_2;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.videoconvert.activity.WelcomeActivity;

import app.util.DebugUtils;

import ads.BaseAd;

import ads.core.KeyHandler;

import app.convert.ui.DispatchRunnable2;

import app.ads2.AdManager;

/**
 * 欢迎界面广告控制器，负责管理开屏广告的显示逻辑
 *
 */
public final class WelcomeAdController extends KeyHandler {

    /**
     * startMainTask sets this to null after finishing the activity, so later code must allow for
     * null.
     */
    public WelcomeActivity activity;
    public BaseAd appOpenAd;
    public DispatchRunnable2 onDismiss;
    public boolean enabled = true;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to true only just before an app-open ad is shown, which makes the finish wait 3000 ms.
     */
    public boolean delayStart = false;
    /**
     * Action 0 finishes the activity; action 1 is the ad-timeout path.
     */
    public final AdTimeoutTask startMainTask = new AdTimeoutTask(this, 0);
    public final AdTimeoutTask timeoutTask = new AdTimeoutTask(this, 1);
    public final AdCloseListener closeListener = new AdCloseListener(this);

    public WelcomeAdController(WelcomeActivity activity) {
        super(3, false);
        this.activity = activity;
        this.adKey = "enter_interstitial_ad";
    }

    /**
     * 结束欢迎界面的调度方法
     * 如果延迟已启用，则延迟3秒后执行，否则立即执行
     *
     * @param controller 当前控制器实例
     */
    public static void scheduleStart(WelcomeAdController controller) {
        if (controller.enabled) {
            // 检查是否启用了延迟启动
            if (controller.delayStart) {
                // This check runs only in debug builds and fails fast if the activity is already
                // ending.
                if (DebugUtils.inCompany && controller.activity != null && (controller.activity.isFinishing() || controller.activity.isDestroyed())) {
                    throw new IllegalStateException("WelcomeActivity can not be finished when starting MainActivity!");
                }
                Handler handler = controller.handler;
                AdTimeoutTask adTimeoutTask = controller.startMainTask;
                // Removing before posting leaves at most one pending finish, even when both the
                // close and the timeout call this method.
                handler.removeCallbacks(adTimeoutTask);
                handler.postDelayed(adTimeoutTask, 3000L);
            } else {
                controller.startMainTask.run();
            }
        }
    }

    /**
     * 优先尝试显示开屏广告，否则交由父类处理
     *
     * @param iAdRequestParams 广告加载器
     * @param msg 请求消息
     */
    @Override
    public final void requestAndShow(n2_2 iAdRequestParams, String msg) {
        // The app-open path needs the ad manager not to be paused, the slot to be enabled and the
        // decor view to be visible. Otherwise only the parent runs.
        if (!AdManager.isPaused && RequestBuilder.isEnabled(-1, "ADMOB_APP_OPEN", "enter_app_open_ad") && this.activity.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE) {
            BaseAd adData;
            // When isRequesting is false no cached ad is fetched, so adData stays null.
            if (!AdManager.isRequesting) {
                adData = null;
            } else {
                adData = iAdRequestParams.a("ADMOB_APP_OPEN").getAd("ADMOB_APP_OPEN");
            }
            if (DebugUtils.inCompany) {

            }
            if (adData != null) {
                this.delayStart = true;
                showAd(adData, true);
                return;
            }
            iAdRequestParams.c("ADMOB_APP_OPEN");
        }
        // 调用父类方法处理
        super.requestAndShow(iAdRequestParams, msg);
    }

    /**
     * 显示开屏广告
     *
     * @param ad 广告对象
     * @param mayRequestIfAbsent 此处未使用
     */
    @Override
    public final void showAd(BaseAd ad, boolean mayRequestIfAbsent) {
        if (DebugUtils.inCompany) {

        }
        // 如果广告为null，则直接执行超时任务
        if (ad == null) {
            // A null ad runs the timeout path at once: onDismiss, then scheduleStart without the
            // delay.
            this.timeoutTask.run();
        } else {
            // 保存广告对象
            this.appOpenAd = ad;
            // This static flag is also read by VideoAdController.canShow to pick its threshold.
            AdManager.isShowing = true;
            ad.addListener(this.closeListener);
            ad.tryShow(this.activity);
            // If neither an open nor a close arrives within 3000 ms, timeoutTask detaches
            // closeListener and continues to the next screen.
            this.handler.postDelayed(this.timeoutTask, 3000L);
        }
    }

    /**
     * 检查广告是否可显示
     *
     * @param msg 消息
     * @return 是否可显示
     */
    @Override
    public final boolean canShow(String msg) {
        // Also requires window focus, so a backgrounded or covered welcome screen never shows the
        // interstitial.
        return RequestBuilder.isEnabled(-1, msg, (String) this.adKey) && this.activity.hasWindowFocus() == true && this.activity.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE;
    }
}
