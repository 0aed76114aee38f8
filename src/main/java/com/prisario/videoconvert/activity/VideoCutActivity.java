/*
 * Edits one video item by cutting, trimming or splitting it, with a player fragment and a
 * ParentVideoCutFragment placed in two containers. onPreCreate resolves the item from a VIEW
 * intent or the "data" extra and finishes when neither yields one. onResult routes IndexFlagPair
 * results to the player fragment and IndexHolder results to the cut fragment. The save button
 * reads the current child fragment to set cutMode and mediaItem, then opens VideoResolutionDialog
 * with the source dimensions. The ffmpeg callbacks drive progressView, and a successful finish
 * posts a follow-up after 500 ms.
 */
package com.prisario.videoconvert.activity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.w_2;
import androidx.work.t_2;

import app.audio.util.MediaUtils;
import render.TaskCallback;
import app.common.EventBusFragment;
import config.AppConfig;
import app.dialog2.VideoResolutionDialog;
import app.feedback.RefreshNavigationTask;
import app.audio2.MediaPlayerFragment;
import app.audio2.ParentVideoCutFragment;
import app.audio2.VideoCutFragment;
import app.audio2.VideoSplitFragment;
import app.audio2.VideoTrimFragment;
import media.model.IndexFlagPair;
import media.model.IndexHolder;
import app.playback.PlayerBridge;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.TabConfigCallback;
import app.convert.ui.VideoCutRunnable;
import app.util.AppUtils;
import app.util.MultiRoleHolder;
import event.VipChangeEvent;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.editor.GetAudioInfo;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.ffmpeg.CutCallbackNotifier;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;
import com.prisario.videoconvert.view.ConvertToMp3ProgressView;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.lb.library.translucent.TranslucentBarFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import media.video.to.mp3.convert.R;

public class VideoCutActivity extends BaseActivity implements View.OnClickListener, FfmpegServiceWrapper.CutCallback, TaskCallback {
    public static final int INITIAL_STATE = 0;
    public CustomToolbarLayout toolbarLayout;
    public MediaItem mediaItem;
    public TranslucentBarFrameLayout parentLayout;
    public String pendingPath;
    public boolean finished;
    public ConvertToMp3ProgressView progressView;
    public String[] menuLabels;
    public ArrayList listItems;
    public ArrayList itemList;
    /**
     * Set by onClick: 0 for cut, 1 for trim and 2 for split, following the current child fragment.
     */
    public int cutMode;
    /**
     * Reset in doStart and set in doError; doFinish reads it to skip the success follow-up.
     */
    public boolean hasError;

