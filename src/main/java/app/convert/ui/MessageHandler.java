/*
 * Handles messages in one of three ways, fixed by the mode given at construction. Mode 0 drives
 * the welcome screen. Mode 1 applies render-task lifecycle events to the CommonRenderWrapper
 * singleton. Any other mode runs the DispatchRunnable carried inside a TaskRunnableHolder. Welcome
 * messages carry a WeakReference to the activity, so a message that arrives after the activity is
 * gone does nothing. The render events all read and write the wrapper's shared task queue, current
 * task, state and listener, and they run one at a time on this handler's looper thread.
 */
package app.convert.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ads.AdvManager;
import app.audio2.DispatchRunnable;
import app.task.TaskRunnableHolder;
import app.util.ActivityTracker;
import app.util.AppUtils;
import ads.controller.WelcomeAdController;
import render.CommonRenderWrapper;
import render.TaskState;

import com.prisario.videoconvert.activity.WelcomeActivity;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.libUtil.ObjectUtils;
import com.prisario.videoconvert.model.service.RenderService;
import com.lb.library.AndroidUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import media.video.to.mp3.convert.R;

public final class MessageHandler extends Handler {

  // 0: welcome screen, 1: render task events, otherwise posted runnables
  public final int mode;

  /**
   * The looper decides which thread handleMessage runs on. The mode cannot change afterwards.
   */
  public MessageHandler(Looper looper, int mode) {
    super(looper);
    this.mode = mode;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (mode) {
      case 0:

        if (msg.what == 0) {
          // Drops any message with what 1 that is still pending on this handler, before the
          // hand-off or ad flow below runs.
          removeMessages(1);
          WeakReference weakRef = (WeakReference) msg.obj;
          if (weakRef == null || weakRef.get() == null) {
            return;
          }
          WelcomeActivity activity = (WelcomeActivity) weakRef.get();
          // The intent is copied so that setClassName and the restart do not alter the activity's
          // own launch intent, while its extras still carry over.
          Intent intent = AppUtils.copyIntent(activity.getIntent());
          String clazz = intent.getStringExtra("KEY_TARGET_CLASS_NAME");
          // The target class is only followed if it resolves to an exported activity of this app's
          // package. If it is missing or not exported, the ad flow below runs instead.
          if (clazz != null && isExportedActivity(activity, clazz)) {
            intent.setClassName(activity, clazz);
            activity.startActivity(intent);
            AndroidUtil.end(activity);
            return;
          }

          // Schedules a what-1 message on WelcomeActivity.handler, 2000 ms later, holding a fresh
          // weak reference to the activity.
          WelcomeActivity.handler.sendMessageDelayed(
              WelcomeActivity.handler.obtainMessage(1, new WeakReference(activity)), 2000L);
          DispatchRunnable2 callback = new DispatchRunnable2(activity, 9);

          AdvManager adManager = AdvManager.getInstance();
          WelcomeAdController controller = new WelcomeAdController(activity);
          controller.enabled = false;
          // The callback is wrapped once more and stored as the controller's onDismiss, with
          // enabled set false, before the controller is passed to showAd.
          controller.onDismiss = new DispatchRunnable2(callback, 14);
          adManager.showAd("ADMOB_INTERSTITIAL_MAIN", controller);

        } else {

          WeakReference weakRef = (WeakReference) msg.obj;
          if (weakRef == null || weakRef.get() == null) {
            return;
          }
          // Any other message with a live activity is treated as an error.
          throw new NullPointerException();
        }
        return;


      case 1:

        // If no wrapper instance exists, render events are dropped without effect.
        CommonRenderWrapper instance = CommonRenderWrapper.getInstance();
        if (instance == null) {
          return;
        }
        int arg1;
        CopyOnWriteArrayList tasks = instance.taskQueue;
        BackgroundTask task;
        switch (msg.what) {

          // Removes the current task from the queue, resets the error count, stops the service and
          // detaches the listener. Unlike cases 1 and 2, it leaves state unchanged.
          case 0:
            if ((task = instance.currentTask) != null) {
              Arrays.toString(task.getCommands());
            }
            if (!ObjectUtils.isEmpty(tasks)) {
              tasks.remove(instance.currentTask);
            }
            instance.errorCount = 0;
            instance.currentTask = null;
            instance.stopService();
            instance.listener = null;
            break;

          case 1:
            // The finished task is identified by the "task_key" string in the message's data
            // bundle.
            String id = msg.getData().getString("task_key");
            if (!ObjectUtils.isEmpty(tasks)) {
              BackgroundTask targetTask = null;
              if (!ObjectUtils.isEmpty(tasks) && id != null) {
                Iterator it = tasks.iterator();
                // Linear search by id. If the id is null or nothing matches, targetTask stays
                // null, and removing null from the CopyOnWriteArrayList removes nothing.
                do {
                  if (!it.hasNext()) {
                    targetTask = null;
                    break;
                  }
                  targetTask = (BackgroundTask) it.next();
                } while (!targetTask.getId().equals(id));
              }

              tasks.remove(targetTask);
            }
            // An empty queue means all work is done: the wrapper goes idle, the completion
            // notification is sent if enabled, and doFinish is called.
            if (ObjectUtils.isEmpty(tasks)) {
              instance.errorCount = 0;
              instance.state = TaskState.EXECUTE_IDLE;
              instance.currentTask = null;
              if (instance.showNotification) {
                RenderService.sendAction(ActivityTracker.getInstance().getApplication(),
                    "ACTION_COMPlETE_NOTIFICATION", null);
              }
              if (instance.listener != null) {
                instance.listener.doFinish();
                // The queue is checked again after doFinish, so a listener that queued new tasks
                // during that callback stays attached.
                if (ObjectUtils.isEmpty(tasks)) {
                  instance.listener = null;
                }
              }
            } else {
              // Tasks remain, so the next one is started instead of finishing.
              CommonRenderWrapper.executeNext(instance);
            }
            break;

          case 2:
            if (!ObjectUtils.isEmpty(tasks)) {
              tasks.remove(instance.currentTask);
            }
            instance.errorCount = 0;
            instance.state = TaskState.EXECUTE_IDLE;
            instance.currentTask = null;
            // On failure the task is dropped and the wrapper goes idle. The listener is kept,
            // unlike case 0.
            AppUtils.showLongToast(instance.app, R.string.failed);

            if (instance.showNotification) {
              RenderService.sendAction(ActivityTracker.getInstance().getApplication(),
                  "ACTION_COMPlETE_NOTIFICATION", null);
            }
            if (instance.listener != null) {
              instance.listener.doError();
            }
            break;

          case 3:
            // msg.arg1 is the same value passed to updateNotification and doProgress.
            arg1 = instance.errorCount = msg.arg1;
            if (instance.showNotification) {
              instance.updateNotification(arg1);
            }
            if (instance.listener != null) {
              instance.listener.doProgress(msg.arg1);
            }
            break;

          case 4:
            if (instance.listener != null) {
              instance.listener.doStart();
            }
            break;
        }
        break;
      default:

        Object obj = msg.obj;
        // Any message whose obj is not a TaskRunnableHolder is ignored.
        if (!(obj instanceof TaskRunnableHolder)) {
          return;
        }
        TaskRunnableHolder holder = (TaskRunnableHolder) obj;
        DispatchRunnable runnable = holder.runnable;
        try {
          runnable.run();
        } catch (Exception e) {
          // failures of a posted task are ignored
        }
    }
  }

  /**
   * Returns false when the class is not declared in this package's manifest, since
   * NameNotFoundException is caught.
   */
  private static boolean isExportedActivity(Context context, String clazz) {
    try {
      return context.getPackageManager()
          .getActivityInfo(new ComponentName(context, clazz), 0).exported;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
