package androidx.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import ad.preload.IdleTaskHandler;
import ad.preload.PreloadManager;
import ad.preload.PreloadRetry;

import ads.BaseAd;

import app.audio2.AudioListFragment;

import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.view.AudioEditTimeView;

/**
 * App code under a shrunk name: a Handler built as {@code new i_2(owner, looper, kind)}, or with no
 * argument as the stand-in for a toast's own handler (AppUtils.hookToastHandler), which hands every
 * message to the handler in b and drops what that throws, such as a window token that is already
 * gone. Kinds 2 (audio list) and 5 (contacts) hide the letter slide bar (message 1) and the letter
 * tip (message 2) once the delay their owner scheduled is over. Kind 1 (audio edit time view):
 * each message while a step button is held moves that button's time by the view's step.
 * Kind 3 is the ad PreloadManager's
 * queue: message 0 starts the next queued ad's load once the main thread is idle (or a second
 * later at the latest), or ends the run when the queue is empty.
 */
public final class i_2 extends Handler {
    public Handler b;
    public final Object owner;
    public final int kind;

    public i_2() {
        this.owner = null;
        this.kind = 0;
    }

    public i_2(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (owner != null) {
            super.dispatchMessage(msg);
            return;
        }
        try {
            super.dispatchMessage(msg);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (kind) {
            case 1: {
                AudioEditTimeView view = (AudioEditTimeView) owner;
                Object button = msg.obj;
                if (button == view.startMinusButton) {
                    view.applyStart(view.startTime - view.step, true);
                } else if (button == view.startPlusButton) {
                    view.applyStart(view.startTime + view.step, true);
                } else if (button == view.endMinusButton) {
                    view.applyEnd(view.endTime - view.step, true);
                } else if (button == view.endPlusButton) {
                    view.applyEnd(view.endTime + view.step, true);
                }
                return;
            }
            case 2: {
                AudioListFragment fragment = (AudioListFragment) owner;
                hideLetters(msg.what, fragment.scrolling, fragment.letterSlideBar, fragment.letterTip);
                return;
            }
            case 3: {
                PreloadManager manager = (PreloadManager) owner;
                if (msg.what == 0) {
                    BaseAd ad = (BaseAd) manager.pending.poll();
                    if (ad == null) {
                        manager.scheduled = false;
                        return;
                    }
                    PreloadRetry retry = new PreloadRetry(manager, manager.generation, ad);
                    Looper.myQueue().addIdleHandler(new IdleTaskHandler(retry));
                    postDelayed(retry, 1000L);
                }
                return;
            }
            case 5: {
                ContactsActivity activity = (ContactsActivity) owner;
                hideLetters(msg.what, activity.letterTipPending, activity.letterSlideBar, activity.letterTipView);
                return;
            }
            default:
                if (b != null) {
                    b.handleMessage(msg);
                }
        }
    }

    /** The bar hides only while no letter is being touched; the tip hides in any case. */
    private static void hideLetters(int what, boolean touchEnded, View slideBar, View letterTip) {
        if (what == 1 && touchEnded) {
            slideBar.setVisibility(View.GONE);
        } else if (what == 2) {
            letterTip.setVisibility(View.GONE);
        }
    }
}
