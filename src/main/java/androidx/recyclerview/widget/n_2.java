package androidx.recyclerview.widget;

import android.view.View;

import app.audio.util.PrefsCleaner;
import app.audio2.AudioListFragment;

import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.view.MusicLetterSlideBar;
import com.prisario.videoconvert.view.recycle.fastscroll.FastScrollRecyclerView;

/**
 * App code under a shrunk name: the app's scroll listeners, built as {@code new n_2(owner, kind)}.
 * Kinds 1 (contacts) and 2 (audio list): while the list is dragged the letter slide bar shows (the
 * audio list only in its by-letter sort, 6); once the list stops it hides after 3 s through the
 * owner's hide handler (message 1). Kind 3: a FastScrollRecyclerView shows its thumb while the
 * list scrolls and hides it after the auto-hide delay.
 */
public final class n_2 extends RecyclerView.OnScrollListener {
    public final Object owner;
    public final int kind;

    public n_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (kind == 3) {
            FastScrollRecyclerView view = (FastScrollRecyclerView) owner;
            if (!view.thumbEnabled || view.dragging || dy == 0) {
                return;
            }
            view.thumbVisible = true;
            view.updateThumbPosition();
            view.removeCallbacks(view.hideThumbRunnable);
            view.postDelayed(view.hideThumbRunnable, view.autoHideDelay);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        MusicLetterSlideBar slideBar;
        android.os.Handler hideHandler;
        boolean touchEnded;
        if (kind == 1) {
            ContactsActivity activity = (ContactsActivity) owner;
            slideBar = activity.letterSlideBar;
            hideHandler = activity.hideHandler;
            touchEnded = activity.letterTipPending;
        } else if (kind == 2) {
            AudioListFragment fragment = (AudioListFragment) owner;
            if (PrefsCleaner.getInstance().getInt("key_main_sort", 5) != 6) {
                return;
            }
            slideBar = fragment.letterSlideBar;
            hideHandler = fragment.hideHandler;
            touchEnded = fragment.scrolling;
        } else {
            return;
        }
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            hideHandler.removeMessages(1);
            slideBar.setVisibility(View.VISIBLE);
        } else if (touchEnded) {
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 3000L);
        }
    }
}
