/*
 * Runs the screen that merges several videos into one. onPreCreate takes the clip list from
 * ObjectCache and closes the screen if it is empty. initView places a player fragment and a
 * merge-options fragment, both given that same list. Clips added through onActivityResult go into
 * the merge fragment's list and sourceList, and refreshFragments then pushes the list, layout and
 * per-clip audio state into the player. excludedPaths is shared state read by isPathEnabled.
 * onBackPressed compares the current state with the starting one to decide whether to ask before
 * leaving. The FfmpegServiceWrapper callbacks drive the progress view and open the export result.
 */
package com.prisario.convert.activity;

import option.ConvertOption;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.audio.util.MediaUtils;
import app.audio.util.SelectedItems;
import app.common.AppBootstrap;
import app.convert.ui.MediaScanCallback;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.TabConfigCallback;
import app.feedback.RefreshNavigationTask;
import app.media2.MediaEditor;
import app.util.AppUtils;
import app.util.MultiRoleHolder;
import app.util.ObjectCache;
import config.AppConfig;
import convert.controller.MergeOptionsFragment;
import convert.controller.VideoPlayerFragment;
import event.VipChangeEvent;
import mime.MimeUtils;
import render.TaskCallback;
import video.task.CyriDorTask;

import com.prisario.videoconvert.activity.VideoExportSuccessActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.player.PlaybackController;
import com.prisario.videoconvert.view.ConvertToMp3ProgressView;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.lb.library.translucent.TranslucentBarFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import media.video.to.mp3.convert.R;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener for the menu action views, as the FFmpeg job callback (doStart,
 * doProgress, doFinish, doError, doCancel) and as a TaskCallback whose onResult takes merge
 * settings.
 */
public class CyriDorActivity extends BaseActivity implements View.OnClickListener, FfmpegServiceWrapper.CutCallback, TaskCallback
{
    public static final int defaultValue = 0;

    /**
     * Copied into the exported item in doFinish and passed to the success screen; nothing in this
     * class assigns it.
     */
    public int duration;

    /**
     * Output file of the merge job; doFinish reads it for the media scan, the MediaItem fields and
     * the success screen.
     */
    public String outputPath;

    public ConvertToMp3ProgressView progressView;
    public List<MediaItem> sourceList;
    /**
     * Both firstType and secondType are fixed to 1 by the constructor; onBackPressed treats a
     * non-zero mergeInfo resolution or frameRate that differs from them as an unsaved change.
     */
    public final int firstType;
    public final int secondType;
    /**
     * Only onResult assigns this, and only when it receives a ConvertOption; it stays null until
     * then.
     */
    public ConvertOption mergeInfo;
    /**
     * When width and height are both positive, onBackPressed counts that as an unsaved change;
     * when either is zero or negative, refreshFragments resets the player's aspect ratio to 0.
     */
    public int width;
    public int height;
    // 消音列表（存储被消音的视频路径）
    public final HashSet<String> excludedPaths;

    /**
     * Stays null until initView, so onVipChanged does nothing for events that arrive before the
     * views exist.
     */
    public TranslucentBarFrameLayout parentLayout;

    public CyriDorActivity() {
        firstType = 1;
        secondType = 1;
        excludedPaths = new HashSet<>();
    }

    /**
     * Static entry point to the plain back behaviour, which skips the unsaved-change checks in
     * onBackPressed.
     */
    public static void callSuperBackPressed(CyriDorActivity activity) {
        activity.superOnBackPressed();
    }

    @Override
    public final void onResult(Object result) {
        if(result instanceof ConvertOption)
            mergeInfo = (ConvertOption)result;
    }

    @Override
    public final void initView(View root, Bundle saveInstance) {
        // The view ids here are taken from R.attr, and the fragment containers and menu views
        // below use the same scheme.
        CustomToolbarLayout toolbarLayout = findViewById(R.attr.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.vta_common_video_merge));

        parentLayout = findViewById(R.attr.parent);
        parentLayout.addInsetsListener(
                new PaddingInsetsListener(this, 26));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction bt = fm.beginTransaction();
        Fragment playerFragment = new VideoPlayerFragment();
        Bundle playerArgs = new Bundle();
        // The cast requires the cached list to actually be an ArrayList, because
        // putParcelableArrayList only accepts ArrayList; any other List type throws
        // ClassCastException here.
        playerArgs.putParcelableArrayList("sourceList", (ArrayList<MediaItem>) sourceList);
        playerFragment.setArguments(playerArgs);
        // Each fragment is tagged with its class name, which is the tag getPlayerFragment and
        // getMergeFragment look it up by.
        bt.replace(R.attr.fl_play,
                playerFragment,
                VideoPlayerFragment.class.getName());
        Fragment mergeFragment = new MergeOptionsFragment();
        Bundle mergeArgs = new Bundle();
        mergeArgs.putParcelableArrayList("sourceList", (ArrayList<MediaItem>) sourceList);
        mergeFragment.setArguments(mergeArgs);
        bt.replace(R.attr.fl_merge,
                mergeFragment,
                MergeOptionsFragment.class.getName());
        // The commit runs asynchronously, so until it executes the tag lookups return null; every
        // caller of those lookups checks for null.
        bt.commitAllowingStateLoss();

