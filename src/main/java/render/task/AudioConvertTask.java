/*
 * Runs one MediaItem conversion as a RenderTask by driving an AudioTask worker and reporting to a
 * RenderQueueCallback. The constructor registers the task as a worker listener and opens a
 * ConvertSession for the item. prepare() must come before execute(), because it sets the
 * outputPath handed to the worker's start. abort, complete and saveResult each end the task: they
 * close the session, tell the queue, unregister from the worker and clear the queue's current task
 * so another task can run.
 */
package render.task;

import android.content.ContentValues;
import android.content.Context;

import androidx.work.t_2;

import audio.mix.AudioTask;
import audio.mix.CrossfadeMixer;
import audio.mix.SimultaneousMixer;
import audio.mix.SingleFileTask;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.util.AppUtils;

import convert.ConvertSession;

import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;

public final class AudioConvertTask implements RenderTask {

    public final Context appContext;
    public final MediaItem item;
    public final ConvertSession converter;
    // Selects which worker type execute() starts
    public int mode;
    public final AudioTask worker;
    public String outputPath;
    public final RenderQueueCallback queue;

    /**
     * Delegates first, so the task is registered and has its session before mode is set. execute
     * casts the worker by mode (0 SingleFileTask, 1 CrossfadeMixer, any other SimultaneousMixer),
     * so a worker of another type fails there with ClassCastException.
     */
    public AudioConvertTask(Context context, RenderQueueCallback queue, AudioTask worker, MediaItem item, int mode) {
        this(context, queue, worker, item);
        this.mode = mode;
    }

    public AudioConvertTask(AudioRenderActivity context, MediaItem item) {
        this(context, RenderQueue.getInstance(), createSingleFileTask(), item);
        this.mode = 0;
    }

    private static SingleFileTask createSingleFileTask() {
        SingleFileTask task = new SingleFileTask();
        task.gain = 1.0F;
        task.startPos = 0;
        task.duration = -1;
        return task;
    }

    public AudioConvertTask(Context context, RenderQueueCallback queue, AudioTask worker, MediaItem item) {
        // Keeps the application context rather than the caller's, so an AudioRenderActivity passed
        // in is not held by the task.
        this.appContext = context.getApplicationContext();
        this.queue = queue;
        this.worker = worker;
        this.item = item;
        ArrayList listeners = worker.listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        this.converter = MediaUtils.createMediaWrapper(item);
    }

    /**
     * Closes the session with false and reports the item as stopped, then unregisters from the
     * worker and clears the queue's current task; complete and saveResult end with the same two
     * steps.
     */
    @Override
    public final void abort() {
        this.converter.finish(this.appContext, false);
        MediaItem item = this.item;
        RenderQueueCallback queue = this.queue;
        queue.onItemStopped(item);
        this.worker.listeners.remove(this);
        queue.clearCurrent();
    }

    /**
     * Unlike the other end paths, this leaves the session open and keeps both the worker
     * registration and the queue's current task. It announces the change for the item's own
     * mediaType instead of 1.
     */
    @Override
    public final void fail() {
        item.state = 2;
        t_2.saveState(2, this.item);

        EventBus.getInstance().notifyChanged(this.item.mediaType);
        queue.onItemStarted(item);
    }

    @Override
    public final void complete(int i) {
        converter.finish(appContext, false);
        MediaItem item = this.item;
        RenderQueueCallback queue = this.queue;
        queue.onComplete(i, item);
        worker.listeners.remove(this);
        queue.clearCurrent();
    }

    @Override
    public final void cancel() {
        // Only flags the worker; the session, queue and listener registration are left to an end
        // method.
        this.worker.stopped = true;
    }

    @Override
    public final boolean prepare() {
        try {
            // createOutputPath runs before the state change, so if it throws, the item keeps its
            // old state, nothing goes to t_2 and prepare returns false.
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
        // Passes true, the only end path here that does; abort, complete and dismiss pass false.
        converter.finish(appContext, true);
        MediaItem item = this.item;
        item.state = 0;

        ContentValues values = new ContentValues();

        int duration = MediaUtils.readDuration(item);
        // A non-positive reading leaves the stored duration as it was.
        if (duration > 0) {
            item.duration = duration;
            values.put("duration", duration);
        }

        values.put("state", 0);
        values.put("size", item.size);
        t_2.updateItems(AppUtils.singletonList(item));
        EventBus.getInstance().notifyChanged(1);
        queue.onItemRemoved(item);
        worker.listeners.remove(this);
        queue.clearCurrent();
    }

    @Override
    public final void execute() {
        // outputPath is set only by prepare, so calling execute first starts the worker with null.
        switch (this.mode) {
            case 0:
                ((SingleFileTask) this.worker).start(this.outputPath);
                return;
            case 1:
                ((CrossfadeMixer) this.worker).start(this.outputPath);
                return;
            default:
                ((SimultaneousMixer) this.worker).start(this.outputPath);
        }
    }

    @Override
    public final MediaItem getItem() {
        return this.item;
    }

    @Override
    public final void dismiss() {
        converter.finish(appContext, false);
    }

    @Override
    public final void updateProgress(int progress) {
        queue.onProgress(progress, item);
    }
}
