/*
 * Decides from activity lifecycle events when to show an app open ad. A type 5 event records the
 * time and arms the check when event.startedCount is zero. The next type 3 event runs the show
 * gates once and disarms. Types 1 and 4 also disarm. Types 4 and 5 cancel any runnable parked on
 * the activity's decor view under R.attr.adv_app_open_task. Type 6 dismisses a loading dialog tied
 * to that activity.
 */
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.widget.n2_2;
import androidx.recyclerview.widget.AppOpenSettings;

import com.android.billingclient.api.t_2;
import com.prisario.adv.request.RequestBuilder;

import media.video.to.mp3.convert.R;

import app.ads.AdvManager;
import app.ads2.AdManager;
import app.util.ActivityEvent;
import app.util.LifecycleEventListener;
import com.prisario.videoconvert.base.BaseActivity;
import ads.dialog.LoadingDialog;
import popup.DialogHolder;

public final class AppOpenEventListener implements LifecycleEventListener {
    /**
     * Set by a type 5 event, and cleared by the next type 1, 4 or armed type 3 event.
     */
    public boolean awaitingShow;
    /**
     * Elapsed realtime of the last type 5 event in milliseconds. The interval gate measures from
     * here.
     */
    public long lastShownTime;

    @Override
    public final void onActivityEvent(ActivityEvent event) {
        int type = event.eventType;
        if (type == 1) {
            awaitingShow = false;
            AdManager.init();
        } else if (type == 3) {
            AdManager.cancelResetTask();
            if (awaitingShow) {
                awaitingShow = false;
                // Example: armed at 100000 ms, with type 3 arriving at 145000 ms, gives a duration
                // of 45000.
                long duration = SystemClock.elapsedRealtime() - lastShownTime;
                AppOpenSettings appOpenConfig = AdManager.appOpenConfig;
                // While a full-screen app open ad is still pending, no new one is started.
                if (!AdManager.pendingShow) {
                    try {
                        // A showing dialog stops the flow. If the check itself throws, the
                        // exception is ignored and the flow continues.
                        Dialog dialog = DialogHolder.currentDialog;
                        if (dialog != null && dialog.isShowing()) {
                            return;
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                    if (RequestBuilder.isEnabled(6, "normal_app_open_ad")) {
                        // For this branch and for types 4, 5 and 6, the event context must be an
                        // Activity, or the cast throws ClassCastException.
                        Activity activity = (Activity) event.context;
                        boolean canShow = activity instanceof BaseActivity;
                        long minInterval = appOpenConfig.appOpenAdTime;
                        // A minimum interval of zero or less turns the time gate off. With appOpenAdTime =
                        // 30000, a 20000 ms gap is skipped and a 45000 ms gap passes.
                        if ((minInterval <= 0L || duration >= minInterval) && canShow) {
                            n2_2 adPool = AdvManager.getInstance().adLoaders;
                            BaseAd ad;
                            // When AdManager.isRequesting is false, no ad is taken from the pool,
                            // so the null branch below runs.
                            if (!AdManager.isRequesting) {
                                ad = null;
                            } else {
                                ad = adPool.a("ADMOB_APP_OPEN").getAd("ADMOB_APP_OPEN");
                            }
                            View decorView = activity.getWindow().getDecorView();
                            // Drops a runnable still parked under the task tag before either
                            // branch below runs.
                            Object tag = decorView.getTag(R.attr.adv_app_open_task);
                            if (tag != null) {
                                decorView.removeCallbacks((Runnable) tag);
                                decorView.setTag(R.attr.adv_app_open_task, null);
                            }
                            // With no ad, the pool's c is called with the app open key. Otherwise
                            // a runnable built from the decor view, activity and ad is posted to
                            // the view's message queue, so it runs later on the UI thread.
                            if (ad == null) {
                                AdvManager.getInstance().adLoaders.c("ADMOB_APP_OPEN");
                            } else {
                                decorView.post(new t_2(decorView, 2, activity, ad));
                            }
                        }
                    }
                }
            }
        } else if (type == 4) {
            awaitingShow = false;
            View decorView = ((Activity) event.context).getWindow().getDecorView();
            Object tag = decorView.getTag(R.attr.adv_app_open_task);
            if (tag != null) {
                decorView.removeCallbacks((Runnable) tag);
                decorView.setTag(R.attr.adv_app_open_task, null);
            }
        } else if (type == 5) {
            // Only a zero startedCount arms the check, but the timestamp is refreshed on every
            // type 5 event.
            awaitingShow = event.startedCount == 0;
            lastShownTime = SystemClock.elapsedRealtime();
            View decorView = ((Activity) event.context).getWindow().getDecorView();
            Object tag = decorView.getTag(R.attr.adv_app_open_task);
            if (tag != null) {
                decorView.removeCallbacks((Runnable) tag);
                decorView.setTag(R.attr.adv_app_open_task, null);
            }
        } else if (type == 6) {
            Activity activity = (Activity) event.context;
            try {
                LoadingDialog dialog = LoadingDialog.instance;
                // Dismisses the shared dialog only when it belongs to this activity. If dismiss
                // throws, the exception is swallowed and instance keeps its value.
                if (dialog != null && dialog.activity == activity) {
                    dialog.dismiss();
                    LoadingDialog.instance = null;
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

}
