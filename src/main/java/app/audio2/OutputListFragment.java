/*
 * Lists output files of one output type with playback state, multi-select and a selection bar.
 * newInstance stores the type in the arguments; initViews reads it back, wires the views and
 * registers with PlaybackManager. provideExtra queries MediaItemSink with a RecentMediaQuery for
 * that type and keeps the result in items. onExtraUpdated then posts a ValueChangeListener to the
 * recycler. onResult switches selection mode on a ToggleEvent, and on a RefreshEvent either
 * reloads once or reports to the activity. Playback callbacks become payload updates on
 * OutputAdapter rows, while selections live in the shared SelectedItems.
 */
package app.audio2;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

import android.support.v4.media.session.g_2;
import drawable.DrawableCompatCheck;

import app.util.AppUtils;
import app.audio.util.MediaUtils;
import app.audio.util.SelectedItems;
import app.audio.util.SelectionListener;
import app.convert.store.MediaItemSink;
import app.media.db.RecentMediaQuery;
import app.media6.MediaScanner;
import app.media4.BillingDetailsHolder;
import app.common.EventBusFragment;
import app.common.EmptyViewController;
import app.common.MediaItemListener;
import app.playback.PlaybackManager;
import render.task.RenderListener;
import player.VideoPlayer;
import media.model.IntBoolHolder;
import media.model.IndexHolder;
import media.model.ItemPayload;
import media.model.RefreshEvent;
import media.model.ToggleEvent;

public class OutputListFragment extends EventBusFragment implements MediaItemListener, View.OnClickListener, RenderListener {
    /**
     * Read from the arguments; -1 gets its own first-load handling in onExtraUpdated.
     */
    public int outputType;
    /**
     * Filled by provideExtra and never null after it runs; the select-all button adds every entry
     * to SelectedItems.
     */
    public List items;
    public RecyclerView recyclerView;
    public LinearLayout topLayout;
    public ImageView selectAllImage;
    public OutputAdapter adapter;
    public TextView countText;
    public TextView selectText;
    /**
     * True until a RefreshEvent starts a load; onDestroyView sets it back, so a recreated view
     * loads again on its next refresh.
     */
    public boolean needsReload = true;
    public EmptyViewController emptyHelper;
    /**
     * Only consulted when outputType is -1, and cleared on the first result whether or not
     * anything is posted.
     */
    public boolean firstLoad = true;
    /**
     * Holds the loading ProgressBar in productDetails plus a hideRunnable; a queued hide is
     * removed whenever the view is replaced or destroyed.
     */
    public final BillingDetailsHolder loadingState = new BillingDetailsHolder();

    public static OutputListFragment newInstance(int i) {
        OutputListFragment mediaListFragment = new OutputListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("outputType", i);
        mediaListFragment.setArguments(bundle);
        return mediaListFragment;
    }

    /**
     * Builds a two-state check image for an ImageView: selected-and-enabled shows the theme-tinted
     * background with the check on top, and any other state shows the empty box. The selected
     * entry is added first because a StateListDrawable uses the first state set that matches.
     */
    public static void applyCheckDrawable(View view) {
        Drawable l = g_2.l(view.getContext(), R.drawable.vector_checked_none);
        Drawable l2 = g_2.l(view.getContext(), R.drawable.vector_checked_bg);
        if (l2 != null) {
            DrawableCompatCheck.setTintList(l2, ColorStateList.valueOf(view.getContext().getResources().getColor(R.color.theme_color)));
        }
        Drawable l3 = g_2.l(view.getContext(), R.drawable.vector_checked);
        Drawable layerDrawable = new LayerDrawable(new Drawable[]{l2, l3});
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(AppUtils.stateSelectedEnabled, layerDrawable);
        stateListDrawable.addState(AppUtils.stateEmpty, l);
        ((ImageView) view).setImageDrawable(stateListDrawable);
    }

    /**
     * Example: 3 of 10 items selected shows "3/10". The select-all image is checked only when
     * every item is selected and the list is not empty, so 0 of 0 stays unchecked.
     */
    public final void updateSelectionInfo(int i, long j) {
        countText.setText(String.format("%d/%d", i, AppUtils.sizeOf(items)));
        selectText.setText(getResources().getString(R.string.n_selected, MediaUtils.formatFileSizeLocalized(activity, j)));
        selectAllImage.setSelected(i == AppUtils.sizeOf(items) && i != 0);
    }

