/*
 * Runs one step of the video conversion screen, chosen by action. Action 0 queues a
 * DispatchRunnable2 with code 7 on the io executor. Action 1 saves the activity's current entity
 * through the record store for output type 3, also on the io executor. Any other code hides and
 * resets the progress view.
 */
package app.convert.ui;

import android.view.View;

import com.prisario.videoconvert.activity.VideoConvertActivity;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.libUtil.ExecutorFactory;

import app.records.ConvertRecordStore;
import app.tasks.RecordStateTask;

public final class VideoConvertCallback implements Runnable {
    // 0: dispatch work, 1: record the entity, other: hide progress
    public final int action;
    public final VideoConvertActivity activity;


    public VideoConvertCallback(VideoConvertActivity vca, int action) {
        this.action = action;
        this.activity = vca;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ExecutorFactory.io().execute(new DispatchRunnable2(this, 7));
                break;
            case 1:
                // The entity is read here on the calling thread and handed to the task, so a later
                // change to activity.entity does not affect this save.
                VtaEntity entity = activity.entity;
                ConvertRecordStore store = ConvertRecordStore.forOutType(3);
                ExecutorFactory.io().execute(new RecordStateTask(store, entity, 0));
                break;
            default:
                VideoConvertActivity activity = this.activity;
                activity.progressView.setVisibility(View.GONE);
                activity.progressView.setProgress(0);
                break;
        }
    }
}
