package app.convert.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.prisario.appwall.GiftEntity;
import com.prisario.convert.activity.VideoConvertGifActivity;
import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.activity.AudioSpeedRenderActivity;
import com.prisario.videoconvert.activity.AudioVolumeBoosterActivity;
import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.activity.MultiAudioSpeedActivity;
import com.prisario.videoconvert.activity.OutputActivity;
import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.activity.VideoConvertActivity;
import com.prisario.videoconvert.activity.VideoConvertAudioExProgressActivity;
import com.prisario.videoconvert.activity.VideoToAudioSingleEditorActivity;
import com.prisario.videoconvert.activity.WelcomeActivity;
import com.prisario.videoconvert.entity.AudioSource;
import com.prisario.videoconvert.entity.CommonRenderBean;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.libUtil.FfmpegUtil;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.appwall.ui.GiftItemHolderClick;
import app.appwall.ui.GiftListFragment;
import app.audio.util.AudioFormatUtil;
import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.audio2.AudioListFragment;
import app.convert.store.DatabaseCallback;
import app.convert.store.MediaItemSink;
import app.dialog2.VtaMenuDialog;
import app.dispatch.NumberPadUtils;
import app.render.RenderManager;
import app.util.AppUtils;
import app.util.MultiRoleHolder;
import app.videoselect.AudioItemViewHolder;
import config.props.GiftRegistry;
import convert.controller.MergeOptionsFragment;
import event.DeleteEvent;
import giftmodel.GiftDataSet;
import option.ConvertOption;
import player.VideoPlayer;
import render.CommonRenderWrapper;

/**
 * One task for a target, picked by kind:
 * 0 saves the volume booster's items through the render screen (type 13);
 * 3 queues the speed change of every selected audio and opens the speed render screen;
 * 4 shows the output screen's first tab once its pager is laid out;
 * 5 hides the picker's loading bar after a shared video was copied (target: DispatchRunnable 0);
 * 6 converts one video (target: DispatchRunnable 3 with the item) with the chosen options;
 * 7 queues the conversion of every source video and opens the progress screen;
 * 8 queues the single video-to-audio job and opens the progress screen;
 * 9 leaves the welcome screen for the main screen, with the welcome screen's intent;
 * 12 hides the GIF screen's progress after the result screen opened;
 * 13 takes an item off the volume booster's list;
 * 14 ends the welcome screen's wait (its pending message 1) and runs the wrapped kind (target);
 * 16 applies a selection the merge options list could not take while laying out;
 * 17 releases a player's native resources;
 * 18 stores the duration the player measured for its item;
 * 20 reads the gift list and hands it to DispatchRunnable 16 on the main thread;
 * 21 stores a gift's click count;
 * 25 asks the video-to-audio list screen to drop the item of a VtaMenuDialog (event.DeleteEvent);
 * 27 stops a native export still running when the task service goes;
 * 29 reloads an audio list.
 */
