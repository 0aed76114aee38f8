/*
 * Hosts a single-item audio extraction editor. onPreCreate takes a MediaItem, and sometimes an
 * existing VtaEntity, from the launching intent. initView adds a SingleVtaEditFragment and starts
 * a background load, and onDataLoaded then adds a MediaPlayerFragment. onResult either posts a
 * VtaUpdateEvent and closes, or hands the conversion to SingleEditorTask; other result types go to
 * the editor fragment. onBackPressed compares the editor's current settings with its original
 * entity to choose between leaving at once and asking about unsaved changes.
 */
package com.prisario.videoconvert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.w_2;

import media.model.IndexHolder;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.libUtil.FfmpegUtil;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import config.AppConfig;

import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.SingleEditorTask;

import media.video.to.mp3.convert.R;

import app.common.EventBusFragment;
import app.common.AppBootstrap;

import app.event.EventDispatcher;

import event.MediaInfoEvent;
import event.VtaUpdateEvent;
import event.ConvertRequestEvent;
import event.StopEvent;
import event.RenameEvent;

import app.audio2.MediaPlayerFragment;
import app.audio2.SingleVtaEditFragment;

import app.audio.util.MediaUtils;

import org.greenrobot.eventbus.Subscribe;

import event.VipChangeEvent;

import app.playback.PlayerBridge;

import app.feedback.RefreshNavigationTask;

public class VideoToAudioSingleEditorActivity extends BaseActivity {

    /**
     * Kept from initView so onDataLoaded, which runs later, can tell a fresh start from a
     * recreation and avoid adding a second player fragment.
     */
    public Bundle savedInstanceState;
    public TranslucentBarLinearLayout parentLayout;
    public CustomToolbarLayout toolbarLayout;

    public static final int MODE_NEW = 0;

    public MediaItem mediaItem;
    public VtaEntity vtaEntity;
    /**
     * True only when the intent carried a "vta_data" entity; it switches onResult from the
     * new-conversion path to posting an update and finishing.
     */
    public boolean hasExistingEntity;

    /**
     * Lets code outside this class reach superBackPressed, which skips the unsaved-change check in
     * onBackPressed.
     */
    public static void performBackPressed(VideoToAudioSingleEditorActivity activity) {
        activity.superBackPressed();
    }

