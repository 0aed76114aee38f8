/*
 * Hosts the audio trimming screen. The item comes from the "audio" extra or from a VIEW intent,
 * and a PlayerLoader tied to an AudioPlayer loads it. The user then edits clip bounds on
 * AudioWaveView, along with mode, fade, volume and speed. Loader and player callbacks toggle the
 * controls and a progress overlay, and onSoundLoaded fills the waveform and takes a one-time
 * snapshot that onBackPressed compares against to detect unsaved edits. onPreCreate must resolve
 * mediaItem before initView runs. initView registers this instance with the player, the loader and
 * the MediaEditor, and onDestroy unregisters it and releases them.
 */
package com.prisario.videoconvert.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.work.t_2;

import media.model.FloatHolder;
import media.model.FloatStateHolder;
import media.model.MediaItemPosition;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.model.soundclip.AudioWaveView;
import com.prisario.videoconvert.view.AudioEditListener;
import com.prisario.videoconvert.view.AudioEditModeView;
import com.prisario.videoconvert.view.AudioEditTimeView;
import com.prisario.videoconvert.view.EditMenuPopup;
import com.prisario.videoconvert.view.MessageProgressBar;
import com.prisario.videoconvert.view.ProgressListener;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import media.video.to.mp3.convert.R;

import app.util.AppUtils;
import app.util.MultiRoleHolder;

import app.feedback.RefreshNavigationTask;

import app.media2.MediaEditor;
import app.media2.MediaHelper;
import editor.OnDragListener;

import app.audio.AudioPlayer;
import app.audio.PlayerLoader;
import app.audio.ValueChangeListener;

import ui.dialog.CommonDialog;
import ui.dialog.MediaItemHolder;

import config.AppConfig;

import app.common.AppBootstrap;
import app.common.MediaItemListener;

import app.convert.ui.AudioTrimRunnable;
import app.convert.ui.PaddingInsetsListener;

import app.waveform.AudioFileParser;
import app.waveform.WaveListener;
import app.waveform.WaveformData;

import app.dialog2.AudioPreviewDialog;
import app.dialog2.FadeSettingDialog;
import app.dialog2.TrimVolumeSpeedDialog;

import text.ColorInterpolator;

import app.media3.AppHelper;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.audio.util.PrefsCleaner;

import event.VipChangeEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Objects;

/**
 * This single instance is the listener for the wave view, the mode and time views, the player, the
 * loader's waiters and the MediaEditor, so their callbacks all land on the methods below and share
 * the same fields.
 */
