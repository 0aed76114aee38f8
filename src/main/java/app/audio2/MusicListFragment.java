/*
 * Shows media items in a RecyclerView through a MediaListAdapter, keeps the rows in step with the
 * shared PlaybackManager, and narrows them by a search keyword. initViews builds the recycler,
 * adapter and empty-view controller, registers the fragment as a playback listener and marks the
 * current item; onDestroyView unregisters it. updateList swaps in new data, reapplies the
 * adapter's query, refreshes the empty view and posts a SwitchRunnable with the current item;
 * inside a RingtoneListActivity it also applies that activity's searchQuery. Playback callbacks
 * become payload-only item changes, so a row redraws just its play state or progress. A list left
 * in pendingList is posted to the recycler on the next onResume.
 */
package app.audio2;

import app.dispatch.SwitchRunnable;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.videoconvert.activity.RingtoneListActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.convert.ui.MediaListAdapter;
import app.audio.RingtoneSetter;
import app.common.EmptyViewController;
import app.common.EventBusFragment;
import app.common.MediaItemListener;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import media.model.ItemPayload;
import media.model.ItemPlayProgressEvent;

import media.video.to.mp3.convert.R;

public abstract class MusicListFragment extends EventBusFragment implements MediaItemListener {
    public MediaListAdapter adapter;
    public MusicRecyclerView musicRecycler;
    public EmptyViewController emptyHelper;
    /**
     * Last keyword given to the adapter, lower-cased with Locale.ROOT, or "" for none; filter
     * compares new input against it to skip repeats.
     */
    public String searchKeyword;
    public RingtoneSetter helper;
    /**
     * List waiting to be shown; onResume clears it and posts it to the recycler in a
     * SwitchRunnable.
     */
    public List pendingList;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_system_ringtone;
    }

    @Override
    public final void initViews(View root, LayoutInflater layoutInflater) {
        musicRecycler = (MusicRecyclerView) root.findViewById(R.attr.recycler);
        musicRecycler.setHasFixedSize(true);
        // Orientation 1 is vertical; false means the layout is not reversed.
        musicRecycler.setLayoutManager(new LinearLayoutManager(
                activity, 1, false));
        adapter = new MediaListAdapter(this);
        musicRecycler.setAdapter(adapter);
        // With no item animator, payload updates redraw rows without change animations.
        musicRecycler.setItemAnimator(null);
        emptyHelper = new EmptyViewController(musicRecycler, (ViewStub) root.findViewById(R.attr.layout_list_empty));
        emptyHelper.showEmptyImage = false;
        emptyHelper.emptyText = getString(R.string.music_null);
        initViews();
        PlaybackManager.getInstance().addListener(this);
        // Registration comes first, then the current item is applied by hand, because changes made
        // before registering never reached this listener.
        onMediaItemChanged(PlaybackManager.getInstance().getMediaItem());
    }

    /**
     * Hook for subclasses; it runs after the recycler, adapter and empty view exist and before the
     * playback listener is added.
     */
    public void initViews() {
    }

    public final void updateList(final List list) {
        MediaListAdapter adapter = this.adapter;
        if (adapter != null) {
            // A null list becomes an empty list, so items is never null after this call.
            adapter.sourceItems = list == null ? new ArrayList() : list;
            // With no keyword, items is the same list as sourceItems. Otherwise the current
            // keyword is reapplied to the new data.
            if (TextUtils.isEmpty(adapter.query)) {
                adapter.items = adapter.sourceItems;
                adapter.notifyDataSetChanged();
            } else {
                adapter.filter(adapter.query);
            }
            updateEmptyState();
            MediaItem item = PlaybackManager.getInstance().getMediaItem();
            if (item != null && musicRecycler != null) {
                // Posting makes the runnable run on a later pass of the main loop, after this
                // method and the adapter change have returned.
                musicRecycler.post(new SwitchRunnable(18, this, item));
            }
        }
        BActivity activity = this.activity;
        if (activity instanceof RingtoneListActivity) {
            // filter returns early when the lower-cased query equals searchKeyword, so an
            // unchanged activity query does nothing here.
            filter(((RingtoneListActivity) activity).searchQuery);
        }
    }

    public final void filter(String str) {
        if (adapter == null)
            return;
        // Blank input clears the filter. Example: "Rock" becomes "rock"; a later call with "ROCK"
        // equals searchKeyword and returns before touching the adapter.
        if (AppUtils.isBlank(str)) {
            str = "";
        } else {
            str = str.toLowerCase(Locale.ROOT);
        }
        if (str.equals(searchKeyword)) {
            return;
        }
        searchKeyword = str;
        adapter.filter(str);
        // Only clearing the keyword refreshes the empty view here.
        if (TextUtils.isEmpty(searchKeyword)) updateEmptyState();
    }

    public final void updateEmptyState() {
        if (adapter != null && emptyHelper != null) {
            if (adapter.items.size() == 0) {
                emptyHelper.showEmpty();
            } else {
                emptyHelper.hideEmpty();
            }
        }
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        PlaybackManager manager = PlaybackManager.getInstance();
        MediaListAdapter adapter = this.adapter;
        if (adapter != null) {
            MediaItem item = manager.getMediaItem();
            boolean stopped = manager.player.stopped;
            // If the current item is among the shown items, its row gets a current payload with
            // the player's stopped flag and the new playing flag. If not, the row at
            // selectedPosition is redrawn as not current and stopped.
            if (adapter.items.size() > 0) {
                int indexOf = adapter.items.indexOf(item);
                if (indexOf != -1) {
                    adapter.notifyItemChanged(indexOf, new ItemPayload(true, stopped, playing));
                } else {
                    int playingIndex = adapter.selectedPosition;
                    if (playingIndex != -1) {
                        adapter.notifyItemChanged(playingIndex, new ItemPayload(false, true, false));
                    }
                }
            }
        }
    }

    @Override
    public final void onPlaybackComplete() {
    }

    @Override
    public final void onPlaybackError(int error) {
    }

    @Override
    public final void onMediaItemChanged(MediaItem item) {
        if (adapter != null) {
            adapter.setSelectedItem(item);
        }
    }

    @Override
    public final void onProgressChanged2(int duration, int position) {
        // Duration and position reach only the current item's row, as an ItemPlayProgressEvent
        // payload; nothing happens when that item is filtered out or the list is empty.
        final PlaybackManager pm = PlaybackManager.getInstance();
        MediaListAdapter adapter = this.adapter;
        if (adapter != null) {
            MediaItem item = pm.getMediaItem();
            if (adapter.items.size() > 0) {
                int indexOf = adapter.items.indexOf(item);
                if (indexOf != -1) {
                    adapter.notifyItemChanged(indexOf, new ItemPlayProgressEvent(duration, position));
                }
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // Unregisters before the views are torn down, so playback callbacks stop reaching this
        // fragment.
        PlaybackManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        RecyclerView recycler = musicRecycler;
        if (recycler != null) {
            // Halts any running fling before the fragment pauses.
            recycler.stopScroll();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        List list = pendingList;
        if (list != null && musicRecycler != null) {
            // Cleared before posting, so a second resume does not post the same list again.
            pendingList = null;
            musicRecycler.post(new SwitchRunnable(17, this, list));
        }
    }
}
