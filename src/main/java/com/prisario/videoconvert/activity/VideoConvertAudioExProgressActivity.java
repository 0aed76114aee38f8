/*
 * Shows conversion progress for one entity (mode 0, from the "data" extra) or for a list (mode 1,
 * from "dataList") and reacts to render callbacks from the RenderManager singleton. initView
 * registers this activity as a listener and starts the next queued task. Progress updates go to
 * either a per-row array with its adapter or the single progress bar, and in list mode each
 * finished output becomes a MediaItem collected in mediaItems. When the task queue drains,
 * openNextScreen opens a preview at once, or onResume does so if the screen was paused. The
 * background button may first ask for the notification permission, whose result then continues the
 * same flow.
 */
package com.prisario.videoconvert.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.t_2;

import app.audio.util.AudioFormatUtil;
import app.audio.util.ConfigStore;
import app.audio.util.MediaUtils;
import app.audio.util.SelectedItems;
import app.ads2.CleanupTask;
import config.AppConfig;
import app.records.ConvertRecordStore;
import app.dialog2.PermissionGuideConfig;
import androidx.core.app.ActivityCompat;
import app.feedback.RefreshNavigationTask;
import mime.MimeUtils;
import app.render.RenderListener;
import app.render.RenderManager;
import app.convert.ui.ConvertListAdapter;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.ProgressNotifyRunnable;
import app.util.AppUtils;
import app.util.ObjectCache;
import event.VipChangeEvent;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.editor.GetAudioInfo;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.model.service.RenderService;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;
import com.prisario.videoconvert.view.AudioMergerSeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import media.video.to.mp3.convert.R;

public class VideoConvertAudioExProgressActivity extends BaseActivity implements RenderListener, View.OnClickListener {
    public static final int INITIAL_MODE = 0;
    /**
     * 0 means a single entity and 1 means a list; set once in onPreCreate and read by every
     * callback.
     */
    public int mode = 0;
    public VtaEntity singleEntity;
    public ArrayList entityList;
    public int convertType;

    public View progressLayout;
    public AudioMergerSeekBar progressBar;
    public TextView progressText;

    public View singleLayout;
    public RecyclerView recyclerView;
    public TranslucentBarLinearLayout parentLayout;
    public TextView titleView;
    public TextView subtitleView;
    public ConvertListAdapter adapter;
    /**
     * Row progress, indexed like entityList, so that position i holds the last percent reported
     * for entityList.get(i).
     */
    public int[] progressValues;

    /**
     * Kept by onPause and onResume so that onRenderFinished knows whether it may switch screens
     * now.
     */
    public boolean resumed = false;
    /**
     * Set when the last task finishes while paused; onResume consumes it and clears it.
     */
    public volatile boolean pendingFinish = false;
    public VtaEntity pendingEntity;
    /**
     * Set only when the final task finished while resumed; it makes openNextScreen open a preview
     * instead of returning to MainActivity.
     */
    public boolean needsPreview = false;

    /**
     * True only after the click that first asked for the notification permission; onRenderFinished
     * then waits for the permission result.
     */
    public boolean requestedNotificationPermission = false;

