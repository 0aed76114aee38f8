/*
 * Lets the user choose a time range of one video and export it as a GIF. The video arrives as the
 * "data" intent extra, and the screen closes if it is missing. The trim bar, the two fine-adjust
 * views and the shared player behind PlayerBridge are kept in step: every change to trimStart or
 * trimEnd updates the player's start and end, the adjust views' current times and their allowed
 * ranges. Save pauses playback and hands off to VideoGifTask unless a render is already running.
 * The FFmpeg callbacks update the progress view and clean up partial output.
 */
package com.prisario.convert.activity;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.audio.util.BitmapListener;
import app.audio.util.MediaUtils;
import app.audio.util.ThumbnailLoader;
import app.audio2.MediaPlayerFragment;
import app.common.AppBootstrap;
import app.common.EventBusFragment;
import app.convert.ui.DispatchRunnable2;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.MediaScanCallback;
import app.convert.ui.TabConfigCallback;
import app.feedback.RefreshNavigationTask;
import app.playback.PlayerBridge;
import app.render.RenderManager;
import app.util.AppUtils;
import app.util.MultiRoleHolder;
import media.model.IndexFlagPair;
import media.model.IndexHolder;
import video.task.VideoGifTask;

import com.prisario.videoconvert.activity.VideoExportSuccessActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.libView.VideoTrimView;
import com.prisario.videoconvert.player.FadingPlaybackController;
import com.prisario.videoconvert.view.ConvertToMp3ProgressView;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.prisario.videoconvert.view.MicroAdjustView;
import com.prisario.videoconvert.view.ItemActionCallback;
import com.lb.library.translucent.TranslucentBarFrameLayout;

import config.AppConfig;
import event.VipChangeEvent;
import org.greenrobot.eventbus.Subscribe;
import mime.MimeUtils;

import media.video.to.mp3.convert.R;

import java.io.File;
import java.util.Date;

/**
 * Receives trim-bar drags, thumbnail bitmaps, menu clicks, FFmpeg job events and fine-adjust
 * changes from MicroAdjustView through onItemAction.
 */
