/*
 * Starts a GIF conversion of the activity's media item. It stores the trimmed duration, pauses
 * playback and shows progress at 0. It then picks a unique .gif path named after the source file
 * and sends a single FFmpeg task to FfmpegServiceWrapper with the activity attached.
 */
package video.task;

import android.view.View;

import com.prisario.convert.activity.VideoConvertGifActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.ffmpeg.FfmpegTaskType;
import com.prisario.videoconvert.ffmpeg.VideoEditManager;

import app.audio.util.MediaUtils;
import app.playback.PlayerBridge;
import app.util.AppUtils;

public final class VideoGifTask implements Runnable {
    public final VideoConvertGifActivity activity;

    public VideoGifTask(VideoConvertGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 总时长
        activity.duration = activity.mediaItem.getDisplayDuration() - activity.mediaItem.trimStart;
        PlayerBridge.getInstance().pause();

        activity.progressView.setVisibility(View.VISIBLE);
        activity.progressView.setProgress(0);

        String path = activity.mediaItem.dataPath;
        // The .gif goes into the video-to-gif folder, named after the source file through
        // getFileName with false.
        activity.outputPath = MediaUtils.getUniquePath(MediaUtils.getVideoToGifDir() + AppUtils.getFileName(path, false) + ".gif", null);
        FfmpegServiceWrapper.get().checkService();
        // The service is checked and set to single-task mode before the task is submitted.
        FfmpegServiceWrapper.get().setIsSingleTask(true);
        MediaItem item = activity.mediaItem;
        // The command comes from video2Gif with the source path, output path, trimStart and
        // display duration.
        BackgroundTask task = new BackgroundTask(VideoEditManager.video2Gif(item.dataPath, activity.outputPath, item.trimStart, item.getDisplayDuration(), false, null),
                FfmpegTaskType.COMMON_TASK, 6);
        task.setDestPath(activity.outputPath);
        task.setOutType(6);
        task.setNotificationType(106);
        // The length passed is display duration minus trimStart, e.g. 10000 − 2500 = 7500, the
        // same value stored in activity.duration.
        FfmpegServiceWrapper.get().exeCuteTask(task, activity.mediaItem.getDisplayDuration() - activity.mediaItem.trimStart, activity);

    }
}
