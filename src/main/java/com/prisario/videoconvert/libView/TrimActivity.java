/*
 * Lets the user pick a time range across one or more video files that are shown as one continuous
 * timeline, plays that range back, and cuts it to a result file with an ffmpeg task. The launch
 * helpers pack the source paths, the result path and the total time into an Intent, and initData
 * reads them back. A MediaPlayer plays one file at a time. mPlayTotalTime and mDurationList map a
 * position on the combined timeline to a file index and an offset within that file, and a
 * background thread fills mDurationList while it extracts thumbnails. Playback starts only once
 * the surface, the video size, the player's preparation and the resumed state are all ready, and
 * CustomHandler polls the position every 40 ms to drive the progress views.
 */
package com.prisario.videoconvert.libView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.ffmpeg.FfmpegTaskType;
import com.prisario.videoconvert.ffmpeg.VideoEditManager;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.prisario.videoconvert.libUtil.FfmpegUtil;
import com.prisario.videoconvert.libUtil.ObjectUtils;
import com.prisario.videoconvert.libView.dialog.MergePopWindow;

import app.util.AppUtils;
import app.util.MultiRoleHolder;

import app.audio.util.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.video.to.mp3.convert.R;

import language.ActivityLifecycleHelper;

/**
 * Registers itself as the player's prepared, completion and video-size listener, and as the click
 * handler for the play and save buttons.
 */
public class TrimActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener {

    /**
     * Intent extra keys for a list of source paths, the combined duration in milliseconds as a
     * long, and the output path.
     */
    public final static String ORIGIN_PATH_LIST = "origin_path_list";

    public final static String ORIGIN_TOTAL_TIME = "origin_total_time";

    public final static String RESULT_PATH = "result_path";

    /**
     * The refresh message that CustomHandler reposts to itself; pausePlay and onCompletion remove
     * pending ones to stop the polling.
     */
    public final static int MESSAGE_REFRESH_PROGRESS = 1;

    protected View mContent;
    protected Toolbar toolbar;
    protected View mSaveButton;
    protected MergePopWindow mMergePopWindow;
    protected VideoTrimView mVideoTrimView;
    protected VTCustomSeekbar mCustomSeekbar;


    /**
     * Source files in timeline order. mDurationList holds each file's length in ms at the same
     * index; the thumbnail thread appends to it and the main thread reads it, so it is a
     * synchronized list.
     */
    protected final ArrayList<String> mOriginalPathList = new ArrayList<>();
    protected final List<Long> mDurationList = Collections.synchronizedList(new ArrayList<Long>());
    protected long mTotalTime;
    protected String mResultPath;
    /**
     * Player for the single file at mCurrentPlayIndex; setDataSource replaces it, and it is null
     * after releaseMediaPlayer.
     */
    protected MediaPlayer mMediaPlayer;
    protected boolean isMediaPrepared = false;
    protected final CustomHandler mSeekHandler = new CustomHandler(this);
    /**
     * Surface size captured when the surface is created, used as the box that resetVideoSize fits
     * the video into.
     */
    protected int surfaceWidth, surfaceHeight;
    protected boolean isSurfaceCreated;
    /**
     * Target video width and height at indexes 0 and 1, set from the reported video size.
     */
    protected int[] resetXY;
    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    protected MediaMetadataRetriever mediaMetadataRetriever;
    protected ImageView ivPlayer;
    /**
     * isVideoSizeMeasured and isResume are two of the four gates that startPlay checks before it
     * starts playback.
     */
    protected boolean isVideoSizeMeasured, isResume;
    protected boolean isSaveSuccessful = false;
    /**
     * Set on destroy or back press; the thumbnail thread and CustomHandler check it to stop their
     * work.
     */
    protected boolean isDestroy = false;
    /**
     * mCurrentPlayIndex is the file the player holds, and mPlayTotalTime is that file's start on
     * the combined timeline, so a timeline position equals mPlayTotalTime plus the player's
     * position.
     */
    protected int mCurrentPlayIndex = 0;
    protected long mPlayTotalTime = 0L;