        progressView = findViewById(R.attr.convert_progress_view);
        progressView.setOnCancelMergeListener(new TabConfigCallback(5));

        // Called by hand once so the initial navigation refresh runs now that parentLayout is set.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_merge_layout;
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        // When the list is null or empty the screen finishes, returns true and skips
        // super.onPreCreate; otherwise it returns false after calling super.onPreCreate.
        sourceList = (List<MediaItem>) ObjectCache.get("sourceList", true);
        if (AppUtils.isCollectionEmpty(sourceList)) {
            finish();
            return true;
        }
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final void doCancel(boolean flag) {
    }

    @Override
    public final void doError() {
        // On failure the screen shows a toast, hides and resets the progress view, then closes
        // itself.
        AppUtils.showShortToast(CyriDorActivity.this, R.string.failed);
        progressView.setVisibility(View.GONE);
        progressView.setProgress(0);
        finish();
    }

    @Override
    public final void doFinish() {
        // Forces the bar to 100 before building a MediaItem for the output file: title and
        // extension come from the path, size from the file length and date from the current time,
        // with mediaId -1.
        doProgress(100);
        String path = outputPath;
        MediaItem item = new MediaItem();
        item.outputType = 5;
        item.duration = duration;
        item.mediaId = -1;
        item.dataPath = path;
        item.mediaType = 0;
        item.title = AppUtils.getFileName(path, false);
        item.extension = AppUtils.getFileExtension(item.dataPath, false);
        item.spell = MediaUtils.toPinyinInitials(item.title);
        item.folder = new File(path).getParent();
        item.state = 0;
        item.size = new File(path).length();
        item.date = new Date().getTime();
        item.mimeType = MimeUtils.getMimeType(path);
        // The media scan and the success screen both use outputPath; the CyriDorTask is posted 500
        // ms later on the main thread.
        MediaScannerConnection.scanFile(this, new String[]{outputPath}, null, new MediaScanCallback(item, 2));
        VideoExportSuccessActivity.start(this, item.duration, outputPath);
        MultiRoleHolder.getInstance().postToMainThreadDelayed(new CyriDorTask(this, 1), 500L);
    }

    @Override
    public final void doProgress(int progress) {
        progressView.setProgress(progress);
    }

