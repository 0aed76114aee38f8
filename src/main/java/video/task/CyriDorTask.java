/*
 * Performs one of three actions on a CyriDorActivity, picked by mode. Mode 0 builds and queues a
 * merge render of the current media list, mode 1 hides and resets the progress view, and any other
 * value goes to CyriDorActivity.callSuperBackPressed. For a merge it pauses the player, shows
 * progress at 0 and works out the grid layout and duration. It then picks a unique output file,
 * fills a CommonRenderBean with per-clip times and output settings, and hands the task to
 * CommonRenderWrapper with the activity attached.
 */
package video.task;

import android.view.View;

import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.videoconvert.entity.CommonRenderBean;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.libUtil.FfmpegUtil;
import com.prisario.videoconvert.libUtil.LogUtils;
import com.prisario.videoconvert.player.PlaybackController;

import app.audio.util.MediaUtils;
import app.dispatch.NumberPadUtils;
import app.util.AppUtils;
import convert.controller.MergeOptionsFragment;
import convert.controller.VideoPlayerFragment;
import option.ConvertOption;
import render.CommonRenderWrapper;

import java.util.List;

public final class CyriDorTask implements Runnable {
    public final int mode;
    public final CyriDorActivity activity;

    public CyriDorTask(CyriDorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        final CyriDorActivity target = activity;
        switch (mode) {
            case 0 -> {
                VideoPlayerFragment playerFragment = target.getPlayerFragment();
                // The fragment or its player may be absent; then nothing is paused.
                if (playerFragment != null && playerFragment.player != null) {
                    playerFragment.player.pause();
                }

                target.progressView.setVisibility(View.VISIBLE);
                target.progressView.setProgress(0);

                List<MediaItem> currentList = target.getCurrentList();
                // 没有合并选项时使用布局 3
                MergeOptionsFragment mergeFragment = target.getMergeFragment();
                // With a merge fragment, its layout mode is passed through sanitizeLayout along
                // with its source count; without one, layout 3 is used.
                int gridLayout = mergeFragment != null ? PlaybackController.sanitizeLayout(
                        mergeFragment.layoutMode, AppUtils.sizeOf(mergeFragment.sourceList)) : 3;

                // Stored on the activity before the render is queued.
                target.duration = PlaybackController.computeDuration(currentList, gridLayout);

                String videoPath = MediaUtils.getMergeDir(0) + "Video_Merge_" + System.currentTimeMillis() + ".mp4";
                // The timestamped name goes through getUniquePath before its parent folder is
                // created.
                target.outputPath = MediaUtils.getUniquePath(videoPath, null);
                FfmpegUtil.checkOrCreateParentFolder(target.outputPath);

                BackgroundTask bgTask = new BackgroundTask();
                bgTask.setOutType(5);
                bgTask.setNotificationType(105);

                CommonRenderBean renderBean = new CommonRenderBean();

                int listSize = AppUtils.sizeOf(currentList);
                final String[] inputMediaFiles = new String[listSize];
                // The time arrays hold 50 slots while the path array holds every item, and only
                // the first 50 items are filled. For a longer list, the later path slots stay null
                // while the segment count is still listSize.
                final double[] startTime = new double[50];
                final double[] endTime = new double[50];

                for (int i = 0; i < listSize && i < 50; i++) {
                    MediaItem mediaItem = currentList.get(i);
                    inputMediaFiles[i] = mediaItem.dataPath;
                    startTime[i] = 0.0;
                    // Every clip runs from 0 to its full length; milliseconds become seconds, so
                    // 12500 gives 12.5.
                    endTime[i] = mediaItem.duration / 1000.0;
                }

                renderBean.setInputMediaFiles(inputMediaFiles);
                renderBean.setMergeLayout(gridLayout);

                // An empty list sets no source path.
                if (listSize > 0) {
                    renderBean.setSourcePath(inputMediaFiles[0]);
                }
                renderBean.setDestPath(target.outputPath);
                renderBean.setDestFormat("mp4");

                String tempPath = MediaUtils.getTempDir();
                AppUtils.ensureFile(tempPath, true);
                renderBean.setTempPath(tempPath);
                renderBean.setNb_segments(listSize);
                renderBean.setStart_time_seconds(startTime);
                renderBean.setEnd_time_seconds(endTime);
                renderBean.setPreciseCutting(true);
                renderBean.setEnableAudio(target.getSelectionStates());

                ConvertOption mergeInfo = target.mergeInfo;
                int dtsFmt_resolution = -1;
                int dtsFmt_fps = -1;
                // Each value stays -1 when mergeInfo is missing or the field is 0; otherwise it is
                // mapped through NumberPadUtils.
                if (mergeInfo != null && mergeInfo.resolution != 0) {
                    dtsFmt_resolution = NumberPadUtils.toResolution(mergeInfo.resolution);
                }
                if (mergeInfo != null && mergeInfo.frameRate != 0) {
                    dtsFmt_fps = NumberPadUtils.toFps(mergeInfo.frameRate);
                }

                renderBean.setResolution(dtsFmt_resolution);
                renderBean.setDtsFps(dtsFmt_fps);

                // The aspect comes from the activity's width and height fields.
                renderBean.setAspectWidth(target.width);
                renderBean.setAspectHeight(target.height);

                LogUtils.d("DialogMergeQuality", "传递的分辨率 resolution = " + dtsFmt_resolution + " , fps = " + dtsFmt_fps + " , aspect = " + target.width + ":" + target.height);

                bgTask.setTaskType(6);
                bgTask.setCommonRenderBean(renderBean);

                // The activity is handed over with the task.
                CommonRenderWrapper.getInstance().enqueue(bgTask, target);
            }
            case 1 -> {
                // Mode 1 only hides the progress view and sets it back to 0.
                target.progressView.setVisibility(View.GONE);
                target.progressView.setProgress(0);
            }
            // Every mode other than 0 and 1 goes here.
            default -> CyriDorActivity.callSuperBackPressed(target);
        }
    }
}
