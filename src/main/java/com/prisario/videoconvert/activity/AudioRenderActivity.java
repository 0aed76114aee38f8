/*
 * Builds render tasks from the Intent extras, queues them on the shared RenderQueue singleton and
 * shows their progress. Types 9 and 13 use a list with one row per output; all other types use a
 * single title and progress panel. onPreCreate must run first, because it fills the type, source
 * and format fields that initView, createMediaItem and getTotalSize read. The activity registers
 * itself as a listener on the queue. Once getPendingCount reaches zero, it either opens a preview
 * screen at once or sets waitingForPreview so that onResume does it. A partial WakeLock is taken
 * in initView and released in onDestroy.
 */
package com.prisario.videoconvert.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.t_2;

import app.audio.util.AudioFileUtil;
import app.audio.util.ConfigStore;
import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.audio.util.MixerHelper;
import app.convert.ui.ConvertListAdapter;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.RenderPermissionRunnable;
import app.ads2.CleanupTask;
import app.state.RenderState;
import app.dialog2.PermissionGuideConfig;
import app.feedback.RefreshNavigationTask;
import app.render.RenderManager;
import app.util.ActivityTracker;
import app.util.AppUtils;
import audio.mix.AudioSource2;
import audio.mix.AudioTask;
import audio.mix.CrossfadeMixer;
import audio.mix.MixerBase;
import audio.mix.SimultaneousMixer;
import audio.mix.SingleFileTask;
import render.task.AudioConvertTask;
import render.task.RenderListener;
import render.task.RenderQueue;
import render.task.RenderTask;
import render.task.SimpleConvertTask;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.AudioSource;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.model.service.RenderService;
import com.prisario.videoconvert.view.AudioMergerSeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import event.VipChangeEvent;
import config.AppConfig;
import media.video.to.mp3.convert.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * 音频转换/合成渲染Activity。
 * 负责创建渲染任务、展示进度（单文件系列或批量长列表），
 * 以及渲染完成后跳转到预览页（AudioPreviewActivity / MultiAudioPreviewActivity）。
 * 同时申请 POST_NOTIFICATIONS 权限和后台运行所需 WakeLock。
 */
public class AudioRenderActivity extends BaseActivity implements View.OnClickListener, RenderListener {

    /** 默认播放模式 */
    public static final int DEFAULT_MODE = 0;

    /** 当前转换类型 */
    public int type = 10;
    /** 待合成/转换的音轨列表 */
    public ArrayList<AudioSource> audioSources;
    /** 输出文件名（不含扩展名） */
    public String fileName;
    /** 淡入时长 */
    public float fadeIn = 0.0F;
    /** 淡出时长 */
    public float fadeOut = 0.0F;
    /** 音量 */
    public float volume = 1.0F;
    /** 播放模式 */
    public int playMode;
    /** 音轨间隔时长 */
    public float intervalTime;

    /** 渲染完成时页面不在前台，缓存待跳转预览的任务项 */
    public MediaItem previewItem;
    /**
     * Item handed to AudioPreviewActivity by openPreviewOrMain. It is set in onItemRemoved only
     * when the queue empties while the activity is resumed; the background path uses the copy in
     * previewItem instead.
     */
    public MediaItem pendingPreviewItem;
    public RecyclerView recyclerView;
    /**
     * Created only for types 9 and 13, and null for every other type. Its data list holds the
     * per-output MediaItems that indexOfItem searches and onItemComplete shrinks, so its size is
     * the count passed to the preview screens.
     */
    public ConvertListAdapter adapter;
    /** 整体是否处于可恢复状态（onResume 后置 true），用于控制跳转时机 */
    public boolean isResumed = false;
    /** 本次是否发起过 POST_NOTIFICATIONS 权限申请 */
    public boolean notificationPermissionRequested = false;
    /** WakeLock：渲染期间阻止 CPU 休眠 */
    public PowerManager.WakeLock wakeLock;

