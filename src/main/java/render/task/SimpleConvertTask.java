/*
 * A RenderTask whose work runs on the IO executor rather than through an AudioTask worker.
 * prepare() creates the output path and records the item as in progress; execute() then submits a
 * TaskRunnable with code 23. The task ends through handleFailure or succeed, each of which closes
 * the ConvertSession and clears the queue's current task. abort, fail, complete, saveResult and
 * updateProgress have empty bodies here, and cancel only sets a flag.
 */
package render.task;

import android.content.Context;

import androidx.work.t_2;

import app.audio.task.TaskRunnable;
import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.player.CompatUtils;
import app.util.AppUtils;

import convert.ConvertSession;

import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;

public final class SimpleConvertTask implements RenderTask {

    public final Context appContext;
    public final MediaItem item;
    public final ConvertSession converter;
    public final RenderQueue queue;
    public String outputPath;
    public int formatType;
    /**
     * volatile so a cancel on one thread is seen by the executor thread that reads it.
     */
    public volatile boolean cancelled;
    public int bitrate;
    public final ArrayList pending;

    public SimpleConvertTask(AudioRenderActivity activity, MediaItem item) {
        this.pending = new ArrayList<>();
        this.formatType = 2;
        this.bitrate = 192000;
        // Keeps the application context, so the activity passed in is not held by the task.
        this.appContext = activity.getApplicationContext();
        this.queue = RenderQueue.getInstance();
        this.item = item;
        this.converter = MediaUtils.createMediaWrapper(item);
    }

    /**
     * Closes the session with false, reports the item as stopped and frees the queue for the next
     * task.
     */
    public final void handleFailure() {
        this.converter.finish(this.appContext, false);
        MediaItem item = this.item;
        RenderQueue queue = this.queue;
        queue.onItemStopped(item);
        queue.clearCurrent();
    }

    public final void succeed() {
        this.converter.finish(this.appContext, true);
        MediaItem item = this.item;
        item.state = 0;
        int duration = MediaUtils.readDuration(item);
        // A non-positive reading leaves the stored duration unchanged.
        if (duration > 0) {
            item.duration = duration;
        }

        t_2.updateItems(AppUtils.singletonList(item));
        EventBus.getInstance().notifyChanged(1);
        RenderQueue queue = this.queue;
        // The queue resets its progress and closes the notification only if no other task is
        // pending.
        queue.onItemRemoved(item);
        queue.clearCurrent();
    }

    @Override
    public final void updateProgress(int i) {
    }

    @Override
    public final void abort() {
    }

    @Override
    public final void fail() {
    }

    @Override
    public final void complete(int i) {
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final boolean prepare() {
        try {
            this.outputPath = this.converter.createOutputPath(this.appContext);
            MediaItem item = this.item;
            item.state = 1;
            t_2.addItems(AppUtils.singletonList(item));
            EventBus.getInstance().notifyChanged(1);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final void saveResult() {
    }

    @Override
    public final void execute() {
        CompatUtils.getIoExecutor().execute(
                new TaskRunnable(this, 23)
        );
    }

    @Override
    public final MediaItem getItem() {
        return this.item;
    }

    @Override
    public final void dismiss() {
        this.converter.finish(this.appContext, false);
    }
}