    /**
     * Each openTrim overload builds the same Intent through getTrimIntent; the Activity overloads
     * start it for a result, so the caller receives the saved path.
     */
    public static void openTrim(Context context, String originalPath, String resultPath, long totalTime) {
        Intent intent = getTrimIntent(context, originalPath, resultPath, totalTime);
        context.startActivity(intent);
    }

    public static void openTrim(Context context, ArrayList<String> originList, String resultPath, long totalTime) {
        Intent intent = getTrimIntent(context, originList, resultPath, totalTime);
        context.startActivity(intent);
    }

    public static void openTrim(Activity context, ArrayList<String> originList, String resultPath, long totalTime, int requestCode) {
        Intent intent = getTrimIntent(context, originList, resultPath, totalTime);
        context.startActivityForResult(intent, requestCode);
    }

    public static void openTrim(Activity context, String originPath, String resultPath, long totalTime, int requestCode) {
        Intent intent = getTrimIntent(context, originPath, resultPath, totalTime);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Wraps the single path in a one-element list so that initData only has to handle the list
     * form.
     */
    public static Intent getTrimIntent(Context context, String originPath, String resultPath, long totalTime) {
        Intent intent = new Intent(context, TrimActivity.class);
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(originPath);
        intent.putStringArrayListExtra(ORIGIN_PATH_LIST, stringArrayList);
        intent.putExtra(RESULT_PATH, resultPath);
        intent.putExtra(ORIGIN_TOTAL_TIME, totalTime);
        return intent;
    }

    public static Intent getTrimIntent(Context context, ArrayList<String> originList, String resultPath, long totalTime) {
        Intent intent = new Intent(context, TrimActivity.class);
        intent.putStringArrayListExtra(ORIGIN_PATH_LIST, originList);
        intent.putExtra(RESULT_PATH, resultPath);
        intent.putExtra(ORIGIN_TOTAL_TIME, totalTime);
        return intent;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ActivityLifecycleHelper.wrapContext(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        ActivityLifecycleHelper.onConfigurationChanged(this, configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Order matters here. Views and listeners are set up first, then initData fills the path
        // list and total time that setDataSource and loadVideoTrimFrame read. If initData finishes
        // the activity for missing input, setDataSource(0, 0) just returns because the list is
        // empty.
        super.onCreate(bundle);
        ActivityLifecycleHelper.onCreate(this);
        setStatusNavigationBarBlack();
        setContentViewEx();
        mMergePopWindow = new MergePopWindow(this);
        mMergePopWindow.setOnCancelMergeListener(new MergePopWindow.OnOperationListener() {
            @Override
            public void onCancelOperation() {
                cancelOperation();
            }
        });
        initView();
        initData();
        setDataSource(0, 0L);
        loadVideoTrimFrame();
        initUI();
    }

    /**
     * Left empty here; called last in onCreate, once the views, the data and the first player
     * exist.
     */
    public void initUI() {
    }

    public void setStatusNavigationBarBlack() {
        AppUtils.setLightStatusBar(getWindow(), false, 0xFF000000);
        AppUtils.setNavBarColor(this, 0xFF000000);
    }

    public void setContentViewEx() {
        setContentView(R.layout.vt_activity_trim_layout);
    }

    public void initData() {
        if (getIntent() != null) {
            ArrayList<String> originPathList = getIntent().getStringArrayListExtra(ORIGIN_PATH_LIST);
            if (AppUtils.sizeOf(originPathList) > 0) {
                mOriginalPathList.addAll(originPathList);
            }
            mResultPath = getIntent().getStringExtra(RESULT_PATH);
            mTotalTime = getIntent().getLongExtra(ORIGIN_TOTAL_TIME, 0);
        }
        // An Intent without paths or without a result path ends the activity with RESULT_CANCELED,
        // since there is nothing to play or nowhere to save.
        if (AppUtils.sizeOf(mOriginalPathList) == 0 || ObjectUtils.isEmpty(mResultPath)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void initView() {
        mContent = findViewById(R.attr.rl_container);
        toolbar = findViewById(R.attr.toolbat);
        toolbar.setTitle(R.string.vt_trim);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's up arrow goes through onBackPressed, so the popup check and the result
        // reporting there also apply.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mVideoTrimView = findViewById(R.attr.video_trim_view);
        if (mVideoTrimView != null) {
            mVideoTrimView.setMode(0);
        }

        mCustomSeekbar = findViewById(R.attr.my_seekbar);

        ivPlayer = findViewById(R.attr.iv_play);
        ivPlayer.setOnClickListener(this);

        mSaveButton = findViewById(R.attr.rl_exprot);
        mSaveButton.setOnClickListener(this);

        surfaceView = findViewById(R.attr.surface);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The surface can appear before or after the player is prepared. surfaceCreated attaches
        // the surface to any existing player and retries startPlay, which proceeds only once every
        // gate is open.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                isSurfaceCreated = true;
                if (null != mMediaPlayer) {
                    mMediaPlayer.setDisplay(holder);
                }
                surfaceWidth = surfaceView.getWidth();
                surfaceHeight = surfaceView.getHeight();
                resetVideoSize();
                startPlay();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the flag keeps startPlay from starting playback while there is no
                // surface to draw on.
                isSurfaceCreated = false;
            }
        });

        if (mVideoTrimView != null) {
            // Dragging the left handle pauses and jumps playback to the new start; the right
            // handle only pauses and leaves the position where it is.
            mVideoTrimView.setOnSeekToProgressListener(new VideoTrimView.onSeekToProgressListener() {
                @Override
                public void onSeekProgress(long time) {
                    // With FLAG_SEEK_TO, if seekTo has to load another file, it stores the offset
                    // so that startPlay seeks there and plays once that player is prepared.
                    mSeekToFlag = FLAG_SEEK_TO;
                    seekTo(time);
                }

                @Override
                public void onProgressTouch() {
                }

                @Override
                public void onProgressStopTouch(long time) {
                }

                @Override
                public void onLeftProgress(long time, boolean justUpdate) {
                    pausePlay();
                    mSeekToFlag = FLAG_SEEK_TO;
                    seekTo(time);
                }

                @Override
                public void onRightProgress(long time, boolean justUpdate) {
                    pausePlay();
                }
            });
        }
        if (mCustomSeekbar != null) {
            // Without the trim view, dragging and releasing this seekbar both seek through the
            // same combined-timeline seekTo.
            mCustomSeekbar.setOnProgressListener(new VTCustomSeekbar.onProgressListener() {
                @Override
                public void onStartTrackingTouch() {

                }

                @Override
                public void onProgress(long time) {
                    mSeekToFlag = FLAG_SEEK_TO;
                    seekTo(time);
                }

                @Override
                public void onStopTrackingTouch(long time) {
                    mSeekToFlag = FLAG_SEEK_TO;
                    seekTo(time);
                }
            });
        }
    }

    public void loadVideoTrimFrame() {
        if (mVideoTrimView != null) {
            // Both progress views span the whole combined duration taken from the Intent.
            mVideoTrimView.setTime(0L, mTotalTime);
        }
        if (mCustomSeekbar != null) {
            mCustomSeekbar.setTime(mTotalTime);
        }
        // Runs on a background executor. For each file in order it reads the duration, grabs
        // evenly spaced frames as thumbnails, then releases the retriever before moving to the
        // next file.
        ExecutorFactory.netImage().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < AppUtils.sizeOf(mOriginalPathList); i++) {
                    if (isDestroy) {
                        break;
                    }
                    long duration;
                    // Retriever use is guarded by this activity's lock, the same lock that
                    // releaseRetriever takes. isDestroy is rechecked inside the lock, so no frame
                    // is read after onDestroy has released the retriever.
                    synchronized (TrimActivity.this) {
                        if (isDestroy) {
                            break;
                        }
                        mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(mOriginalPathList.get(i));
                            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (Exception e) {
                            try {
                                mediaMetadataRetriever.release();
                            } catch (IOException ignored) {
                            }
                            mediaMetadataRetriever = null;
                            break;
                        }
                    }
                    mDurationList.add(duration);
                    // Thumbnail budget for the whole timeline: one per second of total time, at
                    // most 15. Under one second this is 0, and getFrameList still returns one
                    // frame at 0 s.
                    int videoLength = (int) Math.min(15, (mTotalTime / 1000));
                    float[] frames = getFrameList(videoLength, duration);
                    for (float frame : frames) {
                        if (isDestroy) {
                            break;
                        }
                        Bitmap bitmap;
                        synchronized (TrimActivity.this) {
                            if (isDestroy || mediaMetadataRetriever == null) {
                                break;
                            }
                            // getFrameAtTime takes microseconds, so frame seconds are multiplied
                            // by 1,000,000; for example, 30/7 s becomes 4,285,714 µs.
                            bitmap = FfmpegUtil.aspectScaleBitmap(mediaMetadataRetriever.getFrameAtTime((long) (frame * 1000000)), 150, 200);
                        }
                        if (bitmap != null && mVideoTrimView != null) {
                            mVideoTrimView.updatedata(bitmap);
                            // The bitmap is handed over on this thread, but the redraw is posted
                            // to the main thread, where view invalidation belongs.
                            MultiRoleHolder.getInstance().postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mVideoTrimView.invalidate();
                                }
                            });
                        }
                    }
                    // Releasing here lets the next iteration create a fresh retriever for the next
                    // file.
                    releaseRetriever();
                }
            }
        });
    }

    /**
     * 获取按时间均分后对应时刻的帧位置
     *
     * @param number 帧数量
     * @return 帧位置
     */
    public float[] getFrameList(int number, long videoDuration) {
        // Scales the budget by this file's share of the total time, then spaces frames evenly from
        // 0 s. For example, with total 60000 ms, duration 30000 ms and budget 15: number =
        // (int)(0.5 × 15) = 7, giving frames at 30/7 × i = 0, 4.29, …, 25.71 s. Results are in
        // seconds, and the last frame stays one step before the end.
        number = Math.max(1, (int) (((float) videoDuration / mTotalTime) * number));
        float[] averagList = new float[number];
        for (int i = 0; i < number; i++) {
            averagList[i] = (((float) videoDuration / 1000) / (number)) * (i);
        }
        return averagList;
    }

    public void resetVideoSize() {
        // Returns until both the surface size and resetXY are known. surfaceCreated and
        // onVideoSizeChanged each call it, and whichever runs second applies the size.
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        if (resetXY == null || resetXY[0] <= 0 || resetXY[1] <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        int videoWidth = resetXY[0];
        int videoHeight = resetXY[1];
        int maxWidth = surfaceWidth;
        int maxHeight = surfaceHeight;
        // A video wider than the box fills the width. For example, a 1920×1080 video in a
        // 1080×1920 box gives 1.78 > 0.56, so width 1080 and height 1080 × 1080 / 1920 = 607;
        // otherwise the video fills the height.
        if (((float) videoWidth / videoHeight) > ((float) maxWidth / maxHeight)) {
            layoutParams.width = maxWidth;
            layoutParams.height = maxWidth * videoHeight / videoWidth;
        } else {
            layoutParams.width = maxHeight * videoWidth / videoHeight;
            layoutParams.height = maxHeight;
        }
        surfaceView.requestLayout();
    }

//=================================播放器相关=======================================

    protected int mSeekToFlag = FLAG_INVALID;
    /**
     * Offset within the current file that startPlay applies when the player was not yet prepared
     * at seek time.
     */
    protected int mSeekProgress = 0;
    /**
     * Pending action for startPlay: FLAG_INVALID just plays, FLAG_SEEK_TO plays then seeks to
     * mSeekProgress, and FLAG_RESET seeks there and stays paused.
     */
    public static final int FLAG_INVALID = 0;
    public static final int FLAG_SEEK_TO = 1;
    public static final int FLAG_RESET = 2;

    public void startPlay() {
        // Returns while the save popup is showing, so playback does not resume during an export.
        if (mMergePopWindow != null && mMergePopWindow.isShowing()) {
            return;
        }
        // 必须确保视频尺寸已测量完成+播放器准备完成+surface创建完成，才开始播放视频
        if (isVideoSizeMeasured && isMediaPrepared && isSurfaceCreated && isResume) {
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(surfaceHolder);
                    switch (mSeekToFlag) {
                        case FLAG_INVALID:
                            mMediaPlayer.start();
                            if (mVideoTrimView != null) {
                                mVideoTrimView.setPlay(true);
                            }
                            ivPlayer.setImageResource(R.drawable.vt_vector_pause);
                            break;
                        case FLAG_SEEK_TO:
                            mMediaPlayer.start();
                            mMediaPlayer.seekTo(mSeekProgress);
                            if (mVideoTrimView != null) {
                                mVideoTrimView.setPlay(true);
                            }
                            ivPlayer.setImageResource(R.drawable.vt_vector_pause);
                            break;
                        case FLAG_RESET:
                            mMediaPlayer.start();
                            // Starting and then pausing leaves the player paused at mSeekProgress;
                            // this case is used when playback ran past the selection's end and
                            // must rewind to its start.
                            pausePlay();
                            mMediaPlayer.seekTo(mSeekProgress);
                            mSeekToFlag = FLAG_INVALID;
                            break;
                    }
                    // A pending seek is used once, so the flag always returns to FLAG_INVALID.
                    mSeekToFlag = FLAG_INVALID;
                }
            } catch (Exception e) {
            }
        }
        // The refresh message is sent even when a gate kept playback from starting; CustomHandler
        // then only updates the progress display from the player's position.
        mSeekHandler.sendEmptyMessage(MESSAGE_REFRESH_PROGRESS);
    }

    public void pausePlay() {
        // Pending refresh messages are removed first so the progress loop stops along with
        // playback; the play icon is set even when nothing was playing.
        mSeekHandler.removeMessages(MESSAGE_REFRESH_PROGRESS);
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        if (mVideoTrimView != null) {
            mVideoTrimView.setPlay(false);
        }
        ivPlayer.setImageResource(R.drawable.vt_vector_play);
    }

    public void seekTo(long progress) {
        // Maps a combined-timeline position to a file and an offset within it. Durations are
        // summed until the running total passes progress or the last known file is reached. For
        // example, durations [10000, 20000] and progress 15000 pick file 1 starting at 10000, so
        // the seek lands 5000 ms into it. With no durations loaded yet, nothing happens.
        int size = AppUtils.sizeOf(mDurationList);
        long total = 0;
        for (int i = 0; i < size; i++) {
            total += mDurationList.get(i);
            if (total > progress || i == size - 1) {
                // Loads that file only if it differs from the current one. A new player is
                // unprepared, so the offset is kept in mSeekProgress for startPlay instead of
                // seeking now.
                setDataSource(i, total - mDurationList.get(i));
                if (mMediaPlayer != null) {
                    if (isMediaPrepared) {
                        // Under FLAG_RESET the prepared player is paused before seeking, so
                        // rewinding to the selection's start does not keep playing.
                        if (mSeekToFlag == FLAG_RESET) {
                            pausePlay();
                        }
                        mSeekToFlag = FLAG_INVALID;
                        mMediaPlayer.seekTo((int) (progress - mPlayTotalTime));
                    } else {
                        mSeekProgress = (int) (progress - mPlayTotalTime);
                    }
                }
                break;
            }
        }
    }

    /**
     * Holds the activity only weakly, so pending delayed messages do not keep a finished activity
     * alive.
     */
    public static class CustomHandler extends Handler {
        protected final WeakReference<TrimActivity> activity;

        public CustomHandler(TrimActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TrimActivity activity = this.activity.get();
            if (activity == null || activity.isDestroy || activity.mMediaPlayer == null) {
                return;
            }
            // The combined-timeline position is the current file's start offset plus the player's
            // position within that file.
            long curProgress = activity.mPlayTotalTime + activity.mMediaPlayer.getCurrentPosition();
            if (activity.mVideoTrimView != null) {
                activity.mVideoTrimView.updateProgress(curProgress);
                // Polls every 40 ms until the position reaches the selection's end. It then flags
                // a reset and seeks back to the selection's start, which pauses there, and this
                // branch sends no further message.
                if (activity.mVideoTrimView.getCurProgress() < activity.mVideoTrimView.getMaxRange()) {
                    sendEmptyMessageDelayed(MESSAGE_REFRESH_PROGRESS, 40);
                } else {
                    activity.mSeekToFlag = FLAG_RESET;
                    long time = (int) activity.mVideoTrimView.getMinRange();
                    activity.seekTo(time);
                    activity.mVideoTrimView.updateProgress(time);
                }
            } else {
                // Without the trim view there is no end of range, so the seekbar is refreshed for
                // as long as a player exists.
                if (activity.mCustomSeekbar != null) {
                    activity.mCustomSeekbar.updateProgress(curProgress);
                    sendEmptyMessageDelayed(MESSAGE_REFRESH_PROGRESS, 40);
                }
            }
        }
    }

    /**
     * Left empty here; setOperationFinish calls it after a successful save.
     */
    public void showResultActivity() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1, a grant retries playback and a denial ends the activity after a
        // toast.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPlay();
            } else {
                AppUtils.showToast(this, 0, "Need permission");
                finish();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Opens the preparation gate and retries playback; a seek stored during preparation is
        // applied by startPlay through mSeekToFlag.
        isMediaPrepared = true;
        startPlay();
    }

    public void setDataSource(int index, long total) {
        // Swaps the player to the file at index, with total as that file's start on the combined
        // timeline. Asking for the file already loaded, or for an index outside the list, keeps
        // the current player; otherwise the old player is released first. Preparation is
        // asynchronous, so playback starts only from onPrepared, and an exception is swallowed,
        // leaving any new player unprepared.
        try {
            if (mMediaPlayer != null && mCurrentPlayIndex == index) {
                return;
            }
            if (index < 0 || index >= AppUtils.sizeOf(mOriginalPathList)) {
                return;
            }
            releaseMediaPlayer();
            mCurrentPlayIndex = index;
            mPlayTotalTime = total;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(mOriginalPathList.get(mCurrentPlayIndex));
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size gate opens even for a zero size, but only a positive size recomputes resetXY
        // from the display size and resizes the surface.
        isVideoSizeMeasured = true;
        if (width > 0 && height > 0) {
            int[] displayXY = FfmpegUtil.getDisplayXY(this);
            resetXY = FfmpegUtil.resetVideoXY(displayXY, width, height);
            resetVideoSize();
        }
    }

    /**
     * Releases the thumbnail retriever under this activity's lock, which the thumbnail loop holds
     * while it reads frames; both the loop's end and onDestroy call it.
     */
    private synchronized void releaseRetriever() {
        if (mediaMetadataRetriever != null) {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            mediaMetadataRetriever = null;
        }
    }

    /**
     * 释放播放器相关
     */
    public void releaseMediaPlayer() {
        // Listeners are cleared before release so that no callback for a discarded player reaches
        // the activity. isMediaPrepared is reset so the next player must be prepared again before
        // startPlay acts.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            isMediaPrepared = false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of a file, nothing happens while the user is touching the trim view. If the
        // selection's end is not reached and another file follows, the next file is loaded at the
        // current start plus the current duration (for example 0 + 10000 = 10000) and plays once
        // prepared. Otherwise the progress loop stops and the play icon returns.
        if (mVideoTrimView != null) {
            if (mVideoTrimView.isTouchMode()) {
                return;
            }
            if (mVideoTrimView.getCurProgress() != mVideoTrimView.getMaxRange() && mCurrentPlayIndex < AppUtils.sizeOf(mOriginalPathList) - 1) {
                setDataSource(mCurrentPlayIndex + 1, mPlayTotalTime + mDurationList.get(mCurrentPlayIndex));
            } else {
                mSeekHandler.removeMessages(MESSAGE_REFRESH_PROGRESS);
                ivPlayer.setImageResource(R.drawable.vt_vector_play);
            }
        } else {
            mSeekHandler.removeMessages(MESSAGE_REFRESH_PROGRESS);
            ivPlayer.setImageResource(R.drawable.vt_vector_play);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityLifecycleHelper.onResume(this);
        // Setting isResume and clearing isDestroy let startPlay and the progress handler run again
        // after the activity comes back.
        this.isResume = true;
        this.isDestroy = false;
        startPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With isResume false, a later onPrepared or surfaceCreated in the background does not
        // start playback.
        this.isResume = false;
        pausePlay();
    }

    @Override
    public void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        // isDestroy is set before releaseRetriever, which waits for the thumbnail thread's lock,
        // so that thread sees the flag and reads no more frames. The shared scheduler is shut down
        // and its field cleared, and the ffmpeg service is stopped along with the player.
        this.isDestroy = true;
        ExecutorFactory.schedule().shutdown();
        ExecutorFactory.NET_SCHEDULED = null;
        releaseRetriever();
        releaseMediaPlayer();
        FfmpegServiceWrapper.get().stopService();
        FfmpegServiceWrapper.get().onDestroy();
        super.onDestroy();
    }

//=================================播放器相关=======================================

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The play button toggles between pausePlay and startPlay; startPlay still waits for all
        // of its gates.
        if (id == R.attr.iv_play) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                pausePlay();
            } else {
                startPlay();
            }
        }
        if (id == R.attr.rl_exprot) {
            if (AppUtils.isClickAllowed()) {
                // Saving needs a selection of at least 100 ms; for example, handles at 2000 and
                // 2050 give 50, which only shows a toast.
                long totalTime = mVideoTrimView != null ? (mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange()) : mTotalTime;
                if (totalTime < 100) {
                    AppUtils.showShortToast(this, R.string.vt_cut_video_min_time);
                    return;
                }
                // 时长未全部读取（视频可能已损坏）时不处理
                if (AppUtils.sizeOf(mOriginalPathList) != AppUtils.sizeOf(mDurationList)) {
                    return;
                }
                // Cleared before each save so that a failure is reported unless cancelOperation
                // runs during this save.
                isCancelOperation = false;
                doOperation();
            }
        }
    }

    public void cancelOperation() {
        // Marks the save as cancelled so that setOperationError, if the stopped task reports an
        // error, closes the popup without the failure toast; the save button is re-enabled at
        // once.
        this.isCancelOperation = true;
        MediaUtils.stopCommonRender();
        mSaveButton.setEnabled(true);
    }

    public void doOperation() {
        // Order matters: the popup pauses playback and disables saving, then modifyResultPath
        // picks an unused name before the cut. Only the first source path is cut, starting at the
        // selection's left edge.
        showMergePopWindow();
        modifyResultPath();
        trimSingleVideo(mOriginalPathList.get(0), (mVideoTrimView != null ? mVideoTrimView.getMinRange() : 0));
    }

    public void showMergePopWindow() {
        pausePlay();
        mSaveButton.setEnabled(false);
        mMergePopWindow.setProgress(0);
        mMergePopWindow.showAtLocation(mContent);
    }

    public void setOperationProgress(final int progress) {
        // Progress callbacks may arrive off the main thread, so the popup is updated through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMergePopWindow.setProgress(progress);
            }
        });
    }

    public void dismissMergePopWindow() {
        mSaveButton.setEnabled(true);
        mMergePopWindow.dismiss();
    }

    public void setOperationFinish() {
        // Shows 100% and records success so that onBackPressed returns the path. The popup closes
        // 500 ms later so the full bar stays visible briefly.
        setOperationProgress(100);
        this.isSaveSuccessful = true;
        showResultActivity();
        MultiRoleHolder.getInstance().postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                dismissMergePopWindow();
            }
        }, 500);

    }

    public void setOperationError() {
        // Resets the bar, then after 500 ms closes the popup and shows the failure toast unless
        // the user cancelled.
        setOperationProgress(0);
        MultiRoleHolder.getInstance().postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                dismissMergePopWindow();
                if (!isCancelOperation) {
                    AppUtils.showShortToast(TrimActivity.this, R.string.vt_failed);
                }
            }
        }, 500);
    }

    protected boolean isCancelOperation = false;

    public void trimSingleVideo(String originalPath, long from) {
        // Cuts length ms, starting at from, out of originalPath into mResultPath. length is the
        // trim selection's span, or the full total time when there is no trim view; it is also
        // passed to exeCuteTask as an int. The callbacks drive the popup's progress, success and
        // failure.
        long length = mVideoTrimView != null ? (mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange()) : mTotalTime;
        String[] command = VideoEditManager.cutVideo(originalPath, mResultPath, from, length, false, null);
        FfmpegServiceWrapper.get().checkService();
        FfmpegServiceWrapper.get().exeCuteTask(new BackgroundTask(command, FfmpegTaskType.COMMON_TASK, 2), (int) length, new FfmpegServiceWrapper.CutCallback() {
            @Override
            public void doStart() {
            }

            @Override
            public void doCancel(boolean b) {
            }

            @Override
            public void doProgress(int progress) {
                setOperationProgress(progress);
            }

            @Override
            public void doFinish() {
                setOperationFinish();
            }

            @Override
            public void doError() {
                setOperationError();
            }
        });
    }


    public void modifyResultPath() {
        // Keeps an existing file from being overwritten by adding or bumping an (n) suffix before
        // the extension. For example, an existing clip.mp4 becomes clip(1).mp4, an existing
        // clip(3).mp4 becomes clip(4).mp4, and each further taken name bumps n again. A result
        // path with no existing file is left unchanged.
        File resultFile = new File(mResultPath);
        if (resultFile.exists()) {
            String originalPath = mResultPath;//原始路径
            int lastIndexOf = originalPath.lastIndexOf(".");
            String basePath, suffix;
            if (lastIndexOf == -1) {
                basePath = originalPath;
                suffix = "";
            } else {
                basePath = originalPath.substring(0, lastIndexOf);
                suffix = originalPath.substring(lastIndexOf);
            }
            int code = 1;
            String regex = "\\(\\d+\\)$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(basePath);
            // A trailing (n) is stripped from the base and n + 1 becomes the starting number;
            // digits too long for an int leave it at 1.
            if (matcher.find()) {
                basePath = basePath.replaceAll(regex, "");
                String group = matcher.group(0);//(2)
                if (group != null) {
                    group = group.replace("(", "");
                    group = group.replace(")", "");
                    try {
                        code = Integer.parseInt(group) + 1;
                    } catch (Exception e) {
                    }
                }
            }
            String filePath = basePath + "(" + code + ")" + suffix;
            while (new File(filePath).exists()) {
                code++;
                filePath = basePath + "(" + code + ")" + suffix;
            }
            this.mResultPath = filePath;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the save popup is up. After a successful save, the final path is
        // returned as RESULT_OK under VideoTrimSavePath, and isDestroy is set so the thumbnail
        // thread stops early.
        if (mMergePopWindow.isShowing()) {
            return;
        }
        if (isSaveSuccessful) {
            Intent intent = new Intent();
            intent.putExtra("VideoTrimSavePath", mResultPath);
            setResult(Activity.RESULT_OK, intent);
        }
        isDestroy = true;
        finish();
    }

}
