/*
 * Drives a video compression screen. loadData builds the resolution and quality option lists and
 * fills in a missing width or duration from the media file. onDataLoaded then picks a default
 * resolution index, derives a bitrate figure and refreshes the labels. Each picker dialog reads
 * its option list, default index, selected index and params array from ObjectCache, which must be
 * filled before the dialog is shown, and the choice comes back through onResult, which updates the
 * indexes and the shared selection. Saving goes through an interstitial callback, and FFmpeg
 * progress arrives through the CutCallback methods.
 */
package com.prisario.videoconvert.activity;

import app.dispatch.NumberPadUtils;

import option.CompressOption;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.d_2;

import event.VipChangeEvent;

import app.feedback.RefreshNavigationTask;

import app.convert.ui.TabConfigCallback;

import app.convert.ui.VideoCompressCallback;

import app.convert.ui.PaddingInsetsListener;

import app.common.AppBootstrap;

import app.render.RenderManager;

import app.dialog2.QualitySelectDialog;

import app.dialog2.ResolutionSelectDialog;

import app.audio2.MediaPlayerFragment;

import app.playback.PlayerBridge;

import app.util.ObjectCache;

import app.util.MultiRoleHolder;

import app.util.AppUtils;

import app.media2.MediaEditor;

import config.AppConfig;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.prisario.videoconvert.libUtil.LibFfmpegUtils;
import com.prisario.videoconvert.view.ConvertToMp3ProgressView;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.lb.library.translucent.TranslucentBarFrameLayout;

