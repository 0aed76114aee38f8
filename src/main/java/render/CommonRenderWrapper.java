/*
 * Keeps one process-wide connection to CommonTaskService and sends it BackgroundTask objects one
 * at a time. getInstance creates the instance lazily, and its constructor starts the bind with a
 * connection object that is given this wrapper. enqueue adds a task and, when bound and idle,
 * executeTask serializes it into a Message whose replyTo sends replies to the main looper.
 * executeNext picks the head of the queue or returns to idle. bound, state, currentTask and
 * listener are plain shared fields that these methods read and write.
 */
package render;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.android.billingclient.api.w_2;
import com.prisario.videoconvert.entity.RenderNotifyData;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.libUtil.LogUtils;
import com.prisario.videoconvert.model.service.RenderService;
import com.prisario.videoconvert.model.wrap.CommonTaskService;

import app.convert.ui.MessageHandler;
import app.util.ActivityTracker;
import app.util.AppUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import media.video.to.mp3.convert.R;

/**
 * Binds CommonTaskService and forwards queued tasks to it through a Messenger.
 */
public final class CommonRenderWrapper {

    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance to other
     * threads.
     */
    public static volatile CommonRenderWrapper instance;

    public boolean bound;
    /**
     * Starts as null, not EXECUTE_IDLE, so enqueue does not execute anything until state has been
     * set to EXECUTE_IDLE.
     */
    public TaskState state;
    public BackgroundTask currentTask;
    public TaskCallback listener;
    public Messenger serviceMessenger = null;
    public final Messenger replyMessenger = new Messenger(new MessageHandler(Looper.getMainLooper(), 1));
    /**
     * Raw list of BackgroundTask. Copy-on-write lets it be read while another call adds to it.
     */
    public final CopyOnWriteArrayList taskQueue = new CopyOnWriteArrayList();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean showNotification = true;
    public int errorCount = 0;
    public final w_2 serviceConnection;
    public final Application app;


    public CommonRenderWrapper() {
        this.serviceConnection = new w_2(this);
        this.app = ActivityTracker.getInstance().getApplication();
        Intent intent = new Intent(this.app, CommonTaskService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        app.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    // Starts the head of the queue when bound, otherwise goes idle.
    public static void executeNext(CommonRenderWrapper wrapper) {
        CopyOnWriteArrayList queue = wrapper.taskQueue;
        // executeNext reads the head without removing it, so the task stays queued until something
        // else removes it.
        if (queue.size() > 0 && wrapper.bound) {
            wrapper.currentTask = (BackgroundTask) queue.get(0);
            wrapper.executeTask(wrapper.currentTask);
        } else {
            wrapper.state = TaskState.EXECUTE_IDLE;
            wrapper.currentTask = null;
        }
    }

    public static CommonRenderWrapper getInstance() {
        if (instance == null) {
            synchronized (CommonRenderWrapper.class) {
                if (instance == null) {
                    instance = new CommonRenderWrapper();
                }
            }
        }
        return instance;
    }

    public void stopIfUnbound() {
        if(!bound) {
            stopService();
        }
    }

    /**
     * The callback is replaced on every call, so only the most recent caller gets doError. The
     * task is queued even when unbound, and then it waits while stopService schedules a rebind.
     */
    public void enqueue(BackgroundTask task, TaskCallback taskCallback) {
        this.listener = taskCallback;
        this.taskQueue.add(task);
        if (!bound) {
            stopService();
            return;
        }
        // A task enqueued while another is running is only queued here.
        if (state == TaskState.EXECUTE_IDLE) {
            currentTask = task;
            executeTask(task);
        }
    }

    /**
     * Builds text such as the convert_progress string followed by " 37%". It sends the
     * notification update only when the service is enabled and a task is current.
     */
    public void updateNotification(int progress) {
        Application app = ActivityTracker.getInstance().getApplication();
        if (app == null || !RenderService.serviceEnabled) {
            return;
        }
        String context = app.getString(R.string.convert_progress) + " " + progress + "%";
        if (currentTask == null) {
            return;
        }
        RenderNotifyData data = new RenderNotifyData(progress, currentTask.getOutType(), currentTask.getNotificationType(), context, AppUtils.getFileName(currentTask.getCommonRenderBean().getDestPath(), true));
        Application application = ActivityTracker.getInstance().getApplication();
        RenderService.sendAction(application, "ACTION_UPDATE_NOTIFICATION", data);
    }

    public void stopService() {
        if (!bound) {
            Log.d("CommonRenderWrapper", "stopService: ");
            if (bound) {
                bound = false;
                app.unbindService(serviceConnection);
            }
            // While unbound, the service is bound again 500 ms later on the main thread.
            handler.postDelayed(() -> {
                // Checks bound again because the connection may have come back during the delay.
                if (!bound) {
                    app.bindService(new Intent(app, CommonTaskService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                }
            }, 500);
        }

    }

    public void executeTask(BackgroundTask task) {
        LogUtils.i("CommonRenderWrapper", "executeTask:" + System.currentTimeMillis());
        state = TaskState.EXECUTE_START;
        // what carries the task type, and the task itself goes in the bundle under "task_params",
        // so BackgroundTask has to be Serializable.
        Message msg = Message.obtain();
        msg.what = task.getTaskType();
        Bundle bundle = new Bundle();
        bundle.putSerializable("task_params", task); // 将对象添加到Bundle中
        msg.setData(bundle);
        msg.replyTo = replyMessenger;
        try {
            // state is already EXECUTE_START even when serviceMessenger is null and nothing is
            // sent, so later enqueue calls only add to the queue.
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            LogUtils.i("CommonRenderWrapper", "\u5ba2\u6237\u7aef\u5411service\u53d1\u9001\u6d88\u606f\u5931\u8d25: " + e.getMessage());
            // A failed send marks the wrapper unbound, closes the notification if showNotification
            // is set, and reports doError to the current listener.
            bound = false;
            if(showNotification) {
                RenderService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_COMPlETE_NOTIFICATION", null);
            }
            if (listener != null) {
                listener.doError();
            }
        }
    }

}
