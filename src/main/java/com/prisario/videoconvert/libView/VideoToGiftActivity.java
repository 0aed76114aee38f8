/*
 * Converts the trimmed range of the first source video to a GIF through the FFmpeg service
 * wrapper. Progress, completion and failure go to the operation hooks inherited from TrimActivity.
 * The static helpers build the launch Intent; each one writes the same three extras:
 * origin_path_list, result_path and origin_total_time. Both single-path and list variants exist,
 * but doOperation only converts the first path in the list.
 */
package com.prisario.videoconvert.libView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.ffmpeg.FfmpegTaskType;
import com.prisario.videoconvert.ffmpeg.VideoEditManager;


import java.util.ArrayList;

public class VideoToGiftActivity extends TrimActivity {


    /**
     * Shows the progress popup before the task starts, so early doProgress calls have somewhere to
     * appear.
     */
    @Override
    public void doOperation() {
        showMergePopWindow();
        videoToGif(mOriginalPathList.get(0), mVideoTrimView.getMinRange());
    }


    //视频转gif
    public void videoToGif(String videoPath, long startTime) {
        // The duration is passed to exeCuteTask as an int. The end passed to video2Gif is the trim
        // maximum itself, not this duration.
        long totalTime = mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange();
        // The service is checked and single-task mode set before the task is submitted.
        FfmpegServiceWrapper.get().checkService();
        FfmpegServiceWrapper.get().setIsSingleTask(true);
        // Output type 6 is given both to the constructor and to setOutType, so the two must be
        // changed together. mResultPath serves as both the command output and the task
        // destination.
        BackgroundTask task = new BackgroundTask(VideoEditManager.video2Gif(
                videoPath, mResultPath, startTime, mVideoTrimView.getMaxRange(), false, null),
                FfmpegTaskType.COMMON_TASK, 6);
        task.setDestPath(mResultPath);
        task.setOutType(6);
        FfmpegServiceWrapper.get().exeCuteTask(task, (int) totalTime, new FfmpegServiceWrapper.CutCallback() {
            // doStart and doCancel leave the screen unchanged, so a cancel does not close the
            // popup.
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
     * Wraps the single path in a one-element list, because the extra is always a string list.
     */
    public static void openVideoToGift(Context context, String originPath, String resultPath, long originTotalTime) {
        Intent intent = new Intent(context, VideoToGiftActivity.class);
        ArrayList<String> originPathList = new ArrayList<>();
        originPathList.add(originPath);
        intent.putStringArrayListExtra("origin_path_list", originPathList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", originTotalTime);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context, String originPath, String resultPath, long originTotalTime) {
        Intent intent = new Intent(context, VideoToGiftActivity.class);
        ArrayList<String> originPathList = new ArrayList<>();
        originPathList.add(originPath);
        intent.putStringArrayListExtra("origin_path_list", originPathList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", originTotalTime);
        return intent;
    }


    /**
     * Uses startActivityForResult, so the caller receives the result under the given request code.
     */
    public static void openVideoToGift(Activity activity, String originPath, String resultPath, long originTotalTime, int resultCode) {
        Intent intent = new Intent(activity, VideoToGiftActivity.class);
        ArrayList<String> originPathList = new ArrayList<>();
        originPathList.add(originPath);
        intent.putStringArrayListExtra("origin_path_list", originPathList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", originTotalTime);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Passes the caller's list as is; only its first entry is converted.
     */
    public static void openVideoToGift(Context context, ArrayList<String> originPathList, String resultPath, long originTotalTime) {
        Intent intent = new Intent(context, VideoToGiftActivity.class);
        intent.putStringArrayListExtra("origin_path_list", originPathList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", originTotalTime);
        context.startActivity(intent);
    }

    public static void openVideoToGift(Activity activity, ArrayList<String> originPathList, String resultPath, long originTotalTime, int resultCode) {
        Intent intent = new Intent(activity, VideoToGiftActivity.class);
        intent.putStringArrayListExtra("origin_path_list", originPathList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", originTotalTime);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Returns the Intent without starting it, for callers that launch it themselves.
     */
    public static Intent getIntent(Context context, ArrayList<String> originPathList, String resultPath, long originTotalTime) {
        Intent intent = new Intent(context, VideoToGiftActivity.class);
        intent.putStringArrayListExtra("origin_path_list", originPathList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", originTotalTime);
        return intent;
    }
}
