/*
 * Shows a vertical list of media items, either all items or those under one folder, filtered to
 * entries whose file extension MediaUtils accepts as video. It also keeps the rows in step with
 * playback. provideExtra builds the item list, and onExtraUpdated takes a list of MediaItem as
 * newData and hands it to the adapter. When no folder is set, a gift entry may be inserted into
 * that list. A letter slide bar and a tip view let the user jump to the first item for a letter,
 * and hideHandler timers hide them after scrolling stops. PlaybackManager and GiftRegistry
 * callbacks are registered in initViews and removed in onDestroyView, and they patch single rows
 * with payloads instead of rebinding the whole list.
 */
package app.audio2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.appwall.GiftEntity;
import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.entity.AudioFolder;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.prisario.videoconvert.view.ItemSelectListener;
import com.prisario.videoconvert.view.MusicLetterSlideBar;
import com.prisario.videoconvert.view.recycle.MusicRecyclerView;

import app.common.EventBusFragment;
import app.common.EmptyViewController;
import app.common.MediaItemListener;
import listener.AppWallDataListener;
import app.media4.BillingDetailsHolder;
import app.playback.PlaybackManager;
import app.media6.MediaScanner;
import app.audio.util.MediaUtils;
import app.audio.util.EventBus;
import app.audio.util.PrefsCleaner;
import app.util.AppUtils;
import app.player.MainHandler;
import app.convert.ui.DispatchRunnable2;
import app.pool.Pair2;
import media.model.RefreshEvent;
import config.props.GiftRegistry;
import media.model.ItemPayload;
import media.model.ItemPlayProgressEvent;
import player.VideoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import media.video.to.mp3.convert.R;

