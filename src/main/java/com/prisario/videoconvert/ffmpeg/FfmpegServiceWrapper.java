/*
 * Queues FFmpeg jobs in this process and sends them one at a time over a Messenger to a bound
 * FfmpegService, then reacts to the service's replies. Callers enqueue through exeCuteTask,
 * executeCommonListTask or executeVideoConcat. A job is sent at once only when the state is idle
 * and the service is bound; otherwise onServiceConnected or a finish or error reply pulls the head
 * of the queue through switchNext. ClientHandler receives the replies through clientMessenger,
 * which every outgoing message carries as replyTo, and updates the shared queue, current task,
 * progress, status and the single CutCallback. While isSingleTask is set, progress and end states
 * also go to RenderService notifications.
 */
package com.prisario.videoconvert.ffmpeg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.prisario.videoconvert.entity.RenderNotifyData;
import com.prisario.videoconvert.libUtil.LogUtils;
import com.prisario.videoconvert.libUtil.ObjectUtils;
import com.prisario.videoconvert.model.service.RenderService;

import app.util.ActivityTracker;
import app.util.AppUtils;
import render.TaskState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import media.video.to.mp3.convert.R;

public class FfmpegServiceWrapper {
    private static final String TAG = "FfmpegCutService";
    private static final int STATE_UPDATE_PROGRESS = 0;//更新进度状态
    private static final int STATE_RENDER_COMPLETION = 1;//完成状态
    private static final int STATE_RENDER_CANCEL = 2;//取消状态
    private static final int STATE_RENDER_ERROR = 3;//错误状态
    /**
     * Volatile so the double-checked locking in get() never hands out a partly built instance.
     */
    private static volatile FfmpegServiceWrapper instance;
    private final Context mApplicationContext;
    /**
     * Holds pending jobs, including the one running. A job leaves only on a finish or error reply,
     * or when killTask clears the list. Iteration in checkExistTask runs over a snapshot while
     * other calls add.
     */
    private final CopyOnWriteArrayList<BackgroundTask> tasks;
    private Messenger serviceMessenger = null;//客户端向服务端发送消息
    private final Messenger clientMessenger;//服务端向客户端发送消息
    private final Handler handler;
    /**
     * Starts null. Until a connection drains the queue or a job ends, the EXECUTE_IDLE checks in
     * the enqueue methods fail, so new jobs just wait for switchNext.
     */
    private TaskState ffmpegStatus;//状态
    private boolean isConnect;//是否已经连接
    private BackgroundTask currentTask;//当前任务
    /**
     * When true, progress and end states are shown through RenderService notifications.
     */
    private boolean isSingleTask = true;
    /**
     * Last percentage from a progress reply. enableService uses it to redraw the notification.
     */
    private int mProgress = 0;

    /**
     * One callback serves the whole queue. Every enqueue call replaces it, so the latest caller
     * gets the events for all jobs still queued.
     */
    private CutCallback cutCallback;

    /**
     * new Handler() and ClientHandler both bind to the calling thread's Looper, so the first get()
     * must run on a thread that has one. Binding starts immediately.
     */
    private FfmpegServiceWrapper() {
        clientMessenger = new Messenger(new ClientHandler());
        mApplicationContext = ActivityTracker.getInstance().getApplication();
        tasks = new CopyOnWriteArrayList<>();
        handler = new Handler();
        startService();//初始化就绑定服务端
    }


    /**
     * Linear search by id. Returns null for a null id, an empty queue or no match.
     */
    private BackgroundTask checkExistTask(String taskId) {
        if (ObjectUtils.isEmpty(tasks) || taskId == null) {
            return null;
        }
        for (BackgroundTask task : tasks) {
            if (task.getId().equals(taskId)) {
                return task;
            }
        }
        return null;
    }

    public static FfmpegServiceWrapper get() {
        if (instance == null) {
            synchronized (FfmpegServiceWrapper.class) {
                if (instance == null) {
                    instance = new FfmpegServiceWrapper();
                }
            }
        }
        return instance;
    }


