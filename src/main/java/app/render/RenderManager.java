/*
 * Runs conversion jobs one at a time from a FIFO queue and fans their progress out to listeners,
 * record stores and the service notification. When the running job finishes or fails,
 * startNextTask pulls the oldest pending entry; an empty queue returns the manager to idle. Engine
 * callbacks may arrive on any thread, so finish, error and progress re-post themselves to the main
 * thread before touching listeners. Each lifecycle callback writes its own numeric state for the
 * entity to the record store of the job's output type on the io executor.
 */
package app.render;

import android.app.Application;

import app.convert.ui.DispatchRunnable;
import app.player.CompatUtils;
import app.player.MainHandler;
import app.records.ConvertRecordStore;
import app.tasks.RecordStateTask;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.MultiRoleHolder;

import androidx.viewpager2.widget.n_2;

import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.RenderNotifyData;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.prisario.videoconvert.model.service.RenderService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import media.video.to.mp3.convert.R;

import render.CommonRenderWrapper;
import render.TaskCallback;

public final class RenderManager implements FfmpegServiceWrapper.CutCallback, TaskCallback {

    /**
     * Waiting jobs keyed by entity. Insertion order makes startNextTask take the oldest first, and
     * re-adding an entity replaces its task without moving it.
     */
    public final LinkedHashMap pendingTasks;

    /**
     * Last delivered percentage, reset to 0 when the queue drains or a job is cancelled.
     */
    public int progress;

    /**
     * Non-null while a job runs; isBusy reports idle when this is null.
     */
    public BackgroundTask currentTask;

    public VtaEntity currentEntity;

    public final ArrayList listeners;

    /**
     * Item listeners get the same events with a MediaItem built from the output path instead of
     * the entity.
     */
    public final ArrayList itemListeners;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile RenderManager instance;

    public RenderManager() {
        lock = new Object();
        pendingTasks = new LinkedHashMap<>();
        progress = 0;
        listeners = new ArrayList<>();
        itemListeners = new ArrayList<>();
    }