    @Override
    public final void initViews(View root, LayoutInflater layoutParams) {
        // With no arguments, outputType stays at its default of 0.
        if (getArguments() != null) {
            outputType = getArguments().getInt("outputType");
        }
        topLayout = (LinearLayout) root.findViewById(R.attr.top_layout);
        countText = (TextView) root.findViewById(R.attr.count_tv);
        selectText = (TextView) root.findViewById(R.attr.select_tv);
        selectAllImage = (ImageView) root.findViewById(R.attr.select_all_img);
        selectAllImage.setOnClickListener(this);
        applyCheckDrawable(selectAllImage);
        ProgressBar progressBar = (ProgressBar) root.findViewById(R.attr.loading);
        BillingDetailsHolder loadingState = this.loadingState;
        // Removes a hide callback still queued on the previous progress view before the new one
        // takes its place.
        View view = (View) loadingState.productDetails;
        if (view != null) {
            view.removeCallbacks((Runnable) loadingState.hideRunnable);
        }
        loadingState.productDetails = progressBar;
        recyclerView = (RecyclerView) root.findViewById(R.attr.recycler);
        emptyHelper = new EmptyViewController(recyclerView, (ViewStub) root.findViewById(R.attr.layout_list_empty));
        emptyHelper.emptyImageRes = R.drawable.vector_no_file;
        emptyHelper.emptyText = getString(R.string.no_files);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                activity, 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        adapter = new OutputAdapter(this);
        recyclerView.setAdapter(adapter);
        // Matched by removeListener in onDestroyView.
        PlaybackManager.getInstance().addListener(this);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.attr.select_all_img) {
            // The button's state before the click decides the action: the selection is always
            // cleared and listeners are told the new count. If it was unselected, every item is
            // then appended and listeners are told again, so they see 0 and then the full count.
            boolean selected = selectAllImage.isSelected();
            selectAllImage.setSelected(!selected);

            SelectedItems instance = SelectedItems.getInstance();
            ArrayList<MediaItem> arrayList = instance.items;
            arrayList.clear();
            for (SelectionListener listener : (ArrayList<SelectionListener>) instance.selectionListeners) {
                listener.onCountChanged(AppUtils.sizeOf(arrayList));
            }

            if (!selected) {
                SelectedItems instance2 = SelectedItems.getInstance();
                List list = items;
                ArrayList<MediaItem> arrayList2 = instance2.items;
                arrayList2.addAll(list);
                for (SelectionListener listener : (ArrayList<SelectionListener>) instance2.selectionListeners) {
                    listener.onCountChanged(AppUtils.sizeOf(arrayList2));
                }
            }

            // Every row is rebound so each check follows the new selection.
            adapter.notifyDataSetChanged();
            updateSelectionInfo(SelectedItems.getInstance().items.size(), SelectedItems.getInstance().getTotalSize());
        }
    }

    @Override
    public final void onDestroyView() {
        BillingDetailsHolder loadingState = this.loadingState;
        View view = (View) loadingState.productDetails;
        if (view != null) {
            view.removeCallbacks((Runnable) loadingState.hideRunnable);
        }
        // Dropping the view reference keeps later showView or hide calls away from a destroyed
        // view.
        loadingState.productDetails = null;

        super.onDestroyView();
        PlaybackManager.getInstance().removeListener(this);
        needsReload = true;
    }

    /**
     * Shows or hides the top bar; leaving selection mode also empties SelectedItems.
     */
    public final void updateSelectionBar(boolean selectable) {
        topLayout.setVisibility(selectable ? View.VISIBLE : View.GONE);
        if (selectable) {
            updateSelectionInfo(SelectedItems.getInstance().items.size(), SelectedItems.getInstance().getTotalSize());
        } else {
            SelectedItems.getInstance().clear();
        }
    }

    @Override
    public final void onProgress(int position) {
        // Leaves selection mode, starts a background load and shows the loading view.
        updateSelectionBar(false);
        runOnBackground(null);
        loadingState.showView();
    }

    @Override
    public final void onProgress(int position, MediaItem mediaItem) {
    }

    @Override
    public final void onItemStarted() {
    }

    @Override
    public final void onItemComplete(MediaItem mediaItem) {
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        PlaybackManager playbackManager = PlaybackManager.getInstance();
        OutputAdapter adapter = this.adapter;
        MediaItem item = playbackManager.getMediaItem();
        boolean stopped = playbackManager.player.stopped;
        // Only the row of the current item is updated; if the item is not listed, no row changes.
        if (AppUtils.sizeOf(adapter.items) > 0) {
            int indexOf = adapter.items.indexOf(item);
            if (indexOf != -1) {
                adapter.notifyItemChanged(indexOf, new ItemPayload(true, stopped, playing));
            }
        }
    }

    @Override
    public final void onPlaybackComplete() {
    }

    @Override
    public final void onPlaybackError(int errorCode) {
    }

    @Override
    public final void onMediaItemChanged(MediaItem mediaItem) {
        OutputAdapter adapter = this.adapter;
        // Example: playback moves from row 2 to row 5. Row 2 is redrawn as not current and
        // stopped, playingPosition becomes 5, and row 5 gets the player's state and then its
        // current position. If the new item is missing, indexOf sets playingPosition to -1; with
        // no items, it keeps its old value.
        int previous = adapter.playingPosition;
        if (previous != -1) {
            adapter.notifyItemChanged(previous, new ItemPayload(false, true, false));
        }
        if (AppUtils.sizeOf(adapter.items) > 0) {
            adapter.playingPosition = adapter.items.indexOf(mediaItem);
        }
        if (adapter.playingPosition != -1) {
            VideoPlayer player = PlaybackManager.getInstance().player;
            adapter.notifyItemChanged(adapter.playingPosition, new ItemPayload(true, player.stopped, player.isPlaying()));
        }
        OutputAdapter currentAdapter = this.adapter;
        // The second payload moves the seek bar and start time of the new item's row to where the
        // player is now.
        int position = PlaybackManager.getInstance().player.getCurrentPosition();
        if (AppUtils.sizeOf(currentAdapter.items) > 0) {
            int indexOf = currentAdapter.items.indexOf(mediaItem);
            if (indexOf != -1) {
                currentAdapter.notifyItemChanged(indexOf, new IndexHolder(position));
            }
        }
    }

    @Override
    public final void onProgressChanged2(int duration, int position) {
        PlaybackManager pm = PlaybackManager.getInstance();
        OutputAdapter adapter = this.adapter;
        MediaItem item = pm.getMediaItem();
        // Only the position is sent; the row's seek bar maximum was set from the item's duration
        // in bindItem.
        if (AppUtils.sizeOf(adapter.items) > 0) {
            int indexOf = adapter.items.indexOf(item);
            if (indexOf != -1) {
                adapter.notifyItemChanged(indexOf, new IndexHolder(position));
            }
        }
    }

    @Override
    public final Object provideExtra(Object param) {
        int outputType = this.outputType;
        MediaItemSink sink = MediaItemSink.getInstance();
        RecentMediaQuery query = new RecentMediaQuery(1);
        // The query carries outputType as its state, so only outputs of this fragment's type come
        // back.
        query.state = outputType;
        Object result = sink.runInTransaction(query).data;
        List list;
        // A null result becomes an empty list, so items and the returned value are never null.
        if (result != null) {
            list = (List) result;
        } else {
            list = new ArrayList();
        }
        items = list;
        return list;
    }

    @Override
    public final void onExtraUpdated(Object param, Object result) {
        final List list = (List) result;
        // Because firstLoad is cleared even when nothing is posted, a later result for type -1
        // takes the path that always posts.
        if (outputType == -1 && firstLoad) {
            firstLoad = false;
            MediaScanner scanner = MediaScanner.getInstance();
            // Post when no scan is running, or when the list already has items
            if (!scanner.audioScanning.get() && !scanner.videoScanning.get() || !AppUtils.isCollectionEmpty(list)) {
                recyclerView.post(new ValueChangeListener(this, 0));
            }
            return;
        }
        recyclerView.post(new ValueChangeListener(this, 1));
    }

    @Override
    public final void onItemRemoved(MediaItem mediaItem) {
    }

    @Override
    public final void onResult(Object param) {
        if (param instanceof ToggleEvent) {
            // A toggle on an empty list is ignored, so selection mode is never entered with no
            // rows.
            if (!AppUtils.isCollectionEmpty(items)) {
                OutputAdapter adapter = this.adapter;
                ToggleEvent toggleEvent = (ToggleEvent) param;
                adapter.selectable = toggleEvent.selectable;

                adapter.notifyDataSetChanged();
                updateSelectionBar(toggleEvent.selectable);
            }
        } else if (param instanceof RefreshEvent) {
            // The first refresh after the view is created reloads. Later ones pass outputType, and
            // whether items is non-empty, to the activity in an IntBoolHolder.
            if (needsReload) {
                runOnBackground(null);
                loadingState.showView();
                needsReload = false;
            } else {
                BaseActivity baseActivity = (BaseActivity) activity;
                IntBoolHolder holder = new IntBoolHolder();
                holder.value = outputType;
                holder.flag = !AppUtils.isCollectionEmpty(items);
                baseActivity.onResult(holder);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_fragment_vta_output;
    }
}
