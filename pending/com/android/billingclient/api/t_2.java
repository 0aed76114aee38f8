package com.android.billingclient.api;

import android.app.Activity;
import android.view.View;

import ads.BaseAd;

import media.video.to.mp3.convert.R;

/**
 * App code under a shrunk name: a Runnable that does one of several things by kind, built as
 * {@code new t_2(a, kind, b, c)} or {@code new t_2(a, b, c, kind, flag)}. Kind 2 shows an app-open
 * ad posted on an activity's decor view (AppOpenEventListener); it waits under the decor view's
 * adv_app_open_task tag so a later lifecycle event can take it off the queue. The other kinds
 * (6 player load, 9 after an interstitial, 10 thumbnail) belong to their callers' screens.
 */
public final class t_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;
    public final boolean flag;

    public t_2(Object a, int kind, Object b, Object c) {
        this.a = a;
        this.kind = kind;
        this.b = b;
        this.c = c;
        this.flag = false;
        if (kind == 2) {
            ((View) a).setTag(R.attr.adv_app_open_task, this);
        }
    }

    public t_2(Object a, Object b, Object c, int kind, boolean flag) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                View decorView = (View) a;
                decorView.setTag(R.attr.adv_app_open_task, null);
                Activity activity = (Activity) b;
                // The window may have gone while this waited; the ad stays for the next try then.
                if (!activity.isFinishing() && decorView.getWindowVisibility() == View.VISIBLE) {
                    ((BaseAd) c).tryShow(activity);
                }
                break;
            }
            default:
                break;
        }
    }
}