    /**
     * Sets only "data", so the opened editor finds no "vta_data" entity and treats the item as
     * new.
     */
    public static void startEditor(BaseActivity activity, MediaItem mediaItem) {
        Intent intent = new Intent(activity, VideoToAudioSingleEditorActivity.class);
        intent.putExtra("data", mediaItem);
        activity.startActivity(intent);
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        if (null != getIntent()) {
            // For view intents the media comes from the intent through MediaUtils and no entity is
            // read, so hasExistingEntity stays false.
            if (getIntent().getAction() == Intent.ACTION_VIEW) {
                mediaItem = MediaUtils.getMediaFromIntent(this, getIntent());
            } else {
                mediaItem = getIntent().getParcelableExtra("data");
                vtaEntity = getIntent().getParcelableExtra("vta_data");
            }
            hasExistingEntity = vtaEntity != null;
        }
        // With no MediaItem the activity finishes and returns true before super.onPreCreate runs;
        // the normal path returns false after the base setup.
        if (null == mediaItem) {
            finish();
            return true;
        }
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final void initView(View container, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        toolbarLayout = findViewById(R.attr.custom_tool_bar);
        toolbarLayout.initToolbar(this, mediaItem.title);
        parentLayout = findViewById(R.attr.parent);
        parentLayout.addInsetsListener(new PaddingInsetsListener(this, 24));
        Toolbar toolbar = toolbarLayout.getToolbar();
        toolbar.getViewTreeObserver().addOnPreDrawListener(new w_2(toolbar, 1));
        // Only on a fresh start: after recreation the fragment manager restores the editor into
        // the same container, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new SingleVtaEditFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", mediaItem);
            bundle.putParcelable("vta_data", vtaEntity);
            fragment.setArguments(bundle);
            transaction.add(R.attr.fragment_vta_edit, fragment, SingleVtaEditFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }
        // Starts the loadData/onDataLoaded cycle that ends with the player fragment being added.
        startLoad(null);
        // Calls the VIP handler once directly, so navigation is refreshed at start-up and not only
        // when a VipChangeEvent is posted later.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_video_to_autio_editor;
    }

    @Override
    public final void onResult(Object object) {
        if (object instanceof ConvertRequestEvent) {
            // The editor's final entity replaces the activity's copy before either branch uses it.
            vtaEntity = ((ConvertRequestEvent) object).entity;
            if (hasExistingEntity) {
                // 单个编辑旧实体修改时，直接返回
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                VtaUpdateEvent event = new VtaUpdateEvent();
                event.entity = vtaEntity;
                dispatcher.post(event);
                finish();
            } else {
                // For a new item, a SingleEditorTask in mode 0 is passed to
                // AppBootstrap.showInterstitial together with this activity, and the activity
                // stays open.
                AppBootstrap.showInterstitial(this,
                        new SingleEditorTask(this, 0));
            }
        } else if (object instanceof IndexHolder || object instanceof MediaInfoEvent || object instanceof StopEvent) {
            // Relays these result types to whatever fragment sits in the editor container; if none
            // is attached yet, the result is dropped.
            EventBusFragment fragment = (EventBusFragment) getSupportFragmentManager().findFragmentById(R.attr.fragment_vta_edit);
            if (null != fragment) {
                fragment.onResult(object);
            }
        }
    }

    @Subscribe
    public void afterRename(RenameEvent event) {
        // The renamed item replaces the stored one, so the toolbar and any later use of mediaItem,
        // such as loadData's dataPath, see the new values.
        mediaItem = event.item;
        toolbarLayout.setTitle(mediaItem.title);
    }

    @Override
    public final Object loadData(Object object) {
        // Runs as the load started in initView; onDataLoaded ignores this result and only relies
        // on the load having finished.
        return FfmpegUtil.checkExistAudio(mediaItem.dataPath);
    }

    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void onDataLoaded(Object result, Object object) {
        // Same fresh-start guard as initView. The player fragment gets the current item and
        // play=true in its arguments.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new MediaPlayerFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", mediaItem);
            bundle.putBoolean("play", true);
            fragment.setArguments(bundle);
            transaction.add(R.attr.fragment_play, fragment, MediaPlayerFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back is handled in order: close a visible cut panel, leave directly if nothing changed,
        // otherwise ask about saving.
        EventBusFragment fragment = (EventBusFragment) getSupportFragmentManager().findFragmentById(R.attr.fragment_vta_edit);
        if (null != fragment) {
            // The cast holds because initView puts only a SingleVtaEditFragment into this
            // container.
            SingleVtaEditFragment editor = (SingleVtaEditFragment) fragment;
            if (editor.cutContainer.getVisibility() == View.VISIBLE) {
                // 如果正在显示裁切面板，则关闭裁切面板
                editor.cutContainer.setVisibility(View.GONE);
                return;
            }
            // 判断是否有更改
            if (editor.originalVtaEntity == null ||
                    editor.vtaEntity == null ||
                    editor.mediaItem == null ||
                    editor.mediaItem.trimStart == editor.startTime &&
                            editor.mediaItem.getDisplayDuration() == editor.endTime &&
                            TextUtils.equals(editor.vtaEntity.title, editor.originalVtaEntity.title) &&
                            editor.vtaEntity.frequency == editor.originalVtaEntity.frequency &&
                            Float.compare(editor.vtaEntity.bitrate, editor.originalVtaEntity.bitrate) == 0 &&
                            editor.vtaEntity.vbr == editor.originalVtaEntity.vbr &&
                            Float.compare(editor.vtaEntity.speed, editor.originalVtaEntity.speed) == 0 &&
                            Float.compare(editor.vtaEntity.volume, editor.originalVtaEntity.volume) == 0 &&
                            Float.compare(editor.vtaEntity.fadeIn, editor.originalVtaEntity.fadeIn) == 0 &&
                            Float.compare(editor.vtaEntity.fadeOut, editor.originalVtaEntity.fadeOut) == 0 &&
                            TextUtils.equals(editor.vtaEntity.channel, editor.originalVtaEntity.channel) &&
                            TextUtils.equals(editor.vtaEntity.outputFormat, editor.originalVtaEntity.outputFormat)) {
                // 用户没有做任何更改
                super.onBackPressed();
                // Reached when the original entity, the current entity or the media item is
                // missing, or when the trim range and every listed setting still match. Floats are
                // compared with Float.compare. For example, trimStart 0 against startTime 1500
                // counts as a change and leads to the dialog.
                return;
            }
            // 提示用户是否保存
            MediaUtils.showQuitScanDialog(this, R.string.audio_unsaved_exit_tip,
                    new SingleEditorTask(this, 1));
            // The quit dialog receives a SingleEditorTask in mode 1; returning here keeps the
            // activity open while the dialog is shown.
            return;
        }
        // Without an editor fragment, the default back behaviour applies.
        super.onBackPressed();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pauses the shared PlayerBridge player whenever this activity stops.
        PlayerBridge.getInstance().pause();
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // parentLayout is null before initView, so events that arrive earlier are ignored;
        // initView calls this handler again once the layout exists.
        if (null != parentLayout) {
            runTask(new RefreshNavigationTask(this, 26));
        }
    }

    /**
     * Same as performBackPressed; both go to superBackPressed.
     */
    public static void callSuperOnBackPressed(VideoToAudioSingleEditorActivity activity) {
        activity.superBackPressed();
    }

    /**
     * Calls BaseActivity's onBackPressed directly, so the change check and dialog in this class's
     * override are not repeated.
     */
    private void superBackPressed() {
        super.onBackPressed();
    }
}
