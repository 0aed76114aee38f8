package androidx.appcompat.view.menu;

import android.view.ViewTreeObserver;

import app.audio2.AudioListFragment;

import com.prisario.videoconvert.activity.ContactsActivity;

/**
 * App code under a shrunk name: the list's layout listener of the letter lists, built as
 * {@code new e_2(owner, kind)} (3 contacts, 4 audio list). Each layout gives the letter slide bar
 * the height left below the list's top.
 */
public final class e_2 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object owner;
    public final int kind;

    public e_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        if (kind == 3) {
            ContactsActivity activity = (ContactsActivity) owner;
            activity.letterSlideBar.setMaxHeight(activity.contactsListView.getHeight());
        } else {
            AudioListFragment fragment = (AudioListFragment) owner;
            if (fragment.recyclerView != null) {
                fragment.letterSlideBar.setMaxHeight(fragment.recyclerView.getHeight());
            }
        }
    }
}
