/*
 * Runs a multi-track audio mixer screen over the tracks held by the shared MixerManager singleton.
 * It lays each audio out as a MixerTrackView inside a track layout, keeps one selected audio, and
 * applies split, copy, paste, trim, replace, volume, fade, speed, pitch, delete, undo and redo to
 * it. Each edit changes the track lists directly, then calls updateMaxLength and
 * notifyTracksChanged, and queues the heavy work on the manager's executor. initView registers the
 * activity as a manager listener and as the history back reference, and onDestroy removes both.
 * Picked and trimmed audios come back through onActivityResult under request codes 10001 to 10003,
 * and restoreState rebuilds all tracks from a snapshot.
 */
package com.prisario.videoconvert.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.y_2;

import com.android.billingclient.api.u_2;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.MixerAudio;
import com.prisario.videoconvert.libUtil.TimeUtils;
import com.prisario.videoconvert.view.MixerSeekBar;
import com.prisario.videoconvert.view.MixerTimeScaleView;
import com.prisario.videoconvert.view.MixerTrackLayout;
import com.prisario.videoconvert.view.MixerTrackView;
import com.prisario.videoconvert.view.TouchListener;
import com.prisario.videoconvert.view.MixerTrackCallback;
import com.lb.library.translucent.TranslucentBarLinearLayout;
import com.un4seen.bass.helper.BassDecodeCore;

import app.util.AppUtils;
import app.util.ObjectCache;

import app.audio.BatchTask;
import app.audio.ForegroundTask;
import app.audio.MixSegments;
import app.audio.MixerListener;
import app.audio.MixerManager;
import app.audio.MixerUpdateTask;
import app.audio.PlaybackTask;
import app.audio.ReplaceTask;
import app.audio.VolumeTask;

import app.audio.task.TaskRunnable;
import app.audio.util.MediaUtils;
import app.audio.util.MixerHelper;
import app.feedback.RefreshNavigationTask;
import app.convert.ui.AudioMixerClickListener;
import app.convert.ui.PaddingInsetsListener;
import app.dialog2.MixerFadeDialog;
import app.dialog2.MixerSaveDialog;
import app.dialog2.TempoDialog;
import app.dialog2.VolumeDialog;
import app.model.MixerAudioList;
import playback.BassPlayer;
import player.executor.CancellableTask;
import ui.dialog.CommonDialog;
import ui.dialog.MediaItemHolder;

import event.VipChangeEvent;
import config.AppConfig;
import org.greenrobot.eventbus.Subscribe;

import media.video.to.mp3.convert.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Implements the click, touch, track-view and mixer-listener callbacks itself. selectedAudio and
 * zoomLevel are the only editing state kept here; all track data lives in MixerManager.
 */
public class AudioMixerActivity extends BaseActivity implements View.OnClickListener, TouchListener, MixerTrackCallback, MixerListener {

    /**
     * One icon per track head, indexed by track position in initView, so its length has to match
     * trackHeadViews (six entries).
     */
    public static final int[] trackIcons = {R.drawable.vector_mixer_music_0, R.drawable.vector_mixer_music_1, R.drawable.vector_mixer_music_2, R.drawable.vector_mixer_music_3, R.drawable.vector_mixer_music_4, R.drawable.vector_mixer_music_5};
    /**
     * Wave background color per track, copied onto each track's index field in initView. Tracks
     * past the sixth keep whatever index they already had.
     */
    public static final int[] trackColors = {-15030045, -805617, -1354668, -6986549, -14043816, -1670082};

    /**
     * Head icons beside the tracks, shown only for tracks that hold at least one audio (see
     * refreshTracks).
     */
    public final ImageView[] trackHeadViews = new ImageView[6];
    public MixerTimeScaleView timeScaleView;
    public MixerTrackLayout trackLayout;
    public ImageView undoView;
    public ImageView redoView;
    public MixerSeekBar seekBar;
    public TextView curTimeText;
    public TextView totalTimeText;
    public View addAudioView;
    public ImageView zoomOutView;
    public ImageView zoomInView;
    public ImageView playPauseView;
    public View splitView;
    public View deleteView;
    public View trimView;
    public View volumeView;
    public View fadeInOutView;
    public View speedPitchView;
    public View copyView;
    public View pasteView;
    public View replaceView;
    public TextView trackVolumeText;
    public TranslucentBarLinearLayout rootLayout;
    /**
     * Zoom step applied to the seek bar, time scale and track layout. It ranges from 0 to
     * MixerHelper.LAST_STEP_INDEX, starts at 3 and survives recreation under KEY_ZOOM_LEVEL.
     */
    public int zoomLevel = 3;
    /**
     * Audio the edit buttons act on. It may be null, or an audio that is no longer in any track,
     * which is why each action first checks containsAudio or findTrackOf.
     */
    public MixerAudio selectedAudio;

    /** Leaves the screen without the unsaved-changes check. */
    public static void superOnBackPressed(AudioMixerActivity activity) {
        activity.callSuperOnBackPressed();
    }