    /**
     * Acts only while disconnected. The rebind is posted 500 ms later on handler, and onDestroy
     * cancels a rebind that is still pending.
     */
    private void restartService() {
        if (!isConnect) {
            stopService();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startService();
                }
            }, 500);
        }
    }

    /**
     * 向服务端发送命令
     *
     * @param taskKey   批次任务唯一标识
     * @param cmdRes    服务器解析标识（功能）
     * @param cmds      命令
     * @param duration1 可选参数（长度）
     */
    private void sendCommands(String taskKey, int cmdRes, String[] cmds, Integer... duration1) {
        LogUtils.i(TAG, "sendCommands:" + System.currentTimeMillis());
        // Marks the wrapper busy before sending, so enqueue calls made meanwhile queue their jobs
        // instead of sending a second one.
        ffmpegStatus = TaskState.EXECUTE_START;
        Message msg = Message.obtain();
        msg.what = cmdRes;
        // Only the first optional value is used, and it goes in arg1. Without it arg1 stays 0.
        if (duration1 != null && duration1.length != 0) {
            msg.arg1 = duration1[0];
        }
        Bundle data = new Bundle();
        data.putCharSequenceArray("command_string", cmds);
        data.putString("task_key", taskKey);
        msg.setData(data);
        // replyTo lets the service answer on clientMessenger, which routes every reply to
        // ClientHandler.
        msg.replyTo = clientMessenger;
        try {
            // While unbound, serviceMessenger is null, so nothing is sent and no callback fires;
            // the job stays queued.
            if (serviceMessenger != null)
                serviceMessenger.send(msg);
        } catch (RemoteException e) {
            // A failed send is treated as a lost connection: the notification is closed and
            // doError is called. The job itself stays in tasks.
            LogUtils.i(TAG, "客户端向service发送消息失败: " + e.getMessage());
            isConnect = false;
            if (isSingleTask) {
                RenderService.sendAction(ActivityTracker.getInstance().getApplication(),
                        "ACTION_COMPlETE_NOTIFICATION", null);
            }
            // 任务执行失败
            if (cutCallback != null) {
                cutCallback.doError();
            }
        }
    }

    /**
     * Always takes the head of the queue. With an empty queue or no connection it returns the
     * wrapper to idle with no current task.
     */
    private void switchNext() {
        if (tasks.size() > 0 && isConnect) {
            currentTask = tasks.get(0);
            ffmpegStatus = TaskState.EXECUTE_START;
            // Concat and list jobs travel as serialized objects, so they are checked before the
            // generic command-array path.
            if (currentTask instanceof ConcatTask) {
                executeVideoConcat((ConcatTask) currentTask);
                return;
            }
            if (currentTask instanceof CommonListTask) {
                executeCommonListTask((CommonListTask) currentTask);
                return;
            }

            // Sends the task's stored duration as arg1, so a duration set by the three-argument
            // exeCuteTask also reaches the service when the job starts from the queue.
            sendCommands(currentTask.getId(), currentTask.getFfmpegTaskType().getId(), currentTask.getCommands(), currentTask.getDuration());
        } else {//执行结束
            ffmpegStatus = TaskState.EXECUTE_IDLE;
            currentTask = null;
        }
    }

    /**
     * 更新通知进度
     */
    private void updateNotification(int state, int progress) {
        Context context = ActivityTracker.getInstance().getApplication();
        // Nothing is shown until enableService sets serviceEnabled, or while no application
        // context exists.
        if (context == null || !RenderService.serviceEnabled) {
            return;
        }
        String titleTip = "";
        switch (state) {
            case STATE_UPDATE_PROGRESS:
                // Example: progress 42 gives the convert_progress text followed by a space and
                // "42%".
                titleTip = context.getString(R.string.convert_progress) + " " + progress + "%";
                break;
            case STATE_RENDER_COMPLETION:
                titleTip = context.getString(R.string.convert_success);
                break;
            case STATE_RENDER_ERROR:
            // Cancel and error both show the fail text. Any other state leaves the title empty.
            case STATE_RENDER_CANCEL:
                titleTip = context.getString(R.string.convert_fail);
                break;
        }

        // Reads currentTask, so this must be called only while a job is current. The file name
        // comes from the task's destination path.
        RenderNotifyData renderNotifyData = new RenderNotifyData(progress, currentTask.getOutType(),
                currentTask.getNotificationType(), titleTip, AppUtils.getFileName(currentTask.getDestPath(), true));
        RenderService.sendAction(ActivityTracker.getInstance().getApplication(),
                "ACTION_UPDATE_NOTIFICATION", renderNotifyData);


    }


    /**
     * 判断是否是当前执行的任务
     *
     * @param taskId 任务标识
     */
    public boolean checkIsExecuting(String taskId) {
        // Returns false when nothing is running or the id is empty; otherwise it compares ids.
        if (ObjectUtils.isEmpty(currentTask)) {
            return false;
        }
        if (ObjectUtils.isEmpty(taskId)) {
            return false;
        }
        return currentTask.getId().equals(taskId);
    }


    public void checkService() {
        if (!isConnect) {
            restartService();
        }
    }

    public void enableService() {
        // Turning notifications on redraws them right away at the last known progress, for example
        // 0 just after a finish.
        RenderService.serviceEnabled = true;
        if (isSingleTask) {
            updateNotification(STATE_UPDATE_PROGRESS, mProgress);
        }
    }

    /**
     * 执行单任务
     *
     * @param task        任务单元
     * @param cutCallback 回调监听
     */
    public void exeCuteTask(BackgroundTask task, CutCallback cutCallback) {
        this.cutCallback = cutCallback;
        // The task is queued even when sent at once. It leaves the queue only on a finish or error
        // reply.
        tasks.add(task);
        if (ffmpegStatus == TaskState.EXECUTE_IDLE && isConnect) {
            currentTask = task;
            // No duration is passed here, so arg1 is 0 for this immediate send.
            sendCommands(currentTask.getId(), currentTask.getFfmpegTaskType().getId(), currentTask.getCommands());
        }
    }

    public void executeCommonListTask(CommonListTask task, CutCallback cutCallback) {
        this.cutCallback = cutCallback;
        tasks.add(task);
        if (ffmpegStatus == TaskState.EXECUTE_IDLE && isConnect) {
            currentTask = task;
            // Set before sending because executeCommonListTask(CommonListTask) does not change the
            // status itself.
            ffmpegStatus = TaskState.EXECUTE_START;
            executeCommonListTask(task);
        }
    }

    public void executeVideoConcat(ConcatTask task, CutCallback cutCallback) {
        this.cutCallback = cutCallback;
        tasks.add(task);
        if (ffmpegStatus == TaskState.EXECUTE_IDLE && isConnect) {
            currentTask = task;
            ffmpegStatus = TaskState.EXECUTE_START;
            executeVideoConcat(task);
        }
    }


    public CutCallback getCutCallback() {
        return cutCallback;
    }

    public int getTaskCount() {
        // Counts every queued job, including the one running.
        return tasks.size();
    }

    // 强制停止
    public void killTask(final boolean needWaite) {
        // stopService does not clear serviceMessenger, so the KILL_SERVER message below still goes
        // to the last bound service.
        stopService();
        isConnect = false;
        // Drops every queued job. currentTask is left as it is.
        tasks.clear();
        mProgress = 0;
        if (isSingleTask) {
            RenderService.sendAction(ActivityTracker.getInstance().getApplication(),
                    "ACTION_COMPlETE_NOTIFICATION", null);
        }
        // Sent with an empty key and no commands, identified only by the KILL_SERVER id.
        sendCommands("", FfmpegTaskType.KILL_SERVER.getId(), new String[]{});
        if (cutCallback != null) {
            // The callback gets doCancel here rather than doError.
            cutCallback.doCancel(needWaite);
        }
    }


    /**
     * 执行多任务
     *
     * @param cmds        任务单元集合
     * @param cutCallback 回调监听
     */
    public void exeCuteTask(List<String[]> cmds, CutCallback cutCallback) {
        this.cutCallback = cutCallback;
        for (String[] cmd : cmds) {
            // Each command array becomes its own COMMON_TASK job with duration -1. doFinish fires
            // only once the whole queue has emptied.
            BackgroundTask task = new BackgroundTask(cmd, FfmpegTaskType.COMMON_TASK, -1);
            tasks.add(task);
        }
        if (ffmpegStatus == TaskState.EXECUTE_IDLE && isConnect) {
            if (!ObjectUtils.isEmpty(tasks)) {
                // The head may be an older job queued before this call, not the first entry of
                // cmds.
                currentTask = tasks.get(0);
                sendCommands(currentTask.getId(), currentTask.getFfmpegTaskType().getId(), currentTask.getCommands());
            }
        }
    }

    public void onDestroy() {
        // Clears per-job state, the callback and any pending delayed restart, but keeps the queue
        // and the binding.
        mProgress = 0;
        currentTask = null;
        cutCallback = null;
        handler.removeCallbacksAndMessages(null);
    }


    public void setCutCallback(CutCallback cutCallback) {
        this.cutCallback = cutCallback;
    }

    public void setIsSingleTask(boolean t) {
        this.isSingleTask = t;
    }

    /**
     * Static; it reaches the wrapper through get(). It runs on the Looper of the thread that built
     * the wrapper.
     */
    public static class ClientHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            FfmpegServiceWrapper ffmpegServiceWrapper = get();
            if (ffmpegServiceWrapper == null) {
                return;
            }
            // Reply codes from the service: 0 drops the current job and rebinds, 1 is finished, 2
            // is failed, 3 carries progress in arg1, and 4 is started.
            switch (msg.what) {
                case 0:
                    if (!ObjectUtils.isEmpty(ffmpegServiceWrapper.tasks)) {
                        ffmpegServiceWrapper.tasks.remove(ffmpegServiceWrapper.currentTask);
                    }
                    ffmpegServiceWrapper.mProgress = 0;
                    ffmpegServiceWrapper.currentTask = null;
                    ffmpegServiceWrapper.restartService();
                    // The callback is dropped here, so later replies reach no listener until a new
                    // enqueue call sets one.
                    ffmpegServiceWrapper.cutCallback = null;
                    break;
                case 1://完成
                    // The finished job is found by the task_key the reply carries, not by
                    // currentTask.
                    String taskKey = msg.getData().getString("task_key");
                    if (!ObjectUtils.isEmpty(ffmpegServiceWrapper.tasks)) {
                        BackgroundTask backgroundTask = ffmpegServiceWrapper.checkExistTask(taskKey);
                        ffmpegServiceWrapper.tasks.remove(backgroundTask);
                    }
                    // Example: three jobs from the list form of exeCuteTask give two switchNext
                    // calls and then one doFinish after the third reply.
                    if (ObjectUtils.isEmpty(ffmpegServiceWrapper.tasks)) {//全部剪切完成
                        ffmpegServiceWrapper.mProgress = 0;
                        ffmpegServiceWrapper.ffmpegStatus = TaskState.EXECUTE_IDLE;
                        ffmpegServiceWrapper.currentTask = null;
                        if (ffmpegServiceWrapper.isSingleTask) {
                            RenderService.sendAction(ActivityTracker.getInstance().getApplication(),
                                    "ACTION_COMPlETE_NOTIFICATION", null);
                        }
                        if (ffmpegServiceWrapper.cutCallback != null) {
                            ffmpegServiceWrapper.cutCallback.doFinish();
                            // doFinish may enqueue a new job, which sets a new callback. The
                            // callback is cleared only if the queue is still empty.
                            if (ObjectUtils.isEmpty(ffmpegServiceWrapper.tasks)) {
                                ffmpegServiceWrapper.cutCallback = null;
                            }
                        }
                    } else {
                        ffmpegServiceWrapper.switchNext();
                    }
                    break;
                case 2:
                    if (!ObjectUtils.isEmpty(ffmpegServiceWrapper.tasks)) {
                        ffmpegServiceWrapper.tasks.remove(ffmpegServiceWrapper.currentTask);
                    }
                    ffmpegServiceWrapper.mProgress = 0;
                    ffmpegServiceWrapper.currentTask = null;
                    // The failure toast shows even when isSingleTask is off.
                    AppUtils.showLongToast(ffmpegServiceWrapper.mApplicationContext, R.string.failed);
                    if (ffmpegServiceWrapper.isSingleTask) {
                        RenderService.sendAction(ActivityTracker.getInstance().getApplication(),
                                "ACTION_COMPlETE_NOTIFICATION", null);
                    }
                    if (ffmpegServiceWrapper.cutCallback != null) {
                        ffmpegServiceWrapper.cutCallback.doError();
                    }
                    // An error does not stop the queue; the next job starts right after doError.
                    ffmpegServiceWrapper.switchNext();
                    break;
                case 3:
                    // arg1 is the percentage, kept so enableService can redraw it later.
                    ffmpegServiceWrapper.mProgress = msg.arg1;
                    if (ffmpegServiceWrapper.isSingleTask) {
                        ffmpegServiceWrapper.updateNotification(STATE_UPDATE_PROGRESS, msg.arg1);
                    }
                    if (ffmpegServiceWrapper.cutCallback != null) {
                        ffmpegServiceWrapper.cutCallback.doProgress(msg.arg1);
                    }
                    break;
                case 4:
                    if (ffmpegServiceWrapper.cutCallback != null)
                        ffmpegServiceWrapper.cutCallback.doStart();
                    break;
            }
        }
    }

    public void startService() {
        Intent intent = new Intent(mApplicationContext, FfmpegService.class);
        // BIND_AUTO_CREATE creates the service if needed. The result arrives later in
        // conn.onServiceConnected.
        mApplicationContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public void stopService() {
        Log.d(TAG, "stopService: ");
        // Unbinds only while connected, since unbindService throws IllegalArgumentException for a
        // connection that is not registered.
        if (isConnect) {
            isConnect = false;
            mApplicationContext.unbindService(conn);
        }
    }

    private final ServiceConnection conn = new ServiceConnection() {
        /** access resources from service */
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.i(TAG, "客户端 onServiceConnected");
            serviceMessenger = new Messenger(service);
            isConnect = true;
            // Connecting drains the queue, so jobs added while unbound start here.
            switchNext();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Called when the service process goes away, not after unbindService. The queue is
            // kept, so its jobs run on the next connection.
            serviceMessenger = null;
            isConnect = false;
            LogUtils.i(TAG, "客户端 onServiceDisconnected:" + System.currentTimeMillis());
            // Status goes idle, but currentTask stays set.
            ffmpegStatus = TaskState.EXECUTE_IDLE;
            if (isSingleTask) {
                RenderService.sendAction(ActivityTracker.getInstance().getApplication(),
                        "ACTION_COMPlETE_NOTIFICATION", null);
            }
            if (cutCallback != null) {
                cutCallback.doError();
            }
        }
    };

    /**
     * The duration is stored on the task and also sent now as arg1, so it reaches the service on
     * both the immediate and the queued path.
     */
    public void exeCuteTask(BackgroundTask task, int duration, CutCallback cutCallback) {
        this.cutCallback = cutCallback;
        task.setDuration(duration);
        tasks.add(task);
        if (ffmpegStatus == TaskState.EXECUTE_IDLE && isConnect) {
            currentTask = task;
            sendCommands(currentTask.getId(), currentTask.getFfmpegTaskType().getId(), currentTask.getCommands(), duration);
        }
    }

    /**
     * Sends the whole CommonListTask as a Serializable under command_task with the LIST_TASK id. A
     * failed send marks the connection lost and reports doError.
     */
    public void executeCommonListTask(CommonListTask currentTask) {
        Message msg = Message.obtain();
        msg.what = FfmpegTaskType.LIST_TASK.getId();
        Bundle data = new Bundle();
        data.putSerializable("command_task", currentTask);
        msg.setData(data);
        msg.replyTo = clientMessenger;
        try {
            if (serviceMessenger != null)
                serviceMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.i(TAG, "客户端向service发送消息失败: " + e.getMessage());
            isConnect = false;
            if (cutCallback != null) {
                cutCallback.doError();
            }
        }

    }

    /**
     * Same message shape as executeCommonListTask, but with the VIDEO_CONCAT id.
     */
    public void executeVideoConcat(ConcatTask currentTask) {
        Message msg = Message.obtain();
        msg.what = FfmpegTaskType.VIDEO_CONCAT.getId();
        Bundle data = new Bundle();
        data.putSerializable("command_task", currentTask);
        msg.setData(data);
        msg.replyTo = clientMessenger;
        try {
            if (serviceMessenger != null)
                serviceMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.i(TAG, "客户端向service发送消息失败: " + e.getMessage());
            isConnect = false;
            if (cutCallback != null) {
                cutCallback.doError();
            }
        }
    }


    /**
     * Events arrive on the ClientHandler thread. doStart comes from reply 4 and doProgress from
     * reply 3. doFinish comes once the queue empties after reply 1. doError comes from reply 2, a
     * failed send or a lost service. doCancel comes from killTask.
     */
    public interface CutCallback {
        void doStart();

        void doProgress(int progress);

        void doCancel(boolean needWaite);

        void doError();

        void doFinish();
    }

}
