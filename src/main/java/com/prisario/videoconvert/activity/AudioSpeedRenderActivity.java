/*
 * Shows the progress of the render tasks passed in the "dataList" extra and, once all are done,
 * moves on to a preview screen. The activity registers itself as a RenderManager listener and
 * starts the next task; progress callbacks fill progressValues at the index each entity has in
 * dataList, and each finished entity becomes a MediaItem in list. Only when the manager has no
 * pending tasks does completion go on: straight away if the screen is resumed, otherwise through
 * the show flag that onResume handles. A background button may first ask for the notification
 * permission, and onRequestPermissionsResult takes over the moving on in that case.
 */
package com.prisario.videoconvert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.t_2;

import app.audio.util.ConfigStore;
import app.audio.util.MediaUtils;
import app.audio.util.EventBus;
import app.convert.ui.ConvertListAdapter;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.SpeedRenderRunnable2;
import app.dialog2.PermissionGuideConfig;
import app.feedback.RefreshNavigationTask;
import app.render.RenderListener;
import app.render.RenderManager;
import app.state.RenderState;
import app.util.AppUtils;
import app.util.ObjectCache;

import com.prisario.editor.GetAudioInfo;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.model.service.RenderService;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;
import com.prisario.videoconvert.view.AudioMergerSeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import event.VipChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import config.AppConfig;

import media.video.to.mp3.convert.R;

import mime.MimeUtils;

import org.greenrobot.eventbus.Subscribe;

