/*
 * Base activity for a full-screen loading screen. onCreate sets a transparent status bar,
 * immersive flags and notch handling before super.onCreate and then shows the subclass layout. It
 * builds a DelayedAction over the window's decor view with the shared runnable and only then calls
 * start(), so mDelayedAction is already set when subclasses run. onPause and onResume pause and
 * resume that action.
 */
package com.prisario.adv.base;

import app.audio.task.TaskRunnable;

import android.os.Bundle;

import androidx.transition.v_2;

import com.prisario.appwall.BaseGiftActivity;

import app.media3.AppHelper;

import app.player.DelayedAction;

import app.util.AppUtils;

public abstract class BaseAppOpenLoadingActivity extends BaseGiftActivity {
    public boolean backPressed;
    public DelayedAction mDelayedAction;
    public int recheckTimes;
    public final TaskRunnable runnable = new TaskRunnable(this, 18);

    public abstract int getLayoutResId();

    public abstract long getTimeout();

    public abstract void start();

    /**
     * Final and empty, so the back key does nothing on this screen and subclasses cannot change
     * that.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        AppUtils.setTransparentStatusBar(this);
        AppUtils.setImmersiveFlags(getWindow());
        AppUtils.adaptNotch(this);
        super.onCreate(bundle);
        setContentView(getLayoutResId());
        this.mDelayedAction = new DelayedAction(new v_2(getWindow().getDecorView()), 1000L, new AppHelper(9), this.runnable);
        start();
    }

    @Override
    public final void onPause() {
        super.onPause();
        DelayedAction delayedAction = this.mDelayedAction;
        if (delayedAction != null) {
            delayedAction.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        DelayedAction delayedAction = this.mDelayedAction;
        // If the action is null or backPressed is true, the action stays paused after the screen
        // returns.
        if (delayedAction == null || this.backPressed) {
            return;
        }
        delayedAction.resume();
    }
}
