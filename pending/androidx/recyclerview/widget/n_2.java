package androidx.recyclerview.widget;

import android.view.View;

import app.audio.util.PrefsCleaner;
import app.audio2.AudioListFragment;

import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.view.MusicLetterSlideBar;

/**
 * App code under a shrunk name: the scroll listener of the letter lists, built as
 * {@code new n_2(owner, kind)} (1 contacts, 2 audio list). While the list is dragged the letter
 * slide bar shows (the audio list only in its by-letter sort, 6); once the list stops it hides
 * after 3 s through the owner's hide handler (message 1).
 */
public final class n_2 extends RecyclerView.OnScrollListener {
    public final Object owner;
    public final int kind;

    public n_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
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
        } else {
            AudioListFragment fragment = (AudioListFragment) owner;
            if (PrefsCleaner.getInstance().getInt("key_main_sort", 5) != 6) {
                return;
            }
            slideBar = fragment.letterSlideBar;
            hideHandler = fragment.hideHandler;
            touchEnded = fragment.scrolling;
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