public class AudioListFragment extends EventBusFragment implements AppWallDataListener,
        MediaItemListener, ItemSelectListener {

    public MediaListAdapter adapter;
    public MusicRecyclerView recyclerView;
    public EmptyViewController emptyState;
    public MusicLetterSlideBar letterSlideBar;
    public TextView letterTip;
    public AudioFolder folder;
    /**
     * Defaults to 1 and is replaced by the "type" argument. The value 4, together with isFirst,
     * makes the first load scroll to the first globally selected item.
     */
    public int type = 1;
    /**
     * Set to true in onCancel and back to false in onItemSelected.
     */
    public boolean scrolling = false;
    public GiftEntity gift;
    /**
     * Constant true, so whether the play guide appears depends only on the items, the activity
     * type and the stored preference.
     */
    public final boolean showPlayGuide = true;
    /**
     * Cleared on first use in onExtraUpdated, so the scroll to the selected item happens at most
     * once per fragment.
     */
    public boolean isFirst = false;
    /**
     * Holds the current progress bar view and its hide runnable. The runnable is removed from the
     * old view before the view is replaced or dropped, so no pending callback stays on a view that
     * is gone.
     */
    public final BillingDetailsHolder tipHider = new BillingDetailsHolder();
    /**
     * Runs on the main looper; onCancel schedules its messages 1 and 2.
     */
    public final androidx.media.i_2 hideHandler = new androidx.media.i_2(this, android.os.Looper.getMainLooper(), 2);
    public final androidx.appcompat.view.menu.e_2 layoutListener = new androidx.appcompat.view.menu.e_2(this, 4);

    /**
     * Always stores a null folder, so fragments created here list all items rather than one
     * folder.
     */
    public static AudioListFragment newInstance(int type, boolean isFirst) {
        Bundle args = new Bundle();
        args.putParcelable("folder", null);
        args.putInt("type", type);
        args.putBoolean("isFirst", isFirst);

        AudioListFragment fragment = new AudioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the upper-case first letter of the item's spell string, or "#" for a null item, an
     * empty spell or a non-letter start. When spell is empty, it is derived with
     * MediaUtils.toPinyinInitials from the title, written back to item.spell, and a
     * DispatchRunnable for the item is queued on the IO executor. Example: spell "kx" gives "K",
     * and spell "3a" gives "#".
     */
    public static String getLetter(MediaItem item) {
        if (item == null) return "#";
        String spell = item.spell;
        if (TextUtils.isEmpty(spell)) {
            spell = MediaUtils.toPinyinInitials(item.title);
            if (!TextUtils.isEmpty(spell)) {
                item.spell = spell;
                ExecutorFactory.io().execute(new DispatchRunnable(item, 0));
            }
        }
        if (!TextUtils.isEmpty(spell)) {
            String result = spell.substring(0, 1);
            // The regex matches exactly one ASCII letter, so a digit, symbol or non-Latin first
            // character falls through to "#".
            if (!TextUtils.isEmpty(result) && result.toUpperCase().matches("[A-Za-z]")) {
                return result.toUpperCase();
            }
        }
        return "#";
    }

    /**
     * Loads type-1 items, either all of them or searched under the folder path with an empty
     * query. It then drops every item whose dataPath extension isVideoExtension rejects. Removal
     * goes through the iterator, which avoids a ConcurrentModificationException, and it needs the
     * returned collection to support remove.
     */
    @Override
    public final Object provideExtra(Object obj) {
        Collection<MediaItem> items;
        if (folder == null) {
            items = androidx.work.t_2.itemsOfType(1);
        } else {
            items = androidx.work.t_2.searchItems(1, folder.path, "");
        }
        Iterator<MediaItem> it = items.iterator();
        while (it.hasNext()) {
            if (!MediaUtils.isVideoExtension(AppUtils.getFileExtension(it.next().dataPath, false)))
                it.remove();
        }
        return items;
    }

    @Override
    public final void onResult(Object obj) {
        // Only a RefreshEvent causes a full redraw; any other result is ignored.
        if (obj instanceof RefreshEvent) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void initViews(View rootView, LayoutInflater layoutInflater) {
        Bundle bundle = getArguments();
        // Without arguments the defaults remain: all items, type 1 and isFirst false.
        if (bundle != null) {
            folder = bundle.getParcelable("folder");
            type = bundle.getInt("type", type);
            isFirst = bundle.getBoolean("isFirst", false);
        }
        ProgressBar progressBar = rootView.findViewById(R.attr.loading);

        // initViews can run again for a new view, so the hide runnable is first detached from the
        // previous progress bar before the new one is stored.
        View oldView = (View) tipHider.productDetails;
        if (oldView != null) {
            oldView.removeCallbacks((DispatchRunnable) tipHider.hideRunnable);
        }
        tipHider.productDetails = progressBar;

        recyclerView = rootView.findViewById(R.attr.recyclerview);
        // The list is vertical and not reversed. Without an item animator, the frequent
        // notifyItemChanged calls from playback progress redraw rows without change animations.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        // The adapter outlives view recreation, so its items, filter and selection survive.
        if (adapter == null) {
            adapter = new MediaListAdapter(this, layoutInflater);
        }
        recyclerView.setAdapter(adapter);

        emptyState = new EmptyViewController(recyclerView, rootView.findViewById(R.attr.layout_list_empty));
        letterSlideBar = rootView.findViewById(R.attr.slide_bar);
        letterTip = rootView.findViewById(R.attr.letter_tip);
        // The bar height is capped at the screen height minus the list's top offset.
        letterSlideBar.setMaxHeight(AppUtils.getScreenHeight(activity) - recyclerView.getTop());
        letterSlideBar.setOnTouchingLetterChangedListener(this);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.n_2(this, 2));
        letterSlideBar.resetLetters();
        // Schedules the first load, then syncs the highlighted row with the item playing now
        // before registering for later changes.
        onProgress(1);
        onMediaItemChanged(PlaybackManager.getInstance().getMediaItem());
        PlaybackManager.getInstance().addListener(this);
        GiftRegistry.getInstance().addListener(this);
    }

    /**
     * While a media scan is still running, an empty result is ignored and the progress bar stays
     * up, so the empty state does not flash mid-scan.
     */
    @Override
    public final void onExtraUpdated(Object obj, Object newData) {
        List<MediaItem> items = (List) newData;
        AtomicBoolean flag = MediaScanner.getInstance().audioScanning;
        if (flag.get() && AppUtils.isCollectionEmpty(items)) return;

        tipHider.hideView();

        // In all-items mode the gift may be inserted. The pair's first value is the default index
        // and its second is the list. If insertGiftItem returns null, the raw list is used with
        // index -1. Either way the adapter's current filter is reapplied to the new list.
        if (folder == null) {
            Pair2 pair = MediaUtils.insertGiftItem(new Pair2(-1, items), gift);
            if (pair == null) pair = new Pair2(-1, items);
            adapter.items = (List) pair.second;
            adapter.defaultIndex = (Integer) pair.first;
            adapter.applyFilter(adapter.filter);
        } else {
            adapter.items = items;
            adapter.defaultIndex = -1;
            adapter.applyFilter(adapter.filter);
        }

        // The play guide is shown once. The preference is set to false before the fragment is
        // added, and commitAllowingStateLoss avoids an exception if the activity state is already
        // saved.
        if (items.size() > 0 && showPlayGuide && activity instanceof AudioSelectActivity) {
            AudioSelectActivity audioSelectActivity = (AudioSelectActivity) activity;
            if (PrefsCleaner.getInstance().getBoolean("key_play_guide", true)) {
                PrefsCleaner.getInstance().putBoolean("key_play_guide", false);
                FragmentManager manager = audioSelectActivity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction ta = manager.beginTransaction();
                ta.add(android.R.id.content, new PlayGuideFragment(), PlayGuideFragment.class.getName());
                // add to the back stack without a name
                ta.addToBackStack(null);
                ta.commitAllowingStateLoss();
            }
        }

        // Sort defaults to 5 and reverse to true. Only sort 6 keeps the slide bar, and it is
        // hidden even then when the activity's previous fragment is its folder fragment. A reverse
        // sort shows the letters in reverse order.
        int sort = PrefsCleaner.getInstance().getInt("key_main_sort", 5);
        boolean reverse = PrefsCleaner.getInstance().getBoolean("key_main_sort_reverse", true);

        if (sort == 6) {
            AudioSelectActivity audioSelectActivity = (AudioSelectActivity) activity;
            if (audioSelectActivity.previousFragment != null
                    && audioSelectActivity.folderFragment != null
                    && audioSelectActivity.previousFragment == audioSelectActivity.folderFragment) {
                letterSlideBar.setVisibility(View.GONE);
            } else if (reverse) {
                ArrayList<String> letters = new ArrayList<>(Arrays.asList(MusicLetterSlideBar.LETTERS));
                Collections.reverse(letters);
                letterSlideBar.setLetterList(letters);
            } else {
                letterSlideBar.resetLetters();
            }
        } else {
            letterSlideBar.setVisibility(View.GONE);
        }

        updateEmptyState();

        // Scrolls to the first globally selected item, but only when it exists in the filtered
        // list, because indexOf returns -1 otherwise.
        if (type == 4 && isFirst) {
            isFirst = false;
            if (!AppUtils.isCollectionEmpty((ArrayList) EventBus.getInstance().selectedItems)) {
                MediaItem selected = (MediaItem) ((ArrayList) EventBus.getInstance().selectedItems).get(0);
                int idx = adapter.filteredItems.indexOf(selected);
                if (idx != -1) {
                    recyclerView.scrollToPosition(idx);
                }
            }
        }
    }

    /**
     * True when the last completely visible row is before the last item. Example: with 20 items,
     * last visible 12 gives true and 19 gives false. An empty list gives false.
     */
    public final boolean canScrollDown() {
        int itemCount = AppUtils.sizeOf(adapter.filteredItems);
        if (itemCount > 0) {
            int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisible < AppUtils.sizeOf(adapter.filteredItems) - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also refreshes the highlighted row, because the adapter's items may have just changed.
     */
    public final void updateEmptyState() {
        adapter.setSelectedItem(PlaybackManager.getInstance().getMediaItem());
        if (AppUtils.sizeOf(adapter.filteredItems) == 0) {
            emptyState.showEmpty();
        } else {
            emptyState.hideEmpty();
        }
    }

    @Override
    public final void onPlaybackComplete() {
    }

    @Override
    public final void onPlaybackError(int i) {
    }

    /**
     * Called when touching stops. If the bar is laid out, message 1 is scheduled after 3000 ms,
     * and if the tip is visible, message 2 is scheduled after 700 ms. Removing pending messages
     * first restarts each timer instead of queuing duplicates.
     */
    @Override
    public final void onCancel() {
        scrolling = true;
        if (letterSlideBar.getHeight() > 0) {
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 3000L);
        }
        if (letterTip.getVisibility() == View.VISIBLE) {
            hideHandler.removeMessages(2);
            hideHandler.sendEmptyMessageDelayed(2, 700L);
        }
    }

    /**
     * Sends a partial payload to the playing item's row. If that item is not in the filtered list,
     * the previously selected row gets a payload of false, true, false instead.
     */
    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        PlaybackManager manager = PlaybackManager.getInstance();
        MediaListAdapter listAdapter = adapter;
        MediaItem item = manager.getMediaItem();
        boolean stopped = manager.player.stopped;
        ArrayList filtered = listAdapter.filteredItems;
        if (AppUtils.sizeOf(filtered) > 0) {
            int index = filtered.indexOf(item);
            if (index != -1) {
                listAdapter.notifyItemChanged(index, new ItemPayload(true, stopped, isPlaying));
            } else {
                int selectedIndex = listAdapter.selectedIndex;
                if (selectedIndex != -1) {
                    listAdapter.notifyItemChanged(selectedIndex, new ItemPayload(false, true, false));
                }
            }
        }
    }

    /**
     * Finds the first filtered row whose getLetter equals the upper-cased letter and falls back to
     * row 0. Example: rows lettered A, A, B with letter "b" give 2. It scrolls only if the list
     * can still scroll down or the target is above the first visible row. isAbove jumps to the
     * last row.
     */
    @Override
    public final void onItemSelected(String letter, boolean isAbove) {
        scrolling = false;
        if (PrefsCleaner.getInstance().getInt("key_main_sort", 5) == 6) {
            letterSlideBar.setVisibility(View.VISIBLE);
            letterTip.setText(letter);
            letterTip.setVisibility(View.VISIBLE);
        }

        int position = 0;
        for (int i = 0; i < adapter.filteredItems.size(); i++) {
            if (adapter.filteredItems.get(i) != null
                    && getLetter((MediaItem) adapter.filteredItems.get(i)).equals(letter.toUpperCase())) {
                position = i;
                break;
            }
        }

        if (canScrollDown() || position < ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()) {
            ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(isAbove ? AppUtils.sizeOf(adapter.filteredItems) - 1 : position, 0);
        }
    }

    /**
     * In all-items mode, when AppUtils.equalsSafe reports the gift differs from null, the gift is
     * cleared. insertGiftItem then runs again with a null gift on the current index and items, and
     * the list is reapplied only if a pair comes back.
     */
    @Override
    public final void onDataChanged() {
        if (folder == null && !AppUtils.equalsSafe(null, gift)) {
            gift = null;
            Pair2 pair = MediaUtils.insertGiftItem(
                    new Pair2(adapter.defaultIndex, adapter.items), gift);
            if (pair != null) {
                adapter.items = (List) pair.second;
                adapter.defaultIndex = (Integer) pair.first;
                adapter.applyFilter(adapter.filter);
                updateEmptyState();
            }
        }
    }

    @Override
    public final void onDestroyView() {
        View oldView = (View) tipHider.productDetails;
        if (oldView != null) {
            oldView.removeCallbacks((DispatchRunnable) tipHider.hideRunnable);
        }
        tipHider.productDetails = null;
        super.onDestroyView();
        PlaybackManager.getInstance().removeListener(this);
        GiftRegistry.getInstance().removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (folder == null && !AppUtils.equalsSafe(null, gift)) {
            gift = null;
            Pair2 pair = MediaUtils.insertGiftItem(
                    new Pair2(adapter.defaultIndex, adapter.items), gift);
            if (pair != null) {
                adapter.items = (List) pair.second;
                adapter.defaultIndex = (Integer) pair.first;
                adapter.applyFilter(adapter.filter);
                updateEmptyState();
            }
        }
    }

    @Override
    public final void onProgress(int progress) {
        // Only progress 1 posts the reload runnable after 80 ms, under a name that differs between
        // all-items mode and folder mode.
        if (progress == 1) {
            MainHandler.postNamedDelayed(folder == null ? "audio_list_all" : "audio_list_folder",
                    new DispatchRunnable2(this, 29), 80L);
        }
    }

    @Override
    public final void onMediaItemChanged(MediaItem item) {
        adapter.setSelectedItem(item);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_audio;
    }

    /**
     * Ignores both parameters and reads the duration and position from the player itself. Only the
     * playing item's row gets the progress payload.
     */
    @Override
    public final void onProgressChanged2(int currentPosition, int duration) {
        PlaybackManager manager = PlaybackManager.getInstance();
        MediaListAdapter listAdapter = adapter;
        MediaItem item = manager.getMediaItem();
        VideoPlayer player = manager.player;
        int total = player.getDurationMs();
        int current = player.getCurrentPosition();
        ArrayList filtered = listAdapter.filteredItems;
        if (AppUtils.sizeOf(filtered) > 0) {
            int index = filtered.indexOf(item);
            if (index != -1) {
                listAdapter.notifyItemChanged(index, new ItemPlayProgressEvent(current, total));
            }
        }
    }
}