    /**
     * 解析 Intent 参数
     */
    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        // All extras are read inside the null check, so any extra that is absent keeps its
        // default: type 10, volume 1, formatType 2, bitrate 192000 and sampleRate 44100.
        Intent intent = getIntent();
        if (intent!=null){
            type = intent.getIntExtra("type", 10);
            // Type 1000 reads its input from mixerAudioList and leaves audioSources null; every
            // other type reads audioSourceList.
            if (type == 1000) {
                mixerAudioList = intent.getParcelableArrayListExtra("mixerAudioList");
            } else {
                audioSources = intent.getParcelableArrayListExtra("audioSourceList");
            }
            fileName = intent.getStringExtra("fileName");
            fadeIn = intent.getFloatExtra("fadeIn", 0f);
            fadeOut = intent.getFloatExtra("fadeOut", 0f);
            volume = intent.getFloatExtra("volume", 1f);
            playMode = intent.getIntExtra("playMode", DEFAULT_MODE);
            intervalTime = intent.getFloatExtra("intervalTime", 0f);
            // fileNames and volumes are indexed in step with audioSources by the per-output
            // branches of initView, so for those types they need at least as many entries as the
            // source list.
            fileNames = intent.getStringArrayListExtra("filenames");
            volumes = intent.getFloatArrayExtra("volumes");
            formatType = intent.getIntExtra("formatType", 2);
            bitrate = intent.getIntExtra("bitrate", 192000);
            sampleRate = intent.getIntExtra("sampleRate", 44100);
        }
        // When the list that the chosen type needs is absent, the method returns true without
        // calling super.onPreCreate; only the false path goes through the base class.
        if (type == 1000) {
            if (mixerAudioList==null){
                return true;
            }
        } else if (audioSources==null){
            return true;
        }
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_render;
    }

    public TextView titleText;
    public TextView subtitleText;
    public View progressContainer;
    public AudioMergerSeekBar progressBar;
    public TextView progressText;
    public TextView waitTipsText;
    public View singleLayout;

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        // 调整 header 高度适配状态栏
        AppUtils.adjustHeightToStatusBar(rootView.findViewById(R.attr.status_bar_space));
        // translucentLayout must be assigned before onVipChanged runs at the end of initView,
        // because that handler refreshes navigation only when this field is non-null.
        translucentLayout = findViewById(R.attr.parent);
        translucentLayout.addInsetsListener(new PaddingInsetsListener(this, 5));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.transform);
        toolbar.setNavigationOnClickListener(new c_2(this,9));

        // 申请 WakeLock，渲染期间阻止 CPU 休眠
        PowerManager manager = (PowerManager) ActivityTracker.getInstance().getApplication().getSystemService(POWER_SERVICE);
        // The lock is not reference counted and is acquired without a timeout, so it stays held
        // until the single release in onDestroy.
        wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ffmpeg:task_wakelock");
        wakeLock.setReferenceCounted(false);
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // The background button is handled by onClick in this class.
        findViewById(R.attr.doInBackground).setOnClickListener(this);

        titleText = rootView.findViewById(R.attr.item_title);
        subtitleText = rootView.findViewById(R.attr.item_subtitle);
        progressContainer = rootView.findViewById(R.attr.progressLayout);
        progressBar = rootView.findViewById(R.attr.progress);
        progressText = rootView.findViewById(R.attr.progressText);
        waitTipsText = rootView.findViewById(R.attr.waitTips);
        singleLayout = findViewById(R.attr.single_layout);
        recyclerView = findViewById(R.attr.recyclerview);
        // Item animations are off, so the frequent notifyItemChanged calls from onProgress redraw
        // rows without animating them.
        recyclerView.setItemAnimator(null);
        // List types get one progress slot per source in itemProgresses. The slots are addressed
        // by the position that indexOfItem returns for each item.
        if (type == 9 || type == 13) {
            singleLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            itemProgresses = new int[audioSources.size()];
            adapter = new ConvertListAdapter(this, 0);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            singleLayout.setVisibility(View.VISIBLE);
            if (type == 1000) {
                // For type 1000, wav or flac output shows a fixed 1411.2Kb/s subtitle. Other
                // extensions show the bitrate divided by 1000, so the default 192000 shows as
                // 192KB/s.
                String ext = AudioFileUtil.extensionFor(formatType);
                titleText.setText(fileName + "." + ext);
                if ("wav".equals(ext) || "flac".equals(ext)) {
                    subtitleText.setText("1411.2Kb/s");
                } else {
                    subtitleText.setText(bitrate / 1000 + "KB/s");
                }
            } else {
                titleText.setText(fileName);
                subtitleText.setText(bitrate/1000 + "KB/s");
            }
        }

        // Tasks are built only on a fresh start. After recreation from saved state, only the code
        // after this block runs: it calls startNext, refreshes the wait tip and registers this
        // listener.
        if (savedInstanceState == null) {
            ArrayList senders = new ArrayList();
            // 根据类型构造渲染发送者并加入队列
            if (type == 10) {
                // Type 10 makes one merged output. Every source becomes a track of a single
                // CrossfadeMixer, with its gain scaled by the global volume; for example, a source
                // gain of 0.8 with volume 0.5 gives 0.4. The index is -1 and no usedPaths set is
                // passed, so the path is not de-duplicated.
                MediaItem item = createMediaItem(fileName, -1, null);
                AudioConvertTask atsTask = new AudioConvertTask(this, RenderQueue.getInstance(), new CrossfadeMixer(), item, 1);
                for (AudioSource audioSource : audioSources) {
                    MixerBase mixer = (CrossfadeMixer) atsTask.worker;
                    mixer.tracks.add(new AudioSource2(audioSource.path, audioSource.startPos, audioSource.duration, audioSource.gain * volume, 0));
                }
                AudioTask audioTask = atsTask.worker;
                audioTask.fadeInSeconds = fadeIn;
                audioTask.fadeOutSeconds = fadeOut;
                // playMode 2 uses intervalTime as the crossfade length, and playMode 1 uses it as
                // the sequence fade length. Each case zeroes the other field, and any other mode
                // leaves both at the mixer's own values.
                if (playMode == 2) {
                    CrossfadeMixer crossfadeMixer = (CrossfadeMixer) audioTask;
                    crossfadeMixer.crossfadeSeconds = intervalTime;
                    crossfadeMixer.sequenceFadeSeconds = 0.0F;
                } else if (playMode == 1) {
                    CrossfadeMixer crossfadeMixer = (CrossfadeMixer) audioTask;
                    crossfadeMixer.sequenceFadeSeconds = intervalTime;
                    crossfadeMixer.crossfadeSeconds = 0.0F;
                }
                senders.add(atsTask);
            } else if (type == 1000) {
                // Type 1000 hands the mixer list to a SimpleConvertTask. Its pending list is
                // cleared first, so it holds only this screen's entries. formatType and bitrate
                // are passed through, but sampleRate is not.
                MediaItem item = createMediaItem(fileName, -1, null);
                SimpleConvertTask convertSender = new SimpleConvertTask(this, item);
                ArrayList audioList = convertSender.pending;
                audioList.clear();
                if (mixerAudioList != null) {
                    audioList.addAll(mixerAudioList);
                }
                convertSender.formatType = formatType;
                convertSender.bitrate = bitrate;
                senders.add(convertSender);
            } else if (type == 11) {
                // Type 11 mixes all sources at once with a SimultaneousMixer. It receives the fade
                // settings but no playMode or interval handling.
                MediaItem item = createMediaItem(fileName, -1, null);
                AudioConvertTask atsTask = new AudioConvertTask(this, RenderQueue.getInstance(),new SimultaneousMixer(), item, 2);
                for (AudioSource audioSource : audioSources) {
                    MixerBase mixer = (SimultaneousMixer) atsTask.worker;
                    mixer.tracks.add(new AudioSource2(audioSource.path, audioSource.startPos, audioSource.duration, audioSource.gain * volume, 0));
                }
                AudioTask audioTask = atsTask.worker;
                audioTask.fadeInSeconds = fadeIn;
                audioTask.fadeOutSeconds = fadeOut;
                senders.add(atsTask);
            } else if (type == 13) {
                // Type 13 builds one task per source. usedPaths lets createMediaItem give each
                // output a distinct path when names repeat, and each task takes its gain from
                // volumes[i] rather than the global volume.
                ArrayList<MediaItem>mediaItems=new ArrayList<>();
                HashSet<String> usedPaths = new HashSet<>();
                for (int i = 0; i < audioSources.size(); ++i) {
                    AudioSource source = audioSources.get(i);
                    String name = (String) fileNames.get(i);
                    MediaItem res = createMediaItem(name, i, usedPaths);
                    mediaItems.add(res);
                    AudioConvertTask boosterSender = new AudioConvertTask(this, res);
                    AudioTask audioTask = boosterSender.worker;
                    ((SingleFileTask) audioTask).path2 = source.path;
                    ((SingleFileTask) audioTask).gain = volumes[i];
                    ((SingleFileTask) audioTask).startPos = source.startPos;
                    ((SingleFileTask) audioTask).duration = source.duration;
                    audioTask.fadeInSeconds = fadeIn;
                    audioTask.fadeOutSeconds = fadeOut;
                    senders.add(boosterSender);
                }
                // The list is assigned before any task is queued, so that progress callbacks can
                // find their rows.
                if (adapter!=null){
                    adapter.data = mediaItems;
                    adapter.notifyDataSetChanged();
                }
            } else {
                // All remaining types, including 9, follow the per-source pattern of type 13. In
                // addition, each task here receives formatType, bitrate and sampleRate.
                ArrayList<MediaItem> mediaItems =new ArrayList<>();
                HashSet<String> usedPaths = new HashSet<>();
                for (int i = 0; i < audioSources.size(); ++i) {
                    AudioSource source = audioSources.get(i);
                    String name = (String) fileNames.get(i);
                    MediaItem item = createMediaItem(name, i, usedPaths);
                    mediaItems.add(item);
                    AudioConvertTask cutTask = new AudioConvertTask(this, item);
                    AudioTask audioTask = cutTask.worker;
                    ((SingleFileTask) audioTask).path2 = source.path;
                    ((SingleFileTask) audioTask).gain = volumes[i];
                    ((SingleFileTask) audioTask).startPos = source.startPos;
                    ((SingleFileTask) audioTask).duration = source.duration;
                    audioTask.fadeInSeconds = fadeIn;
                    audioTask.fadeOutSeconds = fadeOut;
                    audioTask.formatType = formatType;
                    audioTask.bitRate = bitrate;
                    audioTask.sampleRate = sampleRate;
                    senders.add(cutTask);
                }
                if (adapter!=null){
                    adapter.data = mediaItems;
                    adapter.notifyDataSetChanged();
                }
            }

            // A task whose prepare returns false is not queued, and a failure toast is shown for
            // it. For every other task, the map put and startNext both happen under the queue
            // lock, keyed by the output dataPath, so an entry with an equal dataPath replaces the
            // earlier one.
            for (RenderTask sender : ((ArrayList<RenderTask>) senders)) {
                if (sender.prepare()) {
                    RenderQueue renderQueue = RenderQueue.getInstance();
                    synchronized (renderQueue.lock) {
                        ((LinkedHashMap) renderQueue.pending).put(sender.getItem().dataPath, sender);
                        renderQueue.startNext();
                    }
                }else {
                    AppUtils.showShortToast(this, R.string.convert_fail);
                }
            }
        }
        // This call also runs after recreation, so pending work can still start. onItemStarted
        // then sets the wait tip from the current pending count, before this activity is
        // registered for later callbacks.
        RenderQueue.getInstance().startNext();
        onItemStarted();
        // The contains check keeps this activity from being added twice to the queue's plain
        // ArrayList of listeners.
        ArrayList listeners = (ArrayList) RenderQueue.getInstance().listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        // Calls the event handler once by hand, so the navigation refresh also happens at startup
        // and not only when a VIP event arrives.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public void onClick(View v) {
        // The permission prompt is offered at most once while ConfigStore keeps the stored flag,
        // because the flag is written before asking; later clicks go straight to
        // openPreviewOrMain. notificationPermissionRequested records that this instance asked, and
        // onItemRemoved checks it.
        AppUtils.showShortToast(this, R.string.background_tip);
        boolean notificationRequested = ConfigStore.getInstance().getBoolean("KEY_NOTIFICATION_PERMISSION_QUESTED", false);
        if (!notificationRequested) {
            ConfigStore.getInstance().putBoolean("KEY_NOTIFICATION_PERMISSION_QUESTED", true);
            notificationPermissionRequested = true;
            boolean isGrantedPermission = t_2.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS);
            if (!isGrantedPermission) {
                // After a request, navigation waits for onRequestPermissionsResult, which checks
                // the same request code.
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.POST_NOTIFICATIONS }, REQUEST_CODE_NOTIFICATION);
            } else {
                openPreviewOrMain();
            }
        } else {
            openPreviewOrMain();
        }
        // These two resets run on every click, whichever branch was taken above.
        RenderState.enteredBackground = false;
        EventBus.getInstance().clear();
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }


    // ======================== RenderListener 回调 ========================

    public int[] itemProgresses;
    public TranslucentBarLinearLayout translucentLayout;
    public ArrayList mixerAudioList;
    public ArrayList fileNames;
    public float[] volumes;
    public int formatType;
    public int bitrate;
    public int sampleRate;

    @Override
    public final void onItemStarted() {
        int count = RenderQueue.getInstance().getPendingCount();
        if (type==9 || type == 13){
        }else {
            if (count > 0) {
                progressContainer.setVisibility(View.GONE);
                waitTipsText.setVisibility(View.VISIBLE);
                waitTipsText.setText(getString(R.string.task_tip, count));
            } else {
                progressContainer.setVisibility(View.VISIBLE);
                waitTipsText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onProgress(int progress, MediaItem item) {
        // List types update only the row of this item, and an item that is not found (index -1) is
        // ignored. Single types write to the bar only while the progress panel is visible.
        if (type==9 || type == 13){
            int idx = indexOfItem(item);
            if (idx >= 0) {
                itemProgresses[idx] = progress;
                // Refresh only this item
                adapter.notifyItemChanged(idx);
            }
        }else {
            if (progressContainer.getVisibility() == View.VISIBLE) {
                progressBar.setRectData(progress);
                progressText.setText(progress + "%");
            }
        }
    }

    @Override
    public final void onItemComplete(MediaItem item) {
        // For list types, each call shows a failure toast naming the item and removes its row.
        // When nothing is pending any more, ConvertPreviewActivity opens with the number of
        // remaining rows; for example, 5 outputs with 1 removal pass convertNumber 4. Single types
        // show the failure toast and close the activity.
        if (type==9 || type == 13){
            AppUtils.showToast(this, Toast.LENGTH_SHORT, item.title + " " + getString(R.string.convert_fail));
            if (adapter != null) {
                int idx = indexOfItem(item);
                if (idx >= 0) {
                    ((ArrayList<MediaItem>) adapter.data).remove(idx);
                    adapter.notifyDataSetChanged();
                }
            }
            if (RenderQueue.getInstance().getPendingCount() == 0) {
                int listSize = AppUtils.sizeOf((ArrayList) adapter.data);
                Intent intent = new Intent(this, ConvertPreviewActivity.class);
                intent.putExtra("convertNumber", listSize);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        }else {
            AppUtils.showShortToast(this, R.string.convert_fail);
            AndroidUtil.end(this);
        }
    }

    @Override
    public final void onItemRemoved(MediaItem item) {
        // 未来将要处理的任务数为 0，表示队列已空
        if (RenderQueue.getInstance().getPendingCount() == 0) {
            // If the queue empties while the activity is resumed, the item is stored and
            // previewReady is set, so openPreviewOrMain chooses a preview screen. Navigation is
            // held back only when this instance asked for the notification permission and it is
            // still not granted.
            if (isResumed) {
                // 页面已经在前台了，直接决策跳转策略
                waitingForPreview = false;
                pendingPreviewItem = item;
                previewReady = true;
                if (notificationPermissionRequested && !t_2.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
                } else {
                    // 有权限或没申请过权限，跳转；权限被拒绝则等用户回来再说
                    openPreviewOrMain();
                }
            } else {
                // 页面还在后台（Home 键/回收），onResume 时处理跳转
                if (type != 9 || type != 13){
                    // In the background case, a copy of the item is kept for onResume, and
                    // waitingForPreview defers navigation until the activity returns.
                    previewItem = item.copy();
                }
                waitingForPreview = true;
            }
        }
    }

    // ======================== 内部工具方法 ========================

    /**
     * 根据输出类型构造 MediaItem。
     * @param baseName 基础文件名（不含扩展名）
     * @param index    音轨在 audioSources/fileNames 中的索引（导出音频时用于取块时长），无意义时传 -1
     * @param usedPaths 已用路径集合，用于去重；传 null 跳过去重（如单文件全局列表）
     */
    public final MediaItem createMediaItem(String baseName, int index, HashSet<String> usedPaths) {
        // index is read only for type 9, where it selects the source whose duration becomes the
        // item duration. Type 9 therefore needs a real index, not -1.
        MediaItem res = new MediaItem();
        String baseDir;
        // Each type picks an output folder, an extension and the outputType and audioTrack codes
        // stored on the item. Type 13 sets neither audioTrack nor duration, and type 1000 is
        // stored with outputType 11 and audioTrack 110.
        if (type == 9) {
            baseDir = MediaUtils.getConvertDir(1);
            res.extension = AudioFileUtil.extensionFor(formatType);
            res.outputType = 9;
            res.audioTrack = 108;
            res.duration = audioSources.get(index).duration;
        } else if (type == 13) {
            baseDir = MediaUtils.getVolumeBoosterDir();
            res.extension = "mp3";
            res.outputType = 13;
        } else if (type == 1000) {
            baseDir = MediaUtils.getAudioMixDir();
            res.extension = AudioFileUtil.extensionFor(formatType);
            res.outputType = 11;
            res.audioTrack = 110;
            res.duration = getTotalSize();
        } else {
            // Within this branch, type 10 goes to the merge folder with codes 10 and 109; every
            // other type goes to the mix folder with 11 and 110.
            baseDir = type == 10 ? MediaUtils.getMergeDir(1) : MediaUtils.getAudioMixDir();
            res.extension = "mp3";
            res.outputType = type == 10 ? 10 : 11;
            res.audioTrack = type == 10 ? 109 : 110;
            res.duration = getTotalSize();
        }
        // The path is baseDir, then the name, then the extension; no separator is inserted between
        // baseDir and the name.
        String fullPath = baseDir + baseName + "." + res.extension;
        // With a set, getUniquePath may change the path to avoid earlier entries. The title is
        // then taken from the final file name up to its last dot, e.g. clip.mp3 gives clip. A name
        // whose only dot is at position 0 keeps its full text, because the cut needs dot > 0.
        if (usedPaths != null) {
            fullPath = MediaUtils.getUniquePath(fullPath, usedPaths);
            usedPaths.add(fullPath);
            baseName = new File(fullPath).getName();
            int dot = baseName.lastIndexOf('.');
            if (dot > 0) baseName = baseName.substring(0, dot);
        }
        res.mediaStoreId = -1;
        res.title = baseName;
        res.dataPath = fullPath;
        res.size = 1024;
        res.mediaType = 1;
        res.spell = MediaUtils.toPinyinInitials(baseName);
        res.folder = new File(fullPath).getParent();
        res.artist = "VTAConvert";
        res.album = "VTAConvert";
        res.audioType = 1;
        res.state = 1;
        // date is the creation time in epoch milliseconds.
        res.date = new Date().getTime();
        res.viewed = 0;
        return res;
    }

    /** 渲染已全部完成，跳转时进入预览页 */
    public boolean previewReady = false;
    /** 渲染完成时页面在后台，待 onResume 时跳转预览页 */
    public boolean waitingForPreview = false;

    /**
     * 根据渲染结果决定跳转到预览页还是主页，然后结束当前Activity。
     * 单文件 / 单音轨系列类型跳到 AudioPreviewActivity，批量列表跳到 MultiAudioPreviewActivity。
     * previewReady=false 时直接跳到 MainActivity。
     */
    public final void openPreviewOrMain() {
        // previewReady is set only in onItemRemoved, once the queue is empty. Before that, for
        // example when the background button is pressed mid-render, the render service is enabled,
        // the notification is refreshed with the manager's current progress and entity, and
        // MainActivity opens.
        if (previewReady) {
            // 根据渲染类型跳转到对应预览页
            if (type == 9 || type == 13) {
                // List types pass the current number of adapter rows, which drops by one for each
                // row that onItemComplete removed.
                MultiAudioPreviewActivity.start(this, type,AppUtils.sizeOf((ArrayList) adapter.data));
            } else {
                AudioPreviewActivity.start(this, pendingPreviewItem);
            }
        } else {
            RenderManager renderManager = RenderManager.getInstance();
            RenderService.serviceEnabled = true;
            renderManager.updateNotification(renderManager.progress, renderManager.currentEntity);
            AndroidUtil.start(this, MainActivity.class);
        }
        // The activity finishes on both paths.
        AndroidUtil.end(this);
    }

    /**
     * Computes the duration for the output item. Type 1000 uses MixerHelper.maxEndTime of the
     * mixer list. Type 10 sums every source's pts, e.g. 3000 and 5000 give 8000. Other types take
     * the largest pts, e.g. 5000 for the same pair, and the long is then cast to int. An empty
     * source list gives 0.
     */
    public final int getTotalSize() {
        int ts = 0;
        if (type == 1000) {
            ts = MixerHelper.maxEndTime(mixerAudioList);
        } else if (type != 10) {
            long max = 0;
            for (AudioSource source : audioSources) {
                max = max < source.pts ? source.pts : max;
            }
            ts = (int) max;
        } else {
            for (AudioSource source : audioSources) {
                ts += source.pts;
            }
        }
        return ts;
    }

    /**
     * 有渲染任务正在执行时弹出停止确认框，否则正常返回。
     */
    @Override
    public final void onBackPressed() {
        // currentTask is read under the queue lock. While it is non-null, back opens the stop
        // dialog with a CleanupTask built from 2 instead of leaving.
        RenderQueue renderQueue = RenderQueue.getInstance();
        boolean running;
        synchronized (renderQueue.lock) {
            running = renderQueue.currentTask != null;
        }
        if (running) {
            MediaUtils.showExportStopDialog(this, new CleanupTask(2));
            return;
        }
        super.onBackPressed();
    }

    /**
     * Request code for the notification permission; onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_CODE_NOTIFICATION = 1000;

    /**
     * 通知权限申请回调。授权后跳转，拒绝后弹设置引导。
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // deniedForever becomes true if any requested permission no longer needs a rationale. The
        // flag is stored and the guide dialog is shown with two RenderPermissionRunnable
        // callbacks. A grant goes straight to openPreviewOrMain.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_NOTIFICATION) {
            boolean isGrantedPermission = t_2.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS);
            if (!isGrantedPermission) {
                boolean deniedForever = false;
                for (String permission : permissions) {
                    if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        deniedForever = true;
                        break;
                    }
                }
                ConfigStore.getInstance().putBoolean("key_notification_permission_denied_forever", deniedForever);
                new PermissionGuideConfig(new RenderPermissionRunnable(this,1)).x(this, new RenderPermissionRunnable(this,0));
            } else {
                openPreviewOrMain();
            }
        }
    }

    /**
     * 销毁时释放 WakeLock 并移除渲染监听器。
     */
    @Override
    public final void onDestroy() {
        // The release matches the acquire in initView. Removing the listener stops the singleton
        // queue from calling back into this destroyed activity.
        super.onDestroy();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        ((ArrayList) RenderQueue.getInstance().listeners).remove(this);
    }

    /**
     * 暂停时标记非前台状态。
     */
    @Override
    public final void onPause() {
        super.onPause();
        // With isResumed false, onItemRemoved takes the deferred path that onResume completes.
        isResumed = false;
    }

    /**
     * 恢复时标记前台状态。如果渲染尚未完成，不做额外操作。
     */
    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
        // If the queue emptied while the activity was away, the preview opens now with the saved
        // copy and the activity finishes; previewReady is not consulted here.
        if (waitingForPreview) {
            waitingForPreview = false;
            // 按类型跳转预览页
            if (type == 9 || type == 13) {
                MultiAudioPreviewActivity.start(this, type,AppUtils.sizeOf((ArrayList) adapter.data));
            } else {
                AudioPreviewActivity.start(this, previewItem);
            }
            AndroidUtil.end(this);
        }
    }

    /**
     * Called both by the event bus and directly at the end of initView. The null check skips the
     * refresh until initView has set the layout.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onVipChanged(VipChangeEvent event) {
        if (translucentLayout != null) {
            runTask(new RefreshNavigationTask(this,7));
        }
    }

    /**
     * Looks for the same instance first, then falls back to list.indexOf, which uses MediaItem's
     * equals, so a callback carrying an equal but separate object still finds its row. Returns -1
     * when the adapter, its list or the item is null.
     */
    public final int indexOfItem(MediaItem item) {
        if (adapter == null) return -1;
        ArrayList<MediaItem> list = (ArrayList<MediaItem>) adapter.data;
        if (list == null || item == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) return i;
        }
        return list.indexOf(item);
    }
}
