/*
 * Runs one step of the video compression screen, chosen by the action code. Action 0 shows the
 * progress view at zero, checks the ffmpeg service and starts VideoCompressTask on the io
 * executor. Action 1 hides and resets the progress view. Any other code registers the finished
 * output as a new media item, opens the export success screen and asks the media scanner to index
 * the file.
 */
package app.convert.ui;

import android.media.MediaScannerConnection;
import android.view.View;

import androidx.work.t_2;

import com.prisario.videoconvert.activity.VideoCompressActivity;
import com.prisario.videoconvert.activity.VideoExportSuccessActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.libUtil.ExecutorFactory;

import app.audio.util.MediaUtils;
import mime.MimeUtils;
import app.util.AppUtils;

import java.io.File;
import java.util.Date;

public final class VideoCompressCallback implements Runnable {
    // 0: start compressing, 1: hide progress, other: publish the compressed file
    public final int action;
    public final VideoCompressActivity activity;

    public VideoCompressCallback(VideoCompressActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoCompressActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.progressView.setVisibility(View.VISIBLE);
                // Progress is reset before the task starts, so a value left from a previous run is
                // not shown.
                activity.progressView.setProgress(0);
                FfmpegServiceWrapper.get().checkService();
                ExecutorFactory.io().execute(new VideoCompressTask(this));
                break;
            case 1:
                activity.progressView.setVisibility(View.GONE);
                activity.progressView.setProgress(0);
                break;
            // Publishes the output at activity.outputPath, which VideoCompressTask sets. This step
            // therefore only makes sense after that task has run. Size is read from the file on
            // disk, id is -1, and the date is the current time.
            default:
                MediaItem mi = activity.mediaItem;
                String dataPath = activity.outputPath;
                MediaItem item = new MediaItem();
                // The new item keeps the source item's duration, but its path, name, extension,
                // folder and MIME type all come from the output path.
                item.outputType = 4;
                item.duration = mi.duration;
                item.size = new File(dataPath).length();
                item.mediaId = -1;
                item.dataPath = dataPath;
                item.mediaType = 0;
                String fileName = AppUtils.getFileName(dataPath, false);
                item.title = fileName;
                String ext = AppUtils.getFileExtension(item.dataPath, false);
                item.extension = ext;
                String engine = MediaUtils.toPinyinInitials(item.title);
                item.spell = engine;
                item.folder = new File(dataPath).getParent();
                item.state = 0;
                item.date = new Date().getTime();
                item.mimeType = MimeUtils.getMimeType(dataPath);
                t_2.addItems(AppUtils.singletonList(item));
                dataPath = activity.outputPath;
                // The success screen starts without waiting for the scan. scanFile only queues the
                // scan and reports back later through MediaScanCallback.
                VideoExportSuccessActivity.start(activity, activity.mediaItem.duration, dataPath);
                MediaScannerConnection.scanFile(activity, new String[]{activity.outputPath}, null,
                        new MediaScanCallback(item, 0));
                break;
        }
    }
}
