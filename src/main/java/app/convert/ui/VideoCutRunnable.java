/*
 * Drives the video cut screen's render steps, choosing its work by the type it was built with.
 * Type 0 pauses playback, readies the shared CommonRenderWrapper and schedules a new instance of
 * type 1, 2 or 3 on the io executor, according to the activity's cutMode. Types 1 to 3 build
 * output paths and store them in menuLabels, store the expected output lengths in itemList, fill a
 * CommonRenderBean with time segments and a frame size, and enqueue a BackgroundTask. Type 4 hides
 * the progress bar and scans the paths in menuLabels, and any other type falls back to the default
 * back action. All state is read from and written to the activity.
 */
package app.convert.ui;

import android.media.MediaScannerConnection;
import android.view.View;

import app.audio.util.MediaUtils;
import app.playback.PlayerBridge;
import render.CommonRenderWrapper;
import app.util.AppUtils;
import com.prisario.videoconvert.activity.VideoCutActivity;
import com.prisario.videoconvert.entity.CommonRenderBean;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.prisario.videoconvert.libUtil.FfmpegUtil;

public final class VideoCutRunnable implements Runnable {
    public final int type;
    public final VideoCutActivity activity;

    public VideoCutRunnable(VideoCutActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoCutActivity activity = this.activity;
        switch (this.type) {
            case 0:
                PlayerBridge.getInstance().pause();
                // cut mode 0 -> type 3, mode 1 -> type 2, mode 2 -> type 1 (split)
                switch (activity.cutMode) {
                    case 0:
                        CommonRenderWrapper.getInstance().stopIfUnbound();
                        // Every branch prepares the wrapper in the same way before scheduling, and
                        // only the scheduled type differs; a cutMode outside 0 to 2 just pauses
                        // playback.
                        CommonRenderWrapper.getInstance().showNotification = true;
                        // Scheduling on the io executor keeps the path building, folder creation
                        // and queueing of types 1 to 3 off the calling thread.
                        ExecutorFactory.io().execute(new VideoCutRunnable(activity, 3));
                        break;
                    case 1:
                        CommonRenderWrapper.getInstance().stopIfUnbound();
                        CommonRenderWrapper.getInstance().showNotification = true;
                        ExecutorFactory.io().execute(new VideoCutRunnable(activity, 2));
                        break;
                    case 2:
                        CommonRenderWrapper.getInstance().stopIfUnbound();
                        CommonRenderWrapper.getInstance().showNotification = true;
                        ExecutorFactory.io().execute(new VideoCutRunnable(activity, 1));
                        break;
                }
                break;
            case 1:
                // Split: two outputs are named by buildSplitName with true and with false, and the
                // index-matched start and end arrays cover 0 to trimStart and trimStart to the
                // end. For duration 60000 and trimStart 20000 this gives 0 to 20 s and 20 to 60 s,
                // and itemList holds 20000 and 40000.
                activity.listItems.clear();
                String dataPath = activity.mediaItem.dataPath;
                String uniquePath = MediaUtils.getUniquePath(MediaUtils.buildSplitName(dataPath, true) ,
                        null);
                String uniquePath2 = MediaUtils.getUniquePath(MediaUtils.buildSplitName(dataPath, false) ,
                        null);
                // menuLabels is replaced here and read again by type 4 for the media scan, so type
                // 4 must run after one of types 1 to 3.
                activity.menuLabels = new String[2];
                activity.menuLabels[0] = uniquePath;
                activity.menuLabels[1] = uniquePath2;
                activity.itemList.clear();
                activity.itemList.add(Integer.valueOf(activity.mediaItem.trimStart));
                activity.itemList.add(Integer.valueOf(activity.mediaItem.duration - activity.mediaItem.trimStart));
                BackgroundTask backgroundTask = new BackgroundTask();
                backgroundTask.setOutType(2);
                backgroundTask.setNotificationType(101);
                CommonRenderBean commonRenderBean = new CommonRenderBean();
                commonRenderBean.setSourcePath(activity.mediaItem.dataPath);
                // Each output's parent folder is created before its path is set on the bean, and
                // the temp directory is ensured before it is used.
                FfmpegUtil.checkOrCreateParentFolder(uniquePath);
                commonRenderBean.setDestPath(uniquePath);
                FfmpegUtil.checkOrCreateParentFolder(uniquePath2);
                commonRenderBean.setDestSecondPath(uniquePath2);
                commonRenderBean.setDestFormat(activity.mediaItem.extension);
                String videoCutTempDir = MediaUtils.getVideoCutTempDir();
                AppUtils.ensureFile(videoCutTempDir, true);
                commonRenderBean.setTempPath(videoCutTempDir);
                double[] startTimes = new double[2];
                startTimes[0] = 0.0d;
                startTimes[1] = ((double) activity.mediaItem.trimStart) / 1000.0d;
                double[] endTimes = new double[2];
                endTimes[1] = ((double) activity.mediaItem.duration) / 1000.0d;
                // The second segment starts where the first ends, so the two files meet exactly at
                // trimStart.
                endTimes[0] = startTimes[1];
                commonRenderBean.setStart_time_seconds(startTimes);
                commonRenderBean.setEnd_time_seconds(endTimes);
                commonRenderBean.setNb_segments(2);
                // pendingPath must hold a size such as "1280x720", which gives width 1280 and
                // height 720; a value without an x, or with non-numeric parts, makes split[1] or
                // parseInt throw.
                String[] split = activity.pendingPath.split("x");
                commonRenderBean.setWidth(Integer.parseInt(split[0]));
                commonRenderBean.setHeight(Integer.parseInt(split[1]));
                commonRenderBean.setVideoSplitting(true);
                // The activity's finished flag decides whether precise cutting is requested.
                commonRenderBean.setPreciseCutting(activity.finished);
                backgroundTask.setTaskType(3);
                backgroundTask.setCommonRenderBean(commonRenderBean);
                CommonRenderWrapper.getInstance().enqueue(backgroundTask, activity);
                break;
            case 2:
                // Keeps both ends and drops the middle: the start and end arrays are paired by
                // index, so segment 0 runs from 0 to trimStart and segment 1 from displayDuration
                // to duration.
                String dataPath2 = activity.mediaItem.dataPath;
                String uniquePath3 = MediaUtils.getUniquePath(
                        MediaUtils.getCutDir(0) + "Cut_" + AppUtils.getFileName(dataPath2, true),
                        null);
                activity.menuLabels = new String[1];
                activity.menuLabels[0] = uniquePath3;
                activity.itemList.clear();
                // Kept length in ms: with duration 60000, trimStart 10000 and displayDuration
                // 25000 this is 35000 + 10000 = 45000, matching 0 to 10 s plus 25 to 60 s.
                activity.itemList.add(
                        Integer.valueOf((activity.mediaItem.duration - activity.mediaItem.getDisplayDuration()) + activity.mediaItem.trimStart));
                BackgroundTask backgroundTask2 = new BackgroundTask();
                backgroundTask2.setOutType(2);
                backgroundTask2.setNotificationType(101);
                CommonRenderBean commonRenderBean2 = new CommonRenderBean();
                commonRenderBean2.setSourcePath(activity.mediaItem.dataPath);
                FfmpegUtil.checkOrCreateParentFolder(uniquePath3);
                commonRenderBean2.setDestPath(uniquePath3);
                commonRenderBean2.setDestFormat(activity.mediaItem.extension);
                String videoCutTempDir2 = MediaUtils.getVideoCutTempDir();
                AppUtils.ensureFile(videoCutTempDir2, true);
                commonRenderBean2.setTempPath(videoCutTempDir2);
                // Unlike the split case, videoSplitting is not set here and only one destination
                // is given.
                double[] startTimes2 = new double[2];
                startTimes2[0] = 0.0d;
                startTimes2[1] = ((double) activity.mediaItem.getDisplayDuration()) / 1000.0d;
                double[] endTimes2 = new double[2];
                endTimes2[0] = ((double) activity.mediaItem.trimStart) / 1000.0d;
                endTimes2[1] = ((double) activity.mediaItem.duration) / 1000.0d;
                commonRenderBean2.setStart_time_seconds(startTimes2);
                commonRenderBean2.setEnd_time_seconds(endTimes2);
                commonRenderBean2.setNb_segments(2);
                String[] split2 = activity.pendingPath.split("x");
                commonRenderBean2.setWidth(Integer.parseInt(split2[0]));
                commonRenderBean2.setHeight(Integer.parseInt(split2[1]));
                commonRenderBean2.setPreciseCutting(activity.finished);
                backgroundTask2.setTaskType(3);
                backgroundTask2.setCommonRenderBean(commonRenderBean2);
                CommonRenderWrapper.getInstance().enqueue(backgroundTask2, activity);
                break;
            case 3:
                // Keeps only the selection as one segment from trimStart to displayDuration, so
                // here displayDuration acts as an end position in ms, not as a length.
                String dataPath3 = activity.mediaItem.dataPath;
                String uniquePath4 = MediaUtils.getUniquePath(
                        MediaUtils.getCutDir(0) + "Cut_" + AppUtils.getFileName(dataPath3, true),
                        null);
                activity.menuLabels = new String[1];
                activity.menuLabels[0] = uniquePath4;
                activity.itemList.clear();
                // With trimStart 10000 and displayDuration 25000, the output covers 10 to 25 s and
                // itemList holds 15000.
                activity.itemList.add(Integer.valueOf(activity.mediaItem.getDisplayDuration() - activity.mediaItem.trimStart));
                BackgroundTask backgroundTask3 = new BackgroundTask();
                backgroundTask3.setOutType(2);
                backgroundTask3.setNotificationType(101);
                CommonRenderBean commonRenderBean3 = new CommonRenderBean();
                commonRenderBean3.setSourcePath(activity.mediaItem.dataPath);
                FfmpegUtil.checkOrCreateParentFolder(uniquePath4);
                commonRenderBean3.setDestPath(uniquePath4);
                commonRenderBean3.setDestFormat(activity.mediaItem.extension);
                String videoCutTempDir3 = MediaUtils.getVideoCutTempDir();
                AppUtils.ensureFile(videoCutTempDir3, true);
                commonRenderBean3.setTempPath(videoCutTempDir3);
                double[] startTimes3 = new double[1];
                startTimes3[0] = ((double) activity.mediaItem.trimStart) / 1000.0d;
                double[] endTimes3 = new double[1];
                endTimes3[0] = ((double) activity.mediaItem.getDisplayDuration()) / 1000.0d;
                commonRenderBean3.setStart_time_seconds(startTimes3);
                commonRenderBean3.setEnd_time_seconds(endTimes3);
                commonRenderBean3.setNb_segments(1);
                String[] split3 = activity.pendingPath.split("x");
                commonRenderBean3.setWidth(Integer.parseInt(split3[0]));
                commonRenderBean3.setHeight(Integer.parseInt(split3[1]));
                commonRenderBean3.setPreciseCutting(activity.finished);
                backgroundTask3.setTaskType(3);
                backgroundTask3.setCommonRenderBean(commonRenderBean3);
                CommonRenderWrapper.getInstance().enqueue(backgroundTask3, activity);
                break;
            case 4:
                // The bar is hidden and reset to 0, then each path in menuLabels goes to the media
                // scanner, and MediaScanCallback with type 6 is called as each scan completes.
                activity.progressView.setVisibility(View.GONE);
                activity.progressView.setProgress(0);
                MediaScannerConnection.scanFile(activity, activity.menuLabels, null, new MediaScanCallback(activity, 6));
                break;
            default:
                // Any type outside 0 to 4 runs the activity's default back handling through
                // VideoCutActivity.callSuperOnBackPressed.
                VideoCutActivity.callSuperOnBackPressed(activity);
                break;
        }
    }
}