public class VideoConvertGifActivity extends BaseActivity implements VideoTrimView.onSeekToProgressListener,
        BitmapListener, View.OnClickListener,
        FfmpegServiceWrapper.CutCallback, ItemActionCallback
{
    public static final int defaultValue = 0;

    public VideoTrimView trimView;
    public MicroAdjustView minAdjustView;
    public MicroAdjustView maxAdjustView;
    public MediaItem mediaItem;
    public String outputPath;
    public int duration;
    /**
     * Cleared by doStart and set by doError; doFinish checks it so a failed job is not published
     * as a result.
     */
    public boolean hasError;
    public ConvertToMp3ProgressView progressView;
    public TranslucentBarFrameLayout parentLayout;

    /**
     * Stores the allowed range minTime..maxTime on the adjust view. isStartTime is set true only
     * for the view whose id is max_view.
     */
    public static void setupAdjustView(MicroAdjustView micro, int minTime, int maxTime) {
        int id = micro.getId();
        boolean flag;
        if (id == R.attr.max_view)
        {
            flag = true;
        } else
        {
            flag = false;
        }

        micro.minTime = minTime;
        micro.maxTime = maxTime;
        micro.isStartTime = flag;
    }

    @Override
    public final void onResult(Object obj) {
        // An IndexHolder moves the trim bar's progress marker to its index.
        if (obj instanceof IndexHolder) {
            IndexHolder caca = (IndexHolder)obj;
            trimView.updateProgress(caca.index);
        }
    }

    @Override
    public final void onItemAction(int action, View view) {
        int id = view.getId();
        if (id == R.attr.min_view)
        {
            mediaItem.trimStart = action;
            PlayerBridge.getInstance().setStartPosition(mediaItem.trimStart);
        }
        else
        {
            mediaItem.trimEnd = action;
            PlayerBridge.getInstance().setEndPosition(mediaItem.getDisplayDuration());
        }
        PlayerBridge.getInstance().seekTo(mediaItem.trimStart);
        trimView.setTrimTime(mediaItem.trimStart, mediaItem.getDisplayDuration());
        setupAdjustView(minAdjustView, 0, mediaItem.getDisplayDuration() - 1000);
        setupAdjustView(maxAdjustView, mediaItem.trimStart + 1000, mediaItem.duration);
    }

    @Override
    public final void initView(View root, Bundle saveInstance) {
        CustomToolbarLayout toolbarLayout = findViewById(R.attr.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.video_to_gif));

        parentLayout = findViewById(R.attr.parent);
        parentLayout.addInsetsListener(
                new PaddingInsetsListener(this, 25));

        trimView = findViewById(R.attr.video_trim_view);
        // The player fragment is added only on a fresh start; after recreation the fragment
        // manager restores the existing one, so no duplicate is added.
        if (saveInstance == null)
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction bt = fm.beginTransaction();
            bt.replace(R.attr.fl_play, MediaPlayerFragment
                    .newInstance(mediaItem), MediaPlayerFragment.class.getName());
            bt.commitAllowingStateLoss();
        }
        // Each setup resets the end to the full duration in mode 0, while trimStart keeps whatever
        // value the item arrived with.
        mediaItem.trimMode = 0;
        mediaItem.trimEnd = mediaItem.duration;
        trimView.setMode(0);
        trimView.setTotalTime(mediaItem.duration);
        trimView.setTime(mediaItem.trimStart, mediaItem.getDisplayDuration());
        trimView.setPlay(true);
        trimView.setOnSeekToProgressListener(this);

        minAdjustView = findViewById(R.attr.min_view);
        maxAdjustView = findViewById(R.attr.max_view);

        minAdjustView.setOnSelectTimeChangedListener(this);
        maxAdjustView.setOnSelectTimeChangedListener(this);
        // The initial ranges keep the two handles at least 1000 apart: start within
        // 0..duration-1000, end within 1000..duration.
        setupAdjustView(minAdjustView, 0, mediaItem.duration - 1000);
        setupAdjustView(maxAdjustView, 1000, mediaItem.duration);
        minAdjustView.setCurTime(mediaItem.trimStart);
        maxAdjustView.setCurTime(mediaItem.getDisplayDuration());

        // Thumbnails arrive later through onBitmapReady, which hands each bitmap to the trim bar.
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader();
        thumbnailLoader.callback = this;
        thumbnailLoader.load(trimView, mediaItem);

        progressView = findViewById(R.attr.convert_progress_view);
        progressView.setOnCancelMergeListener(new TabConfigCallback(4));

        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_to_gif_layout;
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        mediaItem = getIntent().getParcelableExtra("data");
        if (mediaItem == null)
        {
            finish();
            return true;
        }
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final void doCancel(boolean flag) {
        // A cancelled job's partial file is deleted and the progress view reset; the screen stays
        // open so the user can save again.
        if (outputPath != null)
        {
            AppUtils.deleteRecursively(new File(outputPath));
        }
        progressView.setVisibility(View.GONE);
        progressView.setProgress(0);
    }

    @Override
    public final void doError() {
        // Marks the failure first so a doFinish that follows does not publish the deleted file.
        hasError = true;
        if (outputPath != null)
        {
            AppUtils.deleteRecursively(new File(outputPath));
        }
        progressView.setVisibility(View.GONE);
        progressView.setProgress(0);
    }

    @Override
    public final void doFinish() {
        doProgress(100);
        // Progress is still set to 100 before returning on a failed job.
        if (hasError) {
            return;
        }
        String path = outputPath;
        MediaItem item = new MediaItem();
        // The GIF is described with outputType 6 and mediaType 2 before being scanned; the
        // DispatchRunnable2 is posted 500 ms later on the main thread.
        item.outputType = 6;
        item.duration = duration;
        item.mediaId = -1;
        item.dataPath = path;
        item.mediaType = 2;
        item.title = AppUtils.getFileName(path, false);
        item.extension = AppUtils.getFileExtension(item.dataPath, false);
        item.spell = MediaUtils.toPinyinInitials(item.title);
        item.folder = new File(path).getParent();
        item.state = 0;
        item.date = new Date().getTime();
        item.mimeType = MimeUtils.getMimeType(path);
        MediaScannerConnection.scanFile(this, new String[]{outputPath}, null, new MediaScanCallback(item, 1));
        VideoExportSuccessActivity.start(this, duration, outputPath);
        MultiRoleHolder.getInstance().postToMainThreadDelayed(new DispatchRunnable2(this, 12), 500L);
    }

    @Override
    public final void doProgress(int progress) {
        progressView.setProgress(progress);
    }

    @Override
    public final void doStart() {
        hasError = false;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        trimView.updatedata(bitmap);
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    /**
     * Sends the time and a seek-complete flag to whatever fragment sits in fl_play. A missing
     * fragment or one of another type throws, and the exception is printed and swallowed so a seek
     * never crashes the screen.
     */
    public final void seekPlayerTo(int time, boolean isSeekComplete) {
        try {
            EventBusFragment fragment = (EventBusFragment) getSupportFragmentManager().findFragmentById(R.attr.fl_play);
            fragment.onResult(new IndexFlagPair(time, isSeekComplete));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        // While an export is running, back opens the cancel dialog instead of leaving.
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.attr.tv_add) {
            // Only one render can run at a time; if one is busy the user gets a toast and nothing
            // is started.
            if (RenderManager.getInstance().isBusy()) {
                AppUtils.showShortToast(VideoConvertGifActivity.this, R.string.vtm_render_running);
            } else {
                // Playback is paused before the interstitial, and VideoGifTask then carries out
                // the save.
                PlayerBridge.getInstance().pause();
                AppBootstrap.showInterstitial(this, new VideoGifTask(VideoConvertGifActivity.this));
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        View view = menu.findItem(R.attr.menu_add).getActionView();
        TextView textView = view.findViewById(R.attr.tv_add);
        textView.setText(R.string.vt_save);
        textView.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops any FFmpeg job still running when the screen is destroyed.
        FfmpegServiceWrapper.get().killTask(true);
    }

    @Override
    public final void onLeftProgress(long progress, boolean fromUser) {
        // The player seeks only for user drags, so programmatic moves of the left handle do not
        // jump playback; the start position and the adjust views are updated either way.
        mediaItem.trimStart = (int) progress;
        if (fromUser) {
            PlayerBridge.getInstance().seekTo(mediaItem.trimStart);
        }
        PlayerBridge.getInstance().setStartPosition(mediaItem.trimStart);
        minAdjustView.setCurTime(mediaItem.trimStart);
        maxAdjustView.setCurTime(mediaItem.getDisplayDuration());
        setupAdjustView(minAdjustView, 0, mediaItem.getDisplayDuration() - 1000);
        setupAdjustView(maxAdjustView, mediaItem.trimStart + 1000, mediaItem.duration);
    }

    @Override
    public final void onRightProgress(long progress, boolean fromUser) {
        // Moving the right handle changes only the end position; playback is not repositioned.
        mediaItem.trimEnd = (int) progress;
        PlayerBridge.getInstance().setEndPosition(mediaItem.getDisplayDuration());
        minAdjustView.setCurTime(mediaItem.trimStart);
        maxAdjustView.setCurTime(mediaItem.getDisplayDuration());
        setupAdjustView(minAdjustView, 0, mediaItem.getDisplayDuration() - 1000);
        setupAdjustView(maxAdjustView, mediaItem.trimStart + 1000, mediaItem.duration);
    }

    @Override
    public final void onSeekProgress(long progress) {
        // During a drag the fragment is told that the seek is not complete; onProgressStopTouch
        // sends the final position with the flag set and also seeks the shared player.
        seekPlayerTo((int) progress, false);
    }

    @Override
    public final void onProgressTouch() {
    }

    @Override
    public final void onProgressStopTouch(long progress) {
        int position = (int) progress;
        seekPlayerTo(position, true);
        PlayerBridge.getInstance().seekTo(position);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The shared player is assumed to be a FadingPlaybackController here; fadeMode is set only
        // when a player exists. The range is reapplied and playback returns to the trim start
        // every time the screen resumes.
        FadingPlaybackController player = (FadingPlaybackController)PlayerBridge.getInstance().player;
        if (player != null) {
            player.fadeMode = 1;
        }
        PlayerBridge.getInstance().setStartPosition(mediaItem.trimStart);
        PlayerBridge.getInstance().setEndPosition(mediaItem.getDisplayDuration());
        PlayerBridge.getInstance().seekTo(mediaItem.trimStart);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with onResume, which reapplies the range, so playback never continues while the
        // screen is hidden.
        PlayerBridge.getInstance().pause();
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // Skipped until initView has set parentLayout; the navigation refresh needs the views to
        // exist.
        if(parentLayout!=null)
        runTask(new RefreshNavigationTask(this, 27));
    }
}
