package androidx.viewpager2.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.prisario.videoconvert.ffmpeg.SingleCmdListener;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;

import app.tasks.TaskState;

import convert.controller.MergeItemViewHolder;

import render.ExecuteTaskRunnable;
import render.TaskCallback;

/**
 * App code under a shrunk name: a Runnable that does one of several things by kind, with a target
 * and an int value.
 * 3: the home screen's permission guide (an Activity target, value = the refused request's code):
 * opens this app's page in the system settings, its result coming back under that code, as the
 * settings dialog below API 33 does.
 * 5: a merge tile (MergeItemViewHolder) after a drag reorder: its list focuses the moved clip
 * (index value).
 * 7: a TaskCallback target (RenderManager), reports progress value on this (main) thread.
 * 9: the "edit-progress" poller of a native job (CommonTaskHandle target, value = the pending-task
 * count when the job started): while the job runs it reads the native progress every 200 ms and
 * posts each change to the current command listener on the main thread. It ends when the job is
 * done or a newer job was submitted.
 * 10: ExecuteTaskRunnable target, tells its listener the time the job took (value, ms).
 * 11: TaskState target, an app-wall load of type value started: its registry tells the gift tabs.
 */
public final class n_2 implements Runnable {
    public final Object target;
    public final int value;
    public final int kind;

    public n_2(Object target, int value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                Activity activity = (Activity) target;
                activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", activity.getPackageName(), null)), value);
                return;
            }
            case 5:
                ((MergeItemViewHolder) target).adapter.fragment.focusItem(value);
                return;
            case 7:
                ((TaskCallback) target).doProgress(value);
                return;
            case 9: {
                CommonTaskHandle handle = (CommonTaskHandle) target;
                int last = -1;
                while (!CommonTaskHandle.exportDone && CommonTaskHandle.pendingTasks.get() == value) {
                    int progress = CommonTaskHandle.getExportProgress(handle, CommonTaskHandle.nativeHandle);
                    SingleCmdListener listener = CommonTaskHandle.cmdListener;
                    if (progress != last && listener != null) {
                        last = progress;
                        final int p = progress;
                        CommonTaskHandle.mainHandler.post(() -> listener.onProgress(p));
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                return;
            }
            case 10:
                ((ExecuteTaskRunnable) target).listener.onStop(value);
                return;
            case 11:
                ((TaskState) target).appWallInfo.notifyLoadStarted();
                return;
            default:
        }
    }
}