    @Override
    public final void doStart() {
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    /**
     * Prefers the merge fragment's list, which reflects reordering and additions, whenever it is
     * non-empty. If the fragment is not attached yet or its list is empty, sourceList is returned
     * instead, and that may be null.
     */
    public final List<MediaItem> getCurrentList() {
        // 从活动的片段中获取当前可能已更新的列表
        MergeOptionsFragment mergeFragment = getMergeFragment();
        return (mergeFragment != null && !AppUtils.isCollectionEmpty(mergeFragment.sourceList))
                ? mergeFragment.sourceList : sourceList;
    }

    /**
     * The result is index-aligned with getCurrentList. For example, with clips [a, b] and b in
     * excludedPaths the result is [true, false]; a null list yields an empty array.
     */
    public final boolean[] getSelectionStates() {
        List<MediaItem> currentList = getCurrentList();
        int size = AppUtils.sizeOf(currentList);
        boolean[] states = new boolean[size];
        for (int i = 0; i < size; i++) {
            states[i] = isPathEnabled(currentList.get(i).dataPath);
        }
        return states;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 10001 that carries a KEY_VIDEO item is handled.
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null) {
            MediaItem newItem = (MediaItem) data.getParcelableExtra("KEY_VIDEO");
            if (newItem != null) {
                List<MediaItem> currentList = getCurrentList();
                // The cap counts the current list: with 10 clips the tip is shown and the new item
                // is dropped, while with 9 it is added.
                if (AppUtils.sizeOf(currentList) >= 10) {
                    AppUtils.showToast(this, 1, this.getResources().getString(R.string.vta_select_file_limit_tip, 10));
                } else {
                    // 同步更新选择池
                    SelectedItems.getInstance().addItem(newItem);
                    // 局部更新：直接通知 MergeOptionsFragment 内部的适配器
                    MergeOptionsFragment mergeFragment = getMergeFragment();
                    if (mergeFragment != null) {
                        mergeFragment.sourceList.add(newItem);
                        if (mergeFragment.adapter != null) {
                            int lastIndex = AppUtils.sizeOf(mergeFragment.sourceList) - 1;
                            mergeFragment.adapter.notifyItemInserted(lastIndex);
                            if (mergeFragment.recyclerView != null) {
                                mergeFragment.recyclerView.scrollToPosition(lastIndex);
                            }
                        }
                        // 如果 MergeOptionsFragment 的列表不是 sourceList 的引用，也同步更新 sourceList
                        if (sourceList != mergeFragment.sourceList && sourceList != null) {
                            sourceList.add(newItem);
                        }
                    } else {
                        // 即使 MergeOptionsFragment 尚未初始化，也确保 sourceList 同步
                        if (sourceList != null) sourceList.add(newItem);
                    }
                    // Runs after the list change so the player and the audio states see the new
                    // clip; the merge fragment then focuses the first item.
                    refreshFragments();
                    if (mergeFragment != null) mergeFragment.focusItem(0);
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // While a merge is running, back opens the cancel dialog instead of leaving.
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.showCancelDialog();
        } else {
            MergeOptionsFragment mergeFragment = getMergeFragment();
            boolean orderChanged = false;
            
            if (mergeFragment != null) {
                if (mergeFragment.itemNames != null) {
                    // 比较当前列表和初始列表的顺序
                    if (AppUtils.sizeOf(mergeFragment.sourceList) != AppUtils.sizeOf(mergeFragment.itemNames)) {
                        orderChanged = true;
                    } else {
                        for (int i = 0; i < mergeFragment.sourceList.size(); i++) {
                            if (!TextUtils.equals(mergeFragment.sourceList.get(i).dataPath, 
                                    mergeFragment.itemNames.get(i))) {
                                orderChanged = true;
                                break;
                            }
                        }
                    }
                }
                // 布局模式改变时也视为有变更
                if (mergeFragment.layoutMode != 3) {
                    orderChanged = true;
                }
            }
            
            // Any list change, a positive size pair or a non-empty mute set leads to the quit
            // dialog, and the method returns without leaving.
            if (orderChanged || (width > 0 && height > 0) || !excludedPaths.isEmpty()) {
                MediaUtils.showQuitScanDialog(this, R.string.video_unsaved_exit_tip, new CyriDorTask(this, 2));
                return;
            }

            if (mergeInfo != null) {
                // 0 in resolution or frameRate means unset. For example, resolution 2 against
                // firstType 1 triggers the dialog, while 0 or 1 does not.
                if (mergeInfo.resolution != 0 && mergeInfo.resolution != firstType) {
                    MediaUtils.showQuitScanDialog(this, R.string.video_unsaved_exit_tip, new CyriDorTask(this, 2));
                    return;
                }
                if (mergeInfo.frameRate != 0 && mergeInfo.frameRate != secondType) {
                    MediaUtils.showQuitScanDialog(this, R.string.video_unsaved_exit_tip, new CyriDorTask(this, 2));
                    return;
                }
            }
            // Reached only when nothing differs from the starting state.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.attr.tv_add) {
            // The add action view, relabelled Save in onCreateOptionsMenu, runs CyriDorTask(this,
            // 0) through the interstitial call; the helper icon opens the help screen.
            AppBootstrap.showInterstitial(CyriDorActivity.this, new CyriDorTask(this, 0));
        } else if (view.getId() == R.attr.iv_helper) {
            startActivity(new Intent(CyriDorActivity.this, CyriDorHelperActivity.class));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_merge, menu);

        // The menu items use action views, so clicks are wired on the inner views rather than
        // through onOptionsItemSelected.
        View view = menu.findItem(R.attr.menu_add).getActionView();
        TextView textView = view.findViewById(R.attr.tv_add);
        textView.setText(R.string.vt_save);
        textView.setOnClickListener(this);

        View helperView = menu.findItem(R.attr.menu_helper).getActionView();
        View helperBtn = helperView.findViewById(R.attr.iv_helper);
        helperBtn.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the player and surface owned by the fragment and nulls them, so later null
        // checks treat them as gone and they are not released twice.
        VideoPlayerFragment playerFragment = getPlayerFragment();
        if (playerFragment != null) {
            if (playerFragment.player != null) {
                playerFragment.player.removeListener(playerFragment);
                playerFragment.player.releasePlayer();
                playerFragment.player = null;
            }
            if (playerFragment.surface != null) {
                playerFragment.surface.release();
                playerFragment.surface = null;
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        VideoPlayerFragment playerFragment = getPlayerFragment();
        // Pauses playback when the screen leaves the foreground; the player itself is kept until
        // onDestroy.
        if (playerFragment != null && playerFragment.player != null) {
            playerFragment.player.pause();
        }
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        if(parentLayout!=null)
        runTask(new RefreshNavigationTask(this, 28));
    }

    // 获取视频尺寸, 返回数组 [width, height]
    public final int[] getVideoSize() {
        // Only the first clip decides the size. Its stored width and height are replaced by
        // metadata when both metadata values are positive, and a rotation of 90 or 270 swaps them:
        // 1920x1080 rotated 90 returns [1080, 1920]. An empty list returns [0, 0].
        List<MediaItem> list = getCurrentList();
        if (AppUtils.isCollectionEmpty(list)) return new int[]{0, 0};
        int w = 0, h = 0;
        MediaEditor retriever = new MediaEditor();
        try {
            MediaItem entity = list.get(0);
            w = entity.width;
            h = entity.height;
            int[] meta = retriever.extractMetadataValues(entity);
            if (meta[0] > 0 && meta[1] > 0) {
                w = meta[0];
                h = meta[1];
            }
            int degree = meta[3];
            if(degree==90 || degree==270) {
                int t = w;
                w = h;
                h = t;
            }
        } finally {
            // Runs in finally so the retriever is released even if reading the metadata throws.
            retriever.releaseRetriever();
        }
        return new int[]{w, h};
    }

    /**
     * Returns null until the transaction from initView has run, or if the fragment was removed.
     */
    public final VideoPlayerFragment getPlayerFragment() {
        return (VideoPlayerFragment) getSupportFragmentManager().findFragmentByTag(VideoPlayerFragment.class.getName());
    }

    public final MergeOptionsFragment getMergeFragment() {
        return (MergeOptionsFragment) getSupportFragmentManager().findFragmentByTag(MergeOptionsFragment.class.getName());
    }

    /**
     * 消音相关辅助方法
     */
    public final boolean isPathEnabled(String path) {
        // A null path also counts as disabled.
        return path != null && !excludedPaths.contains(path);
    }

    // 同步刷新合并列表和播放片段的状态
    public final void refreshFragments() {
        List<MediaItem> currentList = getCurrentList();

        // 1. 同步更新 excludedPaths：移除已删除的视频对应的静音状态
        HashSet<String> currentPaths = new HashSet<>();
        for (int i = 0; i < AppUtils.sizeOf(currentList); i++) {
            currentPaths.add(currentList.get(i).dataPath);
        }
        // For example, muted {a, c} with current clips [a, b] leaves {a}, so a removed clip does
        // not keep counting as an unsaved change on back.
        excludedPaths.retainAll(currentPaths);

        // 2. 刷新 MergeOptionsFragment
        MergeOptionsFragment mergeFragment = getMergeFragment();
        if (mergeFragment != null) {
            mergeFragment.refreshLayoutButtons();
            mergeFragment.updateAudioBadge();
        }

        // 3. 刷新 VideoPlayerFragment
        VideoPlayerFragment playerFragment = getPlayerFragment();
        if (playerFragment != null) {
            MergeOptionsFragment mfg = getMergeFragment();
            // The layout is sanitized against the merge fragment's clip count, then again against
            // the player's list, which is the same list unless currentList is null.
            int currentLayout = mfg != null ?
                    PlaybackController.sanitizeLayout(mfg.layoutMode, AppUtils.sizeOf(mfg.sourceList)) :
                    3;

            // 更新列表和布局
            if (currentList != null) {
                // A null currentList leaves the player on its previous list.
                playerFragment.sourceList = currentList;
            }
            playerFragment.playMode = PlaybackController.sanitizeLayout(currentLayout, AppUtils.sizeOf(playerFragment.sourceList));

            // 更新时长和重新设置播放列表
            playerFragment.refreshDuration();
            if (playerFragment.player != null) {
                playerFragment.player.setPlaylist(playerFragment.playMode, playerFragment.sourceList, playerFragment.autoPlay);
                playerFragment.applyAspectRatio();
            }

            // 4. 同步音量：只为 currentList 中存在的视频设置音量
            boolean[] states = getSelectionStates();
            // The loop is bounded by both sizes so the index stays valid for the list and for the
            // states array.
            for (int i = 0; i < AppUtils.sizeOf(currentList) && i < states.length; i++) {
                String path = currentList.get(i).dataPath;
                boolean enabled = states[i];
                if (playerFragment.player != null) {
                    playerFragment.player.setAudioEnabled(path, enabled);
                }
            }

            if (width <= 0 || height <= 0) {
                playerFragment.aspectRatio = 0f;
                playerFragment.applyAspectRatio();
            }
        }
    }

    // 供回调直接执行默认的返回逻辑
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
