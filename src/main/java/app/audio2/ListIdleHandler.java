/*
 * Defers a MusicListFragment.updateList call with a stored list until the message queue goes idle.
 */
package app.audio2;

import android.os.MessageQueue;

import java.util.List;

public final class ListIdleHandler implements MessageQueue.IdleHandler {
    public final MusicListFragment fragment;
    public final List list;

    public ListIdleHandler(MusicListFragment musicListFragment, List list) {
        this.fragment = musicListFragment;
        this.list = list;
    }

    @Override
    public final boolean queueIdle() {
        this.fragment.updateList(this.list);
        // Returning false removes this handler after it runs once.
        return false;
    }
}
