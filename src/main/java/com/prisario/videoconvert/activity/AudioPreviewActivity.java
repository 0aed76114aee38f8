/*
 * onPreCreate reads the MediaItem and closes the screen when none is given; initView fills the
 * labels and wires the controls. The PlaybackManager listener callbacks update the play button,
 * seek bar and times only while the manager's current item equals this one. @Subscribe handlers
 * react to rename and VIP changes. Playback pauses on stop and is released on destroy.
 */
package com.prisario.videoconvert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.translucent.TranslucentBarLinearLayout;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.libUtil.ExecutorFactory;

import org.greenrobot.eventbus.Subscribe;

import app.audio.task.TaskRunnable;
import app.audio.util.MediaUtils;
import app.common.MediaItemListener;
import app.convert.ui.PaddingInsetsListener;
import app.dialog2.ItemMoreDialog;
import app.feedback.RefreshNavigationTask;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import app.util.TimeFormatUtils;
import config.AppConfig;
import event.RenameEvent;
import event.VipChangeEvent;
import app.support.MultiDelegate;
import media.video.to.mp3.convert.R;

/**
 * Review of one saved audio (extras "audio" and, from the trim screen, "renderTime" in ms): its
 * name, folder, size and length, playback with a seek bar, share, the item's action menu, and the
 * home/output menu of the result screens. An item whose file is gone on return is taken out of
 * the output list.
 */