    public final ArrayList mediaItems = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_vta_progress_layout;
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            singleEntity = (VtaEntity) getIntent().getParcelableExtra("data");
            entityList = getIntent().getParcelableArrayListExtra("dataList");
            // When the extra is missing, the type defaults to 1.
            convertType = getIntent().getIntExtra("type", 1);
            // A present single entity wins, so mode 0; otherwise the list extra drives mode 1.
            mode = singleEntity != null ? 0 : 1;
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
        AppUtils.adjustHeightToStatusBar(convertView.findViewById(R.attr.status_bar_space));
        parentLayout = (TranslucentBarLinearLayout) findViewById(R.attr.parent);
        parentLayout.addInsetsListener(new PaddingInsetsListener(this, 19));
        Toolbar toolbar = (Toolbar) convertView.findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.transform);
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 20));
        findViewById(R.attr.doInBackground).setOnClickListener(this);
        titleView = (TextView) convertView.findViewById(R.attr.item_title);
        subtitleView = (TextView) convertView.findViewById(R.attr.item_subtitle);
        progressLayout = convertView.findViewById(R.attr.progressLayout);
        progressBar = (AudioMergerSeekBar) convertView.findViewById(R.attr.progress);
        progressText = (TextView) convertView.findViewById(R.attr.progressText);
        TextView waitTipsView = (TextView) convertView.findViewById(R.attr.waitTips);

        singleLayout = findViewById(R.attr.single_layout);
        recyclerView = (RecyclerView) findViewById(R.attr.recyclerview);
        // With no item animator, the frequent notifyItemChanged calls from progress updates redraw
        // rows without the default change animation.
        recyclerView.setItemAnimator(null);
        if (mode == 1) {
            singleLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            progressValues = new int[entityList.size()];
            adapter = new ConvertListAdapter(this, 3);
            recyclerView.setAdapter(adapter);
            // The adapter holds the same list object, so indexOf in onRenderProgress gives adapter
            // positions.
            adapter.data = entityList;
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            singleLayout.setVisibility(View.VISIBLE);
            titleView.setText(AppUtils.getFileName(singleEntity.outputUrl, false));
            TextView subtitle = this.subtitleView;
            VtaEntity entity = singleEntity;
            String bitrate;
            if (entity.vbr) {
                float value = entity.bitrate;
                String[] strings;
                {
                    var array = AudioFormatUtil.placeholders;
                    strings = array;
                }
                // For example, a VBR bitrate of 175.6 rounds to 176, which is below 200 but at
                // least 160, so the key is "vbr190"; anything under 160 gives "vbr130".
                String key;
                {
                    // Rounded bitrate picks the matching VBR preset label
                    int rounded = Math.round(value);
                    key = rounded >= 200 ? "vbr245" : rounded >= 160 ? "vbr190" : "vbr130";
                }
                {
                    var map = AudioFormatUtil.vbrLabels;
                    bitrate = (String) map.get(key);
                }
            } else {
                // A constant bitrate is shown as the raw number, so 128 becomes "128KB/s".
                bitrate = singleEntity.bitrate + "KB/s";
            }
            subtitle.setText(bitrate);
        }
        ArrayList listeners = RenderManager.getInstance().listeners;
        // The contains check keeps one registration even if initView runs again for the same
        // instance.
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        // Registration comes before this call, so callbacks from the task started here reach this
        // screen.
        RenderManager.getInstance().startNextTask();
        // Runs the navigation refresh once now that parentLayout is set.
        onVipChanged(new VipChangeEvent());
    }

    /**
     * Called from the background button, the permission result and the final render callback; it
     * always ends this activity. With needsPreview set, single mode previews pendingEntity, while
     * list mode caches the built mediaItems under "originMediaItems" and passes the entity count
     * to the multi preview. Otherwise rendering is still running, so it enables RenderService,
     * refreshes the notification with the current progress and entity, and goes to MainActivity.
     */
    public final void openNextScreen() {
        if (needsPreview) {
            if (mode == 0) {
                VtaEntity entity = pendingEntity;
                AudioPreviewActivity.start(this, ConvertRecordStore.forOutType(convertType).toMediaItem(entity));
            } else {
                ObjectCache.put(mediaItems, "originMediaItems");
                MultiAudioPreviewActivity.start(this, convertType, AppUtils.sizeOf(entityList));
            }
        } else {
            RenderManager renderManager = RenderManager.getInstance();
            RenderService.serviceEnabled = true;
            renderManager.updateNotification(renderManager.progress, renderManager.currentEntity);
            AndroidUtil.start(this, MainActivity.class);
        }
        AndroidUtil.end(this);
    }

    @Override
    public final void onBackPressed() {
        MediaUtils.showExportStopDialog(this, new CleanupTask(4));
    }

    @Override
    public void onClick(View view) {
        AppUtils.showShortToast(this, R.string.background_tip);
        // The flag is stored in ConfigStore, so the permission is asked for at most once across
        // launches. When the system request is shown, openNextScreen waits for
        // onRequestPermissionsResult.
        if (!ConfigStore.getInstance().getBoolean("KEY_NOTIFICATION_PERMISSION_QUESTED", false)) {
            ConfigStore.getInstance().putBoolean("KEY_NOTIFICATION_PERMISSION_QUESTED", true);
            requestedNotificationPermission = true;
            if (!t_2.hasPermissions(this, "android.permission.POST_NOTIFICATIONS")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1000);
            } else {
                openNextScreen();
            }
        } else {
            openNextScreen();
        }
        // Runs on every path, even when the permission request is still pending.
        SelectedItems.getInstance().clear();
        needAdOnResume = false;
    }

    @Override
    public final void onRenderProgress(int progress, VtaEntity entity) {
        if (mode == 1) {
            // An entity not found in the list (indexOf gives -1) is ignored.
            int position = entityList.indexOf(entity);
            if (position != -1) {
                progressValues[position] = progress;
                adapter.notifyItemChanged(position);
            }
        } else if (progressLayout.getVisibility() == View.VISIBLE) {
            progressBar.setRectData(progress);
            progressText.setText(progress + "%");
        }
    }

    @Override
    public final void onRenderStart(VtaEntity entity) {
        // In single mode the start callback already opens the preview for the entity, calls
        // MediaUtils.stopCommonRender and closes this screen; list mode ignores it.
        if (mode == 0) {
            entity.setUnmuted(false);
            VtaEntity entityCopy = entity;
            AudioPreviewActivity.start(this, ConvertRecordStore.forOutType(convertType).toMediaItem(entityCopy));
            MediaUtils.stopCommonRender();
            AndroidUtil.end(this);
        }
    }

    @Override
    public final void onRenderFinished(VtaEntity entity) {
        entity.setUnmuted(true);
        if (mode == 1) {
            MediaItem entityCopy = new MediaItem();
            entityCopy.extension = AppUtils.getFileExtension(entity.outputUrl, false);
            entityCopy.outputType = convertType;
            // Type 3 gives mediaType 0; every other type gives 1.
            if (convertType == 3) {
                entityCopy.mediaType = 0;
            } else {
                entityCopy.mediaType = 1;
            }
            GetAudioInfo getAudioInfo = CommonTaskHandle.getMediafileAudioInfo(entity.outputUrl);
            if (getAudioInfo != null) {
                // The duration is scaled to milliseconds before the cast, so 3.7 gives 3700.
                entityCopy.duration = (int) (getAudioInfo.duration * 1000);
                entityCopy.size = (int) getAudioInfo.AFilesize;
            }
            // Output built here has id -1, unlike buildMediaItem in the cut screen, which parses
            // an id from a Uri.
            entityCopy.mediaStoreId = -1;
            entityCopy.title = AppUtils.getFileName(entity.outputUrl, false);
            entityCopy.dataPath = entity.outputUrl;
            entityCopy.spell = MediaUtils.toPinyinInitials(entityCopy.title);
            File file = new File(entityCopy.dataPath);
            entityCopy.folder = file.getParent();
            entityCopy.artist = "VTAConvert";
            entityCopy.album = "VTAConvert";
            entityCopy.audioType = 1;
            int i = 0;
            if (!entity.isUnmuted()) {
                i = 1;
            }
            // The state is 0 when isUnmuted reports true and 1 otherwise, read after
            // setUnmuted(true) above.
            entityCopy.state = i;
            entityCopy.date = new Date().getTime();
            entityCopy.viewed = 0;
            entityCopy.mimeType = MimeUtils.getMimeType(entity.outputUrl);
            mediaItems.add(entityCopy);
        }
        RenderManager renderManager = RenderManager.getInstance();
        int size;
        // The pending queue is read under the manager's lock; a size of 0 means this was the last
        // task of the batch.
        synchronized (renderManager.lock) {
            size = renderManager.pendingTasks.size();
        }
        if (size == 0) {
            // If paused, only pendingFinish is set, and onResume later opens the single preview or
            // just closes in list mode.
            if (resumed) {
                pendingFinish = false;
                pendingEntity = entity;
                needsPreview = true;
                // While the notification permission request is open, its result continues the flow
                if (!requestedNotificationPermission || t_2.hasPermissions(this, "android.permission.POST_NOTIFICATIONS")) {
                    openNextScreen();
                }
            } else {
                pendingFinish = true;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // Cleared before acting so that a second resume does not repeat the finish.
        if (pendingFinish) {
            pendingFinish = false;
            if (mode == 0) {
                VtaEntity entity = singleEntity;
                AudioPreviewActivity.start(this, ConvertRecordStore.forOutType(convertType).toMediaItem(entity));
            }
            AndroidUtil.end(this);
        }
    }

    @Override
    public final void onDestroy() {
        // Removes this instance from the singleton's listener list so that callbacks stop reaching
        // a destroyed screen.
        RenderManager.getInstance().listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 is the request code used in onClick.
        if (requestCode == 1000) {
            if (!t_2.hasPermissions(this, "android.permission.POST_NOTIFICATIONS")) {
                // A permission without a rationale to show counts as denied for good
                boolean denied = false;
                String[] perms = permissions;
                int index = 0;
                while (true) {
                    // An empty permissions array leaves denied false; the loop stops at the first
                    // permission without a rationale.
                    if (index >= perms.length) {
                        break;
                    }
                    String perm = perms[index];
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                        denied = true;
                        break;
                    } else {
                        index++;
                    }
                }
                ConfigStore.getInstance().putBoolean("key_notification_permission_denied_forever", denied);
                // The guide is built and shown with two ProgressNotifyRunnable variants (1 and 0)
                // for this activity; the denied path returns without calling openNextScreen here.
                PermissionGuideConfig config = new PermissionGuideConfig(new ProgressNotifyRunnable(this, 1));
                config.x(this, new ProgressNotifyRunnable(this, 0));
                return;
            }
            // Granted, so the flow deferred by onClick or onRenderFinished continues.
            openNextScreen();
        }
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // Events that arrive before initView has set parentLayout are ignored.
        if (parentLayout != null) {
            runTask(new RefreshNavigationTask(this, 21));
        }
    }
}
