package app.audio2;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import app.dialog.BaseFragment;
import app.util.AppUtils;
import app.util.DeferredAction;
import app.audio.util.EventBus;
import app.media4.BillingDetailsHolder;
import app.playback.StateListener;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.recycle.fastscroll.FastScrollRecyclerView;
import com.prisario.videoconvert.view.seekbar.SignSeekBar;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import media.video.to.mp3.convert.R;

/**
 * Runs one of several actions chosen by kind, applied to target. The caller must pass a target of
 * the type that kind casts to, or run throws ClassCastException. Any kind outside 0 to 8 treats
 * target as a SignSeekBar. Kind 7 was constraintlayout's Carousel update, library code the shrinker
 * merged here (its fields are private to Carousel and no app code posts it): left to the library.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                androidx.work.t_2.updateItems(AppUtils.singletonList((MediaItem) this.target));
                return;
            case 1:
                ((BaseFragment) this.target).runOnBackground(null);
                return;
            case 2:
                ((BaseFragment) this.target).runOnBackground(null);
                return;
            case 3:
                AppUtils.disconnectQuietly((HttpURLConnection) this.target);
                return;
            case 4:
                EventBus eventBus = EventBus.getInstance();
                DeferredAction deferredAction = (DeferredAction) this.target;
                // The item is added only if it is not already selected, so a repeated dispatch
                // never duplicates it. The listener is notified in both cases.
                if (!((ArrayList) eventBus.selectedItems).contains((MediaItem) deferredAction.firstArg)) {
                    EventBus.getInstance().setSelected((MediaItem) deferredAction.firstArg, true);
                }
                ((StateListener) deferredAction.thirdArg).onStateChanged();
                return;
            case 5:
                EventBus selectionBus = EventBus.getInstance();
                app.convert.ui.DispatchRunnable dispatchRunnable = (app.convert.ui.DispatchRunnable) this.target;
                MediaItem mediaItem = (MediaItem) dispatchRunnable.payload;
                ArrayList selectedItems = (ArrayList) selectionBus.selectedItems;
                BaseActivity baseActivity = (BaseActivity) dispatchRunnable.target;
                // If the item is already selected, a toast is shown and the activity stays open.
                // Otherwise the item is added, the result is set to RESULT_OK and
                // the activity finishes.
                if (selectedItems.contains(mediaItem)) {
                    AppUtils.showShortToast(baseActivity, R.string.file_has_selected);
                    return;
                }
                EventBus.getInstance().setSelected((MediaItem) dispatchRunnable.payload, true);
                baseActivity.setResult(Activity.RESULT_OK);
                baseActivity.finish();
                return;
            case 6:
                View view = (View) ((BillingDetailsHolder) this.target).productDetails;
                // A null productDetails is ignored.
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 8:
                FastScrollRecyclerView fastScrollRecyclerView = (FastScrollRecyclerView) this.target;
                // The pending fraction is cleared before scrollToFraction runs, so a value queued
                // during the scroll shows up as a new fraction. A value below 0 means nothing is
                // pending. A new value is only passed on when no scroll is already pending.
                fastScrollRecyclerView.scrollPending = false;
                if (!fastScrollRecyclerView.dragging) {
                    fastScrollRecyclerView.pendingScrollFraction = -1.0f;
                    return;
                }
                float fraction = fastScrollRecyclerView.pendingScrollFraction;
                fastScrollRecyclerView.pendingScrollFraction = -1.0f;
                fastScrollRecyclerView.lastScrollFrameTime = SystemClock.uptimeMillis();
                if (fraction >= 0.0f) {
                    fastScrollRecyclerView.scrollToFraction(fraction);
                }
                float nextFraction = fastScrollRecyclerView.pendingScrollFraction;
                if (nextFraction < 0.0f || fastScrollRecyclerView.scrollPending) {
                    return;
                }
                fastScrollRecyclerView.scheduleThumbUpdate(nextFraction);
                return;
            default:
                ((SignSeekBar) this.target).requestLayout();
                return;
        }
    }
}
