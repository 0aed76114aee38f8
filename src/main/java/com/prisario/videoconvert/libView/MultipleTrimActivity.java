/*
 * Trims one time range that may span several source clips played end to end. The static openers
 * build intents holding a path list, an output path and a total time. The doOperation override
 * shows the merge popup and runs trimMultipleVideo. That method uses mDurationList to map the trim
 * view's min and max range onto clip indices and offsets. A range inside one clip goes to
 * trimSingleVideo. A range across clips becomes a list of ConcatTask.VideoCut entries run by
 * FfmpegServiceWrapper, whose callbacks forward progress, finish and error to the inherited
 * setOperation methods and delete the temp folder.
 */
package com.prisario.videoconvert.libView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.videoconvert.ffmpeg.ConcatTask;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.libUtil.FfmpegUtil;

import app.util.AppUtils;

import java.util.ArrayList;

public class MultipleTrimActivity extends TrimActivity {

    /**
     * Single-path form: getIntent wraps the path in a one-element list.
     */
    public static void openMultipleTrim(Context context, String path, String cutFilePath, long totalTime) {
        context.startActivity(getIntent(context, path, cutFilePath, totalTime));
    }

    /**
     * Same as the single-path opener, but started for a result under requestCode.
     */
    public static void openMultipleTrim(Activity activity, String path, String cutFilePath, long totalTime, int requestCode) {
        activity.startActivityForResult(getIntent(activity, path, cutFilePath, totalTime), requestCode);
    }

    public static void openMultipleTrim(Context context, ArrayList<String> pathList, String cutFilePath, long totalTime) {
        context.startActivity(getIntent(context, pathList, cutFilePath, totalTime));
    }

    public static void openMultipleTrim(Activity activity, ArrayList<String> pathList, String cutFilePath, long totalTime, int requestCode) {
        activity.startActivityForResult(getIntent(activity, pathList, cutFilePath, totalTime), requestCode);
    }


    /**
     * The single path is wrapped in a list, so both overloads write the same three extra keys:
     * "origin_path_list", "result_path" and "origin_total_time".
     */
    public static Intent getIntent(Context context, String path, String cutFilePath, long totalTime) {
        Intent intent = new Intent(context, MultipleTrimActivity.class);
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(path);
        intent.putStringArrayListExtra("origin_path_list", pathList);
        intent.putExtra("result_path", cutFilePath);
        intent.putExtra("origin_total_time", totalTime);
        return intent;
    }

    /**
     * The caller's list is put into the intent as it is.
     */
    public static Intent getIntent(Context context, ArrayList<String> pathList, String cutFilePath, long totalTime) {
        Intent intent = new Intent(context, MultipleTrimActivity.class);
        intent.putStringArrayListExtra("origin_path_list", pathList);
        intent.putExtra("result_path", cutFilePath);
        intent.putExtra("origin_total_time", totalTime);
        return intent;
    }

    @Override
    public void doOperation() {
        // The popup is shown before the trim starts, so progress callbacks have somewhere to
        // report.
        showMergePopWindow();
        trimMultipleVideo();
    }

    /**
     * Walks the running total of clip durations. For example, with durations 10, 20 and 30, min 15
     * and max 40: at i=0 the total is 10, which is not past 15; at i=1 the total is 30, so
     * minIndex=1; at i=2 the total is 60, so maxIndex=2. This relies on the max range lying within
     * the summed durations, so that maxIndex gets set.
     */
    public void trimMultipleVideo() {
        int total = AppUtils.sizeOf(mOriginalPathList);
        long currentTime = 0;
        int minIndex = -1, maxIndex = -1;
        for (int i = 0; i < total; i++) {
            currentTime += mDurationList.get(i);
            if (currentTime > mVideoTrimView.getMinRange()) {
                if (minIndex == -1) minIndex = i;
                if (currentTime >= mVideoTrimView.getMaxRange()) {
                    maxIndex = i;
                }
            } else if (currentTime == mVideoTrimView.getMinRange()) {
                // When the min falls exactly on a clip boundary, the cut starts at the next clip;
                // for example, min 10 with a first clip of 10 gives minIndex 1.
                if (minIndex == -1) minIndex = i + 1;
            }
            // The loop stops once both indices are known, so later clips are never read.
            if (minIndex != -1 && maxIndex != -1) {
                break;
            }
        }
        //如果是同一个截取一个就行了
        if (minIndex == maxIndex) {
            // Subtracts the durations of earlier clips to get the offset inside the chosen clip;
            // for example, min 15 over clips 10 and 20 gives offset 5 in clip 1.
            long time = mVideoTrimView.getMinRange();
            for (int i = 0; i < minIndex; i++) {
                time -= mDurationList.get(i);
            }
            trimSingleVideo(mOriginalPathList.get(minIndex), time);
        } else {
            //concat start point time
            ArrayList<ConcatTask.VideoCut> videoCutList = new ArrayList<>();
            long time = mVideoTrimView.getMinRange();
            for (int i = 0; i < minIndex; i++) {
                time -= mDurationList.get(i);
            }
            // The first cut runs from the offset to the end of its clip; in the 10/20/30 example
            // that is start 5 with duration 15.
            long duration = mDurationList.get(minIndex) - time;
            videoCutList.add(new ConcatTask.VideoCut(mOriginalPathList.get(minIndex), time, duration));
            //concat middle point time
            for (int i = minIndex + 1; i < maxIndex; i++) {
                // Whole clips between the first and last are added with start -1 and their full
                // duration; with adjacent indices this loop adds nothing.
                videoCutList.add(new ConcatTask.VideoCut(mOriginalPathList.get(i), -1, mDurationList.get(i)));
            }
            //concat end point time
            time = mVideoTrimView.getMaxRange();
            for (int i = 0; i < maxIndex; i++) {
                time -= mDurationList.get(i);
            }
            videoCutList.add(new ConcatTask.VideoCut(mOriginalPathList.get(maxIndex), 0, time));

            // A temp folder under the app's external files path, removed after both finish and
            // error.
            final String tempDataPath = AppUtils.getExternalFilesPath() + "ffmpeg/";
            // checkService is called before the task is submitted.
            FfmpegServiceWrapper.get().checkService();

            ConcatTask task = new ConcatTask();
            task.setTempDataPath(tempDataPath);
            task.setOutPath(mResultPath);
            task.setVideoCuts(videoCutList);

            FfmpegServiceWrapper.get().executeVideoConcat(task, new FfmpegServiceWrapper.CutCallback() {
                @Override
                public void doStart() {
                }

                @Override
                public void doProgress(int progress) {
                    // Progress values are passed straight to the inherited progress display.
                    setOperationProgress(progress);
                }

                @Override
                public void doFinish() {
                    setOperationFinish();
                    FfmpegUtil.delete(tempDataPath);
                }

                @Override
                public void doCancel(boolean isClearTask) {

                }

                @Override
                public void doError() {
                    setOperationError();
                    FfmpegUtil.delete(tempDataPath);

                }
            });
        }

    }


}
