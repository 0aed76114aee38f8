/*
 * Drives the clip strip of a video merge screen: it loads the clips passed in as arguments, shows
 * them in a horizontal list that can be reordered by drag, and keeps one item marked as selected.
 * The selection and the host activity's preview player are kept in step both ways. Tapping an item
 * seeks the player to that clip's start, and player progress maps back to the clip playing at that
 * moment. The layout mode chosen here is pushed into the preview fragment and its player. Clicks
 * also open the quality, ratio and audio dialogs and start clip picking. The player listener is
 * attached in onResume and detached in onPause and onDestroyView.
 */
package convert.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.player.PlaybackController;

import app.audio.PlayerCallback;
import app.common.EventBusFragment;
import app.convert.ui.DispatchRunnable2;
import app.util.AppUtils;
import app.widget.ItemTouchCallback;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

import cyridor.QualityDialog;
import cyridor.RatioDialog;
import cyridor.CyriDorAudioDialog;

/**
 * 视频合并界面处理类
 */
public class MergeOptionsFragment extends EventBusFragment implements View.OnClickListener {
    /** 媒体列表 */
    public ArrayList<MediaItem> sourceList = new ArrayList<>();
    /**
     * Binds sourceList rows; it calls back into this fragment, so it is created only after
     * sourceList is final.
     */
    public MergeItemAdapter adapter;
    /**
     * 当前预览的视频索引
     */
    public int selectedIndex = 0;
    public RecyclerView recyclerView;
    public ItemTouchHelper snapHelper;
    public boolean dragging;
    /**
     * Holds each clip's dataPath in list order, filled once in initViews.
     */
    public ArrayList<String> itemNames;
    /** 3: sequential, 2: top/bottom, 1: left/right */
    public int layoutMode = 3;
    /**
     * -1 means no request yet; selectItem and focusItem record the latest requested index here
     * even when it is already selected.
     */
    public int pendingIndex = -1;
    /**
     * One shared object passed as the notify payload so the adapter can tell a selection repaint
     * from a full rebind.
     */
    public static final Object EMPTY_PAYLOAD = new Object();
    public final PlayerCallback playerListener = new PlayerCallback(this, 1);

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_video_merge_quality_layout;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater) {
        // A "sourceList" argument replaces the default empty list; with no arguments the screen
        // starts empty.
        if (getArguments() != null) {
            ArrayList<MediaItem> dataList = getArguments().getParcelableArrayList("sourceList");
            if (dataList != null) {
                sourceList = dataList;
            }
        }
        itemNames = new ArrayList<>();
        for (int i = 0; i < AppUtils.sizeOf(sourceList); i++) {
            itemNames.add(sourceList.get(i).dataPath);
        }
        // 下面的列表
        recyclerView = view.findViewById(R.attr.recycler);
        ItemTouchCallback callback = new ItemTouchCallback();
        callback.swipeEnabled = false;
        // 12 is the value of ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT (4 | 8), which matches
        // the horizontal layout; swiping is turned off.
        callback.dragFlags = 12;
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        snapHelper = helper;
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new MergeItemAdapter(this);
        recyclerView.setAdapter(adapter);

        sequentialButton = view.findViewById(R.attr.tv_layout_sequential);
        topBottomButton = view.findViewById(R.attr.tv_layout_top_bottom);
        leftRightButton = view.findViewById(R.attr.tv_layout_left_right);
        ratioBadge = view.findViewById(R.attr.tv_ratio_badge);
        audioBadge = view.findViewById(R.attr.tv_audio_badge);
        sequentialButton.setOnClickListener(this);
        topBottomButton.setOnClickListener(this);
        leftRightButton.setOnClickListener(this);
        view.findViewById(R.attr.btn_merge_quality).setOnClickListener(this);
        view.findViewById(R.attr.btn_merge_ratio).setOnClickListener(this);
        view.findViewById(R.attr.btn_merge_audio).setOnClickListener(this);
        view.findViewById(R.attr.add_iv).setOnClickListener(this);

        // Runs after the buttons are bound, because refreshLayoutButtons dereferences them without
        // null checks.
        refreshLayoutButtons();
        updateRatioBadge();
        updateAudioBadge();
    }

    public View sequentialButton;
    public View topBottomButton;
    public View leftRightButton;
    public TextView ratioBadge;
    public TextView audioBadge;

    public final void selectItem(int index) {
        // Out-of-range indexes are dropped, including every index when the list is empty.
        if (index < 0 || index >= AppUtils.sizeOf(sourceList)) {
            return;
        }
        pendingIndex = index;
        if (index == selectedIndex) {
            return;
        }
        // RecyclerView throws if its adapter is notified while it computes layout, so the work is
        // posted to the view's queue instead of run now.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(new DispatchRunnable2(this, 16));
            return;
        }
        updateSelection(index);
    }

    /**
     * Repaints only the old and new rows rather than the whole list. The old row is checked
     * against the item count because it may no longer exist after the list shrinks.
     */
    public final void updateSelection(int index) {
        if (index != selectedIndex) {
            if (adapter != null && index >= 0 && index < adapter.getItemCount()) {
                int oldIndex = selectedIndex;
                selectedIndex = index;

                if (oldIndex >= 0 && oldIndex < adapter.getItemCount()) {
                    adapter.notifyItemChanged(oldIndex, EMPTY_PAYLOAD);
                }
                adapter.notifyItemChanged(index, EMPTY_PAYLOAD);
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(index);
                }
            }
        }
    }

    /**
     * Returns null when the host is any other activity; every caller then does nothing.
     */
    public final CyriDorActivity getMergeActivity() {
        if (activity instanceof CyriDorActivity) {
            return (CyriDorActivity) activity;
        }
        return null;
    }

    public final VideoPlayerFragment getPreviewFragment() {
        if (activity == null) {
            return null;
        }
        BaseActivity baseActivity = (BaseActivity) activity;
        // The preview fragment is found by its class-name tag, so it must have been added under
        // that tag.
        return ((VideoPlayerFragment) baseActivity.getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.class.getName()));
    }

    public final void seekPreviewPlayer(int index) {
        CyriDorActivity mergeActivity = getMergeActivity();
        if (mergeActivity == null) {
            return;
        }
        // Seeking by clip start only makes sense in sequential mode; in the split modes the clips
        // play side by side.
        if (layoutMode != 3) {
            return;
        }
        VideoPlayerFragment playerFragment = mergeActivity.getPlayerFragment();
        if (playerFragment == null || playerFragment.player == null) {
            return;
        }
        PlaybackController player = playerFragment.player;
        int position;
        // The start offset is computed under the player's lock so its item list cannot change
        // mid-sum.
        synchronized (player.lock) {
            position = PlaybackController.sumDurationBefore(player.items, index, player.layoutMode);
        }
        player.seekToPosition(position);
    }

    public final void applyLayoutMode() {
        CyriDorActivity activity = getMergeActivity();
        if (activity == null) {
            return;
        }
        // The mode is sanitized first against this fragment's clip count and then against the
        // player fragment's own list, since the two lists are held separately and may differ in
        // size.
        int sanitizedMode = PlaybackController.sanitizeLayout(layoutMode, AppUtils.sizeOf(sourceList));
        VideoPlayerFragment playerFragment = activity.getPlayerFragment();
        if (playerFragment != null) {
            playerFragment.playMode = PlaybackController.sanitizeLayout(sanitizedMode, AppUtils.sizeOf(playerFragment.sourceList));
            // The duration is refreshed before the player switches mode, so the fragment's total
            // matches the new layout.
            playerFragment.refreshDuration();
            if (playerFragment.player != null) {
                playerFragment.player.setLayoutMode(playerFragment.playMode);
            }
        }
    }

    public final void updateAudioBadge() {
        if (audioBadge == null) {
            return;
        }
        boolean show = false;
        CyriDorActivity activity = getMergeActivity();
        // The badge stays hidden with no valid selection, so an empty list never shows it.
        if (activity != null && selectedIndex >= 0 && selectedIndex < AppUtils.sizeOf(sourceList)) {
            // Shown only when every clip in the activity is excluded, meaning the merge would have
            // no audio.
            boolean allExcluded = activity.excludedPaths.size() == activity.sourceList.size();
            if (allExcluded) {
                show = true;
            }
        }
        audioBadge.setText(R.string.video_merge_audio_off);
        audioBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void refreshLayoutButtons() {
        // The split modes need exactly two clips. When the count changes away from two, a split
        // mode falls back to sequential, is pushed to the player and re-maps the current progress
        // to a clip.
        boolean enabled = AppUtils.sizeOf(sourceList) == 2;
        if (!enabled && layoutMode != 3) {
            layoutMode = 3;
            applyLayoutMode();
            VideoPlayerFragment playerFragment = getPreviewFragment();
            if (playerFragment != null) {
                int pos = playerFragment.player != null ? playerFragment.player.getCurrentPosition() :
                        (playerFragment.seekBar != null ? playerFragment.seekBar.getProgress() : 0);
                syncSelectionToProgress(pos);
            }
        }
        sequentialButton.setSelected(layoutMode == 3);
        topBottomButton.setSelected(layoutMode == 2);
        leftRightButton.setSelected(layoutMode == 1);
        // The split-mode buttons stay clickable but are dimmed to 0.4; onClick rejects them with a
        // toast.
        topBottomButton.setAlpha(enabled ? 1f : 0.4f);
        leftRightButton.setAlpha(enabled ? 1f : 0.4f);
    }

    public final void updateRatioBadge() {
        if (ratioBadge == null) {
            return;
        }
        CyriDorActivity activity = getMergeActivity();
        int w = activity != null ? activity.width : 0;
        int h = activity != null ? activity.height : 0;
        // An activity with width 16 and height 9 shows "16:9"; a missing activity or a
        // non-positive side shows the "original" text.
        if (w > 0 && h > 0) {
            ratioBadge.setText(w + ":" + h);
        } else {
            ratioBadge.setText(R.string.video_convert_original);
        }
    }

    /**
     * Finds the clip whose span contains the progress. Suppose clip starts come back as 5000 for
     * index 1 and 12000 for index 2. Then progress 7000 fails 7000 < 5000 at i = 0 and passes 7000
     * < 12000 at i = 1, so clip 1 is selected.
     */
    public final void syncSelectionToProgress(int progress) {
        int mode = PlaybackController.sanitizeLayout(layoutMode, AppUtils.sizeOf(sourceList));
        if (mode != 3) {
            return;
        }
        int newTarget = -1;
        int total = AppUtils.sizeOf(sourceList);
        if (total > 0) {
            // Negative progress is clamped to 0 so it lands on the first clip.
            int safeProgress = Math.max(progress, 0);
            int last = total - 1;
            for (int i = 0; i < total; i++) {
                int next = i + 1;
                // The last clip's bound is Integer.MAX_VALUE, so the loop ends on it for any
                // smaller progress. The fallback below covers only progress equal to MAX_VALUE.
                int nextStart = next < total ? PlaybackController.sumDurationBefore(sourceList, next, 3) : Integer.MAX_VALUE;
                if (safeProgress < nextStart) {
                    newTarget = i;
                    break;
                }
            }
            if (newTarget < 0) {
                newTarget = last;
            }
        }
        if (newTarget < 0) {
            return;
        }
        selectItem(newTarget);
    }


    /**
     * Unlike updateSelection, it does not track the previous row, so it repaints every row to
     * clear the old highlight. It also seeks the player, which the progress-driven path does not,
     * so player-driven updates cannot loop back into a seek.
     */
    public final void focusItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemCount()) {
            return;
        }
        selectedIndex = index;
        pendingIndex = index;
        // 刷新所有可见项，确保旧的选中项也被重置
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), EMPTY_PAYLOAD);
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(index);
        }
        seekPreviewPlayer(index);
    }

    @Override
    public final void onProgress(int progress) {

    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.attr.btn_merge_quality) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity != null) {
                FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
                // The tag lookup stops a quick double tap from stacking two copies of the same
                // dialog; the ratio and audio branches below do the same.
                if (fragmentManager.findFragmentByTag("DialogMergeQuality") == null) {
                    new QualityDialog().show(fragmentManager, "DialogMergeQuality");
                }
            }
            return;
        }
        if (id == R.attr.btn_merge_ratio) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity != null) {
                FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
                if (fragmentManager.findFragmentByTag("DialogMergeRatio") == null) {
                    new RatioDialog().show(fragmentManager, "DialogMergeRatio");
                }
            }
            return;
        }
        if (id == R.attr.btn_merge_audio) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity != null) {
                FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
                if (fragmentManager.findFragmentByTag("DialogMergeAudio") == null) {
                    new CyriDorAudioDialog().show(fragmentManager, "DialogMergeAudio");
                }
            }
            return;
        }
        if (id == R.attr.add_iv) {
            CyriDorActivity activity = getMergeActivity();
            if (activity != null) {
                int listSize = AppUtils.sizeOf(activity.getCurrentList());
                // At 10 clips a toast is shown instead of the picker.
                if (listSize == 10) {
                    AppUtils.showToast(activity, 1, activity.getResources().getString(R.string.vta_select_file_limit_tip, 10));
                } else {
                    VideoPlayerFragment fragment = activity.getPlayerFragment();
                    if (fragment != null && fragment.player != null) {
                        // Playback is paused before leaving for the picker.
                        fragment.player.pause();
                    }
                    Intent intent = new Intent(activity, SelectVideoActivity.class);
                    intent.putExtra("output", 5);
                    intent.putExtra("forSelect", true);
                    // Started from the activity, so the result with request code 10001 is
                    // delivered to the activity, not to this fragment.
                    activity.startActivityForResult(intent, 10001);
                }
            }
            return;
        }
        int sizeOf = AppUtils.sizeOf(sourceList);
        int target = layoutMode;
        if (id == R.attr.tv_layout_sequential) {
            target = 3;
        } else if (id == R.attr.tv_layout_top_bottom) {
            if (sizeOf != 2) {
                AppUtils.showShortToast(activity, R.string.video_merge_cant_select_mode);
                return;
            }
            target = 2;
        } else if (id == R.attr.tv_layout_left_right) {
            if (sizeOf != 2) {
                AppUtils.showShortToast(activity, R.string.video_merge_cant_select_mode);
                return;
            }
            target = 1;
        } else {
            return;
        }
        // Re-tapping the current mode does nothing.
        if (layoutMode == target) {
            return;
        }
        layoutMode = target;
        // refreshLayoutButtons only applies the mode itself when it forces a fallback, so
        // applyLayoutMode is still called here for a valid change.
        refreshLayoutButtons();
        applyLayoutMode();
        VideoPlayerFragment playerFragment = getPreviewFragment();
        if (playerFragment != null) {
            // The position comes from the player if present, otherwise the seek bar, otherwise 0.
            int pos = playerFragment.player != null ? playerFragment.player.getCurrentPosition() :
                    (playerFragment.seekBar != null ? playerFragment.seekBar.getProgress() : 0);
            syncSelectionToProgress(pos);
        }
    }

    @Override
    public final void onDestroyView() {
        VideoPlayerFragment fragment = getPreviewFragment();
        // The listener is removed here as well as in onPause, so the player holds no reference to
        // a fragment whose view is gone.
        if (fragment != null && fragment.player != null && playerListener != null) {
            fragment.player.removeListener(playerListener);
        }
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        VideoPlayerFragment fragment = getPreviewFragment();
        if (fragment != null && fragment.player != null && playerListener != null) {
            fragment.player.removeListener(playerListener);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        VideoPlayerFragment fragment = getPreviewFragment();
        if (fragment != null && fragment.player != null && playerListener != null) {
            // The listener is attached only while resumed, matching its removal in onPause.
            fragment.player.addListener(playerListener);
        }
        if (fragment != null) {
            int pos = fragment.player != null ? fragment.player.getCurrentPosition() :
                    (fragment.seekBar != null ? fragment.seekBar.getProgress() : 0);
            // Playback may have moved while the fragment was paused and not listening, so the
            // selection is re-mapped from the current position.
            syncSelectionToProgress(pos);
        }
    }
}
