/*
 * Relays the app-open ad's callbacks to WelcomeAdController. Both open and close cancel the
 * pending timeout. Close also runs the optional dismiss callback and then scheduleStart.
 */
package ads.controller;

import android.os.Handler;

import ads.AdListenerAdapter;

import app.convert.ui.DispatchRunnable2;

/**
 * 广告关闭监听器，处理开屏广告打开和关闭事件
 *
 */
public final class AdCloseListener extends AdListenerAdapter {
    public final WelcomeAdController controller;

    public AdCloseListener(WelcomeAdController welcomeAdController) {
        this.controller = welcomeAdController;
    }

    @Override
    public final void onAdClosed() {
        WelcomeAdController welcomeAdController = this.controller;
        Handler handler = welcomeAdController.handler;
        AdTimeoutTask adTimeoutTask = welcomeAdController.timeoutTask;
        // Removing the timeout first keeps its default branch from running onDismiss and
        // scheduleStart a second time after this close has already done so.
        handler.removeCallbacks(adTimeoutTask);
        DispatchRunnable2 dispatchRunnableVar = welcomeAdController.onDismiss;
        if (dispatchRunnableVar != null) {
            dispatchRunnableVar.run();
        }
        WelcomeAdController.scheduleStart(welcomeAdController);
    }

    @Override
    public final void onAdOpened() {
        WelcomeAdController welcomeAdController = this.controller;
        Handler handler = welcomeAdController.handler;
        AdTimeoutTask adTimeoutTask = welcomeAdController.timeoutTask;
        handler.removeCallbacks(adTimeoutTask);
    }
}
