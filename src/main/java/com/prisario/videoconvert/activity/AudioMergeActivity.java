/*
 * Builds one merged audio file from the shared selection held by EventBus, and lets the user
 * preview the result first. initView wires the views, hands the selection to listManager and
 * registers with PlaybackManager. listManager callbacks then drive the progress bar and finally
 * call setMediaList. setMediaList picks an output title and loads the item durations into the seek
 * bar and into the MixController, which previews in mode 0, 1 or 2. The first completed load
 * stores a snapshot of the settings. On back press that snapshot is compared with the current
 * settings to decide whether to ask before leaving, unless the static skipExitConfirm flag is set.
 */
package com.prisario.videoconvert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;

import media.model.FloatStateHolder;
import media.model.ItemPayload;
import media.model.MediaItemPosition;

import com.bumptech.glide.manager.s_2;
import com.prisario.music.view.SeekBar;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.MergeSeekBar;
import com.prisario.videoconvert.view.MessageProgressBar;
import com.prisario.videoconvert.view.recycle.MusicRecyclerView;
import com.prisario.videoconvert.view.recycle.WrapContentLinearLayoutManager;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import media.video.to.mp3.convert.R;

import app.util.AppUtils;
import app.util.TimeFormatUtils;

import seekbar.SeekBarListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.audio.MixController;
import app.audio.MediaListListener;
import app.audio.VolumePlayer;

import app.convert.ui.AudioMergeAdapter;
import app.convert.ui.BannerHeightListener;
import app.convert.ui.MergeStartRunnable;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.ViewTouchListener;

import app.common.AppBootstrap;
import app.common.EmptyViewController;
import app.common.MediaItemListener;
import app.common.MediaPlayerController;

import app.dialog2.FadeSettingDialog;
import app.dialog2.MergeItemListener;
import app.dialog2.MergePlayModeDialog;
import app.dialog2.VolumeDialog;

import selection.SpinnerPopup;

import app.playback.PlaybackManager;

import app.audio.util.KeyboardLayoutListener;
import app.audio.util.MediaUtils;
import app.audio.util.EventBus;

import app.gift.Dispatcher;
import app.feedback.RefreshNavigationTask;
import event.VipChangeEvent;
import player.VideoPlayer;
import app.model.Position;
import app.widget.ItemTouchCallback;
import text.ColorInterpolator;
import org.greenrobot.eventbus.Subscribe;
import config.AppConfig;

