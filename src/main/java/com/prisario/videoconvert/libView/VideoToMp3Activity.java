/*
 * Extracts the audio of the trimmed range of the first source video to MP3 through the FFmpeg
 * service wrapper. Inputs that contain no audio are refused with a toast. Progress, completion and
 * failure are forwarded to the TrimActivity operation hooks. Every launch helper delegates to one
 * of the two getIntent methods, which write the origin_path_list, result_path and
 * origin_total_time extras.
 */
package com.prisario.videoconvert.libView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.ffmpeg.FfmpegTaskType;
import com.prisario.videoconvert.ffmpeg.VideoEditManager;
import com.prisario.videoconvert.libUtil.FfmpegUtil;

import app.util.AppUtils;

import java.util.ArrayList;

public class VideoToMp3Activity extends TrimActivity {
    @Override
    public void doOperation() {
        // Only the first source path and the trim start are passed on.
        videoToGif(mOriginalPathList.get(0), mVideoTrimView.getMinRange());
    }

    //转换
    public void videoToGif(String videoPath, long startTime) {
        // The audio check runs before the popup, so a video without sound shows only the toast and
        // no task starts.
        if (!FfmpegUtil.checkExistAudio(videoPath)) {
            AppUtils.showToast(VideoToMp3Activity.this, 0, "File not contain audio");
            return;
        }
        showMergePopWindow();
        // The duration goes to exeCuteTask as an int. The end passed to extractAudioMp3 is the
        // trim maximum, not this duration.
        long totalTime = mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange();
        FfmpegServiceWrapper.get().checkService();
        FfmpegServiceWrapper.get().setIsSingleTask(true);
        // Output type 1 is set in both the constructor and setOutType; keep them equal.
        BackgroundTask task = new BackgroundTask(VideoEditManager.extractAudioMp3(
                videoPath, mResultPath, startTime, mVideoTrimView.getMaxRange(), false, null),
                FfmpegTaskType.COMMON_TASK, 1);
        task.setDestPath(mResultPath);
        task.setOutType(1);
        FfmpegServiceWrapper.get().exeCuteTask(task, (int) totalTime, new FfmpegServiceWrapper.CutCallback() {
            // doStart and doCancel are left empty, so cancelling does not close the popup.
            @Override
            public void doStart() {

            }

            @Override
            public void doProgress(int progress) {
                setOperationProgress(progress);
            }

            @Override
            public void doFinish() {
                setOperationFinish();
            }

            @Override
            public void doError() {
                setOperationError();
            }

            @Override
            public void doCancel(boolean backGround) {

            }
        });

    }


    /**
     * Each open variant builds its Intent through getIntent, so the extras stay the same across
     * all of them.
     */
    public static void openVideoToMp3(Context context, String originPath, String resultPath, long originTotalTime) {
        context.startActivity(getIntent(context, originPath, resultPath, originTotalTime));
    }


    public static void openVideoToMp3(Activity activity, String originPath, String resultPath, long originTotalTime, int resultCode) {
        activity.startActivityForResult(getIntent(activity, originPath, resultPath, originTotalTime), resultCode);
    }


    public static void openVideoToMp3(Context context, ArrayList<String> originPathList, String resultPath, long originTotalTime) {
        context.startActivity(getIntent(context, originPathList, resultPath, originTotalTime));
    }

    public static void openVideoToMp3(Activity activity, ArrayList<String> originPathList, String resultPath, long originTotalTime, int resultCode) {
        activity.startActivityForResult(getIntent(activity, originPathList, resultPath, originTotalTime), resultCode);
    }

    /**
     * Wraps a single path in a one-element list, because the extra is always read as a string
     * list.
     */
    public static Intent getIntent(Context context, String originPath, String resultPath, long originTotalTime) {
        Intent intent = new Intent(context, VideoToMp3Activity.class);
        ArrayList<String> originPathList = new ArrayList<>();
        originPathList.add(originPath);
        intent.putStringArrayListExtra("origin_path_list", originPathList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", originTotalTime);
        return intent;
    }

    public static Intent getIntent(Context context, ArrayList<String> originPathList, String resultPath, long originTotalTime) {
        Intent intent = new Intent(context, VideoToMp3Activity.class);
        intent.putStringArrayListExtra("origin_path_list", originPathList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", originTotalTime);
        return intent;
    }
}
