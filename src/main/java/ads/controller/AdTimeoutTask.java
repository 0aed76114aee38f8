/*
 * One Runnable class does two jobs, chosen by the action code. Action 0 finishes the welcome
 * activity; any other value treats the app-open ad as timed out. WelcomeAdController builds one
 * task of each kind and posts them on its main-thread handler.
 */
package ads.controller;

import android.app.Activity;


import ads.BaseAd;

import app.convert.ui.DispatchRunnable2;

/**
 * 执行两种任务之一：0 结束欢迎界面，其他值处理开屏广告超时
 */
public final class AdTimeoutTask implements Runnable {

    public final int action;
    public final WelcomeAdController controller;

    public AdTimeoutTask(WelcomeAdController welcomeAdController, int i) {
        this.action = i;
        this.controller = welcomeAdController;
    }

    @Override
    public final void run() {
        WelcomeAdController controller = this.controller;
        switch (action) {
            case 0:
                Activity activity = controller.activity;
                if (activity != null) {
                    // The finishing and destroyed checks avoid calling finish on an activity that
                    // is already ending, and any exception from finish is ignored.
                    if (!activity.isFinishing() && !controller.activity.isDestroyed()) {
                        try {
                            controller.activity.finish();
                        } catch (Exception unused) {
                        }
                    }
                    // The reference is cleared even if the activity was already finishing, so
                    // running the task again finds null and returns.
                    controller.activity = null;
                    return;
                }
                return;
            default:
                BaseAd appOpenAd = controller.appOpenAd;
                if (appOpenAd != null) {
                    // Detaching the close listener keeps a late close event from running onDismiss
                    // and scheduleStart after this timeout has already run them.
                    appOpenAd.callbacks.remove(controller.closeListener);
                }
                DispatchRunnable2 runnable = controller.onDismiss;
                if (runnable != null) {
                    runnable.run();
                }
                WelcomeAdController.scheduleStart(controller);
                return;
        }
    }
}