public class AudioMergeActivity extends BaseActivity
        implements View.OnClickListener,
        MediaItemListener,
        SeekBarListener, MediaListListener, MergeItemListener {
    /**
     * Static, so one value is shared by every instance; when true, onBackPressed exits at once
     * without comparing against the snapshot.
     */
    public static final AtomicBoolean skipExitConfirm = new AtomicBoolean(false);

    /**
     * Receives the selection in initView and calls back into this activity through the
     * MediaListListener methods below; onDestroy removes this activity from its d list.
     */
    public s_2 listManager;

    public ImageView playPauseButton;
    public TextView currentTimeView, durationView;
    public MergeSeekBar seekBar;

    public MessageProgressBar progressBar;
    public MusicRecyclerView recyclerView;
    public AudioMergeAdapter adapter;
    public ItemTouchHelper touchHelper;
    public Toolbar toolbar;
    public EmptyViewController emptyView;
    public EditText titleEdit;
    public TextView mergeButton;
    public LinearLayout bottomLayout;
    public TranslucentBarLinearLayout rootLayout;
    /**
     * Previews the selection; mixMode, overlapMs, trackA, trackB and activeTrack are read directly
     * throughout this class.
     */
    public MixController mergePlayer;

    /**
     * Fade lengths and master volume start at 0, 0 and 1; they seed the fade and volume dialogs
     * and are compared against the snapshot by isUnsavedChanged.
     */
    public float fadeIn = 0f;
    public float fadeOut = 0f;
    public float volume = 1f;

    /**
     * Assigned as mergePlayer.activityRef in initView and cleared again in onDestroy; setMediaList
     * calls updateProgress(0) on it after loading a new list.
     */
    public final Dispatcher mergeListener = new Dispatcher(this, 10);
    // fade, volume 저장 (나가기 비교)
    public int originalMode;
    /**
     * Stored in seconds (overlapMs / 1000), the same unit the play-mode dialog receives and the
     * unit isUnsavedChanged compares in.
     */
    public float originalInterval;
    public float originalFadeIn;
    public float originalFadeOut;
    public float originalVolume;
    public ArrayList originalPaths;
    public ArrayList originalVolumes;
    public String originalTitle;
    /**
     * Set once by the first onItemsAdded; until then isUnsavedChanged reports no change, so back
     * exits directly.
     */
    public boolean snapshotSaved;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_merger;
    }

    @Override
    public final int getStatusBarColor() {
        return getResources().getColor(R.color.default_dialog_color);
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // Sizes the status bar spacer to the real status bar height.
        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));

        toolbar = view.findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.main_title_name_library);
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 6));
        rootLayout = findViewById(R.attr.parent);
        rootLayout.addInsetsListener(new PaddingInsetsListener(this, 1));
        // Paints the navigation bar with the same colour that getStatusBarColor returns.
        rootLayout.setNavigationBarColor(getStatusBarColor());

        // 로딩 메시지바
        progressBar = (MessageProgressBar) findViewById(R.attr.loading);

        // 파일명 입력, 재생시간, 현재재생시간
        titleEdit = findViewById(com.google.android.flexbox.R.id.title);
        durationView = (TextView) findViewById(R.attr.duration);
        currentTimeView = (TextView) findViewById(R.attr.current_time);
        playPauseButton = findViewById(R.attr.play_pause);
        playPauseButton.setOnClickListener(this);

        seekBar = findViewById(R.attr.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        findViewById(R.attr.add).setOnClickListener(this);
        mergeButton = findViewById(R.attr.merge);
        mergeButton.setOnClickListener(this);

        // merge list recyclerview(drag 기능)
        recyclerView = findViewById(R.attr.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(LinearLayout.VERTICAL, false));
        adapter = new AudioMergeAdapter(this);
        recyclerView.setAdapter(adapter);
        ItemTouchCallback touchCallback = new ItemTouchCallback();
        // Long-press dragging is off, so a row moves only when a drag is started explicitly
        // through touchHelper.
        touchCallback.longPressDragEnabled = false;
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        // The ViewStub is inflated by the controller only when the empty state is needed.
        emptyView = new EmptyViewController(recyclerView, (ViewStub) view.findViewById(R.attr.layout_list_empty));
        emptyView.emptyImageRes = R.drawable.ringtone_empty;
        emptyView.emptyText = getString(R.string.music_null);

        mergePlayer = new MixController();
        // The player reports back through mergeListener, not through the activity directly.
        mergePlayer.activityRef = mergeListener;

        listManager = new s_2(2);
        listManager.e(this);
        // The shared selection is passed as-is, so the load results arrive later through
        // onItemAdded, onItemInserted and onItemsAdded.
        listManager.k((ArrayList) EventBus.getInstance().selectedItems);
        // Marks the item the global player is already on, and calls onResult with the selection
        // size to set the title and the merge button before any load finishes.
        onMediaItemChanged(PlaybackManager.getInstance().getMediaItem());
        onResult(new SpinnerPopup(((ArrayList) EventBus.getInstance().selectedItems).size()));
        PlaybackManager.getInstance().addListener(this);
        AppUtils.setInputFilter(titleEdit);
        titleEdit.setOnTouchListener(new ViewTouchListener(this, 0));
        bottomLayout = (LinearLayout) view.findViewById(R.attr.bottom_operation_layout);
        KeyboardLayoutListener heightProvider = new KeyboardLayoutListener(view);
        // The banner listener joins the keyboard height listener's queue, so it learns about
        // layout height changes when the soft keyboard opens or closes.
        BannerHeightListener bannerListener = new BannerHeightListener(this);
        ((LinkedList) heightProvider.listener).add(bannerListener);

        view.findViewById(R.attr.audio_editor_fade).setOnClickListener(this);
        view.findViewById(R.attr.audio_editor_volume).setOnClickListener(this);
        view.findViewById(R.attr.audio_editor_play_mode).setOnClickListener(this);

        // Runs the VIP refresh once now, after rootLayout is assigned, so the guard in
        // onVipChanged passes.
        onVipChanged(new VipChangeEvent());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.attr.add:
                // The list holds at most 10 items; at 10 the tip is shown and the screen stays
                // open.
                if (AppUtils.sizeOf((ArrayList) EventBus.getInstance().selectedItems) == 10) {
                    AppUtils.showToast(this, 1, getResources().getString(R.string.vta_select_file_limit_tip, Integer.valueOf(10)));
                    return;
                }
                // Setting the flag before onBackPressed makes it call exitActivity directly,
                // without the unsaved-changes dialog.
                skipExitConfirm.set(true);
                onBackPressed();
                break;
            case R.attr.audio_editor_play_mode:
                if (AppUtils.isClickAllowed()) {
                    int currentMode = mergePlayer.mixMode;
                    // overlapMs is in milliseconds and the dialog takes seconds, e.g. 2000 becomes
                    // 2.0f.
                    float currentInterval = mergePlayer.overlapMs / 1000f;
                    Bundle args = new Bundle();
                    args.putInt("playMode", currentMode);
                    args.putFloat("intervalTime", currentInterval);
                    MergePlayModeDialog modeDialog = new MergePlayModeDialog();
                    modeDialog.setArguments(args);
                    modeDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.attr.audio_editor_volume:
                if (AppUtils.isClickAllowed()) {
                    VolumeDialog volumeDialog = VolumeDialog.newInstance(volume);
                    volumeDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.attr.audio_editor_fade:
                if (AppUtils.isClickAllowed()) {
                    FadeSettingDialog fadeDialog = FadeSettingDialog.newInstance(fadeIn, fadeOut, volume);
                    fadeDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.attr.merge:
                if (!AppUtils.isClickAllowed()) {
                    break;
                }
                // The merge starts only while listManager.b reads false.
                if (!((AtomicBoolean) listManager.b).get()) {
                    // merge 여러번 클릭 방지
                    AppBootstrap.showInterstitial(this, new MergeStartRunnable(this, 0));
                }
                break;
            case R.attr.play_pause:
                // Global playback is paused first so it never plays alongside the merge preview.
                PlaybackManager.getInstance().pause();
                int mode = mergePlayer.mixMode;
                MediaPlayerController currentTrack = mergePlayer.trackA;
                if (mode == 1) {
                    int elapsed = seekBar.getProgress();
                    if (mergePlayer.mixMode == 1) {
                        // In mode 1 an overlap range has no track sounding; the progress timer
                        // alone moves the position, so play/pause starts or stops that timer.
                        boolean inOverlap = mergePlayer.isInOverlap(elapsed);
                        if (inOverlap) {
                            if (mergePlayer.progressTimer != null) {
                                mergePlayer.stopProgressTimer();
                            } else {
                                mergePlayer.startProgressTimer();
                            }
                            break;
                        }
                        // overlap 구간 아닐 때
                        mergePlayer.stopProgressTimer();
                        // Outside a range the timer is stopped and its interval reset to the full
                        // overlapMs before trackA is toggled.
                        mergePlayer.progressIntervalMs = mergePlayer.overlapMs;
                        currentTrack.togglePlayback();
                    }
                } else if (mode == 0) {
                    currentTrack.togglePlayback();
                } else if (mode == 2) {
                    // The overlap test needs a ready activeTrack; its position is elapsedMs plus
                    // the track's own position, e.g. 10000 + 1500 = 11500.
                    boolean inOverlap = ((mergePlayer.activeTrack != null && mergePlayer.activeTrack.isReady()) && mergePlayer.isInOverlap(mergePlayer.elapsedMs + mergePlayer.activeTrack.getCurrentPosition()));
                    if (inOverlap) {
                        // overlap 구간: 양쪽 트랙 동시 토글
                        currentTrack.togglePlayback();
                        // Both tracks sound inside a mode 2 overlap, so both are toggled to stay
                        // in step.
                        mergePlayer.trackB.togglePlayback();
                    } else {
                        mergePlayer.activeTrack.togglePlayback();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calling this again with a new list re-picks the title and reloads both the seek bar and the
     * player.
     */
    public final void setMediaList(ArrayList mediaList) {
        if (mediaList != null && mediaList.size() != 0) {
            String outputDir = MediaUtils.getMergeDir(1);
            // Example: 3 items give the title "3FilesMerged_" followed by the date in yyyyMMdd
            // form.
            String baseTitle = mediaList.size() + "FilesMerged_" + TimeFormatUtils.formatDate(new Date().getTime(), "yyyyMMdd");
            String fileUrl = ColorInterpolator.concat(outputDir, baseTitle, ".mp3");
            int fileIndex = 1;
            String fileTitle = baseTitle;
            // If that file exists, "_1", "_2" and so on are appended until an unused .mp3 path in
            // the merge directory is found.
            while (new File(fileUrl).exists()) {
                fileTitle = baseTitle + "_" + fileIndex;
                fileUrl = ColorInterpolator.concat(outputDir, fileTitle, ".mp3");
                fileIndex++;
            }
            titleEdit.setText(fileTitle);
        }
        ArrayList<Integer> durations = new ArrayList<Integer>(mediaList.size());
        // Builds one duration per item, in list order, and marks the row of the item the global
        // player is on as selected.
        for (int mediaindex = 0; mediaindex < mediaList.size(); mediaindex++) {
            MediaItem mediaItem = (MediaItem) mediaList.get(mediaindex);
            if (mediaItem.equals(PlaybackManager.getInstance().getMediaItem())) {
                adapter.selectedPosition = mediaindex;
            }
            durations.add(Integer.valueOf(mediaItem.duration));
        }
        // seekbar에 각 파일 duration 전달
        seekBar.setDurationList(durations);
        // Passes true to setPlaylist together with the full list.
        mergePlayer.setPlaylist(mediaList, true);
        mergeListener.updateProgress(0);
    }

    @Override
    public final void onResult(Object data) {
        int nFiles;
        // SpinnerPopup carries the selection size: the toolbar shows it and merging is enabled
        // only for two or more files.
        if (data instanceof SpinnerPopup) {
            nFiles = ((SpinnerPopup) data).count;
            toolbar.setTitle(getString(R.string.merger_select_file, String.valueOf(nFiles)));
            mergeButton.setEnabled(nFiles > 1);
            mergeButton.setTextColor(mergeButton.isEnabled() ? -1 : 1308622847);
            adapter.notifyDataSetChanged();
            // When the adapter holds no items, the empty view is shown and the screen closes.
            if (AppUtils.sizeOf(adapter.items) == 0) {  // no items -> close activity
                emptyView.showEmpty();
                finish();
            } else {
                emptyView.hideEmpty();
            }
        } else if (data instanceof MediaItemPosition) {
            MediaItemPosition item_pos = (MediaItemPosition) data;
            // The replaced item is written into the shared selection at its position, and the
            // whole list is then reloaded through setMediaList.
            EventBus.getInstance().replaceIndex = item_pos.position;
            EventBus.getInstance().selectedItems.set(EventBus.getInstance().replaceIndex, item_pos.item);
            setMediaList((ArrayList) EventBus.getInstance().selectedItems);
        } else if (data instanceof FloatStateHolder) {
            // One value is applied to both tracks so they keep the same level.
            float delta = ((FloatStateHolder) data).value;
            mergePlayer.trackA.setVolume(delta);
            mergePlayer.trackB.setVolume(delta);
        }
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // The event can arrive before initView has assigned rootLayout; in that case the refresh
        // is skipped.
        if (rootLayout != null) {
            runTask(new RefreshNavigationTask(this, 3));
        }
    }

    @Override
    public final void onMediaItemChanged(MediaItem event) {
        // The old row first gets a payload that clears its highlight; the new position is then
        // looked up in the adapter list.
        int selected = adapter.selectedPosition;
        if (selected != -1) {
            adapter.notifyItemChanged(selected, new ItemPayload(false, true, false));
        }
        ArrayList items = adapter.items;
        if (AppUtils.sizeOf(items) > 0) {
            // indexOf returns -1 when the item is not in the list, so no row is highlighted
            // afterwards.
            adapter.selectedPosition = items.indexOf(event);
        }
        if (adapter.selectedPosition != -1) {
            VideoPlayer player = PlaybackManager.getInstance().player;
            // The highlighted row receives the player's prepared and playing state so its icon
            // matches.
            adapter.notifyItemChanged(adapter.selectedPosition, new ItemPayload(true, player.prepared, player.isPlaying()));
        }
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        PlaybackManager manager = PlaybackManager.getInstance();
        MediaItem item = manager.getMediaItem();
        boolean prepared = manager.player.prepared;
        // Only the row of the item the global player is on is refreshed, and only when it is in
        // the list.
        if (AppUtils.sizeOf(adapter.items) > 0) {
            int index = adapter.items.indexOf(item);
            if (index != -1) {
                adapter.notifyItemChanged(index, new ItemPayload(true, prepared, playing));
            }
        }
    }

    @Override
    public final void onPlaybackComplete() {

    }

    @Override
    public final void onPlaybackError(int errorCode) {

    }

    /**
     * These progress and tracking callbacks do nothing; seeking happens in onStartTrackingTouch.
     */
    @Override
    public final void onProgressChanged2(int currentMs, int totalMs) {
    }

    @Override
    public final void onTrackingStopped() {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress) {
    }

    // 트랙바 위치로 seek
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        MixController player = mergePlayer;
        if (player != null) {
            int progress = seekBar.getProgress();
            // The whole seek runs under the player's lock, and pending message 2 is removed from
            // both track handlers first.
            synchronized (player.lock) {
                player.trackA.handler.removeMessages(2);
                player.trackB.handler.removeMessages(2);
                if (!player.items.isEmpty()) {
                    // 현재 트랙 범위 안이면 바로 seek
                    if (player.mixMode != 2 && player.trackA.isReady()
                            && (player.mixMode != 1 || !player.isInOverlap(progress))) {
                        boolean wasPlaying = player.progressTimer != null;
                        player.stopProgressTimer();
                        int trackPosition = progress - player.elapsedMs;
                        if (trackPosition >= 0) {
                            VolumePlayer track = player.trackA;
                            if (trackPosition <= track.position) {
                                track.seekTo(trackPosition);
                                if (wasPlaying && !player.trackA.isPlaying()) {
                                    player.trackA.togglePlayback();
                                }
                                return;
                            }
                        }
                    }
                    // seek 위치가 속한 트랙 찾기
                    player.currentIndex = 0;
                    int index = 0;
                    int offset = 0;
                    int seekPosition;
                    while (true) {
                        if (index >= player.items.size()) {
                            seekPosition = 0;
                            break;
                        }
                        int duration = ((MediaItem) player.items.get(index)).duration;
                        int mode = player.mixMode;
                        // In mode 1 each item's span includes the overlap that follows it. Example
                        // with durations 10000 and 8000 and overlapMs 2000: progress 15000 misses
                        // item 0's span [0,12000), so offset becomes 12000 and seekPosition is
                        // 3000.
                        int span = mode == 1 ? player.overlapMs + duration : duration;
                        if (progress < offset || progress >= span + offset) {
                            offset += duration;
                            if (mode == 1) {
                                offset += player.overlapMs;
                            } else if (mode == 2) {
                                // Mode 2 pulls the next item back by overlapMs, so neighbouring
                                // items share that stretch of the timeline.
                                offset -= player.overlapMs;
                            }
                            index++;
                            continue;
                        }
                        // In a mode 2 overlap before the last item, currentIndex points at the
                        // later item, and the earlier one is reached as currentIndex - 1.
                        if (mode == 2 && player.isInOverlap(progress) && index != player.items.size() - 1) {
                            player.currentIndex = index + 1;
                        } else {
                            player.currentIndex = index;
                        }
                        seekPosition = progress - offset;
                        break;
                    }
                    int mode = player.mixMode;
                    if (mode == 2) {
                        if (player.isInOverlap(progress)) {
                            boolean playing = player.isMixPlaying();
                            // Example: durations 10000 and 8000, overlapMs 2000, progress 9000
                            // inside the overlap. Item 0 goes to trackA at 9000, and item 1 goes
                            // to trackB at 9000 - 10000 + 2000 = 1000.
                            player.playItem(player.currentIndex - 1, playing, seekPosition, player.trackA);
                            player.playItem(player.currentIndex, playing, seekPosition - ((MediaItem) player.items.get(player.currentIndex - 1)).duration + player.overlapMs, player.trackB);
                        } else {
                            // Outside an overlap both tracks are paused and only activeTrack
                            // resumes, keeping the play state it had before.
                            boolean playing = player.activeTrack.isPlaying();
                            player.trackA.pause();
                            player.trackB.pause();
                            player.playItem(player.currentIndex, playing, seekPosition, player.activeTrack);
                        }
                    } else if (mode == 0) {
                        player.playItem(player.currentIndex, player.trackA.isPlaying(), seekPosition, player.trackA);
                    } else if (mode == 1) {
                        // Mode 1: after updating the elapsed time to the found item, a seek into
                        // an overlap range pauses trackA and runs the timer for the time left in
                        // that range. Example: range [10000,12000) and progress 10500 give 1500
                        // ms.
                        player.updateElapsedTo(player.currentIndex);
                        boolean wasPlaying = player.progressTimer != null;
                        player.stopProgressTimer();
                        int rangeIndex = 0;
                        boolean inRange;
                        int rangeEnd;
                        while (true) {
                            if (rangeIndex >= player.overlaps.size()) {
                                inRange = false;
                                rangeEnd = 0;
                                break;
                            }
                            Position range = (Position) player.overlaps.get(rangeIndex);
                            rangeEnd = range.y;
                            if (progress < rangeEnd && progress >= range.x) {
                                inRange = true;
                                break;
                            }
                            rangeIndex++;
                        }
                        if (inRange) {
                            player.progressIntervalMs = rangeEnd - progress;
                            if (wasPlaying || player.trackA.isPlaying()) {
                                player.trackA.pause();
                                player.startProgressTimer();
                            }
                        } else {
                            // A seek outside every range restores the full timer interval and
                            // plays the found item, if the timer or trackA was running before.
                            player.progressIntervalMs = player.overlapMs;
                            player.playItem(player.currentIndex, wasPlaying || player.trackA.isPlaying(), seekPosition, player.trackA);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Both the global player and the two preview tracks stop when the screen leaves the
        // foreground.
        PlaybackManager.getInstance().pause();
        if (mergePlayer != null) {
            mergePlayer.trackA.pause();
            mergePlayer.trackB.pause();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PlaybackManager.getInstance().reset();
        PlaybackManager.getInstance().removeListener(this);
        if (mergePlayer != null) {
            // The player's link back to this activity is cut, and its pending progress messages
            // are dropped, before the tracks are released.
            mergePlayer.activityRef = null;
            Handler h = mergePlayer.progressHandler;
            if (h != null) h.removeCallbacksAndMessages(null);
            VolumePlayer a = mergePlayer.trackA;
            if (a != null) {
                // Each track's crossfader is cleared before release, so the released track holds
                // no reference to it.
                a.crossfader = null;
                a.release();
            }
            VolumePlayer b = mergePlayer.trackB;
            if (b != null) {
                b.crossfader = null;
                b.release();
            }
        }
        if (listManager != null) {
            listManager.d.remove(this);
            // Sets listManager.c, as exitActivity also does.
            listManager.c = true;
        }
    }

    @Override
    public final void onBackPressed() {
        // library에서 파일 추가 시 이전 일련의 행동 안하고 그냥 돌아가게
        if (skipExitConfirm.get()) {
            exitActivity();
            return;
        }
        if (!isUnsavedChanged()) {
            exitActivity();
        } else {
            // With unsaved changes, a dialog asks first, and MergeStartRunnable(this, 1) is passed
            // as its action.
            MediaUtils.showQuitScanDialog(this, R.string.audio_unsaved_exit_tip, new MergeStartRunnable(this, 1));
        }
    }

    /*
     * 변경됬는지 없는지 확인
     * */
    private boolean isUnsavedChanged() {
        // Returns false before the snapshot exists or before the player and title field are set,
        // so an early back press exits at once.
        if (!snapshotSaved || mergePlayer == null || titleEdit == null) {
            return false;
        }
        ArrayList mediaList = (ArrayList) EventBus.getInstance().selectedItems;
        // 파일 개수/ item path 확인
        if (AppUtils.sizeOf(mediaList) != AppUtils.sizeOf(originalPaths)) {
            return true;
        }
        for (int index = 0; index < mediaList.size(); index++) {
            MediaItem item = (MediaItem) mediaList.get(index);
            if (!TextUtils.equals(item.dataPath, (CharSequence) originalPaths.get(index))
                    || Float.compare(item.volume, ((Float) originalVolumes.get(index)).floatValue()) != 0) {
                return true;
            }
        }
        // frade, volume, mode, overlap 변경확인
        if (Float.compare(fadeIn, originalFadeIn) != 0) {
            return true;
        }
        if (Float.compare(fadeOut, originalFadeOut) != 0) {
            return true;
        }
        if (Float.compare(volume, originalVolume) != 0) {
            return true;
        }
        if (mergePlayer.mixMode != originalMode) {
            return true;
        }
        // The interval is compared in seconds, matching how it was stored: 1500 ms becomes 1.5.
        if (Float.compare(mergePlayer.overlapMs / 1000f, originalInterval) != 0) {
            return true;
        }
        // The title is read with the same helper and argument used when the snapshot was taken.
        String title = AppUtils.getTextOrNull(titleEdit, false);
        return !TextUtils.equals(title, originalTitle);
    }

    public final void exitActivity() {
        PlaybackManager.getInstance().reset();
        if (mergePlayer != null) {
            mergePlayer.trackA.pause();
            mergePlayer.trackB.pause();
        }
        if (listManager != null) {
            listManager.c = true;
        }
        // Calls the superclass directly, so this override's dialog check is not entered again.
        super.onBackPressed();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // When the system calls this restore variant, the screen closes instead of restoring.
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 reloads the shared selection.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setMediaList((ArrayList) EventBus.getInstance().selectedItems);
        }
    }

    @Override
    public final void onItemInserted(int i, MediaItem mediaItem) {
        // The integer argument goes into the transcode_progress string, followed by a percent
        // sign; for example 40 reads as "…40%".
        String showmsg = getString(R.string.transcode_progress, mediaItem.getFileName(), Integer.valueOf(i));
        progressBar.setMessage(showmsg + "%");
    }

    @Override
    public final void onItemAdded(MediaItem mediaItem) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        // Makes the progress bar visible with its message shown, starting at 0%.
        progressBar.setMessage(getString(R.string.transcode_progress, mediaItem.getFileName(), Integer.valueOf(0)) + "%");
    }

    @Override
    public final void onItemsAdded(ArrayList mediaList) {
        progressBar.setVisibility(View.GONE);
        // The shared selection is replaced before the list is applied, so later reads of
        // the shared selection see the same items.
        EventBus.getInstance().setMediaItems(mediaList);
        setMediaList(mediaList);
        // 처음 한 번만 상태 스냅샷 (이후 mode/interval 변경에 영향받지 않음)
        if (!snapshotSaved && mergePlayer != null && titleEdit != null) {
            // The snapshot is taken after setMediaList, so originalTitle holds the generated title
            // and only later edits count as changes.
            ArrayList items = (ArrayList) EventBus.getInstance().selectedItems;
            originalPaths = new ArrayList<>();
            originalVolumes = new ArrayList<>();
            for (int idx = 0; idx < AppUtils.sizeOf(items); idx++) {
                MediaItem it = (MediaItem) items.get(idx);
                originalPaths.add(it.dataPath);
                originalVolumes.add(Float.valueOf(it.volume));
            }
            originalFadeIn = fadeIn;
            originalFadeOut = fadeOut;
            originalVolume = volume;
            originalMode = mergePlayer.mixMode;
            originalInterval = mergePlayer.overlapMs / 1000f;
            originalTitle = AppUtils.getTextOrNull(titleEdit, false);
            snapshotSaved = true;
        }
    }

    @Override
    public final void onDataChanged() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onItemRemoved(MediaItem mediaItem) {
        progressBar.setVisibility(View.GONE);
        // With a failed item, its file name goes into a long-form toast; without one, a generic
        // short toast is shown.
        if (mediaItem != null) {
            AppUtils.showToast(this, 0, getString(R.string.transcode_failed, mediaItem.getFileName()));
        } else {
            AppUtils.showShortToast(this, R.string.transcode_unknown_error);
        }
    }

}