    public static RenderManager getInstance() {
        if (instance == null) {
            synchronized (RenderManager.class) {
                if (instance == null) {
                    instance = new RenderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posts only when an application exists, the render service is enabled and a job runs. The
     * text is the localised progress label plus the value, e.g. 45 gives the label followed by
     * 45%.
     */
    public final void updateNotification(final int progress, VtaEntity entity) {
        final Application application = ActivityTracker.getInstance().getApplication();
        if (application != null) {
            if (RenderService.serviceEnabled) {

                if (currentTask != null) {
                    RenderService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_UPDATE_NOTIFICATION", new RenderNotifyData(progress,
                            currentTask.getOutType(), currentTask.getNotificationType(), application.getString(R.string.convert_progress) + " " + progress + "%", AppUtils.getFileName(entity.outputUrl, true)));
                }
            }
        }
    }

    /**
     * Clears every pending job along with the running one, so a cancel empties the whole queue;
     * with no running job it does nothing.
     */
    @Override
    public final void doCancel(boolean success) {
        if (currentTask != null) {
            currentEntity.setUnmuted(false);
            VtaEntity entity = currentEntity;
            ConvertRecordStore store = ConvertRecordStore.forOutType(currentTask.getOutType());
            // state 3: cancelled
            ExecutorFactory.io().execute(new RecordStateTask(store, entity, 3));
            pendingTasks.clear();
            currentTask = null;
            progress = 0;
        }
    }

    @Override
    public final void doError() {
        // Off the main thread the call is re-posted as RenderCompletionTask mode 0, which calls
        // doError again on the main thread.
        if (CompatUtils.isMainThread()) {
            currentEntity.setUnmuted(false);

            if (currentTask != null) {
                int outType = currentTask.getOutType();
                VtaEntity entity = currentEntity;
                ConvertRecordStore store = ConvertRecordStore.forOutType(outType);
                ExecutorFactory.io().execute(new RecordStateTask(store, entity, 2));
            }


            for (final RenderListener listener : (ArrayList<RenderListener>) listeners) {
                // Listeners are not called directly; each gets a DispatchRunnable posted through
                // MainHandler with a delay of 100.
                MainHandler.postNamedDelayed("doError", new DispatchRunnable(17, this, listener), 100);
            }
            for (render.task.RenderListener itemListener : (ArrayList<render.task.RenderListener>) itemListeners) {
                final MediaItem item = new MediaItem();
                item.dataPath = currentEntity.outputUrl;
                itemListener.onItemComplete(item);
            }
            // An empty queue ends the batch: the service gets the complete-notification action and
            // the manager goes idle. Otherwise the next job starts at once.
            if (pendingTasks.size() == 0) {
                RenderService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_COMPlETE_NOTIFICATION", null);
                pendingTasks.clear();
                currentTask = null;
                progress = 0;
            } else {
                startNextTask();
            }
        } else {
            MultiRoleHolder.getInstance().postToMainThread(new RenderCompletionTask(this, 0));
        }
    }

    @Override
    public final void doFinish() {
        // Runs before the thread check, so a worker-thread call delivers 100 here and again when
        // mode 1 of RenderCompletionTask reaches doFinish on the main thread.
        doProgress(100);
        currentEntity.setUnmuted(true);
        if (CompatUtils.isMainThread()) {

            if (currentTask != null) {
                int type = currentTask.getOutType();
                VtaEntity entity = currentEntity;
                ConvertRecordStore store = ConvertRecordStore.forOutType(type);
                ExecutorFactory.io().execute(new RecordStateTask(store, entity, 1));
            }

            for (final RenderListener listener : (ArrayList<RenderListener>) listeners) {
                listener.onRenderFinished( currentEntity);
            }
            if (pendingTasks.size() == 0) {
                progress = 0;
                RenderService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_COMPlETE_NOTIFICATION", null);
                pendingTasks.clear();
                currentTask = null;
                progress = 0;
            } else {
                startNextTask();
            }
        } else {
            MultiRoleHolder.getInstance().postToMainThread(new RenderCompletionTask(this, 1));
        }
    }

    @Override
    public final void doProgress(int progress) {
        if (CompatUtils.isMainThread()) {
            for (final RenderListener listener : (ArrayList<RenderListener>) listeners) {
                listener.onRenderProgress(progress, currentEntity);
            }
            for (render.task.RenderListener itemListener : (ArrayList<render.task.RenderListener>) itemListeners) {
                final MediaItem item = new MediaItem();
                item.dataPath = currentEntity.outputUrl;
                itemListener.onProgress(progress, item);
            }
            this.progress = progress;
            updateNotification(progress, currentEntity);
        } else {
            // Off the main thread, the value and this manager are handed to n_2 and posted to the
            // main thread instead of being delivered here.
            MultiRoleHolder.getInstance().postToMainThread(new n_2(this, progress, 7));
        }
    }

    @Override
    public final void doStart() {
        VtaEntity entity = currentEntity;
        // Records the start only when both a job and an entity are set; no listener is notified.
        if (currentTask != null && entity != null) {
            entity.setUnmuted(false);
            int type = currentTask.getOutType();

            ConvertRecordStore store = ConvertRecordStore.forOutType(type);
            ExecutorFactory.io().execute(new RecordStateTask(store, entity, 0));
        }
    }

    public final Object lock;

    /**
     * Only queues; the job runs once startNextTask dequeues it.
     */
    public final void enqueueTask(VtaEntity entity, BackgroundTask task) {
        synchronized (this.lock) {
            this.pendingTasks.put(entity, task);
        }
    }

    public final boolean isBusy() {
        synchronized (this.lock) {
            return currentTask != null;
        }
    }

    public final void startTask(VtaEntity entity, BackgroundTask task) {
        this.currentTask = task;
        this.currentEntity = entity;
        // Jobs carrying a CommonRenderBean go to CommonRenderWrapper with its notification turned
        // off; all others run through the FFmpeg service wrapper.
        if (task != null && task.getCommonRenderBean() != null) {
            CommonRenderWrapper cmWrapper = CommonRenderWrapper.getInstance();

            cmWrapper.stopIfUnbound();
            CommonRenderWrapper.getInstance().showNotification = false;
            CommonRenderWrapper.getInstance().enqueue(task,this );
            return;
        }
        FfmpegServiceWrapper.get().checkService();
        FfmpegServiceWrapper.get().setIsSingleTask(false);
        // For example, start 2000 and end 7000 give 5000, which is passed to the FFmpeg service
        // with this manager as callback.
        int duration = entity.endTime - entity.startTime;

        FfmpegServiceWrapper.get().exeCuteTask(task, duration, this);
    }

    public final void startNextTask() {
        synchronized (this.lock) {
            // Cleared first, so an empty queue leaves isBusy false.
            this.currentTask = null;
            if (!this.pendingTasks.isEmpty()) {

                // The first entry of the linked map is the oldest job. Removing it through the
                // iterator takes it off the queue before it starts.
                Iterator entryIter = this.pendingTasks.entrySet().iterator();
                Map.Entry<VtaEntity, BackgroundTask> entry = (Map.Entry<VtaEntity, BackgroundTask>) entryIter.next();
                entryIter.remove();
                VtaEntity entity = entry.getKey();
                this.currentEntity = entity;
                BackgroundTask task = entry.getValue();
                this.currentTask = task;
                this.startTask(entity, task);
            }
        }
    }

}