public class AudioSpeedRenderActivity extends BaseActivity implements RenderListener, View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Set only when every task has finished in the foreground; goNext uses it to choose between
     * the preview screen and going to MainActivity with rendering still in the background.
     */
    public boolean renderCompleted = false;
    public ArrayList dataList;
    /**
     * Holds one value per entry of dataList at the same index.
     */
    public int[] progressValues;
    public TranslucentBarLinearLayout parent;
    public ConvertListAdapter adapter;
    public View singleLayout;
    public View progressLayout;
    public RecyclerView recyclerView;
    public boolean resumed = false;
    /**
     * Set when all tasks finish while the screen is not resumed, so onResume can open the preview
     * instead.
     */
    public boolean show = false;
    /**
     * True only after the background button made this screen the first to ask for the notification
     * permission; while the permission is not yet granted, onRenderFinished then leaves moving on
     * to the permission callback.
     */
    public boolean requestedNotification = false;
    /**
     * Collects one MediaItem per finished entity, in finishing order.
     */
    public final ArrayList list = new ArrayList();

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        dataList = getIntent().getParcelableArrayListExtra("dataList");
        // A null or empty list finishes at once and returns true without calling
        // super.onPreCreate, so the screen is not set up.
        if (AppUtils.isCollectionEmpty(dataList)) {
            finish();
            return true;
        }
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_render;
    }

    @Override
    public final void onRenderStart(VtaEntity entity) {
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));
        parent = findViewById(R.attr.parent);
        parent.addInsetsListener(new PaddingInsetsListener(this, 7));
        Toolbar toolbar = view.findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.transform);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.attr.doInBackground).setOnClickListener(this);
        TextView text1 = view.findViewById(R.attr.item_title);
        TextView text2 = view.findViewById(R.attr.item_subtitle);
        progressLayout = view.findViewById(R.attr.progressLayout);
        AudioMergerSeekBar progress = view.findViewById(R.attr.progress);
        TextView textView2 = view.findViewById(R.attr.progressText);
        TextView waitTips = view.findViewById(R.attr.waitTips);
        singleLayout = findViewById(R.attr.single_layout);
        recyclerView = findViewById(R.attr.recyclerview);
        recyclerView.setItemAnimator(null);
        singleLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressValues = new int[dataList.size()];
        adapter = new ConvertListAdapter(this, 1);
        recyclerView.setAdapter(adapter);
        adapter.data = dataList;
        adapter.notifyDataSetChanged();
        ArrayList listeners = RenderManager.getInstance().listeners;
        // The check stops a second registration, which would deliver every callback twice.
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        RenderManager.getInstance().startNextTask();
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final void onRenderProgress(int progress, VtaEntity entity) {
        // Entities are found by indexOf, so an entity not in dataList is ignored.
        int index = dataList.indexOf(entity);
        if (index != -1) {
            progressValues[index] = progress;
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public final void onRenderFinished(VtaEntity entity) {
        MediaItem item = new MediaItem();
        item.extension = AppUtils.getFileExtension(entity.outputUrl, false);
        item.outputType = 12;
        item.mediaType = 1;
        GetAudioInfo audioInfo = CommonTaskHandle.getMediafileAudioInfo(entity.outputUrl);
        if (audioInfo != null) {
            // The duration is scaled by 1000 into an int, for example 3.5 becomes 3500; without
            // audio info, duration and size keep their defaults.
            item.duration = (int) (audioInfo.duration * 1000);
            item.size = (int) audioInfo.AFilesize;
        }
        item.mediaStoreId = -1;
        item.title = AppUtils.getFileName(entity.outputUrl, false);
        item.dataPath = entity.outputUrl;
        item.spell = MediaUtils.toPinyinInitials(item.title);
        item.folder = new File(item.dataPath).getParent();
        item.artist = "VTAConvert";
        item.album = "VTAConvert";
        item.state = 1;
        // Unmuted output gets play 0, muted output gets play 1.
        item.play = entity.isUnmuted() ? 0 : 1;
        item.date = new Date().getTime();
        item.viewed = 0;
        item.mimeType = MimeUtils.getMimeType(entity.outputUrl);
        list.add(item);
        RenderManager manager = RenderManager.getInstance();
        int pendingCount;
        // The pending count is read under the manager's lock so the check sees a consistent size.
        synchronized (manager.lock) {
            pendingCount = manager.pendingTasks.size();
        }
        // More tasks are still queued, so only the item is kept and nothing moves on yet.
        if (pendingCount != 0) {
            return;
        }
        if (!resumed) {
            show = true;
            return;
        }
        show = false;
        // The finished items are put in ObjectCache under "originMediaItems" before any next
        // screen is started.
        ObjectCache.put(list, "originMediaItems");
        renderCompleted = true;
        if (!requestedNotification || t_2.hasPermissions(this, "android.permission.POST_NOTIFICATIONS")) {
            goNext();
        }
    }

    public final void goNext() {
        if (renderCompleted) {
            // The preview gets type 12 and the number of items in the adapter's data, which is
            // dataList.
            MultiAudioPreviewActivity.start(this, 12, AppUtils.sizeOf((ArrayList) adapter.data));
        } else {
            // Keep rendering in the background and go back to the main screen
            RenderManager manager = RenderManager.getInstance();
            RenderService.serviceEnabled = true;
            manager.updateNotification(manager.progress, manager.currentEntity);
            AndroidUtil.start(this, MainActivity.class);
        }
        // Runs on both branches, so this screen always closes here.
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        AppUtils.showShortToast(this, R.string.background_tip);
        // Only the first tap that sees the stored flag unset asks for the permission; later taps
        // go on directly.
        if (!ConfigStore.getInstance().getBoolean("KEY_NOTIFICATION_PERMISSION_QUESTED", false)) {
            ConfigStore.getInstance().putBoolean("KEY_NOTIFICATION_PERMISSION_QUESTED", true);
            requestedNotification = true;
            if (!t_2.hasPermissions(this, "android.permission.POST_NOTIFICATIONS")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1000);
            } else {
                goNext();
            }
        } else {
            goNext();
        }
        // These run after goNext, which has already called AndroidUtil.end.
        RenderState.enteredBackground = false;
        EventBus.getInstance().clear();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        RenderManager.getInstance().listeners.remove(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            if (!t_2.hasPermissions(this, "android.permission.POST_NOTIFICATIONS")) {
                boolean update = false;
                for (String permission : permissions) {
                    // A permission that may not show a rationale after a denial is recorded as
                    // denied for good.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        update = true;
                        break;
                    }
                }
                ConfigStore.getInstance().putBoolean("key_notification_permission_denied_forever", update);
                PermissionGuideConfig guideConfig = new PermissionGuideConfig(new SpeedRenderRunnable2(this, 1));
                // Both paths of the guide are given a SpeedRenderRunnable2 with this activity, one
                // with 1 and one with 0.
                guideConfig.x(this, new SpeedRenderRunnable2(this, 0));
            } else {
                goNext();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Any completion from now on is deferred through show until onResume.
        resumed = false;
    }

    /**
     * resumed is reset to false in onPause, so only completions in the foreground go straight on.
     * A completion deferred while away opens ConvertPreviewActivity with the item count.
     */
    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        if (show) {
            show = false;
            // The count is taken from the adapter's data at the moment the screen returns.
            int count = AppUtils.sizeOf((ArrayList) adapter.data);
            Intent intent = new Intent(this, ConvertPreviewActivity.class);
            intent.putExtra("convertNumber", count);
            intent.putExtra("type", 12);
            startActivity(intent);
            AndroidUtil.end(this);
        }
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // Events that arrive before initView has set parent are ignored.
        if (parent != null)
            runTask(new RefreshNavigationTask(this, 9));
    }
}