@SuppressLint("NonConstantResourceId")
public class AudioTrimActivity extends BaseActivity implements View.OnClickListener, WaveListener,
        AudioEditListener, ProgressListener, MediaItemListener, ValueChangeListener, OnDragListener {

    /**
     * When fromSource equals this value, a final save posts a MediaItemPosition and finishes,
     * instead of opening the preview screen.
     */
    public static final int DEFAULT_FROM = 0;

    public View titleLayout;
    public View zoomLayout;
    public View bottomControl;

    public ImageView playPauseButton;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;

    public TextView fileNameText;
    public TextView infoText;
    public MessageProgressBar progressBar;

    public AudioWaveView waveView;
    public AudioEditModeView editModeView;
    public AudioEditTimeView editTimeView;

    public TranslucentBarLinearLayout translucentLayout;

    /**
     * The loader's loading and cancelled flags are read and set by onBackPressed, onDestroy and
     * exitActivity to stop or skip an in-flight load.
     */
    public PlayerLoader trimSession;
    public AudioPlayer playbackController;
    /**
     * The item currently being edited; it is replaced by each onSoundLoaded call.
     */
    public MediaItem mediaItem;
    /**
     * Baseline copy made in onPreCreate; it is replaced in onSoundLoaded only when a different
     * mediaStoreId was loaded, so reloads of the same store item keep it.
     */
    public MediaItem originalMedia;
    /**
     * Neutral defaults of no fade, unit volume and unit speed; these are passed into the dialogs
     * and compared against the initial snapshot on back press.
     */
    public float fadeIn = 0f, fadeOut = 0f, volume = 1f, speed = 1f;
    /**
     * Both stay -1 when the launching intent omits the extras; itemIndex is only used as the
     * position of the MediaItemPosition posted on save.
     */
    public int fromSource = -1, itemIndex = -1;
    /**
     * needClearSelectedList decides whether onDestroy clears the shared EventBus selection;
     * hasInitialState becomes true once, after the first successful load.
     */
    public boolean needClearSelectedList = true, onlyTrim, hasInitialState, exiting;
    /**
     * Snapshot of clip bounds, mode, fade, volume, speed and path, taken in onSoundLoaded and
     * compared on back press.
     */
    public int initialLeftClip, initialRightClip, initialMode;
    public float initialFadeIn, initialFadeOut, initialVolume, initialSpeed;
    public String initialPath;

    /**
     * When positive, the time elapsed since this value is passed to AudioPreviewActivity as
     * "renderTime" after a save.
     */
    public long launchTime;

    /**
     * Hint bubble shown next to the more-menu in mode 3; any previous bubble is dismissed before a
     * new one replaces it, and onDestroy dismisses it as well.
     */
    private PopupWindow hintPopup;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_trim;
    }

    @Override
    public final boolean onPreCreate(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            mediaItem = intent.getParcelableExtra("audio");
            fromSource = intent.getIntExtra("from", -1);
            itemIndex = intent.getIntExtra("index", -1);
            needClearSelectedList = intent.getBooleanExtra("needClearSelectedList", true);
            onlyTrim = intent.getBooleanExtra("KEY_ONLY_TRIM", false);
        }

        // A VIEW intent that resolves to an item overrides whatever came in the "audio" extra.
        if (intent != null && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_VIEW)) {
            MediaItem fromIntent = MediaUtils.getMediaFromViewIntent(this, intent);
            if (fromIntent != null) {
                mediaItem = fromIntent;
            }
        }

        // Returns true without calling super when no item could be resolved; initView and the load
        // path dereference mediaItem, so the item must be known here.
        if (mediaItem == null) {
            return true;
        }
        // The copy gives onBackPressed something to compare against while a load is running.
        originalMedia = mediaItem.copy();
        // Adds the item to the shared selection only if it is absent, so it never appears twice.
        if (!((ArrayList) EventBus.getInstance().selectedItems).contains(mediaItem)) {
            EventBus.getInstance().setSelected(mediaItem, true);
        }
        super.onPreCreate(bundle);
        return false;
    }

    @Override
    public final void initView(View parent, Bundle bundle) {
        // Setup status bar dimensions
        AppUtils.adjustHeightToStatusBar(parent.findViewById(R.attr.status_bar_space));
        translucentLayout = findViewById(R.attr.parent);
        // Applies window insets as padding so the content clears system bars in full-screen mode.
        translucentLayout.addInsetsListener(new PaddingInsetsListener(this, 8));

        // Toolbar configuration
        Toolbar toolbar = parent.findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 13));
        toolbar.findViewById(R.attr.menu_save).setOnClickListener(this);

        fileNameText = findViewById(R.attr.file_name);
        fileNameText.setText(mediaItem.getFileName());

        titleLayout = toolbar.findViewById(R.attr.title_layout);
        zoomLayout = findViewById(R.attr.zoom_layout);

        zoomInButton = findViewById(R.attr.audio_editor_zoom_in);
        zoomOutButton = findViewById(R.attr.audio_editor_zoom_out);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        waveView = findViewById(R.attr.waveform);
        waveView.setOnWaveListener(this);

        infoText = findViewById(R.attr.audio_editor_info);
        progressBar = findViewById(R.attr.loading);
        bottomControl = parent.findViewById(R.attr.audio_edit_bottom_control);

        playPauseButton = parent.findViewById(R.attr.audio_editor_play_pause);
        playPauseButton.setOnClickListener(this);
        parent.findViewById(R.attr.audio_editor_fade).setOnClickListener(this);
        parent.findViewById(R.attr.audio_editor_start).setOnClickListener(this);
        parent.findViewById(R.attr.audio_editor_seek_backward).setOnClickListener(this);
        parent.findViewById(R.attr.audio_editor_seek_forward).setOnClickListener(this);
        parent.findViewById(R.attr.audio_editor_end).setOnClickListener(this);
        parent.findViewById(R.attr.audio_editor_audio_list).setOnClickListener(this);
        parent.findViewById(R.attr.audio_editor_volume).setOnClickListener(this);

        editModeView = parent.findViewById(R.attr.audio_edit_mode);
        editTimeView = parent.findViewById(R.attr.audio_edit_time);
        editModeView.setOnModeChangedListener(this);
        editTimeView.setOnTimeChangedListener(this);

        // Controls stay disabled until onSoundLoaded or a failure callback re-enables them.
        setControlsEnabled(false);

        // Initialize playback handlers
        playbackController = new AudioPlayer();
        // Player state changes come back through onPlayingChanged, onPlaybackError and
        // onPlaybackComplete.
        playbackController.addListener(this);

        trimSession = new PlayerLoader(playbackController);
        // The activity joins the loader's waiters at most once before the request, so the load's
        // callbacks can reach it.
        ArrayList loaderListeners = trimSession.waiters;
        if (!loaderListeners.contains(this)) {
            loaderListeners.add(this);
        }
        trimSession.request(mediaItem, true);

        // Resets MediaHelper's shared state; a non-empty storage list there counts as an unsaved
        // change in onBackPressed.
        MediaHelper.getInstance().clear2();
        // Applies the mode view's current mode immediately, which sets clipMiddle and the player's
        // playMode before any playback.
        setEditMode(editModeView.getCurrentMode(), true);
        onPlayingChanged(playbackController.isPlaying());

        // Registers with the MediaEditor listener list once; onDestroy removes it.
        ArrayList editorListeners = (ArrayList) MediaEditor.getInstance().listeners;
        if (!editorListeners.contains(this)) {
            editorListeners.add(this);
        }
        // Calling the handler directly refreshes the navigation bar at startup without waiting for
        // a posted event.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This delayed runnable is posted for every result, before the request code is checked.
        MultiRoleHolder.getInstance().postToMainThreadDelayed(new AudioTrimRunnable(this, 1), 230L);
        // 100 is the request code used by the audio-list button; the first selected item replaces
        // the current audio by starting a new load.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ArrayList selected = (ArrayList) EventBus.getInstance().selectedItems;
            if (!AppUtils.isCollectionEmpty(selected)) {
                trimSession.request((MediaItem) selected.get(0), true);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // When the back stack is non-empty, the press goes straight to the default handling, skipping
        // the cancel and unsaved-change checks.
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        if (fragmentCount > 0) {
            super.onBackPressed();
            return;
        }

        // While a load runs, back marks it cancelled and leaves only if the item is still the one
        // originally opened; otherwise the screen stays and the cancelled load is left to wind
        // down.
        if (trimSession != null && trimSession.loading) {
            trimSession.cancelled = true;
            if (originalMedia != null && originalMedia.equals(mediaItem)) {
                super.onBackPressed();
            }
            return;
        }

        // Change detection runs only once a snapshot exists. For example, moving the left clip
        // from 0 to 1200 makes getLeftClipPosition differ from initialLeftClip, which counts as a
        // change.
        if (hasInitialState && waveView != null && mediaItem != null) {
            boolean changed = !((ArrayList) MediaHelper.getInstance().storage).isEmpty()
                    || !TextUtils.equals(mediaItem.dataPath, initialPath)
                    || waveView.getLeftClipPosition() != initialLeftClip
                    || waveView.getRightClipPosition() != initialRightClip;
            if (!changed) {
                // Secondary checks run only when the cheaper ones found nothing. Float.compare
                // treats any bit-level difference as a change, so 1.0 versus 1.0000001 counts.
                if ((editModeView != null && editModeView.getCurrentMode() != initialMode)
                        || Float.compare(fadeIn, initialFadeIn) != 0
                        || Float.compare(fadeOut, initialFadeOut) != 0
                        || Float.compare(volume, initialVolume) != 0
                        || Float.compare(speed, initialSpeed) != 0) {
                    changed = true;
                }
            }
            if (changed) {
                // The confirm action is an AudioTrimRunnable; backing out with no change falls
                // through to the default handler below.
                MediaUtils.showQuitScanDialog(this, R.string.audio_unsaved_exit_tip, new AudioTrimRunnable(this, 2));
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.attr.menu_save:
                // isClickAllowed throttles repeated taps so the interstitial and save runnable
                // aren't queued twice.
                if (AppUtils.isClickAllowed()) {
                    AppBootstrap.showInterstitial(this, new AudioTrimRunnable(this, 0));
                }
                break;
            case R.attr.audio_editor_zoom_out:
                waveView.zoomOut();
                break;
            case R.attr.audio_editor_zoom_in:
                waveView.zoomIn();
                break;
            case R.attr.audio_editor_play_pause:
                // In mode 3 the play button opens export options for the current clip bounds
                // rather than toggling playback.
                if (editModeView.getCurrentMode() == 3) {
                    MediaHelper.getInstance().showExportOptions(this, waveView.getSoundFile(), mediaItem.duration,
                            waveView.getLeftClipPosition(), waveView.getRightClipPosition(), originalMedia.title);
                } else {
                    playbackController.togglePlay();
                }
                break;
            case R.attr.audio_editor_fade:
                if (AppUtils.isClickAllowed()) {
                    // Fade settings are only available in mode 1; other modes show a toast and
                    // return.
                    if (editModeView.getCurrentMode() != 1) {
                        AppUtils.showShortToast(this, R.string.fade_failure);
                        return;
                    }
                    FadeSettingDialog.newInstance(fadeIn, fadeOut, volume).show(getSupportFragmentManager(), null);
                }
                break;
            case R.attr.audio_editor_start:
                if (playbackController.isPlaying()) {
                    // If playback is before the right bound, only the left bound moves. Otherwise
                    // the whole clip is shifted to start at the playback position.
                    if (playbackController.getCurrentPosition() < waveView.getRightClipPosition()) {
                        waveView.setLeftClipPosition(playbackController.getCurrentPosition(), true);
                    } else {
                        // Move the whole clip so that it starts at the playback position, keeping its length
                        AudioWaveView wave = waveView;
                        int position = playbackController.getCurrentPosition();
                        int clipLength = wave.rightClipPosition - wave.leftClipPosition;
                        int duration = wave.getDuration();
                        // Traced example: clip 2000 to 5000 (length 3000), duration 8000, position
                        // 6000. The start becomes 6000, and the end is max(6000, min(9000, 8000))
                        // = 8000, so the clip is cut short at the track's end.
                        int start = Math.max(0, Math.min(position, duration));
                        wave.leftClipPosition = start;
                        wave.rightClipPosition = Math.max(start, Math.min(clipLength + start, duration));
                        wave.scrollIfOutside(wave.leftClipPosition);
                        wave.invalidate();
                        // The wave view's listener is this activity, registered in initView, which
                        // is why the casts hold; both times are pushed into the time view and the
                        // player range.
                        WaveListener listener = wave.waveListener;
                        if (listener != null) {
                            ((AudioTrimActivity) listener).applyStartTime(wave.leftClipPosition, true);
                            ((AudioTrimActivity) wave.waveListener).applyEndTime(wave.rightClipPosition, true);
                        }
                    }
                    // Restarting after the bounds change makes playback follow the new range.
                    playbackController.restartPlayback();
                } else {
                    AppUtils.showShortToast(this, R.string.audio_editor_no_playing);
                }
                break;
            case R.attr.audio_editor_seek_backward:
                if (playbackController.isPlaying()) {
                    playbackController.seekBackward();
                } else {
                    AppUtils.showShortToast(this, R.string.audio_editor_no_playing);
                }
                break;
            case R.attr.audio_editor_seek_forward:
                if (playbackController.isPlaying()) {
                    playbackController.seekForward();
                } else {
                    AppUtils.showShortToast(this, R.string.audio_editor_no_playing);
                }
                break;
            case R.attr.audio_editor_end:
                if (playbackController.isPlaying()) {
                    // The end bound must lie after the left bound; an earlier position only shows
                    // an error toast.
                    if (playbackController.getCurrentPosition() > waveView.getLeftClipPosition()) {
                        waveView.setRightClipPosition(playbackController.getCurrentPosition(), true);
                    } else {
                        AppUtils.showShortToast(this, R.string.audio_editor_end_error);
                    }
                } else {
                    AppUtils.showShortToast(this, R.string.audio_editor_no_playing);
                }
                break;
            case R.attr.audio_editor_audio_list:
                // Playback is paused before leaving for the picker; the pick comes back through
                // onActivityResult with request code 100.
                playbackController.pause();
                if (AppUtils.isClickAllowed()) {
                    // Resets the shared selection mode before opening the picker with type 4.
                    EventBus.getInstance().selectionMode = 0;
                    Intent intent = new Intent(this, AudioSelectActivity.class);
                    intent.putExtra("type", 4);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.attr.audio_editor_volume:
                if (AppUtils.isClickAllowed()) {
                    // The dialog is seeded with the current volume and speed so it opens on the
                    // active values.
                    float currentVolume = volume;
                    float currentSpeed = speed;
                    TrimVolumeSpeedDialog dialog = new TrimVolumeSpeedDialog();
                    Bundle args = new Bundle();
                    args.putFloat("volume", currentVolume);
                    args.putFloat("speed", currentSpeed);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.attr.menu_more:
                if (AppUtils.isClickAllowed()) {
                    // The popup reports back to this activity through its target field.
                    EditMenuPopup popup = new EditMenuPopup(this, true);
                    popup.target = this;
                    popup.show(view);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDestroy() {
        // The popup is dismissed before super.onDestroy so its window is not left attached to a
        // dead activity.
        if (hintPopup != null) {
            hintPopup.dismiss();
            hintPopup = null;
        }
        super.onDestroy();
        // Cancels the guide animation so it stops calling into a destroyed view.
        if (waveView != null && waveView.guideAnimator != null) {
            waveView.guideAnimator.cancel();
            waveView.guideAnimator = null;
        }
        // Shared singletons outlive the activity, so their editor state is cleared and this
        // listener is unregistered.
        MediaHelper.getInstance().clear2();
        MediaEditor.getInstance().stopAll();
        ((ArrayList) MediaEditor.getInstance().listeners).remove(this);
        // The player is unhooked before release so a late state change can't call back into this
        // activity.
        if (playbackController != null) {
            playbackController.removeListener(this);
            playbackController.release();
        }
        // Leaves the loader's waiters and marks any load still running as cancelled.
        if (trimSession != null) {
            trimSession.waiters.remove(this);
            trimSession.cancelled = true;
        }
        // The shared selection is kept only when the launching intent passed needClearSelectedList
        // = false.
        if (needClearSelectedList) {
            EventBus.getInstance().clear();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The null check guards a pause that arrives before initView has created the player.
        if (playbackController != null) {
            playbackController.pause();
        }
    }

    @Override
    public final void onPlaybackError(int i) {
        AppUtils.showShortToast(this, R.string.play_unknown_error);
    }

    @Override
    public final void onPlayingChanged(boolean z) {
        // Keeps the play/pause icon and the wave cursor in step with the player.
        playPauseButton.setSelected(z);
        waveView.setPlaying(z);
        waveView.setCurrentPosition(playbackController.getCurrentPosition());
    }

    @Override
    public final void onPlaybackComplete() {
        playbackController.handleCompletion();
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // translucentLayout is null until initView runs, so an event before then is ignored.
        if (translucentLayout != null) {
            runTask(new RefreshNavigationTask(this, 10));
        }
    }

    @Override
    public final void onSoundLoaded(MediaItem item, MediaHelper result) {
        // A different store id means a new file was picked, so the baseline moves to it. Save
        // reloads copy the old id in first and so keep the baseline.
        if (item.mediaStoreId != originalMedia.mediaStoreId) {
            originalMedia = item.copy();
        }
        mediaItem = item;
        progressBar.setVisibility(View.GONE);
        setControlsEnabled(true);
        fileNameText.setText(item.getFileName());

        // Resets the time view to zero start and end, with the new duration as its maximum.
        AudioEditTimeView timeView = editTimeView;
        timeView.maxTime = item.duration;
        timeView.startTime = 0;
        timeView.endTime = 0;
        timeView.refreshTimes();

        AudioWaveView wave = waveView;
        int itemDuration = item.duration;
        WaveformData model = wave.waveModel;
        // The loader result carries the parsed file in storage and the sample array in helper.
        AudioFileParser loadedFile = (AudioFileParser) result.storage;
        model.audioFile = loadedFile;
        model.samples = (float[]) result.helper;
        model.zoomLevel = 3;
        int numFrames = loadedFile.frameCount;
        int samplesPerFrame = loadedFile.frameSize;
        int sampleRate = loadedFile.sampleRate;
        // Frames times samples-per-frame over the rate, times 1000, capped by the item duration.
        // For example, 1000 frames × 1152 samples at 44100 Hz gives about 26122. The float math
        // avoids int overflow, and a rate of 0 yields 0.
        model.sampleCount = Math.min(
                (int) (sampleRate > 0 ? numFrames * 1000.0F * samplesPerFrame / sampleRate : 0.0F), itemDuration);
        model.computeEnvelope();
        wave.scrollPosition = 0;
        wave.postInvalidate();
        // Clip bounds are reset for the new waveform.
        waveView.resetClipRange(false);

        // Update zoom button states after loading
        updateZoomButtons();

        AudioFileParser param = waveView.getSoundFile();
        if (param != null) {
            String format = param.getFormatName().concat(",");
            String sampleRateText = ColorInterpolator.concat(param.sampleRate, "Hz,", new StringBuilder());
            String bitRate = ColorInterpolator.concat(param.bitRate, "kbps,", new StringBuilder());
            // item.duration / 1000 is integer division done before the cast, so 12345 ms shows as
            // "12.0 seconds".
            String duration = (float) (item.duration / 1000) + " seconds";
            infoText.setText(format + sampleRateText + bitRate + duration);
        } else {
            infoText.setText("");
        }

        onPlayingChanged(playbackController.isPlaying());
        // Short tracks get zoomed in automatically. An 8000 ms track gets three zoom-ins in total,
        // and a 12000 ms track gets two.
        if (waveView.getDuration() < 15000) {
            waveView.zoomIn();
            waveView.zoomIn();
        }
        if (waveView.getDuration() < 10000) {
            waveView.zoomIn();
        }
        // The clip guide is shown until the "key_clip_guide" preference is turned off.
        boolean showGuide = PrefsCleaner.getInstance().getBoolean("key_clip_guide", true);
        waveView.setShowGuide(showGuide);
        // Capture the initial state for change-detection on back press
        if (!hasInitialState && waveView != null && mediaItem != null) {
            initialLeftClip = waveView.getLeftClipPosition();
            initialRightClip = waveView.getRightClipPosition();
            initialFadeIn = fadeIn;
            initialFadeOut = fadeOut;
            initialVolume = volume;
            initialSpeed = speed;
            initialMode = editModeView != null ? editModeView.getCurrentMode() : 1;
            initialPath = mediaItem.dataPath;
            hasInitialState = true;
        }
    }

    @Override
    public final void onWaveLoadStart() {
        setControlsEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        progressBar.setMessage(getString(R.string.wave_load_progress, 0) + "%");
    }

    @Override
    public final void onWaveLoadProgress(int i) {
        progressBar.setMessage(getString(R.string.wave_load_progress, i) + "%");
    }

    @Override
    public final void onProgressChanged2(int i, int i2) {
    }

    @Override
    public final void onWaveLoadError() {
        // After a failure, controls come back only if the player is already prepared, so an
        // unplayable item stays locked.
        setControlsEnabled(playbackController.isPrepared());
        progressBar.setVisibility(View.GONE);
        MediaItemHolder params = MediaUtils.createMusicDialog(this);
        params.message = getString(R.string.load_wave_error);
        params.positiveText = getString(R.string.ok);
        CommonDialog.showMessage(this, params);
    }

    @Override
    public final void onLoadFailed() {
        setControlsEnabled(playbackController.isPrepared());
        progressBar.setVisibility(View.GONE);
        AppUtils.showShortToast(this, R.string.invalid_file);
    }

    @Override
    public final void onTranscodeStart() {
        setControlsEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        progressBar.setMessage(getString(R.string.transcode_progress_2, 0) + "%");
    }

    @Override
    public final void onTranscodeProgress(int i) {
        progressBar.setMessage(getString(R.string.transcode_progress_2, i) + "%");
    }

    @Override
    public final void onProgressDone() {
        setControlsEnabled(playbackController.isPrepared());
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onTranscodeError() {
        setControlsEnabled(playbackController.isPrepared());
        progressBar.setVisibility(View.GONE);
        AppUtils.showShortToast(this, R.string.transcode_unknown_error);
    }

    public final void applyStartTime(int seconds, boolean apply) {
        // With apply false, nothing changes.
        if (apply) {
            editTimeView.setStartTime(seconds);
            playbackController.rangeStart = seconds;
        }
    }

    public final void applyEndTime(int seconds, boolean apply) {
        // Clears the preview item that action 4 of handleSaveResult stored, even when apply is
        // false.
        MediaHelper.getInstance().helper = null;
        if (apply) {
            editTimeView.setEndTime(seconds);
            playbackController.rangeEnd = seconds;
        }
    }

    @Override
    public final void onMediaItemChanged(MediaItem item) {
    }

    public final void checkPlaybackBounds() {
        int leftClip = waveView.getLeftClipPosition();
        int rightClip = waveView.getRightClipPosition();
        int position = playbackController.getCurrentPosition();

        // With clipMiddle (any mode except 2), playback is kept inside the clip. For example, with
        // a clip of 1000 to 4000, a position of 500 jumps back to the clip start.
        if (waveView.clipMiddle) {
            if (position < leftClip || position > rightClip) {
                playbackController.resetToClipStart();
                waveView.setCurrentPosition(playbackController.getCurrentPosition());
            }
        } else if (editModeView.getCurrentMode() == 2 && position >= leftClip && position < rightClip) {
            playbackController.skipClip();
        }
        AudioEditTimeView timeView = editTimeView;
        // Clears the highlight on both time fields once the bounds check has run.
        timeView.startTimeLayout.setSelected(false);
        timeView.endTimeLayout.setSelected(false);
    }

    public final void handleSaveResult(int action, MediaItem item) {
        Objects.toString(item);
        progressBar.setVisibility(View.GONE);

        // Action 1 reloads the result under the current store id so onSoundLoaded keeps the
        // baseline. Action 2 does the same but also clears MediaHelper and returns to mode 1.
        if (action == 1) {
            item.mediaStoreId = mediaItem.mediaStoreId;
            trimSession.request(item, false);
            AppUtils.showShortToast(this, R.string.clipboard_cutting);
        } else if (action == 2) {
            item.mediaStoreId = mediaItem.mediaStoreId;
            MediaHelper.getInstance().clear2();
            trimSession.request(item, false);
            editModeView.selectMode(1, true);
        } else if (action == 3) {
            // Action 3 is the final save. onlyTrim returns the item to the caller, DEFAULT_FROM
            // posts it with its index, and any other source opens the preview screen.
            if (mediaItem.originalData == null) {
                t_2.addItems(AppUtils.singletonList(item));
            }

            EventBus.getInstance().notifyChanged(1);
            if (onlyTrim) {
                AppUtils.showShortToast(this, R.string.save_success);
                Intent intent = new Intent();
                intent.putExtra("KEY_AUDIO", item);
                setResult(RESULT_OK, intent);
                finish();
            } else if (fromSource == DEFAULT_FROM) {
                AppUtils.showShortToast(this, R.string.save_success);
                EventBus bus = EventBus.getInstance();
                int index = itemIndex;
                MediaItemPosition itemPosition = new MediaItemPosition();
                itemPosition.item = item;
                itemPosition.position = index;
                bus.post(itemPosition);
                finish();
            } else {
                if (launchTime > 0) {
                    long duration = System.currentTimeMillis() - launchTime;
                    Intent intent = new Intent(this, AudioPreviewActivity.class);
                    intent.putExtra("audio", item);
                    intent.putExtra("renderTime", duration);
                    startActivity(intent);
                } else {
                    AudioPreviewActivity.start(this, item);
                }
                AppUtils.showShortToast(this, R.string.save_success);
            }
        } else if (action == 4) {
            // Action 4 keeps the item in MediaHelper.helper for the preview dialog; applyEndTime
            // clears it again.
            MediaHelper.getInstance().helper = item;
            AudioPreviewDialog dialog = new AudioPreviewDialog();
            Bundle args = new Bundle();
            args.putParcelable("audio", item);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Zoom buttons follow the wave model's zoom limits; call this after any zoom-level change.
     */
    public final void updateZoomButtons() {
        zoomInButton.setEnabled(waveView.waveModel.canZoomIn());
        zoomOutButton.setEnabled(waveView.waveModel.canZoomOut());
    }

    public final void setEditMode(int mode, boolean now) {
        // With now false, nothing is applied.
        if (now) {
            // Only mode 2 turns clipMiddle off, which switches checkPlaybackBounds from confining
            // playback to skipping the clip.
            waveView.setClipMiddle(mode != 2);
            AudioPlayer controller = playbackController;
            // The transition uses the previous playMode. Going from 1 to 2 forces playState 4, and
            // entering mode 1 from elsewhere with playState 4 sets it to 3.
            if (controller.playMode == 1) {
                if (mode == 2) {
                    controller.playState = 4;
                }
            } else if (mode == 1 && controller.playState == 4) {
                controller.playState = 3;
            }
            controller.playMode = mode;
            editTimeView.setPlayMode(mode);
            if (mode == 3) {
                playbackController.pause();
                // In mode 3 the hint bubble appears only while MediaHelper's storage is empty. It
                // is skipped when the more-menu view is absent.
                if (((ArrayList) MediaHelper.getInstance().storage).isEmpty()) {
                    View target = titleLayout.findViewById(R.attr.menu_more);
                    if (target == null) {
                        return;
                    }
                    if (hintPopup != null) {
                        hintPopup.dismiss();
                    }
                    PopupWindow popupWindow = new PopupWindow(this);
                    hintPopup = popupWindow;
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    popupWindow.setOutsideTouchable(true);
                    // -2 is WRAP_CONTENT, so the popup sizes to the bubble.
                    popupWindow.setWidth(-2);
                    popupWindow.setHeight(-2);
                    popupWindow.setAnimationStyle(0);

                    View bubble = LayoutInflater.from(this).inflate(R.layout.bubble_view, null);
                    View arrowView = bubble.findViewById(R.attr.arrow);
                    // Measured unspecified so the arrow has a size before its margin is set.
                    arrowView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
                    // The right margin is half the menu button's width minus 14 dp, which lines
                    // the arrow up under the button.
                    params.rightMargin = (target.getWidth() / 2) - AppUtils.dpToPx(this, 14f);
                    arrowView.setLayoutParams(params);

                    popupWindow.setContentView(bubble);
                    popupWindow.showAsDropDown(target, AppUtils.dpToPx(this, 12f), 0);
                }
            }
        }
    }

    public final void setControlsEnabled(boolean enabled) {
        waveView.setEnabled(enabled);
        AppUtils.setEnabledRecursive(titleLayout, enabled, null);
        AppUtils.setEnabledRecursive(zoomLayout, enabled, null);
        AppUtils.setEnabledRecursive(editModeView, enabled, null);
        AppUtils.setEnabledRecursive(editTimeView, enabled, null);

        // The bottom bar is toggled through an AppHelper passed as the third argument, unlike the
        // other groups, which pass null.
        AppUtils.setEnabledRecursive(bottomControl, enabled, new AppHelper(16));
    }

    /**
     * Launches the editor with the item in the "audio" extra, which onPreCreate reads.
     */
    public static void start(Context context, MediaItem item) {
        Intent intent = new Intent(context, AudioTrimActivity.class);
        intent.putExtra("audio", item);
        context.startActivity(intent);
    }

    // Leaves the editor without the unsaved-changes check of onBackPressed()
    public static void exitActivity(AudioTrimActivity activity) {
        // The load is cancelled and the shared editor state cleared before leaving, as onDestroy
        // would also do.
        if (activity.trimSession != null) {
            activity.trimSession.cancelled = true;
        }
        activity.exiting = true;
        MediaHelper.getInstance().clear2();
        MediaEditor.getInstance().stopAll();
        activity.superOnBackPressed();
    }

    @Override
    public final void onResult(Object result) {
        // Dialog results are routed by holder type: FloatStateHolder values go to applyFloatState
        // and FloatHolder values to applyFloat.
        if (result instanceof FloatStateHolder) {
            FloatStateHolder stateHolder = (FloatStateHolder) result;
            playbackController.applyFloatState(stateHolder.value);
        } else if (result instanceof FloatHolder) {
            FloatHolder floatHolder = (FloatHolder) result;
            playbackController.applyFloat(floatHolder.value);
        }
    }

    /**
     * Gives the static exitActivity a way to reach the base back handler, bypassing this class's
     * override and its unsaved-change check.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