public final class DispatchRunnable2 implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                saveVolumeBoost((AudioVolumeBoosterActivity) target);
                return;
            case 3:
                saveSpeed((MultiAudioSpeedActivity) target);
                return;
            case 4: {
                OutputActivity activity = (OutputActivity) target;
                activity.onPageSelected(activity.viewPager.getCurrentItem());
                return;
            }
            case 5:
                ((SelectVideoActivity) ((DispatchRunnable) target).target).streamLoadingBar.setVisibility(View.GONE);
                return;
            case 6:
                convertVideo((VideoConvertActivity) ((DispatchRunnable) target).target, (MediaItem) ((DispatchRunnable) target).payload);
                return;
            case 7:
                convertVideos(((VideoConvertCallback) target).activity);
                return;
            case 8:
                convertToAudio(((SingleEditorTask) target).activity);
                return;
            case 9: {
                WelcomeActivity activity = (WelcomeActivity) target;
                Intent intent = AppUtils.copyIntent(activity.getIntent());
                intent.setClass(activity, MainActivity.class);
                activity.startActivity(intent);
                AndroidUtil.end(activity);
                return;
            }
            case 14:
                WelcomeActivity.handler.removeMessages(1);
                ((DispatchRunnable2) target).run();
                return;
            case 12: {
                VideoConvertGifActivity activity = (VideoConvertGifActivity) target;
                activity.progressView.setVisibility(View.GONE);
                activity.progressView.setProgress(0);
                return;
            }
            case 13: {
                AudioItemViewHolder holder = (AudioItemViewHolder) target;
                MediaItem item = holder.item;
                // The volume goes back to 1, as when the item is taken off the merge list.
                item.volume = 1;
                EventBus.getInstance().setSelected(item, false);
                holder.adapter.items.remove(item);
                holder.adapter.notifyDataSetChanged();
                if (holder.adapter.items.isEmpty()) {
                    holder.adapter.activity.finish();
                }
                return;
            }
            case 16: {
                MergeOptionsFragment fragment = (MergeOptionsFragment) target;
                fragment.updateSelection(fragment.pendingIndex);
                return;
            }
            case 17:
                ((app.media8.VideoPlayer) target).mediaPlayer.release();
                return;
            case 18: {
                VideoPlayer player = (VideoPlayer) target;
                MediaItem item = player.mediaItem;
                int duration = player.getDurationMs();
                if (item != null && duration > 0 && duration != item.duration) {
                    item.duration = duration;
                    androidx.work.t_2.saveDuration(item);
                }
                return;
            }
            case 20: {
                GiftRegistry registry = (GiftRegistry) GiftRegistry.getInstance().giftStore;
                List all = registry.networkAvailable ? ((GiftDataSet) registry.giftStore).gifts : new ArrayList<>(0);
                MultiRoleHolder.getInstance().postToMainThread(new DispatchRunnable(16, this, new ArrayList(all)));
                return;
            }
            case 21: {
                final GiftEntity gift = ((GiftItemHolderClick) target).gift;
                final ContentValues values = new ContentValues();
                values.put("clicked", gift.clickCount);
                MediaItemSink.getInstance().runInTransaction(new DatabaseCallback() {
                    @Override
                    public Object execute2(SQLiteDatabase db) {
                        return db.update("gift", values, "package=?", new String[]{gift.packageName});
                    }

                    @Override
                    public boolean isTransactional() {
                        return false;
                    }
                });
                return;
            }
            case 25: {
                DeleteEvent event = new DeleteEvent();
                event.item = ((VtaMenuDialog) target).mediaItem;
                EventBus.getInstance().post(event);
                return;
            }
            case 27:
                CommonTaskHandle.exitExport((CommonTaskHandle) target, CommonTaskHandle.nativeHandle);
                return;
            case 29:
                ((AudioListFragment) target).runOnBackground(null);
                return;
            default:
        }
    }

    /**
     * One output per item in the volume booster folder, each at its own volume times the chosen
     * boost; names and volumes go by the item's index, as AudioRenderActivity reads them.
     */
    private static void saveVolumeBoost(AudioVolumeBoosterActivity activity) {
        ArrayList items = activity.audioAdapter.items;
        ArrayList<AudioSource> sources = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        float[] volumes = new float[items.size()];
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = (MediaItem) items.get(i);
            AudioSource source = new AudioSource(0, item.duration, item.dataPath, item.volume);
            source.pts = item.duration;
            sources.add(source);
            names.add(item.title);
            volumes[i] = item.volume * activity.volumeRatio;
        }
        if (sources.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, AudioRenderActivity.class);
        intent.putExtra("type", 13);
        intent.putExtra("audioSourceList", sources);
        intent.putExtra("filenames", names);
        intent.putExtra("volumes", volumes);
        intent.putExtra("fadeIn", 0.0f);
        intent.putExtra("fadeOut", 0.0f);
        activity.startActivity(intent);
    }

    /** Each entity the screen built gets the speed now chosen, as SpeedRenderRunnable does for one. */
    private static void saveSpeed(MultiAudioSpeedActivity activity) {
        ArrayList<VtaEntity> entities = activity.items;
        if (AppUtils.isCollectionEmpty(entities)) {
            return;
        }
        for (VtaEntity entity : entities) {
            entity.speed = activity.speed / 100;
            BackgroundTask task = new BackgroundTask();
            task.setOutType(12);
            task.setNotificationType(111);
            CommonRenderBean bean = new CommonRenderBean();
            bean.setSourcePath(entity.inputUrl);
            bean.setDestFormat(entity.outputFormat);
            FfmpegUtil.checkOrCreateParentFolder(entity.outputUrl);
            bean.setDestPath(entity.outputUrl);
            bean.setSpeed(entity.speed);
            task.setTaskType(7);
            task.setCommonRenderBean(bean);
            RenderManager.getInstance().enqueueTask(entity, task);
        }
        Intent intent = new Intent(activity, AudioSpeedRenderActivity.class);
        intent.putExtra("dataList", new ArrayList(entities));
        activity.startActivity(intent);
    }

    /** The conversion job of one source: format, resolution and frame rate of the chosen options. */
    private static BackgroundTask convertTask(String source, VtaEntity entity, ConvertOption option) {
        BackgroundTask task = new BackgroundTask();
        task.setOutType(3);
        task.setNotificationType(103);
        CommonRenderBean bean = new CommonRenderBean();
        bean.setSourcePath(source);
        bean.setDestFormat(entity.outputFormat);
        FfmpegUtil.checkOrCreateParentFolder(entity.outputUrl);
        bean.setDestPath(entity.outputUrl);
        bean.setResolution(NumberPadUtils.toResolution(option.resolution));
        bean.setDtsFps(NumberPadUtils.toFps(option.frameRate));
        task.setTaskType(4);
        task.setCommonRenderBean(bean);
        return task;
    }

    private static VtaEntity convertEntity(MediaItem item, ConvertOption option) {
        VtaEntity entity = new VtaEntity();
        entity.outputFormat = NumberPadUtils.getFormatName(option.format);
        entity.inputUrl = item.dataPath;
        entity.outputUrl = MediaUtils.buildConvertFile(item.dataPath, entity.outputFormat);
        entity.title = AppUtils.getFileName(entity.outputUrl, false);
        entity.endTime = item.duration;
        return entity;
    }

    private static void convertVideo(VideoConvertActivity activity, MediaItem item) {
        VtaEntity entity = convertEntity(item, activity.selectedOption);
        activity.entity = entity;
        activity.outputPath = entity.outputUrl;
        CommonRenderWrapper.getInstance().enqueue(convertTask(item.dataPath, entity, activity.selectedOption), activity);
    }

    private static void convertVideos(VideoConvertActivity activity) {
        ArrayList entities = new ArrayList();
        for (Object source : activity.sourceList) {
            MediaItem item = (MediaItem) source;
            VtaEntity entity = convertEntity(item, activity.selectedOption);
            entities.add(entity);
            RenderManager.getInstance().enqueueTask(entity, convertTask(item.dataPath, entity, activity.selectedOption));
        }
        Intent intent = new Intent(activity, VideoConvertAudioExProgressActivity.class);
        intent.putExtra("dataList", entities);
        intent.putExtra("type", 3);
        activity.startActivity(intent);
    }

    /** The single-item form of ConvertAllTask's job. */
    private static void convertToAudio(VideoToAudioSingleEditorActivity activity) {
        VtaEntity vtaEntity = activity.vtaEntity;
        vtaEntity.outputUrl = MediaUtils.buildVtaFileName(vtaEntity.title, vtaEntity.outputFormat);
        BackgroundTask task = new BackgroundTask();
        task.setOutType(1);
        task.setNotificationType(100);
        CommonRenderBean bean = new CommonRenderBean();
        bean.setSourcePath(vtaEntity.inputUrl);
        bean.setDestFormat(vtaEntity.outputFormat);
        FfmpegUtil.checkOrCreateParentFolder(vtaEntity.outputUrl);
        bean.setDestPath(vtaEntity.outputUrl);
        bean.setSpeed(vtaEntity.speed);
        bean.setCopyAudio(vtaEntity.fast && !vtaEntity.hasEffects());
        bean.setVolume((int) (vtaEntity.volume * 100.0f));
        bean.setBitrate(AudioFormatUtil.isAmr(vtaEntity.outputFormat) && !vtaEntity.vbr ? Math.round(vtaEntity.bitrate * 1000.0f) : Math.round(vtaEntity.bitrate));
        bean.setVbr(vtaEntity.vbr);
        bean.setFrequency(vtaEntity.frequency);
        bean.setChannelCount("Mono".equals(vtaEntity.channel) ? 1 : 2);
        bean.setFadeinTime(new double[]{vtaEntity.fadeIn});
        bean.setFadeoutTime(new double[]{vtaEntity.fadeOut});
        bean.setStart_time_seconds(new double[]{vtaEntity.startTime});
        bean.setEnd_time_seconds(new double[]{vtaEntity.endTime});
        task.setTaskType(5);
        task.setCommonRenderBean(bean);
        RenderManager.getInstance().enqueueTask(vtaEntity, task);
        Intent intent = new Intent(activity, VideoConvertAudioExProgressActivity.class);
        intent.putExtra("data", vtaEntity);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }
}
