/*
 * Mode 0 starts an audio speed render of the activity's media item, and any other mode hides the
 * keyboard. The job is described by a VtaEntity whose input, output, format and speed are copied
 * into a CommonRenderBean on a BackgroundTask. The entity and task are enqueued together with
 * RenderManager. The entity then goes to AudioSpeedRenderActivity as a one-item list under
 * dataList.
 */
package app.convert.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.prisario.videoconvert.activity.AudioSpeedRenderActivity;
import com.prisario.videoconvert.activity.SingleAudioSpeedActivity;
import com.prisario.videoconvert.entity.CommonRenderBean;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.libUtil.FfmpegUtil;

import java.util.ArrayList;

import app.audio.util.MediaUtils;
import app.render.RenderManager;
import app.util.AppUtils;

public final class SpeedRenderRunnable implements Runnable {
    public final int mode;
    public final SingleAudioSpeedActivity activity;

    public SpeedRenderRunnable(SingleAudioSpeedActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SingleAudioSpeedActivity activity = this.activity;
        switch (mode) {
            case 0: {
                MediaItem mediaItem = activity.mediaItem;
                VtaEntity videoSpeedEntity = VtaEntity.createDefault();
                // speedPercent is divided by 100, so 150 gives 1.5 and 50 gives 0.5. The range
                // runs from the trim start to the full duration.
                videoSpeedEntity.speed = activity.speedPercent / 100.0f;
                videoSpeedEntity.startTime = mediaItem.trimStart;
                videoSpeedEntity.endTime = mediaItem.duration;
                String dataPath = mediaItem.dataPath;
                // When originalData is set, the output name is getFileName of originalData plus
                // .mp3; otherwise it is dataPath itself. Either way, buildAudioSpeedFile makes the
                // output path, and dataPath stays the input.
                if (!TextUtils.isEmpty(mediaItem.originalData)) {
                    videoSpeedEntity.outputUrl = MediaUtils.buildAudioSpeedFile(AppUtils.getFileName(mediaItem.originalData, false) + ".mp3");
                } else {
                    videoSpeedEntity.outputUrl = MediaUtils.buildAudioSpeedFile(dataPath);
                }
                videoSpeedEntity.inputUrl = dataPath;
                BackgroundTask backgroundTask = new BackgroundTask();
                backgroundTask.setOutType(12);
                backgroundTask.setNotificationType(111);
                CommonRenderBean commonRenderBean = new CommonRenderBean();
                commonRenderBean.setSourcePath(videoSpeedEntity.inputUrl);
                commonRenderBean.setDestFormat(videoSpeedEntity.outputFormat);
                FfmpegUtil.checkOrCreateParentFolder(videoSpeedEntity.outputUrl);
                commonRenderBean.setDestPath(videoSpeedEntity.outputUrl);
                commonRenderBean.setSpeed(videoSpeedEntity.speed);
                backgroundTask.setTaskType(7);
                backgroundTask.setCommonRenderBean(commonRenderBean);
                // The task is queued before the screen starts, so it is already with RenderManager
                // when AudioSpeedRenderActivity opens. The list is an ArrayList, so putExtra
                // stores it as a Serializable.
                RenderManager.getInstance().enqueueTask(videoSpeedEntity, backgroundTask);
                ArrayList dataList = new ArrayList(AppUtils.singletonList(videoSpeedEntity));
                Intent intent = new Intent(activity, AudioSpeedRenderActivity.class);
                intent.putExtra("dataList", dataList);
                activity.startActivity(intent);
                return;
            }
            default:
                AppUtils.hideKeyboard(null, activity);
                return;
        }
    }
}
