package androidx.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.audio2.AudioListFragment;

import com.prisario.videoconvert.activity.ContactsActivity;

/**
 * App code under a shrunk name: a Handler built as {@code new i_2(owner, looper, kind)}, or with no
 * argument as the stand-in for a toast's own handler (AppUtils.hookToastHandler), which hands every
 * message to the handler in b and drops what that throws, such as a window token that is already
 * gone. Kinds 2 (audio list) and 5 (contacts) hide the letter slide bar (message 1) and the letter
 * tip (message 2) once the delay their owner scheduled is over.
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
            case 2: {
                AudioListFragment fragment = (AudioListFragment) owner;
                hideLetters(msg.what, fragment.scrolling, fragment.letterSlideBar, fragment.letterTip);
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