    /**
     * Disabled views are dimmed to half alpha, so the edit buttons show their state as well as
     * enforce it.
     */
    public static void setViewEnabledWithAlpha(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1.f : 0.5f);
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the object that onSaveInstanceState stored under the same key.
            selectedAudio = (MixerAudio) ObjectCache.get("KEY_CHECKED_AUDIO", true);
            zoomLevel = savedInstanceState.getInt("KEY_ZOOM_LEVEL", 3);
        }
        rootLayout = findViewById(R.attr.parent);
        rootLayout.addInsetsListener(new PaddingInsetsListener(this, 3));

        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));

        View toolbar = view.findViewById(R.attr.toolbar);
        undoView = toolbar.findViewById(R.attr.menu_undo);
        redoView = toolbar.findViewById(R.attr.menu_redo);
        undoView.setOnClickListener(this);
        redoView.setOnClickListener(this);
        toolbar.findViewById(R.attr.menu_back).setOnClickListener(this);
        toolbar.findViewById(R.attr.menu_save).setOnClickListener(this);

        curTimeText = view.findViewById(R.attr.cur_time);
        totalTimeText = view.findViewById(R.attr.total_time);
        seekBar = view.findViewById(R.attr.mixer_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        timeScaleView = seekBar.findViewById(R.attr.time_scale_view);

        View trackHead = seekBar.findViewById(R.attr.track_head);
        trackHeadViews[0] = trackHead.findViewById(R.attr.head_0);
        trackHeadViews[1] = trackHead.findViewById(R.attr.head_1);
        trackHeadViews[2] = trackHead.findViewById(R.attr.head_2);
        trackHeadViews[3] = trackHead.findViewById(R.attr.head_3);
        trackHeadViews[4] = trackHead.findViewById(R.attr.head_4);
        trackHeadViews[5] = trackHead.findViewById(R.attr.head_5);
        // Relies on trackIcons having at least as many entries as trackHeadViews.
        for (int i = 0; i < trackHeadViews.length; i++) {
            trackHeadViews[i].setImageResource(trackIcons[i]);
        }
        trackLayout = seekBar.findViewById(R.attr.track_layout);

        addAudioView = view.findViewById(R.attr.add_audio);
        addAudioView.setOnClickListener(this);

        View scaleLayout = view.findViewById(R.attr.zoom_layout);
        zoomInView = scaleLayout.findViewById(R.attr.zoom_in);
        zoomOutView = scaleLayout.findViewById(R.attr.zoom_out);
        zoomInView.setOnClickListener(this);
        zoomOutView.setOnClickListener(this);
        scaleLayout.setClipToOutline(true);
        playPauseView = view.findViewById(R.attr.play_pause);
        playPauseView.setOnClickListener(this);
        view.findViewById(R.attr.play_previous).setOnClickListener(this);
        view.findViewById(R.attr.play_next).setOnClickListener(this);

        View bottomLayout = view.findViewById(R.attr.bottom_layout);
        int bottomRadius = AppUtils.dpToPx(this, 20.0f);
        GradientDrawable bottomDrawable = new GradientDrawable();
        bottomDrawable.setColor(0x14ffffff);
        // Eight radii given as x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the top corners are rounded by 20dp.
        bottomDrawable.setCornerRadii(new float[]{bottomRadius, bottomRadius, bottomRadius, bottomRadius, 0, 0, 0, 0});
        bottomLayout.setBackground(bottomDrawable);
        splitView = bottomLayout.findViewById(R.attr.split);
        deleteView = bottomLayout.findViewById(R.attr.delete);
        trimView = bottomLayout.findViewById(R.attr.trim);
        volumeView = bottomLayout.findViewById(R.attr.volume);
        fadeInOutView = bottomLayout.findViewById(R.attr.fade_in_out);
        speedPitchView = bottomLayout.findViewById(R.attr.speed_pitch);
        copyView = bottomLayout.findViewById(R.attr.copy);
        pasteView = bottomLayout.findViewById(R.attr.paste);
        replaceView = bottomLayout.findViewById(R.attr.replace);

        splitView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        trimView.setOnClickListener(this);
        volumeView.setOnClickListener(this);
        fadeInOutView.setOnClickListener(this);
        speedPitchView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        pasteView.setOnClickListener(this);
        replaceView.setOnClickListener(this);
        // Clipping to the outline keeps the buttons inside the rounded background.
        bottomLayout.setClipToOutline(true);
        trackVolumeText = volumeView.findViewById(R.attr.track_volume);

        // The manager is a singleton that outlives this activity, so everything below reads its
        // current tracks and player instead of local state.
        MixerManager mixerManager = MixerManager.getInstance();
        // Each time the screen is created, the track index fields are overwritten with colors;
        // refreshTracks later passes track.index to setWaveBackgroundColor.
        for (int i = 0; i < mixerManager.tracks.length; i++) {
            if (i < trackColors.length)
                mixerManager.tracks[i].index = trackColors[i];
        }
        u_2 historyState = mixerManager.history;
        // Draws the tracks the manager already holds and syncs the play button and seek position
        // with its player.
        refreshTracks(mixerManager, mixerManager.tracks);
        boolean isPlaying = mixerManager.player.isPlaying();
        playPauseView.setSelected(isPlaying);
        refreshPlayback(mixerManager, mixerManager.player.getPosition());
        // history.b points back at this activity. The redo handler casts it to AudioMixerActivity,
        // and onDestroy sets it back to null.
        historyState.b = this;
        // The contains check keeps a recreated activity from being registered twice in the shared
        // listener list.
        if (!mixerManager.listeners.contains(this)) {
            mixerManager.listeners.add(this);
        }
        // Fresh session: empties both history stacks, drops loaded samples and places the picked
        // audios one per track, starting at track 0. Extras beyond the track count are ignored.
        // For example, three picked audios on six tracks fill tracks 0 to 2 and leave 3 to 5
        // empty.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing intent or extra becomes an empty list, which gives a session with every
            // track empty.
            ArrayList<MediaItem> audios = intent != null ? intent.getParcelableArrayListExtra("KEY_AUDIO_LIST") : null;
            if (audios == null) {
                audios = new ArrayList<>();
            }
            mixerManager.stopped = false;
            BassDecodeCore.enableWmaSources();
            u_2 history = mixerManager.history;
            ((Stack) history.d).clear();
            ((Stack) history.c).clear();
            history.b();
            mixerManager.clearSamples();
            // Audios that were in the tracks before are gathered here and handed to a background
            // task on the executor once the new audios are in place.
            List<MixerAudio> tracksToRelease = new ArrayList<>();
            for (int i = 0; i < mixerManager.tracks.length; i++) {
                MixerAudioList t = mixerManager.tracks[i];
                List<MixerAudio> list = t.audios;
                if (!list.isEmpty())
                    tracksToRelease.addAll(list);
                t.audios.clear();
                if (i < audios.size()) {
                    t.add(new MixerAudio(audios.get(i)));
                }
            }
            mixerManager.updateMaxLength();
            mixerManager.notifyTracksChanged(mixerManager.tracks);
            // Samples are requested for every placed audio only after the track lists are final.
            for (MixerAudioList track : mixerManager.tracks) {
                List<MixerAudio> list = track.audios;
                for (MixerAudio audio : list) {
                    mixerManager.loadSample(audio);
                }
            }
            mixerManager.executor.execute(new CancellableTask(48, new y_2(26, mixerManager, tracksToRelease)));
            List<MixerAudio> audioList = mixerManager.collectAudios();
            // Preselects the first collected audio so the edit buttons are usable at once. With no
            // picked audios, the selection is left as it was.
            if (!audioList.isEmpty()) {
                selectAudio(audioList.get(0));
            }
        } else {
            historyState.b();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_mixer;
    }

    @Override
    public final int getStatusBarColor() {
        return 0x14ffffff;
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    /**
     * Reconciles trackLayout's children with trackList in two passes. The first pass removes every
     * child that is not a MixerTrackView, or whose audio (compared by identity) is no longer in
     * the track at its stored index. The second creates a view for each audio that lacks one, then
     * rebinds color, track index, audio and listener on all of them. Audios that stay on the same
     * track keep their view object. Finally it refreshes the head icons, time labels, selection
     * and zoom.
     */
    public final void refreshTracks(MixerManager mixerManager, MixerAudioList[] trackList) {
        // Total duration comes from the player's length and feeds both the seek bar and the total
        // time label.
        int totalDuration = mixerManager.player.length;
        seekBar.setDuration(totalDuration);
        MixerTrackLayout root = trackLayout;
        if (trackList == null) {
            root.removeAllViews();
            root.requestLayout();
        } else {
            // Iterates backwards so removeViewAt does not shift children not yet visited.
            for (int i = root.getChildCount() - 1; i >= 0; i--) {
                View child = root.getChildAt(i);
                boolean remove = true;
                if (child instanceof MixerTrackView) {
                    MixerTrackView trackView = (MixerTrackView) child;
                    int position = trackView.getTrackIndex();
                    if (position >= 0 && position < trackList.length) {
                        MixerAudio audio = trackView.getAudio();
                        if (audio != null) {
                            MixerAudioList track = trackList[position];
                            if (track != null) {
                                for (MixerAudio element : track.audios) {
                                    // Identity, not equals, decides whether a view still belongs,
                                    // so an audio that merely compares equal gets its own view.
                                    if (element == audio) {
                                        remove = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (remove) {
                    root.removeViewAt(i);
                }
            }
            // maxTracks is set to the track count before the add pass loops up to it.
            root.maxTracks = trackList.length;
            for (int trackIndex = 0; trackIndex < root.maxTracks; trackIndex++) {
                MixerAudioList track = trackList[trackIndex];
                if (track == null) {
                    continue;
                }
                for (MixerAudio audio : track.audios) {
                    if (audio == null) {
                        continue;
                    }
                    MixerTrackView view = root.findTrackView(audio);
                    if (view == null) {
                        view = new MixerTrackView(root.getContext(), null);
                        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    // track.index holds the color assigned from trackColors in initView.
                    view.setWaveBackgroundColor(track.index);
                    view.setTrackIndex(trackIndex);
                    view.setAudio(audio);
                    view.setOnPositionChangedListener(this);
                }
            }
            root.requestLayout();
        }
        for (int i = 0; i < trackList.length; i++) {
            // INVISIBLE rather than GONE keeps each head's space, so the remaining icons do not
            // move.
            trackHeadViews[i].setVisibility(trackList[i].audios.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
        curTimeText.setText(TimeUtils.timeFormatPlus(mixerManager.player.getPosition()));
        totalTimeText.setText(TimeUtils.timeFormatPlus(totalDuration));
        // Reapplies the selection so newly created views get their checked state, and reapplies
        // the zoom step to the seek bar, time scale and layout.
        selectAudio(selectedAudio);
        updateZoom(zoomLevel);
    }

    /**
     * Moves the seek bar to frame and recomputes whether Add and Split are enabled at that
     * playhead. It returns early while the user is dragging or flinging the seek bar, so playback
     * updates do not fight the gesture; in that case the button states are not refreshed either.
     */
    public final void refreshPlayback(MixerManager mixerManager, int frame) {
        if (seekBar.touching || seekBar.flinging) {
            return;
        }
        seekBar.seekTo(frame, false);
        View view = addAudioView;
        MixerAudio audio = selectedAudio;
        boolean canAdd;
        MixerAudioList[] trackList = mixerManager.tracks;
        // Adding is possible when any track is empty, or when the selected audio's track has no
        // audio under the playhead. The same rule is repeated in onClick and selectAudio.
        if (MediaUtils.findEmptyTrack(trackList) != null) {
            canAdd = true;
        } else {
            MixerAudioList track = MediaUtils.findTrackOf(trackList, audio);
            canAdd = track != null && !MediaUtils.hasMixerAudioAt(track, frame);
        }
        setViewEnabledWithAlpha(view, canAdd);
        updateSplitState(mixerManager, frame);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the add-audio pick started by the Add button.
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    MixerManager mixerManager = MixerManager.getInstance();
                    MixerAudio selected = selectedAudio;
                    MediaItem audio = data.getParcelableExtra("KEY_AUDIO");
                    MixerAudio point = null;
                    addAudio:
                    if (audio != null) {
                        // A picked item with no positive duration is rejected before any track is
                        // touched.
                        if (audio.duration <= 0) {
                            AppUtils.showShortToast(this, R.string.error_mix_text_tip);
                            break addAudio;
                        }
                        MixerAudioList[] trackList = mixerManager.tracks;
                        MixerAudioList track = MediaUtils.findEmptyTrack(trackList);
                        BassPlayer player = mixerManager.player;
                        int startFrame;
                        // No empty track, so the new audio has to go on the selected audio's track
                        // at the playhead. Example: playhead 5000, picked duration 4000 and the
                        // next audio on that track starting at 8000 give 9000 > 8000, so the
                        // no-space toast is shown and nothing is added.
                        if (track == null) {
                            track = MediaUtils.findTrackOf(trackList, selected);
                            if (track == null) {
                                AppUtils.showShortToast(this, R.string.select_audio_tips);
                                break addAudio;
                            }
                            int current = player.getPosition();
                            int duration = audio.duration;
                            // The new audio must fit before the next audio on the selected track
                            if (MediaUtils.hasMixerAudioAt(track, current) || duration + current > MediaUtils.findNextStart(track, current)) {
                                AppUtils.showShortToast(this, R.string.mixer_add_no_space);
                                break addAudio;
                            }
                            startFrame = Math.max(0, current);
                        } else {
                            // An empty track takes the audio at the playhead without the max(0,
                            // ...) clamp used on the other branch.
                            startFrame = player.getPosition();
                        }
                        mixerManager.cancelLoad(selected);
                        point = new MixerAudio(audio);
                        // sampleRate holds the audio's start on the timeline; split, previous and
                        // next read it the same way.
                        point.sampleRate = startFrame;
                        track.add(point);
                        mixerManager.updateMaxLength();
                        mixerManager.notifyTracksChanged(trackList);
                        mixerManager.loadSample(point);
                        CancellableTask runnable = new CancellableTask(48, new MixerUpdateTask(mixerManager, point, 1));
                        mixerManager.executor.execute(runnable);
                    }
                    // point stays null on every rejected path, so the selection changes only when
                    // an audio was actually added.
                    if (point != null) {
                        selectAudio(point);
                    }
                }
            }
        } else if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    MixerManager mixerManager = MixerManager.getInstance();
                    MediaItem audio = data.getParcelableExtra("KEY_AUDIO");
                    MixerAudio point = mixerManager.replaceAudio(this, selectedAudio, audio);
                    if (point != null) {
                        selectAudio(point);
                    }
                }
            }
        } else if (requestCode == 10003) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    MixerManager mixerManager = MixerManager.getInstance();
                    MediaItem audio = data.getParcelableExtra("KEY_AUDIO");
                    MixerAudio point = mixerManager.replaceAudio(this, selectedAudio, audio);
                    if (point != null) {
                        selectAudio(point);
                    }
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        boolean hasAudio = false;
        for (MixerAudioList t : MixerManager.getInstance().tracks) {
            if (!t.audios.isEmpty()) {
                hasAudio = true;
                break;
            }
        }
        if (hasAudio) {
            MediaUtils.showQuitScanDialog(this, R.string.audio_unsaved_exit_tip, new TaskRunnable(this, 28));
        } else {
            MixerManager.getInstance().reset();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.attr.menu_back) {
            onBackPressed();
        } else if (view.getId() == R.attr.menu_save) {
            // Save, Undo and Volume pass through AppUtils.isClickAllowed before a dialog opens.
            if (AppUtils.isClickAllowed()) {
                List<MixerAudio> collectedAudios = MixerManager.getInstance().collectAudios();
                if (collectedAudios.isEmpty()) {
                    AppUtils.showShortToast(this, R.string.add_audio_tips);
                } else {
                    new MixerSaveDialog().show(getSupportFragmentManager(), null);
                }
            }
        } else if (view.getId() == R.attr.menu_undo) {
            if (AppUtils.isClickAllowed()) {
                // Undo only opens a confirmation dialog; the AudioMixerClickListener built with
                // these params acts when it is confirmed.
                MediaItemHolder params = MediaUtils.createMusicDialog(this);
                params.title = getString(R.string.undo_message);
                params.positiveText = getString(R.string.ok);
                params.negativeText = getString(R.string.cancel);
                params.positiveListener = new AudioMixerClickListener(this, params, 1);
                CommonDialog.showMessage(this, params);
            }
        } else if (view.getId() == R.attr.menu_redo) {
            // Redo pops the newest state from the d stack, pushes a snapshot of the current tracks
            // and selection onto the c stack, and then restores the popped state. Nothing happens
            // when d is empty.
            u_2 history = MixerManager.getInstance().history;
            Stack redoStack = (Stack) history.d;
            if (!redoStack.isEmpty()) {
                Object state = redoStack.pop();
                Stack undoStack = (Stack) history.c;
                AudioMixerActivity activity = (AudioMixerActivity) history.b;
                // Save the current state so the redo can be undone
                undoStack.push(MixerManager.getInstance().snapshotTracks(activity.selectedAudio));
                ((AudioMixerActivity) history.b).restoreState(state);
                history.b();
            }
        } else if (view.getId() == R.attr.add_audio) {
            MixerManager mixerManager = MixerManager.getInstance();
            MixerAudio audio = selectedAudio;
            int frame = mixerManager.player.getPosition();
            boolean canAdd;
            MixerAudioList[] allTracks = mixerManager.tracks;
            if (MediaUtils.findEmptyTrack(allTracks) != null) {
                canAdd = true;
            } else {
                MixerAudioList track = MediaUtils.findTrackOf(allTracks, audio);
                canAdd = track != null && !MediaUtils.hasMixerAudioAt(track, frame);
            }
            // Playback is paused before the picker opens. Replace starts the same picker but
            // passes the selected audio's id instead of 0.
            if (canAdd) {
                mixerManager.pause();
                Intent intent = new Intent(this, AudioSelectActivity.class);
                intent.putExtra("type", 7);
                intent.putExtra("audioId", 0L);
                startActivityForResult(intent, 10001);
            }
        } else if (view.getId() == R.attr.zoom_in) {
            // Zoom in and zoom out move zoomLevel one step at a time within 0 to LAST_STEP_INDEX,
            // and updateZoom disables the button at each limit.
            if (zoomLevel < MixerHelper.LAST_STEP_INDEX) {
                zoomLevel++;
                updateZoom(zoomLevel);
            }
        } else if (view.getId() == R.attr.zoom_out) {
            if (zoomLevel > 0) {
                zoomLevel--;
                updateZoom(zoomLevel);
            }
        } else if (view.getId() == R.attr.play_previous) {
            // Previous jumps to the selected audio's start; Next jumps to its end, which is the
            // start plus getAdjustedDuration.
            if (MixerManager.getInstance().containsAudio(selectedAudio)) {
                MixerManager.getInstance().seekTo(selectedAudio.sampleRate, false);
            } else {
                AppUtils.showShortToast(this, R.string.select_audio_tips);
            }
        } else if (view.getId() == R.attr.play_next) {
            if (MixerManager.getInstance().containsAudio(selectedAudio)) {
                MixerManager.getInstance().seekTo(selectedAudio.getAdjustedDuration() + selectedAudio.sampleRate, false);
            } else {
                AppUtils.showShortToast(this, R.string.select_audio_tips);
            }
        } else if (view.getId() == R.attr.play_pause) {
            MixerManager mixerManager = MixerManager.getInstance();
            BassPlayer player = mixerManager.player;
            // Example for the restart check: with length 10000, a position of 9970 is at or past
            // 9960, so play restarts through seekTo(0, true). A zero length never triggers a
            // restart.
            if (player.isPlaying()) {
                mixerManager.pause();
            } else {
                // Restart from the beginning when the playhead is at the end
                if (player.length > 0 && player.getPosition() >= player.length - 40) {
                    mixerManager.seekTo(0, true);
                } else {
                    CancellableTask runnable = new CancellableTask(32, new PlaybackTask(mixerManager, 0));
                    mixerManager.executor.execute(runnable);
                }
            }
        } else if (view.getId() == R.attr.split) {
            // Split cuts the selected audio at the playhead into a left part, which keeps the
            // original object, and a new right part. The playhead must lie strictly inside the
            // audio, and the distance is converted with speed into the units of duration before
            // either part is sized.
            MixerManager mixerManager = MixerManager.getInstance();
            MixerAudio audioPoint = selectedAudio;
            MixerAudioList[] trackList = mixerManager.tracks;
            MixerAudioList track = MediaUtils.findTrackOf(trackList, audioPoint);
            if (track == null) {
                AppUtils.showShortToast(this, R.string.select_audio_tips);
            } else if (mixerManager.isReady(this, audioPoint)) {
                int current = mixerManager.player.getPosition();
                int start = audioPoint.sampleRate;
                int end = audioPoint.getAdjustedDuration() + start;
                if (current <= start || current >= end) {
                    AppUtils.showShortToast(this, R.string.mixer_split_invalid_position);
                    return;
                }
                // Example: if scaleValue gives 2400 for the distance and duration is 6000, the
                // left part keeps duration 2400 and its fade-in. The right part starts at the
                // playhead with duration 3600, channels raised by 2400, no fade-in and the old
                // fade-out.
                int originalOffset = audioPoint.channels;
                int rawTotalDuration = audioPoint.duration;
                int currentRaw = MediaUtils.scaleValue(audioPoint.speed, current - start);
                int remainingRaw = rawTotalDuration - currentRaw;
                if (currentRaw <= 0 || remainingRaw <= 0) {
                    AppUtils.showShortToast(this, R.string.mixer_split_invalid_position);
                    return;
                }
                // Loading for the original is cancelled before its duration shrinks.
                mixerManager.cancelLoad(audioPoint);
                float savedFadeOut = audioPoint.fadeOut;
                audioPoint.setDuration(currentRaw);
                audioPoint.fadeOut = 0.f;
                audioPoint.enabled = false;
                MixerAudio rightAudio = audioPoint.duplicate();
                rightAudio.fadeIn = 0.f;
                rightAudio.fadeOut = savedFadeOut;
                rightAudio.sampleRate = current;
                rightAudio.channels = Math.max(0, originalOffset + currentRaw);
                rightAudio.setDuration(remainingRaw);
                track.add(rightAudio);
                mixerManager.updateMaxLength();
                mixerManager.notifyTracksChanged(trackList);
                // ReplaceTask receives both parts and runs on the executor.
                CancellableTask runnable = new CancellableTask(48, new ReplaceTask(mixerManager, rightAudio, audioPoint, 1));
                mixerManager.executor.execute(runnable);
            }
        } else if (view.getId() == R.attr.copy) {
            MixerManager mixerManager = MixerManager.getInstance();
            MixerAudio audio = selectedAudio;
            if (!mixerManager.containsAudio(audio)) {
                AppUtils.showShortToast(this, R.string.select_audio_tips);
            } else if (mixerManager.isReady(this, audio)) {
                // The clipboard is mixerManager.current and holds a duplicate() of the selected
                // audio; updatePasteState then enables Paste.
                mixerManager.current = audio.duplicate();
                AppUtils.showShortToast(this, R.string.clipboard_copy);
                updatePasteState(mixerManager);
            }
        } else if (view.getId() == R.attr.paste) {
            MixerManager mixerManager = MixerManager.getInstance();
            MixerAudio audio = selectedAudio;
            MixerAudio clipboardAudio = mixerManager.current;
            MixerAudio pastedAudio = null;
            if (clipboardAudio == null) {
                AppUtils.showShortToast(this, R.string.clipboard_null);
            } else if (mixerManager.isReady(this, clipboardAudio)) {
                // The target track is the selected audio's track when that audio is in the mixer,
                // otherwise an empty track. The pasted audio starts at the playhead, clamped to 0.
                boolean containsAudio = mixerManager.containsAudio(audio);
                MixerAudioList[] trackList = mixerManager.tracks;
                MixerAudioList track = containsAudio ? MediaUtils.findTrackOf(trackList, audio) : MediaUtils.findEmptyTrack(trackList);
                if (track == null) {
                    AppUtils.showShortToast(this, R.string.mixer_paste_no_empty_track);
                } else {
                    mixerManager.cancelLoad(audio);
                    // Each paste takes a fresh duplicate() of the clipboard, so the clipboard
                    // itself is never placed in a track.
                    pastedAudio = mixerManager.current.duplicate();
                    BassPlayer player = mixerManager.player;
                    pastedAudio.sampleRate = Math.max(0, player.getPosition());
                    ArrayList<MixerAudio> removedAudios = new ArrayList<>();
                    ArrayList<MixerAudio> cutFragments = new ArrayList<>();
                    // cutMixerAudioRange fills removedAudios and cutFragments from the target
                    // track before the pasted audio is added. Removed audios drop their samples at
                    // once, and the fragments plus the pasted audio go to BatchTask together with
                    // the playhead.
                    MediaUtils.cutMixerAudioRange(track, pastedAudio, removedAudios, cutFragments);
                    track.add(pastedAudio);
                    cutFragments.add(pastedAudio);
                    mixerManager.updateMaxLength();
                    mixerManager.notifyTracksChanged(trackList);

                    for (MixerAudio removedAudio : removedAudios) {
                        mixerManager.removeSample(removedAudio);
                    }

                    int currentFrame = player.getPosition();
                    CancellableTask runnable = new CancellableTask(48, new BatchTask(mixerManager, removedAudios, cutFragments, currentFrame, 0));
                    mixerManager.executor.execute(runnable);
                }
            }
            if (pastedAudio != null) {
                selectAudio(pastedAudio);
            }
        } else if (view.getId() == R.attr.trim) {
            // Trim hands the selected audio to the trim screen as a MediaItem built from its
            // fields; the result returns under 10003.
            if (MixerManager.getInstance().containsAudio(selectedAudio)) {
                MixerAudio audio = selectedAudio;
                MediaItem mediaItem = new MediaItem();
                long audioId = audio.id;
                // mediaId is an int, so an id outside int range is skipped rather than truncated.
                // Example: id 5000000000 does not fit, and mediaId keeps its default.
                if (audioId >= Integer.MIN_VALUE && audioId <= Integer.MAX_VALUE) {
                    mediaItem.mediaId = (int) audioId;
                }
                mediaItem.title = AppUtils.getNameWithoutExtension(audio.title, false);
                mediaItem.dataPath = audio.path;
                mediaItem.size = audio.size;
                mediaItem.duration = audio.duration;
                mediaItem.date = System.currentTimeMillis();
                if (audio.path != null) {
                    mediaItem.folder = new File(audio.path).getParent();
                }
                // The remaining fields are set to fixed values that are not taken from the audio.
                mediaItem.artist = "VTAConvert";
                mediaItem.album = "VTAConvert";
                mediaItem.albumId = 0L;
                mediaItem.mediaType = 1;
                mediaItem.audioType = 1;
                mediaItem.width = 0;
                mediaItem.height = 0;
                mediaItem.viewed = 1;
                mediaItem.extension = AppUtils.getExtension(audio.path, false);
                Intent intent = new Intent(this, AudioTrimActivity.class);
                intent.putExtra("audio", mediaItem);
                intent.putExtra("KEY_ONLY_TRIM", true);
                intent.putExtra("needClearSelectedList", false);
                startActivityForResult(intent, 10003);
            } else {
                AppUtils.showShortToast(this, R.string.select_audio_tips);
            }
        } else if (view.getId() == R.attr.replace) {
            if (MixerManager.getInstance().containsAudio(selectedAudio)) {
                MixerManager.getInstance().pause();
                long audioId = selectedAudio.id;
                Intent intent = new Intent(this, AudioSelectActivity.class);
                intent.putExtra("type", 7);
                intent.putExtra("audioId", audioId);
                startActivityForResult(intent, 10002);
            } else {
                AppUtils.showShortToast(this, R.string.select_audio_tips);
            }
        } else if (view.getId() == R.attr.volume) {
            if (AppUtils.isClickAllowed()) {
                if (MixerManager.getInstance().containsAudio(selectedAudio)) {
                    // The dialog opens with the selected audio's current volume.
                    VolumeDialog.newInstance(selectedAudio.volume).show(getSupportFragmentManager(), null);
                } else {
                    AppUtils.showShortToast(this, R.string.select_audio_tips);
                }
            }
        } else if (view.getId() == R.attr.fade_in_out) {
            if (MixerManager.getInstance().containsAudio(selectedAudio)) {
                MixerManager mixerManager = MixerManager.getInstance();
                // The tracks and selection as they were before the dialog opens are kept in
                // mixerManager.snapshot; Speed/Pitch does the same.
                mixerManager.snapshot = mixerManager.snapshotTracks(selectedAudio);
                float fadeIn = selectedAudio.fadeIn;
                float fadeOut = selectedAudio.fadeOut;
                // The raw duration is passed, not getAdjustedDuration.
                int duration = selectedAudio.duration;
                MixerFadeDialog fadeDialog = new MixerFadeDialog();
                Bundle args = new Bundle();
                args.putFloat("fadeIn", fadeIn);
                args.putFloat("fadeOut", fadeOut);
                args.putInt("duration", duration);
                fadeDialog.setArguments(args);
                fadeDialog.show(getSupportFragmentManager(), null);
            } else {
                AppUtils.showShortToast(this, R.string.select_audio_tips);
            }
        } else if (view.getId() == R.attr.speed_pitch) {
            if (MixerManager.getInstance().containsAudio(selectedAudio)) {
                MixerManager mixerManager = MixerManager.getInstance();
                mixerManager.snapshot = mixerManager.snapshotTracks(selectedAudio);
                float speed = selectedAudio.speed;
                // mode holds the pitch value that setPitch clamps to -12..12.
                int pitch = selectedAudio.mode;
                TempoDialog tempoDialog = new TempoDialog();
                Bundle args = new Bundle();
                args.putFloat("speed", speed);
                args.putInt("pitch", pitch);
                tempoDialog.setArguments(args);
                tempoDialog.show(getSupportFragmentManager(), null);
            } else {
                AppUtils.showShortToast(this, R.string.select_audio_tips);
            }
        } else if (view.getId() == R.attr.delete) {
            if (MixerManager.getInstance().containsAudio(selectedAudio)) {
                MixerAudio audio = selectedAudio;
                MediaItemHolder params = MediaUtils.createMusicDialog(this);
                params.title = getString(R.string.delete);
                // The confirmation message includes the audio's title; the listener given these
                // params performs the delete when confirmed.
                params.message = getString(R.string.confirm_delete, audio.title);
                params.positiveText = getString(R.string.delete);
                params.negativeText = getString(R.string.cancel);
                params.positiveListener = new AudioMixerClickListener(this, params, 0);
                CommonDialog.showMessage(this, params);
            } else {
                AppUtils.showShortToast(this, R.string.select_audio_tips);
            }
        }
    }

    @Override
    public final void onPause() {
        MixerManager mixerManager = MixerManager.getInstance();
        // Playback in the shared player is paused whenever the screen leaves the foreground.
        mixerManager.pause();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        MixerManager.getInstance().history.b = null;
        MixerManager.getInstance().listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ObjectCache.put(selectedAudio, "KEY_CHECKED_AUDIO");
        outState.putInt("KEY_ZOOM_LEVEL", zoomLevel);
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        if (rootLayout != null) {
            runTask(new RefreshNavigationTask(this, 5));
        }
    }

    /**
     * Rebuilds the manager's tracks from a MixSegments snapshot, as redo does. It pauses and
     * clears samples, then copies each snapshot audio into the matching track. Current audios with
     * the same uuid lend their cutState and samples; the other audios get samples loaded.
     * Unmatched old audios are queued with the restored ones, and the selection is restored by
     * track and audio index.
     */
    public final void restoreState(Object snapshot) {
        MixSegments segments = (MixSegments) snapshot;
        MixerManager mixerManager = MixerManager.getInstance();
        mixerManager.pause();
        mixerManager.clearSamples();
        // Audios of the current state by uuid, so their loaded data can be reused
        HashMap<String, MixerAudio> oldMap = new HashMap<>();
        int autoId = 0;
        for (MixerAudioList t : mixerManager.tracks) {
            for (MixerAudio a : t.audios) {
                String k = a.uuid;
                // Audios without a uuid get a generated key so they still land in oldMap and,
                // unless matched, in unusedOld.
                if (k == null) k = "Mixer_uuid_" + (autoId++);
                oldMap.put(k, a);
            }
        }
        MixerAudioList[] sideTracks = segments.segments;
        for (int i = 0; i < mixerManager.tracks.length; i++) {
            MixerAudioList dstT = mixerManager.tracks[i];
            dstT.audios.clear();
            // Tracks beyond the snapshot's length are left empty.
            MixerAudioList srcT = (i < sideTracks.length) ? sideTracks[i] : null;
            if (srcT == null) continue;
            for (MixerAudio s : srcT.audios) {
                MixerAudio newA = s.copy();
                // enabled and uuid are assigned after copy() so the restored audio carries both
                // from the snapshot.
                newA.enabled = s.enabled;
                newA.uuid = s.uuid;
                dstT.add(newA);
            }
        }
        for (MixerAudioList t : mixerManager.tracks) {
            for (MixerAudio a : t.audios) {
                String k = a.uuid;
                // remove rather than get, so each old audio lends its data to at most one restored
                // audio and whatever remains counts as unused.
                MixerAudio old = (k != null) ? oldMap.remove(k) : null;
                if (old != null) {
                    a.cutState = old.cutState;
                    a.samples = old.samples;
                }
            }
        }
        ArrayList<MixerAudio> unusedOld = new ArrayList<>(oldMap.values());
        mixerManager.updateMaxLength();
        mixerManager.notifyTracksChanged(mixerManager.tracks);
        for (MixerAudioList t : mixerManager.tracks) {
            for (MixerAudio a : t.audios) {
                // Skips audios that took samples from a matched old audio and audios a loader is
                // already handling.
                if (a.samples == null && !mixerManager.loaders.containsKey(a)) {
                    mixerManager.loadSample(a);
                }
            }
        }
        int playhead = mixerManager.player.getPosition();
        // Current audios that no restored audio reused are passed to a background task together
        // with the restored audios and the playhead position.
        CancellableTask cleanupTask = new CancellableTask(48, new BatchTask(mixerManager, unusedOld, mixerManager.collectAudios(), playhead, 2));
        mixerManager.executor.execute(cleanupTask);
        MixerAudio restoredSel = null;
        // Selection is restored by position; an index out of range leaves it null.
        int selTrack = segments.trackIndex;
        if (selTrack >= 0 && selTrack < mixerManager.tracks.length) {
            int selAudio = segments.audioIndex;
            MixerAudioList selTrackObj = mixerManager.tracks[selTrack];
            if (selAudio >= 0 && selAudio < selTrackObj.audios.size()) {
                restoredSel = selTrackObj.audios.get(selAudio);
            }
        }
        selectAudio(restoredSel);
    }

    /**
     * Sets the selection and refreshes everything that depends on it. That covers the checked
     * state of each track view (by identity) and the volume label when the selection actually
     * changed. It also sets the enabled state of delete, trim, volume, fade, speed, copy and
     * replace, and of add, split and paste. Passing the current audio again still refreshes the
     * buttons, which refreshTracks relies on.
     */
    public final void selectAudio(MixerAudio audio) {
        boolean selectionChanged = (selectedAudio != audio);
        selectedAudio = audio;
        ViewGroup parent = trackLayout;
        int i = parent.getChildCount();
        if (i != 0) {
            while (--i >= 0) {
                View child = parent.getChildAt(i);
                if (child instanceof MixerTrackView) {
                    MixerTrackView view = (MixerTrackView) child;
                    view.setChecked(view.getAudio() == audio);
                }
            }
        }

        if (selectionChanged) {
            updateVolumeText();
        }

        MixerManager mixerManager = MixerManager.getInstance();
        boolean contains = mixerManager.containsAudio(selectedAudio);
        setViewEnabledWithAlpha(deleteView, contains);
        setViewEnabledWithAlpha(trimView, contains);
        setViewEnabledWithAlpha(volumeView, contains);
        setViewEnabledWithAlpha(fadeInOutView, contains);
        setViewEnabledWithAlpha(speedPitchView, contains);
        setViewEnabledWithAlpha(copyView, contains);
        setViewEnabledWithAlpha(replaceView, contains);
        BassPlayer player = mixerManager.player;
        int frame = player.getPosition();
        View addView = addAudioView;
        MixerAudio current = selectedAudio;
        boolean canAdd;
        MixerAudioList[] trackList = mixerManager.tracks;
        if (MediaUtils.findEmptyTrack(trackList) != null) {
            canAdd = true;
        } else {
            MixerAudioList track = MediaUtils.findTrackOf(trackList, current);
            canAdd = track != null && !MediaUtils.hasMixerAudioAt(track, frame);
        }
        setViewEnabledWithAlpha(addView, canAdd);
        updateSplitState(mixerManager, player.getPosition());
        updatePasteState(mixerManager);
    }

    /**
     * Negative fades become 0. apply decides whether a MixerUpdateTask is queued, while the
     * selected audio's view is invalidated in either case so it redraws with the new values.
     */
    public final void setFadeInOut(float fadeIn, float fadeOut, boolean apply) {
        MixerManager mixerManager = MixerManager.getInstance();
        MixerAudio audio = selectedAudio;
        if (mixerManager.containsAudio(audio)) {
            audio.fadeIn = Math.max(0f, fadeIn);
            audio.fadeOut = Math.max(0f, fadeOut);
            if (apply) {
                MixerUpdateTask task = new MixerUpdateTask(mixerManager, audio, 0);
                mixerManager.executor.execute(task);
            }
            MixerTrackView trackView = trackLayout.findTrackView(selectedAudio);
            if (trackView != null) {
                trackView.invalidate();
            }
        }
    }

    /**
     * Example: pitch 15 is stored as 12 and -20 as -12, then a VolumeTask runs on the executor.
     * Nothing changes when the selection is not in the mixer.
     */
    public final void setPitch(int pitch) {
        MixerManager mixerManager = MixerManager.getInstance();
        MixerAudio audio = selectedAudio;
        if (mixerManager.containsAudio(audio)) {
            audio.mode = Math.max(-12, Math.min(12, pitch));
            VolumeTask task = new VolumeTask(audio, 0);
            mixerManager.executor.execute(task);
        }
    }

    /**
     * Speed is clamped to 0.1..5.0, so 7.5 becomes 5.0. Because speed changes the adjusted length,
     * the max length is recomputed before the task is queued. The view duration, total time label
     * and seek bar duration are then refreshed, reading player.length after updateMaxLength.
     */
    public final void setSpeed(float speed) {
        MixerManager mixerManager = MixerManager.getInstance();
        MixerAudio audio = selectedAudio;
        if (mixerManager.containsAudio(audio)) {
            BassPlayer player = mixerManager.player;
            // The playhead is read before the change and handed to ForegroundTask along with the
            // new max length.
            int current = player.getPosition();
            audio.speed = Math.max(0.1f, Math.min(5.0f, speed));
            int maxLength = mixerManager.updateMaxLength();
            ForegroundTask task = new ForegroundTask(mixerManager, audio, current, maxLength);
            mixerManager.executor.execute(task);
            MixerTrackLayout layout = trackLayout;
            MixerAudio selected = selectedAudio;
            int duration = selected.getAdjustedDuration();
            MixerTrackView trackView = layout.findTrackView(selected);
            if (trackView != null) {
                trackView.setDuration(duration);
            }
            int totalDuration = player.length;
            totalTimeText.setText(TimeUtils.timeFormatPlus(totalDuration));
            seekBar.setDuration(totalDuration);
        }
    }

    /**
     * Applies one zoom step to all three zoomable views and dims a button at its limit to 0.3
     * alpha, lower than the 0.5 used by setViewEnabledWithAlpha.
     */
    public final void updateZoom(int level) {
        seekBar.setZoomLevel(level);
        timeScaleView.setZoomLevel(level);
        trackLayout.setZoomLevel(level);
        zoomOutView.setEnabled(level > 0);
        zoomInView.setEnabled(level < MixerHelper.LAST_STEP_INDEX);
        zoomOutView.setAlpha(zoomOutView.isEnabled() ? 1f : 0.3f);
        zoomInView.setAlpha(zoomInView.isEnabled() ? 1f : 0.3f);
    }

    /**
     * Paste is enabled when the clipboard holds an audio and a target exists: the selected audio's
     * track or an empty track, the same choice the paste handler makes.
     */
    public final void updatePasteState(MixerManager mixerManager) {
        View view = pasteView;
        MixerAudio audio = selectedAudio;
        boolean clipSet = mixerManager.current != null;
        setViewEnabledWithAlpha(view, clipSet && (mixerManager.containsAudio(audio) || MediaUtils.findEmptyTrack(mixerManager.tracks) != null));
    }

    /**
     * Split is enabled only when currentFrame lies strictly inside the selected audio. Example:
     * start 1000 and adjusted duration 4000 allow 1000 < frame < 5000, so frames 1000 and 5000
     * both disable it.
     */
    public final void updateSplitState(MixerManager manager, int currentFrame) {
        View view = splitView;
        MixerAudio audio = selectedAudio;
        boolean canSplit = false;
        if (manager.containsAudio(audio)) {
            int start = audio.sampleRate;
            int end = audio.getAdjustedDuration() + start;
            if (currentFrame > start && currentFrame < end) {
                canSplit = true;
            }
        }
        setViewEnabledWithAlpha(view, canSplit);
    }

    /**
     * Shows the volume as a whole percent, truncated and floored at 0: 0.857 shows 85%, and any
     * negative volume shows 0%. The label is hidden when the selection is not in the mixer.
     */
    public final void updateVolumeText() {
        if (MixerManager.getInstance().containsAudio(selectedAudio)) {
            int v = (int) (selectedAudio.volume * 100.0f);
            if (v < 0) v = 0;
            trackVolumeText.setText(v + "%");
            trackVolumeText.setVisibility(View.VISIBLE);
        } else {
            trackVolumeText.setVisibility(View.GONE);
        }
    }

    /**
     * A super call can only be made from an instance method of this class, so the static helper
     * routes through here to reach BaseActivity's onBackPressed.
     */
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }
}
