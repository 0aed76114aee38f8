/*
 * Runs one of three actions on the multi-file video-to-audio editor, chosen by mode. Mode 0 runs
 * the activity's super back-press. Mode 1 re-posts the work as mode 2 on a single-thread executor.
 * Any other mode builds one render task per editor entity, queues each in RenderManager and opens
 * the progress screen with the entity list. If no entities exist, it shows a toast and resets
 * RenderManager's queue, current task and progress instead.
 */
package app.convert.ui;

import android.content.Intent;

import app.audio.util.AudioFormatUtil;
import app.audio.util.MediaUtils;
import app.render.RenderManager;
import app.util.AppUtils;
import com.prisario.videoconvert.activity.VideoConvertAudioExProgressActivity;
import com.prisario.videoconvert.activity.VideoToAudioMultiEditorActivity;
import com.prisario.videoconvert.entity.CommonRenderBean;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.prisario.videoconvert.libUtil.FfmpegUtil;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class ConvertAllTask implements Runnable {
    public final VideoToAudioMultiEditorActivity activity;
    /**
     * 0 and 1 are handled explicitly; every other value runs the conversion branch.
     */
    public final int mode;

    public ConvertAllTask(VideoToAudioMultiEditorActivity videoToAudioMultiEditorActivity, int i) {
        this.mode = i;
        this.activity = videoToAudioMultiEditorActivity;
    }

    @Override
    public final void run() {
        VideoToAudioMultiEditorActivity videoToAudioMultiEditorActivity = this.activity;
        switch (this.mode) {
            case 0:
                VideoToAudioMultiEditorActivity.callSuperOnBackPressed(videoToAudioMultiEditorActivity);
                return;
            case 1:
                // The new instance runs the default branch on the executor thread instead of the
                // caller's.
                ExecutorFactory.single().execute(new ConvertAllTask(videoToAudioMultiEditorActivity, 2));
                return;
            default:
                ArrayList arrayList = new ArrayList();
                int i = 0;
                while (i < videoToAudioMultiEditorActivity.entities.size()) {
                    VtaEntity vtaEntity = videoToAudioMultiEditorActivity.entities.get(i);
                    // The output path comes from the title and format. Its parent folder is
                    // created before the path is handed to the bean.
                    vtaEntity.outputUrl = MediaUtils.buildVtaFileName(vtaEntity.title, vtaEntity.outputFormat);
                    arrayList.add(vtaEntity);
                    BackgroundTask task = new BackgroundTask();
                    task.setOutType(1);
                    task.setNotificationType(100);
                    CommonRenderBean commonRenderBean = new CommonRenderBean();
                    commonRenderBean.setSourcePath(vtaEntity.inputUrl);
                    commonRenderBean.setDestFormat(vtaEntity.outputFormat);
                    FfmpegUtil.checkOrCreateParentFolder(vtaEntity.outputUrl);
                    commonRenderBean.setDestPath(vtaEntity.outputUrl);
                    commonRenderBean.setSpeed(vtaEntity.speed);
                    // Stream copy is chosen only in fast mode with no effects; any effect forces a
                    // full encode.
                    commonRenderBean.setCopyAudio(vtaEntity.fast && !vtaEntity.hasEffects());
                    // Volume goes in as a percentage, truncated: 1.0 becomes 100, 0.755 becomes
                    // 75.
                    commonRenderBean.setVolume((int) (vtaEntity.volume * 100.0f));
                    // Only AMR without VBR is scaled by 1000, for example 12.2 becomes 12200.
                    // Every other case is rounded as is, for example 128.4 becomes 128.
                    commonRenderBean.setBitrate(AudioFormatUtil.isAmr(vtaEntity.outputFormat) && !vtaEntity.vbr ? Math.round(vtaEntity.bitrate * 1000.0f) : Math.round(vtaEntity.bitrate));
                    commonRenderBean.setVbr(vtaEntity.vbr);
                    commonRenderBean.setFrequency(vtaEntity.frequency);
                    // Any channel text other than exactly "Mono" maps to 2 channels.
                    commonRenderBean.setChannelCount(vtaEntity.channel.equals("Mono") ? 1 : 2);
                    // Each timing value is wrapped in a one-element array because the bean takes
                    // arrays.
                    commonRenderBean.setFadeinTime(new double[]{vtaEntity.fadeIn});
                    commonRenderBean.setFadeoutTime(new double[]{vtaEntity.fadeOut});
                    commonRenderBean.setStart_time_seconds(new double[]{vtaEntity.startTime});
                    commonRenderBean.setEnd_time_seconds(new double[]{vtaEntity.endTime});
                    task.setTaskType(5);
                    task.setCommonRenderBean(commonRenderBean);
                    // Each task is queued under its entity, in list order.
                    RenderManager.getInstance().enqueueTask(vtaEntity, task);
                    i++;
                }
                // The list is empty only when the activity had no entities.
                if (!AppUtils.isCollectionEmpty(arrayList)) {
                    Intent intent = new Intent(videoToAudioMultiEditorActivity, VideoConvertAudioExProgressActivity.class);
                    intent.putExtra("dataList", arrayList);
                    intent.putExtra("type", 1);
                    videoToAudioMultiEditorActivity.startActivity(intent);
                    return;
                }
                AppUtils.showToast(videoToAudioMultiEditorActivity, 0, videoToAudioMultiEditorActivity.getResources().getString(R.string.vta_list_no_audio_tip));
                RenderManager renderManager = RenderManager.getInstance();
                // Clearing the queue, current task and progress leaves RenderManager idle.
                renderManager.pendingTasks.clear();
                renderManager.currentTask = null;
                renderManager.progress = 0;
                return;
        }
    }
}