public class AudioPreviewActivity extends BaseActivity implements MediaItemListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Replaced by afterRename. Its equals is what tells whether the shared player currently holds
     * this item.
     */
    public MediaItem mediaItem;
    /**
     * Extra render time in ms; when it is 0 (the extra is absent) it is left out of the info line.
     */
    public long renderTime;
    public TranslucentBarLinearLayout translucentLayout;
    public ImageView playPauseButton;
    public SeekBar seekBar;
    public TextView currentTimeView;
    public TextView totalTimeView;

    /**
     * Passes no renderTime, so the info line shows only folder, size and length.
     */
    public static void start(Activity activity, MediaItem item) {
        Intent intent = new Intent(activity, AudioPreviewActivity.class);
        intent.putExtra("audio", item);
        activity.startActivity(intent);
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        mediaItem = getIntent().getParcelableExtra("audio");
        renderTime = getIntent().getLongExtra("renderTime", 0L);
        // With no item the screen finishes at once, and the base onPreCreate is not called.
        if (mediaItem == null) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_preview;
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        AppUtils.adjustHeightToStatusBar(rootView.findViewById(R.attr.status_bar_space));
        translucentLayout = findViewById(R.attr.parent);
        translucentLayout.addInsetsListener(new PaddingInsetsListener(this, 4));
        Toolbar toolbar = findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_save);
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 24));
        toolbar.inflateMenu(R.menu.menu_activity_ringtone_save_later);
        toolbar.setOnMenuItemClickListener(new MultiDelegate(this, 9));

        ((TextView) findViewById(R.attr.item_title)).setText(mediaItem.getFileName());
        // File.length returns 0 for a missing file, so the size then shows as zero rather than
        // failing.
        String info = mediaItem.folder + "\n" + MediaUtils.formatFileSize(new java.io.File(mediaItem.dataPath).length())
                + " | " + TimeFormatUtils.formatDuration(mediaItem.duration);
        if (renderTime > 0) {
            // The cast to int holds for any render time under about 24 days in ms.
            info = info + " | " + TimeFormatUtils.formatDuration((int) renderTime);
        }
        ((TextView) findViewById(R.attr.item_subtitle)).setText(info);

        playPauseButton = findViewById(R.attr.play_pause);
        playPauseButton.setOnClickListener(this);
        seekBar = findViewById(R.attr.progress);
        // A negative duration is clamped to 0; the player's own duration replaces this max later
        // in onProgressChanged2.
        seekBar.setMax(Math.max(mediaItem.duration, 0));
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeView = findViewById(R.attr.current_time);
        totalTimeView = findViewById(R.attr.total_time);
        totalTimeView.setText(TimeFormatUtils.formatDuration(mediaItem.duration));
        findViewById(R.attr.set_share).setOnClickListener(this);
        findViewById(R.attr.more).setOnClickListener(this);
        // Paired with removeListener in onDestroy.
        PlaybackManager.getInstance().addListener(this);
        // Called once by hand so the navigation task also runs at start; translucentLayout is
        // already set at this point, so the guard passes.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.attr.play_pause) {
            // If the player already holds this item, play() continues it; otherwise prepare loads
            // this item in its place.
            if (mediaItem.equals(PlaybackManager.getInstance().getMediaItem())) {
                PlaybackManager.getInstance().play();
            } else {
                PlaybackManager.getInstance().prepare(mediaItem, true);
            }
        } else if (id == R.attr.set_share) {
            MediaUtils.shareMedia(this, mediaItem);
        } else if (id == R.attr.more) {
            ItemMoreDialog dialog = new ItemMoreDialog();
            Bundle args = new Bundle();
            args.putParcelable("audio", mediaItem);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after create, on the io executor rather
        // than the main thread.
        ExecutorFactory.io().execute(new TaskRunnable(this, 29));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pausing on stop silences playback as soon as the screen leaves view; the player itself
        // is released only in onDestroy.
        PlaybackManager.getInstance().pause();
    }

    @Override
    public final void onDestroy() {
        PlaybackManager.getInstance().removeListener(this);
        // The listener is removed before release, so callbacks from the release do not reach a
        // screen that is being destroyed.
        PlaybackManager.getInstance().release();
        super.onDestroy();
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // Before initView, translucentLayout is null, so an event that arrives that early is
        // ignored.
        if (translucentLayout != null) {
            runTask(new RefreshNavigationTask(this, 6));
        }
    }

    @Subscribe
    public void afterRename(RenameEvent event) {
        // Any rename event replaces the item shown here and its title.
        mediaItem = event.item;
        ((TextView) findViewById(R.attr.item_title)).setText(mediaItem.getFileName());
    }

    @Override
    public final void onMediaItemChanged(MediaItem item) {
        // Reuses onPlayingChanged with the player's current state, so the button matches the newly
        // loaded item.
        onPlayingChanged(PlaybackManager.getInstance().player.isPlaying());
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        boolean current = mediaItem.equals(PlaybackManager.getInstance().getMediaItem());
        // Shows pause only when this item is loaded and playing; while another item plays, the
        // button stays on play.
        playPauseButton.setImageResource(current && isPlaying ? R.drawable.vt_vector_pause : R.drawable.vt_vector_play);
    }

    @Override
    public final void onProgressChanged2(int duration, int position) {
        // Progress reports for another item are ignored.
        if (!mediaItem.equals(PlaybackManager.getInstance().getMediaItem())) {
            return;
        }
        // A duration of 0 or below, for example before the player is prepared, keeps the previous
        // max and total label.
        if (duration > 0) {
            seekBar.setMax(duration);
            totalTimeView.setText(TimeFormatUtils.formatDuration(duration));
        }
        // A progress set from code arrives in onProgressChanged with fromUser false, so it does
        // not seek the player back.
        seekBar.setProgress(position);
        currentTimeView.setText(TimeFormatUtils.formatDuration(position));
    }

    @Override
    public final void onPlaybackComplete() {
    }

    @Override
    public final void onPlaybackError(int errorCode) {
        // Every error code gives the same toast.
        AppUtils.showShortToast(this, R.string.invalid_file);
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Seeks only on user drags and only while this item is loaded, once for each change during
        // the drag.
        if (fromUser && mediaItem.equals(PlaybackManager.getInstance().getMediaItem())) {
            PlaybackManager.getInstance().seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
    }
}