import java.io.File;
import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class VideoCompressActivity extends BaseActivity implements View.OnClickListener, FfmpegServiceWrapper.CutCallback {
    /**
     * Serves as the starting value for the heights and indexes, and it is always the default index
     * handed to the quality dialog.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set true at the start of loadData and false at the end of onDataLoaded; onClick ignores
     * every tap while it is true.
     */
    public boolean loading;
    /**
     * Reset by doStart and set by doError; doFinish runs its completion callbacks only while this
     * is still false.
     */
    public boolean failed;
    public TextView targetSizeView;
    public TextView resolutionValueView;
    public View resolutionClickView;
    public TextView qualityValueView;
    public View qualityClickView;
    public MediaItem mediaItem;
    public TranslucentBarFrameLayout translucentBar;
    public ConvertToMp3ProgressView progressView;
    /**
     * Filled from mediaItem.width in onDataLoaded, compared with each option's height, and copied
     * into both params arrays.
     */
    public long sourceHeight = DEFAULT_VALUE;
    public ArrayList resolutionOptions;
    public ArrayList qualityOptions;
    public long sourceSize;  // 原始文件大小  单位byte
    public long targetSize;   // 原始码率
    /**
     * Passed to the resolution dialog under the key "defaultIndex"; it stays 0 when no option's
     * height is at or below sourceHeight.
     */
    public int defaultResolutionIndex = DEFAULT_VALUE;
    public int resolutionIndex = DEFAULT_VALUE;
    public int qualityIndex = DEFAULT_VALUE;
    /**
     * Holds the quality-scaled targetSize, sourceHeight and duration, rewritten by
     * updateResolutionView; the same array instance goes to the dialog, so it sees the values from
     * the last update.
     */
    public final long[] resolutionParams = new long[3];
    /**
     * Holds targetSize, sourceHeight, the selected resolution's height and duration, rewritten by
     * updateQualityView before it goes to the quality dialog.
     */
    public final long[] qualityParams = new long[4];
    /**
     * Created in initView and kept in step with the current resolution and quality codes by both
     * update methods and by onResult; it must exist before onDataLoaded runs, because the update
     * methods write to it.
     */
    public CompressOption selection;
    public String outputPath;

    @Override
    public final Object loadData(Object param) {
        // 分辨率
        resolutionOptions = new ArrayList<>();
        // The codes are added from 9 down to 1, and onDataLoaded stops at the first match in this
        // order, so reordering the list changes which default is picked.
        resolutionOptions.add(new CompressOption(9));
        resolutionOptions.add(new CompressOption(8));
        resolutionOptions.add(new CompressOption(7));
        resolutionOptions.add(new CompressOption(6));
        resolutionOptions.add(new CompressOption(5));
        resolutionOptions.add(new CompressOption(4));
        resolutionOptions.add(new CompressOption(3));
        resolutionOptions.add(new CompressOption(2));
        resolutionOptions.add(new CompressOption(1));
        // 画质
        qualityOptions = new ArrayList<>();
        // Quality codes go from 3 down to 1, so the initial qualityIndex of 0 selects code 3.
        qualityOptions.add(new CompressOption(3, null));
        qualityOptions.add(new CompressOption(2, null));
        qualityOptions.add(new CompressOption(1, null));
        loading = true;
        // Metadata is read only when the width is missing or the duration is not positive. Index 0
        // of the returned array feeds the width and index 2 feeds the duration, and each field is
        // written only when that value is positive.
        if (mediaItem.width == 0 || mediaItem.duration <= 0) {
            MediaEditor mediaEditor = new MediaEditor();
            int[] ints = mediaEditor.extractMetadataValues(mediaItem);
            if (mediaItem.width == 0 && ints[0] > 0)
                mediaItem.width = ints[0];
            if (mediaItem.duration <= 0 && ints[2] > 0)
                mediaItem.duration = ints[2];
            // Releases the retriever once both values have been read.
            mediaEditor.releaseRetriever();
        }
        // 设置默认分辨率
        if (mediaItem.width == 0) {
            // The fallback keeps the later height comparison and the bitrate table working from a
            // nonzero value.
            mediaItem.width = 720;
        }
        return resolutionOptions;
    }

    @Override
    public final void onDataLoaded(Object param1, Object param2) {
        sourceHeight = mediaItem.width;
        // Finds the first option whose height is not above sourceHeight. If that option's height
        // is exactly equal, the next option is chosen, clamped to the last index: a match at i=3
        // gives 4, and a match at i=8 gives 9, clamped to 8. If the height is strictly lower, i
        // itself is chosen.
        for (int i = 0; i < AppUtils.sizeOf(resolutionOptions); i++) {
            CompressOption resolution = (CompressOption) resolutionOptions.get(i);
            int h = NumberPadUtils.getResolutionHeight(resolution.resolution);
            if (sourceHeight >= h) {
                if (sourceHeight == h) {
                    defaultResolutionIndex = i + 1;
                    defaultResolutionIndex = Math.min(defaultResolutionIndex, AppUtils.sizeOf(resolutionOptions) - 1);
                } else {
                    defaultResolutionIndex = i;
                }
                resolutionIndex = defaultResolutionIndex;
                break;
            }
        }
        try {
            sourceSize = mediaItem.size;
        } catch (Exception e) {
            sourceSize = 0;
        }
        // When no size is recorded, the length of the file on disk is used instead; File.length
        // returns 0 for a missing file.
        if (sourceSize == 0) {
            sourceSize = new File(mediaItem.dataPath).length();
        }
        // 比特率: 决定每秒传输的数据量。高比特率可以获得更高的画质，但文件大小也会更大
        targetSize = (long) d_2.h(sourceSize * 8000, mediaItem.duration);
        if (targetSize <= 0) { // 比特率为0时按分辨率估算
            int h = (int) sourceHeight;
            // Estimates from sourceHeight: 1080 gives 4500, 900 gives 2500 and 300 gives 600.
            if (h >= 2160) {  // 4k
                targetSize = 16000;
            } else if (h >= 1440) { // 2k
                targetSize = 8000;
            } else if (h >= 1080) { // 1080P
                targetSize = 4500;
            } else if (h >= 720) { // 720P
                targetSize = 2500;
            } else if (h >= 480) { // 480P
                targetSize = 1200;
            } else {
                targetSize = 600;
            }
        }
        // targetSize and both indexes must be set before these run, because each one reads them.
        updateResolutionView();
        updateQualityView();
        updateSizeText();
        loading = false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_compress_layout;
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        // Without the "data" extra, the activity finishes and returns true before
        // super.onPreCreate is reached.
        mediaItem = getIntent().getParcelableExtra("data");
        if (mediaItem == null) {
            finish();
            return true;
        }
        super.onPreCreate(savedInstanceState);
        return false;
    }

    /**
     * 分辨率/画质选择结果回调
     */
    @Override
    public final void onResult(Object param1) {
        // A nonzero resolution marks a resolution pick; otherwise a nonzero quality marks a
        // quality pick. indexOf matches with equals, so the returned option must equal an element
        // of the list, or the index becomes -1 and the later get calls fail.
        if (param1 instanceof CompressOption) {
            CompressOption option = (CompressOption) param1;
            if (option.resolution != 0) { // resolution
                resolutionIndex = resolutionOptions.indexOf(option);
                // Both views are refreshed because each params array depends on the other choice.
                updateResolutionView();
                updateQualityView();
                selection.resolution = option.resolution;
                updateSizeText();
            } else if (option.quality != 0) { // quality
                qualityIndex = qualityOptions.indexOf(option);
                updateQualityView();
                updateResolutionView();
                selection.quality = option.quality;
                updateSizeText();
            }
        }
    }

    /**
     * Multiplies the quality factor by targetSize and passes the result, with sourceHeight, the
     * target height and duration, to d_2.d. The text shows mediaItem.size formatted, an arrow, and
     * that estimate.
     */
    public final void updateSizeText() {
        float quality = NumberPadUtils.getQualityFactor(((CompressOption) qualityOptions.get(qualityIndex)).quality);
        quality *= targetSize;
        long h = d_2.d((long) quality, sourceHeight, NumberPadUtils.getResolutionHeight(((CompressOption) resolutionOptions.get(resolutionIndex)).resolution), mediaItem.duration);
        targetSizeView.setText(LibFfmpegUtils.formatFileSize(mediaItem.size) + " -> " + LibFfmpegUtils.formatFileSize(h));
    }

    /**
     * Refreshes qualityParams and the quality label, then copies the selected quality code into
     * selection.
     */
    public final void updateQualityView() {
        qualityParams[0] = targetSize;
        qualityParams[1] = sourceHeight;
        qualityParams[2] = NumberPadUtils.getResolutionHeight(((CompressOption) resolutionOptions.get(resolutionIndex)).resolution);
        qualityParams[3] = mediaItem.duration;
        qualityValueView.setText(NumberPadUtils.getQualityText(((CompressOption) qualityOptions.get(qualityIndex)).quality));
        selection.quality = ((CompressOption) qualityOptions.get(qualityIndex)).quality;
    }

    /**
     * Puts the selected quality factor times targetSize into resolutionParams, then shows the
     * selected resolution text and copies its code into selection.
     */
    public final void updateResolutionView() {
        float quality = NumberPadUtils.getQualityFactor(((CompressOption) qualityOptions.get(qualityIndex)).quality);
        quality *= targetSize;
        resolutionParams[0] = (long) quality;
        resolutionParams[1] = sourceHeight;
        resolutionParams[2] = mediaItem.duration;
        resolutionValueView.setText(NumberPadUtils.getResolutionText(((CompressOption) resolutionOptions.get(resolutionIndex)).resolution));
        selection.resolution = ((CompressOption) resolutionOptions.get(resolutionIndex)).resolution;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout))
                .initToolbar(this, getString(R.string.block_video_compress));
        translucentBar = findViewById(R.id.parent);
        translucentBar.addInsetsListener(new PaddingInsetsListener(this, 17));
        // The player fragment is added only on a fresh start; after a recreation the fragment
        // manager restores it under the same tag.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fl_play, MediaPlayerFragment.newInstance(mediaItem), MediaPlayerFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }

        resolutionClickView = findViewById(R.id.target_resolution_value_click);
        resolutionClickView.setOnClickListener(this);
        resolutionValueView = findViewById(R.id.target_resolution_value);

        qualityClickView = findViewById(R.id.target_quality_value_click);
        qualityClickView.setOnClickListener(this);
        qualityValueView = findViewById(R.id.target_quality_value);

        targetSizeView = findViewById(R.id.target_size_value);

        findViewById(R.id.save).setOnClickListener(this);

        startLoad(null);

        progressView = findViewById(R.id.convert_progress_view);
        progressView.setOnCancelMergeListener(new TabConfigCallback(1));
        selection = new CompressOption();
        // Called directly to apply the current state once translucentBar is set.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public void onClick(View view) {
        if (loading) {
            return;
        }
        final int id = view.getId();
        if (id == R.id.target_resolution_value_click) {
            ArrayList format = resolutionOptions;
            int defaultIndex = defaultResolutionIndex;
            int selectIndex = resolutionIndex;
            // The dialog reads these keys from ObjectCache, so they must be put before show is
            // called.
            ObjectCache.put(format, "format");
            ObjectCache.put(defaultIndex, "defaultIndex");
            ObjectCache.put(selectIndex, "selectIndex");
            ObjectCache.put(resolutionParams, "params");
            ResolutionSelectDialog dialog = new ResolutionSelectDialog();
            dialog.show(getSupportFragmentManager(), null);
        } else if (id == R.id.target_quality_value_click) {
            ArrayList format = qualityOptions;
            int selectIndex = qualityIndex;
            ObjectCache.put(format, "qualityList");
            ObjectCache.put(DEFAULT_VALUE, "defaultIndex");
            ObjectCache.put(selectIndex, "selectIndex");
            ObjectCache.put(qualityParams, "params");
            QualitySelectDialog dialog = new QualitySelectDialog();
            dialog.show(getSupportFragmentManager(), null);
        } else if (id == R.id.save) {
            // Saving is refused while the renderer is busy; otherwise playback is paused before
            // the interstitial is shown.
            if (RenderManager.getInstance().isBusy()) {
                AppUtils.showShortToast(this, R.string.vtm_render_running);
            } else {
                PlayerBridge.getInstance().pause();
                AppBootstrap.showInterstitial(this, new VideoCompressCallback(this, 0));
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops any FFmpeg task that is still running when the screen goes away.
        FfmpegServiceWrapper.get().killTask(true);
    }

    /*----------------------------------FFmpeg回调------------------------------------*/

    @Override
    public final void doStart() {
        failed = false;
    }

    @Override
    public final void doProgress(int progress) {
        progressView.setProgress(progress);
    }

    @Override
    public final void doFinish() {
        // Forces the bar to 100 even if the last reported progress was lower.
        doProgress(100);
        if (!failed) {
            // On success, one callback runs on the IO executor and another is posted to the main
            // thread.
            ExecutorFactory.io().execute(new VideoCompressCallback(this, 2));
            // 延迟500ms回到主线程
            MultiRoleHolder.getInstance().postToMainThreadDelayed(new VideoCompressCallback(this, 1), 500);
        }
    }

    @Override
    public final void doCancel(boolean fromUser) {
    }

    @Override
    public final void doError() {
        failed = true;
        // Hides and resets the bar, so onBackPressed falls back to leaving the screen.
        progressView.setVisibility(View.GONE);
        progressView.setProgress(0);
    }

    @Override
    public final void onBackPressed() {
        // While a job's progress is showing, Back opens the cancel dialog instead of leaving.
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses the shared player whenever the activity leaves the foreground.
        PlayerBridge.getInstance().pause();
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent e) {
        // The event can arrive before initView sets translucentBar, so the task runs only once it
        // exists.
        if (translucentBar != null) {
            runTask(new RefreshNavigationTask(this, 19));
        }
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }
}