    // Leaves through the default back handling, skipping the unsaved-changes check
    public static void callSuperOnBackPressed(VideoCutActivity activity) {
        activity.superOnBackPressed();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_cut_layout;
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // A VIEW action means the video arrives as an intent Uri that MediaUtils resolves;
            // otherwise a parcelled item is expected.
            boolean isMediaUri = "android.intent.action.VIEW".equals(getIntent().getAction());
            if (isMediaUri) {
                mediaItem = MediaUtils.getMediaFromIntent(this, getIntent());
            } else {
                mediaItem = (MediaItem) getIntent().getParcelableExtra("data");
            }
        }
        // With no item the activity finishes and returns true before the base pre-create runs.
        if (mediaItem == null) {
            finish();
            return true;
        }
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final void initView(View convertView, Bundle savedInstanceState) {
        listItems = new ArrayList();
        toolbarLayout = (CustomToolbarLayout) findViewById(R.attr.custom_tool_bar);
        toolbarLayout.initToolbar(this, mediaItem.title);
        Toolbar toolbar = toolbarLayout.getToolbar();
        toolbar.getViewTreeObserver().addOnPreDrawListener(new w_2(toolbar, 1));
        this.parentLayout = (TranslucentBarFrameLayout) findViewById(R.attr.parent);
        parentLayout.addInsetsListener(new PaddingInsetsListener(this, 20));

        // On recreation the FragmentManager restores both fragments, so they are only added on
        // first creation.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            Fragment playerFragment = MediaPlayerFragment.newInstance(mediaItem);
            transaction.replace(R.attr.fragment_play, playerFragment, MediaPlayerFragment.class.getName());

            MediaItem item = mediaItem;
            Fragment cutFragment = new ParentVideoCutFragment();
            Bundle args = new Bundle();
            args.putParcelable("data", item);
            cutFragment.setArguments(args);

            // Tags are the class names, which onBackPressed and onClick use to find the parent
            // fragment.
            transaction.replace(R.attr.fragment_cut, cutFragment, ParentVideoCutFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }
        this.progressView = (ConvertToMp3ProgressView) findViewById(R.attr.convert_progress_view);
        progressView.setOnCancelMergeListener(new TabConfigCallback(3));
        itemList = new ArrayList();
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final void onResult(Object result) {
        // A missing fragment or a failed cast is caught and printed, so the result is dropped.
        if (result instanceof IndexFlagPair) {
            IndexFlagPair pair = (IndexFlagPair) result;
            try {
                EventBusFragment fragment = (EventBusFragment) getSupportFragmentManager().findFragmentById(R.attr.fragment_play);
                fragment.onResult(pair);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result instanceof IndexHolder) {
            IndexHolder holder = (IndexHolder) result;
            try {
                EventBusFragment fragment = (EventBusFragment) getSupportFragmentManager().findFragmentById(R.attr.fragment_cut);
                fragment.onResult(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The MediaStore id comes from the Uri's last path segment via ContentUris.parseId, cast to
     * int. Width and height are copied from the current mediaItem, and the entity goes to
     * t_2.addItems in a one-item list before it is returned.
     */
    public final MediaItem buildMediaItem(String path, Uri uri, int duration) {
        MediaItem entity = new MediaItem();
        entity.mediaStoreId = (int) ContentUris.parseId(uri);
        entity.dataPath = path;
        entity.title = AppUtils.getFileName(path, false);
        File file = new File(path);
        GetAudioInfo info = CommonTaskHandle.getMediafileAudioInfo(path);
        if (info != null) {
            entity.size = (int) info.AFilesize;
        }
        entity.duration = duration;
        entity.spell = MediaUtils.toPinyinInitials(entity.title);
        entity.extension = AppUtils.getFileExtension(path, true);
        entity.folder = file.getParent();
        entity.outputType = 2;
        entity.state = 0;
        // The final size is the on-disk file length, which replaces the audio-info size set above.
        entity.size = new File(path).length();
        entity.date = new Date().getTime();
        MediaItem source = mediaItem;
        entity.width = source.width;
        entity.height = source.height;
        t_2.addItems(AppUtils.singletonList(entity));
        return entity;
    }

    @Override
    public final void onBackPressed() {
        // While an export runs, back asks to cancel instead of leaving.
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.showCancelDialog();
            return;
        }
        ParentVideoCutFragment parent = (ParentVideoCutFragment) getSupportFragmentManager().findFragmentByTag(ParentVideoCutFragment.class.getName());
        // Each editor allows quitting when its range still equals the one it recorded, for example
        // a trim whose trimStart equals startTime and whose display duration equals endTime. A
        // split compares only trimStart. A null item or an unknown fragment type counts as nothing
        // to lose.
        if (parent != null) {
            EventBusFragment current = parent.currentFragment();
            boolean shouldQuit = false;
            if (current instanceof VideoCutFragment) {
                VideoCutFragment f = (VideoCutFragment) current;
                MediaItem item = f.item;
                if (item != null) {
                    if (item.trimStart == f.initialStart && item.getDisplayDuration() == f.initialEnd) shouldQuit = true;
                } else {
                    shouldQuit = true;
                }
            } else if (current instanceof VideoTrimFragment) {
                VideoTrimFragment f = (VideoTrimFragment) current;
                MediaItem item = f.mediaItem;
                if (item != null) {
                    if (item.trimStart == f.startTime && item.getDisplayDuration() == f.endTime) shouldQuit = true;
                } else {
                    shouldQuit = true;
                }
            } else if (current instanceof VideoSplitFragment) {
                VideoSplitFragment f = (VideoSplitFragment) current;
                MediaItem item = f.mediaItem;
                if (item != null) {
                    if (item.trimStart == f.initialTrimStart) shouldQuit = true;
                } else {
                    shouldQuit = true;
                }
            } else {
                shouldQuit = true;
            }
            if (shouldQuit) {
                super.onBackPressed();
            } else {
                // With changes pending, a confirm dialog is shown whose VideoCutRunnable (variant
                // 5) handles the confirmation.
                MediaUtils.showQuitScanDialog(this, R.string.video_unsaved_exit_tip, new VideoCutRunnable(this, 5));
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        MenuItem addItem = menu.findItem(R.attr.menu_add);
        TextView tvAdd = (TextView) addItem.getActionView().findViewById(R.attr.tv_add);
        // The menu's action view is relabelled as save, and its clicks reach onClick through the
        // tv_add id.
        tvAdd.setText(R.string.vt_save);
        tvAdd.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.attr.tv_add) {
            ParentVideoCutFragment parent = (ParentVideoCutFragment) getSupportFragmentManager().findFragmentByTag(ParentVideoCutFragment.class.getName());
            // Split gives 1 of 3 modes (2), trim gives 1, and any other fragment is cast as
            // VideoCutFragment for mode 0.
            EventBusFragment current = parent.currentFragment();
            if (current instanceof VideoSplitFragment) {
                cutMode = 2;
                mediaItem = ((VideoSplitFragment) current).mediaItem;
            } else if (current instanceof VideoTrimFragment) {
                cutMode = 1;
                mediaItem = ((VideoTrimFragment) current).mediaItem;
            } else {
                cutMode = 0;
                mediaItem = ((VideoCutFragment) current).item;
            }
            // The array holds width at index 0 and height at index 1, passed to the dialog as
            // arguments.
            int[] resolution = MediaUtils.getVideoResolution(mediaItem.dataPath);
            int width = resolution[0];
            int height = resolution[1];
            VideoResolutionDialog dialog = new VideoResolutionDialog();
            Bundle args = new Bundle();
            args.putInt("width", width);
            args.putInt("height", height);
            dialog.setArguments(args);
            // The dialog gets this activity directly as well as through the fragment tag
            // "videocut".
            dialog.activity2 = this;
            dialog.show(getSupportFragmentManager(), "videocut");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Calls killTask(true) on the shared ffmpeg wrapper after the base teardown.
        FfmpegServiceWrapper.get().killTask(true);
    }

    @Override
    public final void doStart() {
        hasError = false;
    }

    @Override
    public final void doProgress(int percent) {
        // The percent is first passed to CutCallbackNotifier, then shown on the bar.
        CutCallbackNotifier.notifyCallbackProgress(this, percent);
        progressView.setProgress(percent);
    }

    @Override
    public final void doFinish() {
        progressView.setProgress(100);
        // After an error the bar still reads 100, but the follow-up is skipped.
        if (hasError) {
            return;
        }
        // The 500 ms delay leaves the full bar on screen before VideoCutRunnable variant 4 runs on
        // the main thread.
        MultiRoleHolder.getInstance().postToMainThreadDelayed(new VideoCutRunnable(this, 4), 500L);
    }

    @Override
    public final void doError() {
        hasError = true;
        progressView.setProgress(0);
        // Hiding the view also makes back skip the cancel dialog.
        progressView.setVisibility(View.GONE);
        progressView.setProgress(0);
    }

    @Override
    public final void doCancel(boolean cancelled) {
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Playback through the shared PlayerBridge pauses whenever this screen leaves the
        // foreground.
        PlayerBridge.getInstance().pause();
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // Events that arrive before initView has set parentLayout are ignored.
        if (parentLayout != null) {
            runTask(new RefreshNavigationTask(this, 22));
        }
    }

    /**
     * The static helper cannot call super itself, so this instance method carries the base back
     * handling.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
