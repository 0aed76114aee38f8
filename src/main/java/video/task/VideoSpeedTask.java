/*
 * Mode 0 starts a speed-change render of the activity's media item; any other mode hides the
 * progress view and resets it to 0. For a render it shows progress at 0, pauses playback, and
 * picks a unique output named "Video Speed_" plus the source file name under the speed folder. It
 * then builds a CommonRenderBean with source, destination, speed factor, mute flag and temp
 * directory, and queues it through CommonRenderWrapper with the activity attached.
 */
package video.task;

import android.view.View;

import com.prisario.convert.activity.VideoSpeedActivity;
import com.prisario.videoconvert.entity.CommonRenderBean;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.libUtil.FfmpegUtil;

import app.audio.util.MediaUtils;
import app.playback.PlayerBridge;
import app.util.AppUtils;
import render.CommonRenderWrapper;

public final class VideoSpeedTask implements Runnable {
    public final int mode;
    public final VideoSpeedActivity activity;

    public VideoSpeedTask(final VideoSpeedActivity activity, final int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        final VideoSpeedActivity target = activity;
        switch (mode) {
            case 0 -> {
                target.progressView.setVisibility(View.VISIBLE);
                target.progressView.setProgress(0);
                PlayerBridge.getInstance().pause();
                String videoPath = target.mediaItem.dataPath;
                // getUniquePath runs before the parent folder of that path is created.
                target.outputPath = MediaUtils.getUniquePath(MediaUtils.getVideoSpeedDir() + "Video Speed_" + AppUtils.getFileName(videoPath, true), null);
                FfmpegUtil.checkOrCreateParentFolder(target.outputPath);

                // The percent becomes a factor: 150 gives 1.5, 50 gives 0.5.
                float speedValue = target.speedPercent / 100.0f;
                // Audio is dropped when the mute switch is selected.
                boolean enableMute = target.muteSwitch.isSelected();

                BackgroundTask bgTask = new BackgroundTask();
                bgTask.setOutType(7);
                bgTask.setNotificationType(107);

                CommonRenderBean renderBean = new CommonRenderBean();
                renderBean.setSourcePath(target.mediaItem.dataPath);
                renderBean.setDestPath(target.outputPath);
                renderBean.setSpeed(speedValue);
                renderBean.setMute(enableMute);

                // The temp directory is ensured before it goes into the bean.
                String tempPath = MediaUtils.getTempDir();
                AppUtils.ensureFile(tempPath, true);
                renderBean.setTempPath(tempPath);

                bgTask.setTaskType(8);
                bgTask.setCommonRenderBean(renderBean);

                // The activity is handed over with the task.
                CommonRenderWrapper.getInstance().enqueue(bgTask, target);
            }
            default -> {
                // Reached for every mode other than 0.
                target.progressView.setVisibility(View.GONE);
                target.progressView.setProgress(0);
            }
        }
    }
}
